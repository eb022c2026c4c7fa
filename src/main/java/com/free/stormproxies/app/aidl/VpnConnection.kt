/*
 * Binds to VirusService and passes its state reports to a caller-supplied CallBack on the
 * handler's thread. connect stores the CallBack and binds with this object as the
 * ServiceConnection. When the system then calls onServiceConnected, the binder is wrapped as
 * IConnectionService and connectCallback is registered with it. The service reports an integer
 * state, which is mapped to a BaseService.State by ordinal and posted through the handler. The
 * default Handler() is tied to the Looper of the thread that constructs this object.
 */
package com.free.stormproxies.app.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.free.stormproxies.IConnectionCallback
import com.free.stormproxies.IConnectionService
import com.free.stormproxies.service.BaseService
import com.free.stormproxies.service.VirusService

class VpnConnection(
    private val handler: Handler = Handler()
) : ServiceConnection {
    private var callback: CallBack? = null
    private var myService: IConnectionService? = null

    interface CallBack {
        fun stateChanged(state: BaseService.State, msg: String?)
    }

    override fun onServiceConnected(componentName: ComponentName?, iBider: IBinder?) {
        myService = IConnectionService.Stub.asInterface(iBider)
        try {
            // registerCallback is a remote call. If it fails, the error is only printed, and the
            // binding stays open with no callback registered.
            myService?.registerCallback(connectCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        // Only the service reference is cleared. The stored CallBack is kept for a later
        // reconnect.
        myService = null
    }

    fun connect(context: Context, cback: CallBack) {
        this.callback = cback
        val intent = Intent(context, VirusService::class.java)
        context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    val connectCallback = object : IConnectionCallback.Stub() {
        override fun stateChanged(state: Int, msg: String?) {
            // The callback is read when each report arrives, so reports that come before connect
            // sets it are dropped.
            val back = callback ?: return
            // Deliver the state change on the handler's thread
            handler.post {
                // The integer is used as an index into the declared State order, so 1 maps to the
                // second constant. A value outside that range throws on the handler thread.
                back.stateChanged(BaseService.State.values()[state], msg)
            }
        }
    }
}
