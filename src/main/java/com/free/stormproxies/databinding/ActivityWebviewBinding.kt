/*
 * Exposes the web screen's title bar as a plain View and the LinearLayout webcontent, both found
 * once when the binding is constructed.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.free.stormproxies.R

class ActivityWebviewBinding(root: View) : BaseBinding(root) {
    val titleLayout: View = root.findViewById(R.id.titleLayout)
    val webcontent: LinearLayout = root.findViewById(R.id.webcontent)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityWebviewBinding(inflater.inflate(R.layout.activity_webview, null, false))
    }
}
