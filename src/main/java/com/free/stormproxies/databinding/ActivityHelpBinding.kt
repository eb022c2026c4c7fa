/*
 * Exposes the help screen's RecyclerView; inflate is a static method, so the reflective helper in
 * the base classes can call it without an instance.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.free.stormproxies.R

class ActivityHelpBinding(root: View) : BaseBinding(root) {
    val helpRecycler: RecyclerView = root.findViewById(R.id.helpRecycler)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityHelpBinding(inflater.inflate(R.layout.activity_help, null, false))
    }
}
