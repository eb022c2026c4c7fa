package stubs

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's backend, which cannot be had here: an HTTP server on 127.0.0.1:8086, the address
 * in R.string.base_url. It answers each call from the form posted to it and from stubs/backend.json,
 * serves the flag image the lines point at, and records every call it was sent.
 */
object Backend {

    private val data = JsonParser().parse(File("stubs/backend.json").readText()).asJsonObject

    /** Each call's path and form, in the order they came */
    val calls = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()

    private var server: HttpServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 8086), 0).apply {
            createContext("/") { exchange -> exchange.use { answer(it) } }
            start()
        }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path == "/flag.png") return send(exchange, "image/png", File("stubs/flag.png").readBytes())
        val form = String(exchange.requestBody.readBytes()).split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        calls += path to form
        val lines = data.getAsJsonArray("lines")
        val reply = when (path) {
            "/api/line/list" -> ok(JsonObject().apply { add("list", lines) })
            "/api/connect" -> lines.map { it.asJsonObject }.firstOrNull { it["id"].asString == form["id"] }
                ?.let { line ->
                    ok(data.getAsJsonObject("tunnel").deepCopy().apply {
                        add("server_ip", line["server_ip"])
                        add("server_port", line["server_port"])
                    })
                } ?: envelope(1, "Line ${form["id"]} is not available", JsonNull.INSTANCE)
            "/api/client/config" -> ok(JsonObject().apply { add("http", data["http"]) })
            "/api/update" -> ok(data["update"])
            "/api/connect/report", "/api/disconnect" -> ok(JsonNull.INSTANCE)
            else -> envelope(404, "No such call: $path", JsonNull.INSTANCE)
        }
        send(exchange, "application/json", reply.toString().toByteArray())
    }

    private fun ok(body: JsonElement) = envelope(0, "ok", body)

    private fun envelope(code: Int, msg: String, body: JsonElement) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", body)
    }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("Backend stand-in on http://127.0.0.1:8086/")
    }
}
