/*
 * A client binds with any action other than the VPN one to get the AIDL binder, registers a
 * callback and at once hears the current state. A start command builds the tunnel from stored line
 * info and hands its descriptor to Inter. Every transition goes through changeState, which stores
 * the state and broadcasts its ordinal.
 */
package com.free.stormproxies.service

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import com.free.stormproxies.IConnectionCallback
import com.free.stormproxies.IConnectionService
import com.free.stormproxies.R
import com.free.stormproxies.app.util.MMKVProcessUtil
import com.google.gson.Gson
import inter.Inter
import java.net.InetAddress

/**
 * VPN 服务：按 MainActivity 存下的线路信息建立隧道交给 VPN 内核，并把每次状态变化告诉已注册的回调
 */
class VirusService : VpnService() {

    private val callbacks = RemoteCallbackList<IConnectionCallback>()
    private var tunnel: ParcelFileDescriptor? = null
    private var state = BaseService.State.Idle

    private val binder = object : IConnectionService.Stub() {
        override fun registerCallback(callback: IConnectionCallback) {
            callbacks.register(callback)
            // The new client gets the current state at once instead of waiting for the next
            // change.
            callback.stateChanged(state.ordinal, null)
        }
    }

    override fun onCreate() {
        super.onCreate()
        running = this
    }

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Starts are ignored while Connecting or Connected; after Idle or Stopped, a new start
        // builds a fresh tunnel.
        if (!state.canStop) startVpn()
        return START_NOT_STICKY
    }

    private fun startVpn() {
        changeState(BaseService.State.Connecting)
        val info = MMKVProcessUtil.getInterVPNInfo() ?: return changeState(BaseService.State.Stopped, "No line information")
        try {
            tunnel = Builder()
                .setSession(getString(R.string.app_name))
                .addAddress(InetAddress.getByName(info.address), 32)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName(info.dns))
                .establish()
        } catch (e: Exception) {
            return changeState(BaseService.State.Stopped, e.message)
        }
        // establish returns null when the app lacks VPN consent, so a null descriptor ends in
        // Stopped.
        val fd = tunnel?.fd ?: return changeState(BaseService.State.Stopped, "VPN permission was not granted")
        Inter.start(fd.toLong(), Gson().toJson(info), MMKVProcessUtil.getInterHttpInfo(), MMKVProcessUtil.getJumpHttpAddressIp())
        changeState(BaseService.State.Connected)
    }

    fun stopVpn() {
        Inter.stop()
        tunnel?.close()
        tunnel = null
        changeState(BaseService.State.Stopped)
        // stopSelf leads to onDestroy, which finds the state Stopped and does not stop a second
        // time.
        stopSelf()
    }

    override fun onRevoke() = stopVpn()

    override fun onDestroy() {
        if (state.canStop) stopVpn()
        running = null
        callbacks.kill()
        super.onDestroy()
    }

    private fun changeState(newState: BaseService.State, msg: String? = null) {
        state = newState
        // beginBroadcast and finishBroadcast must be paired, and a failing client is only logged,
        // so the rest still hear the change.
        val count = callbacks.beginBroadcast()
        for (i in 0 until count) {
            try {
                callbacks.getBroadcastItem(i).stateChanged(newState.ordinal, msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        callbacks.finishBroadcast()
    }

    companion object {
        /** 正在运行的服务，App.stopService 经此停止它 */
        var running: VirusService? = null

        fun starInter(context: Context) {
            context.startService(Intent(context, VirusService::class.java))
        }
    }
}
