/*
 * Shows the consent layout at full width, and back presses or outside touches cannot dismiss it.
 * Each setter attaches the caller's action to one button, and no button dismisses the dialog by
 * itself.
 */
package com.free.stormproxies.app.weight

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.free.stormproxies.R

/**
 * 用户协议与隐私政策的同意弹窗
 */
class ProtocolDialog(context: Context) : Dialog(context) {

    init {
        // The layout is set in init, so the setters can find their buttons right after
        // construction.
        setContentView(R.layout.dialog_protocol)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
    }

    fun setActionUser(action: () -> Unit) = onTap(R.id.protocolUser, action)

    fun setActionPrivacy(action: () -> Unit) = onTap(R.id.protocolPrivacy, action)

    fun setActionAgree(action: () -> Unit) = onTap(R.id.protocolAgree, action)

    fun setActionCancel(action: () -> Unit) = onTap(R.id.protocolCancel, action)

    private fun onTap(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }
}
