package com.free.stormproxies.app.util

import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.Socket
import java.net.UnknownHostException
import java.util.ArrayList
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

object PingUtil {

    /**
     * Sockets still connecting, kept so closeAllTcpSockets can abort them. Every access holds the
     * lock on this object.
     */
    private val tcpTestingSockets = ArrayList<Socket>()

    fun pingIp(ip: String): Long {
        try {
            val line: String
            val pingCommand = "/system/bin/ping -c 3 $ip" //ping3次
            val runtime = Runtime.getRuntime()
            val process = runtime.exec(pingCommand)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8))
            line = bufferedReader.use { it.readText() }

            if (!TextUtils.isEmpty(line)) {
                // Skips the 19 characters of "min/avg/max/mdev = ". For "rtt min/avg/max/mdev =
                // 12.3/15.6/20.1/2.9 ms", parts[0] is "12.3", the minimum, so the result is 12; a
                // minimum under 1 ms gives 1, as 0 would read as a lost ping.
                val pingTime = line.substring(line.indexOf("min/avg/max/mdev", 0) + 19)
                val parts =
                    pingTime.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The length check turns down anything that is not a short number.
                if (parts.isNotEmpty() && parts[0].length < 10) return parts[0].toFloat().toLong().coerceAtLeast(1)
            }
            // 1000 is returned when no time could be parsed or the command failed.
            return 1000
        } catch (e: Exception) {
            e.printStackTrace()
            return 1000
        }
    }

    fun ping(url: String): String {
        try {
            val line: String
            val pingCommand = "/system/bin/ping -c 3 $url" //ping3次
            val runtime = Runtime.getRuntime()
            val process = runtime.exec(pingCommand)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8))
            line = bufferedReader.use { it.readText() }

            if (!TextUtils.isEmpty(line)) {
                val pingTime = line.substring(line.indexOf("min/avg/max/mdev", 0) + 19)
                val parts =
                    pingTime.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.isNotEmpty() && parts[0].length < 10) return parts[0].toFloat().toInt().toString()
            }
            // Same parsing as pingIp, but the fallback here is "500".
            return "500"
        } catch (e: Exception) {
            e.printStackTrace()
            return "500"
        }
    }

    /**
     * Makes two connection attempts and returns the faster successful time in ms, or -1 if both
     * fail.
     */
    suspend fun tcping(url: String, port: Int): Long {
        var fastest = -1L
        for (time in 0..1) {
            val success = socketConnectTime(url, port)
            // Cancellation is checked only between attempts, because a connect blocks and can't be
            // interrupted here.
            if (!coroutineContext.isActive) {
                return fastest
            }
            if (success != -1L && (fastest == -1L || success < fastest)) {
                fastest = success
            }
        }
        return fastest
    }

    fun socketConnectTime(url: String, port: Int): Long {
        // The socket is added before connect so that closeAllTcpSockets can close it while it
        // blocks. A closed socket makes connect throw, and the result is then -1.
        val socket = Socket()
        return try {
            // Register first so we can force close it if the user wants to stop early
            synchronized(this) {
                tcpTestingSockets.add(socket)
            }

            val start = System.currentTimeMillis()
            socket.connect(InetSocketAddress(url, port)) // This blocks until it connects or errors
            val elapsed = System.currentTimeMillis() - start

            // Unregister if we didn't error
            synchronized(this) {
                tcpTestingSockets.remove(socket)
            }

            socket.close()
            elapsed
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            -1L
        } catch (e: IOException) {
            -1L
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        } finally {
            // A failed connect is unregistered and closed too.
            synchronized(this) {
                tcpTestingSockets.remove(socket)
            }
            socket.close()
        }
    }

    /**
     * Request all TCP sockets to stop immediately. This may result in sockets
     * throwing IOExceptions and TCP tests returning failed results as a result.
     */
    @Throws(IOException::class)
    fun closeAllTcpSockets() {
        // Close all open sockets to stop testing immediately
        synchronized(this) {
            for (socket in tcpTestingSockets) {
                socket.close()
            }
            tcpTestingSockets.clear()
        }
    }
}
