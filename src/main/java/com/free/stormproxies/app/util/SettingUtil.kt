/*
 * Reads the chosen color from the default SharedPreferences, wraps it in a single-color
 * ColorStateList, and reports whether a VPN network is connected.
 */
package com.free.stormproxies.app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import androidx.core.content.ContextCompat
import com.free.stormproxies.R

object SettingUtil {
    fun getColor(context: Context): Int {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val defaultColor = ContextCompat.getColor(context, R.color.ffe53839)
        val setColor: Int = sharedPreferences.getInt("color", defaultColor)
        // Keeps a stored 0 or a fully opaque color; a partly transparent one such as 0x80FF0000,
        // with alpha 128, falls back to the default.
        return if (setColor == 0 || Color.alpha(setColor) == 255) {
            setColor
        } else {
            defaultColor
        }
    }

    fun getOneColorStateList(context: Context): ColorStateList {
        val colors = intArrayOf(
            getColor(context)
        )
        // One empty state set matches every state, so the list yields this color in all states.
        val states = arrayOf(intArrayOf())
        return ColorStateList(states, colors)
    }

    /**
     * 判断VPN网络是否开启
     *
     * @param connMgr
     * @return boolean
     */
    fun checkVPN(connMgr: ConnectivityManager): Boolean {
        @SuppressWarnings("deprecation")
        val vpn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN)
        // When there is no VPN network info, the result is false.
        return vpn?.isConnected ?: false
    }
}
