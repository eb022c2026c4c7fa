/*
 * Gson fills these models by field name, so the snake_case names must match the JSON keys.
 */
package com.free.stormproxies.data.model.bean

/**
 * pingValue defaults to null and is the only mutable field.
 */
class LineItem(
    val id: Int,
    val server_name: String?,
    val server_ip: String?,
    val flag_url: String?,
    var pingValue: Int? = null
)

/**
 * list is null when the key is absent from the JSON.
 */
class LineBean(val list: List<LineItem>?)

/** 线路选择事件 */
class LineSelectBus(val imgUrl: String, val lineName: String)

/** 连接线路后服务器给出的隧道信息 */
class ConnectResponse(val server_ip: String, val server_port: Int, val address: String, val dns: String)

/**
 * http is nullable, so callers must handle a config response that carries no http block.
 */
class HttpConfigResponse(val http: HttpInfo?) {
    class HttpInfo(val server_addr: String)
}

class UpdateResponse(val version: String, val app_package_name: String, val update_msg: String, val update_type: Int)

/** pingValue 毫秒，lose 是否丢包，loss 丢包百分比 */
class PingResult(val pingValue: Long, val lose: Boolean, val loss: Int)
