/*
 * Holds profile screen state: a username text and a Google Play flag, plus two visibility values
 * derived from them. Each ObservableInt lists its source field as a dependency, so bound views are
 * notified when that field changes.
 */
package com.free.stormproxies.viewmodel.state

import android.view.View
import androidx.databinding.ObservableInt
import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.callback.dadabind.StringObservableField
import com.free.jeepm.callback.livedata.BooleanObservableField

class ProfileViewModel : BaseViewModel() {

    //用户名称 未登录 或者显示用户名
    var username = StringObservableField("Sign up/Log in")
    //Google Play 部分是否显示
    var isShowGooglePlay = BooleanObservableField(false)

    /**
     * Google Play 部分是否可见
     */
    val visiteGooglePlay = object : ObservableInt(isShowGooglePlay) {
        override fun get(): Int {
            return if (isShowGooglePlay.get()) View.VISIBLE else View.INVISIBLE
        }
    }
    /**
     *  用户中心登出 内容部分是否可见
     */
    val visiteLogout = object : ObservableInt(username) {
        override fun get(): Int {
            // Matches the placeholder username starts with, so logout stays invisible until
            // another name is set.
            return if (username.get() == "Sign up/Log in") View.INVISIBLE else View.VISIBLE
        }
    }



}
