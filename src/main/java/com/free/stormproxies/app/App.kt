/*
 * Holds the process-wide Application instance, which is set in onCreate and read by the AppContext
 * and eventViewModel accessors; those throw if used before then. onCreate also initializes MMKV
 * before other code uses it.
 */
package com.free.stormproxies.app

import android.app.Application
import android.content.Context
import com.free.stormproxies.app.event.EventViewModel
import com.free.stormproxies.service.VirusService
import com.tencent.mmkv.MMKV

/** 全局 Context */
val AppContext: Context get() = App.intance

/** 全局事件 ViewModel */
val eventViewModel: EventViewModel get() = App.intance.eventViewModel

class App : Application() {

    val eventViewModel by lazy { EventViewModel() }

    override fun onCreate() {
        super.onCreate()
        intance = this
        MMKV.initialize(this)
    }

    /**
     * 停止正在运行的 VPN 服务
     */
    fun stopService() {
        // Does nothing when no service instance has registered itself in running.
        VirusService.running?.stopVpn()
    }

    companion object {
        @get:JvmName("intance")
        lateinit var intance: App

        @JvmStatic
        fun getIntance(): App = intance
    }
}
