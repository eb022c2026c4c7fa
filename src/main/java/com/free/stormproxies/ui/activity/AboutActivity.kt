/*
 * Shows an about screen with the app version, where each tap calls a ProxyClick method that opens
 * the app's store listing or starts WebActivity on a bundled page.
 */
package com.free.stormproxies.ui.activity

import android.content.Intent
import android.os.Bundle
import com.free.jeepm.base.BaseViewModel
import com.free.stormproxies.R
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.app.ext.AppUtils
import com.free.stormproxies.app.ext.toJumpGooglePlay
import com.free.stormproxies.app.ext.getVersionName
import com.free.stormproxies.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity<BaseViewModel, ActivityAboutBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        // The layout calls the ProxyClick methods through this binding variable, so it must be set
        // before any tap works; the !! throws if the binding is null.
        mDatabind!!.click = ProxyClick()
        // Prefixes the version name with V, so a version name of 1.2 shows as V1.2.
        mDatabind!!.versionText.text = "V" + getVersionName()
    }
    inner class ProxyClick {

        fun toStore() {
            this@AboutActivity.toJumpGooglePlay(AppUtils.getAppPackageName())
        }

        fun toPricy() {
            // WebActivity gets the title and address from the web_title and web_url extras; both
            // pages here load from the app's assets folder.
            val intent = Intent(this@AboutActivity, WebActivity::class.java)
            intent.putExtra("web_title", getString(R.string.privacypolicy))
            intent.putExtra("web_url","file:///android_asset/privacy_policy.html")
            startActivity(intent)
        }

        fun toService() {
            val intent = Intent(this@AboutActivity, WebActivity::class.java)
            intent.putExtra("web_title", getString(R.string.termsofservice))
            intent.putExtra("web_url","file:///android_asset/user_agreement.html")
            startActivity(intent)
        }
    }
}
