/*
 * Exposes the home screen's progress ring, timer, line image and name, switch image, status text
 * and one more image. When click is set, it wires four tappable views to that handler.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.free.stormproxies.R
import com.free.stormproxies.app.weight.ConnectProgressView
import com.free.stormproxies.ui.activity.MainActivity

class ActivityMainBinding(root: View) : BaseBinding(root) {
    val progressView: ConnectProgressView = root.findViewById(R.id.progressView)
    val chronTime: Chronometer = root.findViewById(R.id.chronTime)
    val webImage: ImageView = root.findViewById(R.id.webImage)
    val webText: TextView = root.findViewById(R.id.webText)
    val kaiguanImage: ImageView = root.findViewById(R.id.kaiguanImage)
    val statusText: TextView = root.findViewById(R.id.statusText)
    val normalImage: ImageView = root.findViewById(R.id.normalImage)

    /**
     * Each assignment replaces the listeners. The lambdas capture this value, so assigning null
     * turns the four taps into no-ops.
     */
    var click: MainActivity.ProxyClick? = null
        set(value) {
            field = value
            tap(R.id.toAboutWe) { value?.toAboutWe() }
            tap(R.id.toLine) { value?.toLine() }
            tap(R.id.toHelp) { value?.toHelp() }
            tap(R.id.toConnect) { value?.toConnect() }
        }

    companion object {
        /**
         * Inflated with no parent and not attached, so the activity sets the root as its content
         * itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
