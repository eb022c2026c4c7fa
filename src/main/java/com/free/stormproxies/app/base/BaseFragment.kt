/*
 * Base fragment with the same height-based 735dp screen adaptation as BaseActivity. It gives empty
 * defaults for the lazy-load, observer, loading and data hooks, so subclasses override only what
 * they need, and it hides the soft keyboard whenever the fragment pauses.
 */
package com.free.stormproxies.app.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.base.BaseVmDbFragment
import com.free.stormproxies.app.ext.hideSoftKeyboard
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseFragment<VM:BaseViewModel,DB:ViewDataBinding>:BaseVmDbFragment<VM,DB>(),CustomAdapt {
    /**
     * 需要调节的宽高  true 以宽度为基准  false 以高度为基准
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    /**
     * 需要调节的尺寸
     */
    override fun getSizeInDp(): Float {
        return 735.0f
    }
    abstract override fun initView(savedInstanceState: Bundle?)

    /**
     * 懒加载数据
     */
    override fun lazyLoadData() {

    }
    /**
     * 懒加载时延
     */
    override fun lazyLoadTime(): Long {
        // Delay value returned to the base class for scheduling lazyLoadData.
        return 300
    }

    /**
     * 创建liveData观察者
     */
    override fun createObserver() {

    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
    /**
     * 初始化数据
     */
    override fun initData() {

    }
    override fun onPause() {
        super.onPause()
        // activity is null once the fragment is detached, and hideSoftKeyboard then does nothing.
        hideSoftKeyboard(activity)
    }


}
