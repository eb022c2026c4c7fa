package com.free.stormproxies.app.util

import android.util.Log
import com.free.stormproxies.data.model.bean.PingResult
import inter.Inter

object UdppingorICMPing {

    /**
     * 若有 UDP IP 则使用 UDP ping，否则回退到 ICMP ping
     */
    fun udppingICMPingIp(udppingIp: String?, serverIp: String): PingResult {
        Log.d("-----udpip-------", udppingIp.toString())
        // Falls back to ICMP when there is no UDP address. Both paths map a latency of 0 or less
        // to (true, 100) and a positive latency to (false, 0); ICMP also maps pingIp's failure
        // value of 1000 to (true, 100).
        if (udppingIp.isNullOrEmpty()) {
            val latency = PingUtil.pingIp(serverIp)
            return if (latency <= 0 || latency >= 1000) {
                PingResult(latency, true, 100)
            } else {
                PingResult(latency, false, 0)
            }
        } else {
            val latency = Inter.udp_ping(udppingIp)
            return if (latency <= 0) {
                PingResult(latency,true,100)
            }else{
                PingResult(latency,false,0)
            }
        }
    }
}
