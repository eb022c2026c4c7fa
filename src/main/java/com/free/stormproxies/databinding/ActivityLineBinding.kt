/*
 * Exposes the line screen's search field and its two RecyclerViews, all looked up once from the
 * inflated root; a missing id throws at construction.
 */
package com.free.stormproxies.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.free.stormproxies.R

class ActivityLineBinding(root: View) : BaseBinding(root) {
    val lineSearchEdit: EditText = root.findViewById(R.id.lineSearchEdit)
    val recentRecycler: RecyclerView = root.findViewById(R.id.recentRecycler)
    val lineRecycler: RecyclerView = root.findViewById(R.id.lineRecycler)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityLineBinding(inflater.inflate(R.layout.activity_line, null, false))
    }
}
