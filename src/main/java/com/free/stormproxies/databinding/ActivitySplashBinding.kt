/*
 * Exposes only the root of the splash layout, built by the static inflate that the base classes
 * call reflectively.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import com.free.stormproxies.R

class ActivitySplashBinding(root: View) : BaseBinding(root) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
