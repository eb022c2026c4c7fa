package com.just.agentweb

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Stand-in for AgentWeb (not served): the builder chain puts a real WebView into the given parent,
 * go(url) loads the URL, and webLifeCycle pauses, resumes and destroys that WebView.
 */
class AgentWeb private constructor(val webView: WebView) {

    val webLifeCycle = WebLifeCycle(webView)

    class Builder(private val activity: Activity) {
        private lateinit var parent: ViewGroup
        private lateinit var layoutParams: ViewGroup.LayoutParams

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        // This adds no progress indicator, unlike AgentWeb, whose default indicator shows a
        // loading bar over the page.
        fun useDefaultIndicator() = this

        fun createAgentWeb() = PreAgentWeb(WebView(activity).also { parent.addView(it, layoutParams) })
    }

    class PreAgentWeb(private val webView: WebView) {
        fun ready() = this

        fun go(url: String) = AgentWeb(webView).also { webView.loadUrl(url) }
    }

    class WebLifeCycle(private val webView: WebView) {
        fun onPause() = webView.onPause()

        fun onResume() = webView.onResume()

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
