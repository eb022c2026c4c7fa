package inter

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress

/**
 * Stand-in for the VPN core, a native library that cannot be had. udp_ping does a real UDP round trip;
 * start and stop do nothing, as no VPN engine is rebuilt here.
 */
object Inter {

    @JvmStatic
    fun start(fd: Long, vpnInfo: String, httpInfo: String, jumpIp: String) {
    }

    @JvmStatic
    fun stop() {
    }

    /** Sends one datagram to "host:port" and waits 2 s for its echo: the round trip in ms, or -1 */
    @JvmStatic
    fun udp_ping(address: String): Long = try {
        DatagramSocket().use { socket ->
            socket.soTimeout = 2000
            val payload = "ping".toByteArray()
            val start = System.nanoTime()
            socket.send(DatagramPacket(payload, payload.size, InetSocketAddress(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt())))
            socket.receive(DatagramPacket(ByteArray(64), 64))
            ((System.nanoTime() - start) / 1_000_000).coerceAtLeast(1)
        }
    } catch (e: Exception) {
        -1
    }
}
