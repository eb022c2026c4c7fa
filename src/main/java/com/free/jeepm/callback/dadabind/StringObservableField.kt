/*
 * get() unwraps with !!, so setting null makes the next get() throw.
 */
package com.free.jeepm.callback.dadabind

import androidx.databinding.ObservableField

/**
 * get() 永不为 null 的 String 可观察字段
 */
open class StringObservableField(value: String = "") : ObservableField<String>(value) {

    override fun get(): String = super.get()!!
}
