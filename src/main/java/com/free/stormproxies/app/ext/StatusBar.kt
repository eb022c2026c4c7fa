/*
 * Changes window and system UI flags to draw the activity behind a transparent status bar, and
 * toggles dark status bar icons. Both methods return at once below API 23 (M), the level where
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists.
 */
package com.free.stormproxies.app.ext

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

class StatusBar {
    fun fitSystemBar(activity: Activity) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        val window = activity.window
        val decorView = window.decorView
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays content out under the status bar, and
        // LIGHT_STATUS_BAR makes its icons dark.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // statusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
    }

    fun lightStatusBar(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        val decorView = activity.window.decorView
        // The current flags are read first so that only the light-status-bar bit changes and every
        // other flag is kept.
        val old = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light)
            old or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else
            old and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
