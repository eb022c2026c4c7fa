/*
 * Shows a web page in an AgentWeb view under a title bar. The title and URL come from the
 * "web_title" and "web_url" extras; SplashActivity passes local asset pages. The built AgentWeb is
 * kept so the activity's pause, resume and destroy callbacks can be passed on to its web
 * lifecycle.
 */
package com.free.stormproxies.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.free.jeepm.base.BaseViewModel
import com.free.stormproxies.R
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.databinding.ActivityWebviewBinding
import com.just.agentweb.AgentWeb

class WebActivity : BaseActivity<BaseViewModel, ActivityWebviewBinding>() {

    private var mTitle: String = ""
    private var mUrl: String = ""
    private var mAgentWeb: AgentWeb? = null
    private var preWeb: AgentWeb.PreAgentWeb? = null


    override fun initView(savedInstanceState: Bundle?) {

        mTitle = intent.getStringExtra("web_title").toString()
        mUrl = intent.getStringExtra("web_url").toString()

        val titleText = mDatabind.titleLayout.findViewById<TextView>(R.id.tv_titleText)

        titleText.text = mTitle

        // The web view fills the webcontent container and shows the library's default progress
        // bar. ready() returns the prepared builder, and go(mUrl) starts loading and returns the
        // AgentWeb used by the lifecycle methods below.
        preWeb =

            AgentWeb.with(this)//传入AgentWeb的父控件。
                .setAgentWebParent(
                    mDatabind.webcontent,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )//传入AgentWeb 的父控件。
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()

        mAgentWeb = preWeb?.go(mUrl)

    }


    /**
     * The web lifecycle is notified before super. The safe calls do nothing if initView never
     * built mAgentWeb.
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }


    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()

    }
}
