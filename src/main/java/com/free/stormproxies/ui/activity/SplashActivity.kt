/*
 * Decides on launch whether to show the terms dialog or go straight to MainActivity. The choice
 * rests on CacheUtil.agreeProtocol: while it is false, ProtocolDialog is shown and its buttons
 * open WebActivity pages or leave; once it is true, later launches wait two seconds instead. Both
 * paths end in toMain. WebActivity gets its page through the "web_title" and "web_url" extras.
 */
package com.free.stormproxies.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.free.jeepm.base.BaseViewModel
import com.free.stormproxies.R
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.app.util.CacheUtil
import com.free.stormproxies.app.weight.ProtocolDialog
import com.free.stormproxies.databinding.ActivitySplashBinding
import java.text.SimpleDateFormat
import kotlinx.coroutines.delay

class SplashActivity : BaseActivity<BaseViewModel, ActivitySplashBinding>() {

    val simpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    override fun initView(savedInstanceState: Bundle?) {
        //如果是从桌面进入 就直接finish
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // Stop here so neither the dialog nor the delayed jump runs for this intent.
            finish()
            return
        }

        if (!CacheUtil.agreeProtocol) {
            val protocolDialog = ProtocolDialog(this@SplashActivity)
            protocolDialog.setActionUser {
                val intent = Intent(this@SplashActivity, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.termsofservice))
                intent.putExtra("web_url", "file:///android_asset/user_agreement.html")
                startActivity(intent)
            }
            protocolDialog.setActionPrivacy {
                val intent = Intent(this@SplashActivity, WebActivity::class.java)
                intent.putExtra("web_title", getString(R.string.privacypolicy))
                intent.putExtra("web_url", "file:///android_asset/privacy_policy.html")
                startActivity(intent)
            }

            // The flag is stored after toMain has already finished this activity, so the next
            // launch takes the delayed path.
            protocolDialog.setActionAgree {
                toMain()
                protocolDialog.dismiss()
                CacheUtil.agreeProtocol = true

            }
            // Cancelling leaves agreeProtocol false, so the dialog appears again on every launch
            // until the user agrees.
            protocolDialog.setActionCancel {
                protocolDialog.dismiss()
                finish()
            }
            protocolDialog.show()
        } else {
            // launchWhenCreated suspends while the lifecycle is below CREATED. The coroutine is
            // tied to this activity's lifecycle scope, so it does not outlive the activity.
            lifecycleScope.launchWhenCreated {
                delay(2000L)
                toMain()
            }
        }

    }

    /**
     * Finishing the splash keeps it off the back stack, so Back from MainActivity does not return
     * here.
     */
    fun toMain() {

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
