/*
 * Callers set update_des, updateType and the two actions before show, which applies them to the
 * views each time it runs.
 */
package com.free.stormproxies.app.weight

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.free.stormproxies.R

/**
 * 更新弹窗：updateType 为 1 时强制更新，不能跳过
 */
class UpdateDialog(context: Context) : Dialog(context) {

    var update_des: String = ""

    var updateType: Int = 0

    private var cancelAction: () -> Unit = {}

    private var clickAction: () -> Unit = {}

    init {
        setContentView(R.layout.dialog_update)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun updateCancel(action: () -> Unit) {
        cancelAction = action
    }

    fun updateClick(action: () -> Unit) {
        clickAction = action
    }

    override fun show() {
        // For example, updateType 0 leaves the cancel button visible and the dialog cancelable,
        // while 1 hides the button and blocks back presses and outside touches.
        val force = updateType == 1
        findViewById<TextView>(R.id.updateMsg).text = update_des
        setCancelable(!force)
        findViewById<View>(R.id.updateCancel).visibility = if (force) View.GONE else View.VISIBLE
        findViewById<View>(R.id.updateCancel).setOnClickListener {
            dismiss()
            cancelAction()
        }
        // The confirm button only runs clickAction; it does not dismiss the dialog.
        findViewById<View>(R.id.updateOk).setOnClickListener { clickAction() }
        super.show()
    }
}
