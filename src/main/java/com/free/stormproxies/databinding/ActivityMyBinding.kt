/*
 * Has no view fields; assigning click routes taps on the help and about views to that handler, and
 * null makes them do nothing.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import com.free.stormproxies.R
import com.free.stormproxies.ui.activity.MyCenterActivity

class ActivityMyBinding(root: View) : BaseBinding(root) {
    var click: MyCenterActivity.ProxyClick? = null
        set(value) {
            field = value
            tap(R.id.toHelp) { value?.toHelp() }
            tap(R.id.toAbout) { value?.toAbout() }
        }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMyBinding(inflater.inflate(R.layout.activity_my, null, false))
    }
}
