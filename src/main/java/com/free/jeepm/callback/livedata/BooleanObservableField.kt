/*
 * get() unwraps with !!, so after set(null) the next get() throws.
 */
package com.free.jeepm.callback.livedata

import androidx.databinding.ObservableField

/**
 * get() 永不为 null 的 Boolean 可观察字段
 */
open class BooleanObservableField(value: Boolean = false) : ObservableField<Boolean>(value) {

    override fun get(): Boolean = super.get()!!
}
