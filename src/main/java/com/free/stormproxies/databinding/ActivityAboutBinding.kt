/*
 * Holds the About screen's version text. Whenever click is assigned, it points the three link
 * views at that handler's methods.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.free.stormproxies.R
import com.free.stormproxies.ui.activity.AboutActivity

class ActivityAboutBinding(root: View) : BaseBinding(root) {
    /**
     * Looked up at construction; a missing id makes the non-null assignment throw right away.
     */
    val versionText: TextView = root.findViewById(R.id.versionText)

    var click: AboutActivity.ProxyClick? = null
        set(value) {
            field = value
            tap(R.id.toStore) { value?.toStore() }
            tap(R.id.toPricy) { value?.toPricy() }
            tap(R.id.toService) { value?.toService() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityAboutBinding(inflater.inflate(R.layout.activity_about, null, false))
    }
}
