/*
 * Base activity that sets screen adaptation to scale by height against a 735dp design size, and
 * makes the status bar transparent in onCreate. createObserver is given an empty default.
 */
package com.free.stormproxies.app.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.base.BaseVmDbActivity
import com.free.stormproxies.app.ext.StatusBar
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseActivity<VM:BaseViewModel,DB:ViewDataBinding>:BaseVmDbActivity<VM,DB>(),CustomAdapt{
    /**
     * 需要调节的宽高  true 以宽度为基准  false 以高度为基准
     */
    override fun isBaseOnWidth(): Boolean {
        // false selects height, not width, as the dimension that is scaled to getSizeInDp.
        return false
    }

    /**
     * 需要调节的尺寸
     */
    override fun getSizeInDp(): Float {
        return 735.0f
    }

    abstract override fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //透明栏
        StatusBar().run {
            // fitSystemBar sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. The ImmersionBar call after it
            // asks for non-dark status bar font and is applied last.
            fitSystemBar(this@BaseActivity)
            //设置状态栏字体颜色
            ImmersionBar.with(this@BaseActivity)
                .statusBarDarkFont(false)
                .init()
        }
    }

    override fun createObserver() {

    }

}
