/*
 * Opens a profile screen whose layout click handlers start the help and about activities.
 */
package com.free.stormproxies.ui.activity

import android.content.Intent
import android.os.Bundle
import com.free.jeepm.base.BaseViewModel
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.databinding.ActivityMyBinding

class MyCenterActivity : BaseActivity<BaseViewModel, ActivityMyBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.click = ProxyClick()
    }
    /**
     * Set as the layout's click binding variable; each method opens one screen.
     */
    inner class ProxyClick {
        fun toHelp() {
            //帮助
            startActivity(Intent(this@MyCenterActivity, HelpActivity::class.java))
        }

        fun toAbout(){
            startActivity(Intent(this@MyCenterActivity, AboutActivity::class.java))
        }
    }
}
