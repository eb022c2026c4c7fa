/*
 * Persists app settings in the MMKV store with ID "app": the selected line, the line list and the
 * HTTP config as Gson JSON, and the agreement flag as a boolean. Setters write an empty string for
 * null, and readers treat an empty or missing string as no value, giving null or an empty list.
 */
package com.free.stormproxies.app.util

import com.free.stormproxies.data.model.bean.HttpConfigResponse
import com.free.stormproxies.data.model.bean.LineItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type
import java.util.ArrayList

object CacheUtil {

    /**
     * Opened lazily on first use, so MMKV must be initialized before any member here is read.
     */
    private val kv by lazy { MMKV.mmkvWithID("app") }

    var selectLineInfo: LineItem?
        get() {
            val string = kv.decodeString("LINE_SELECT_INFO", "")
            return if (string.isNullOrEmpty())
                null
            else
                Gson().fromJson(string, LineItem::class.java)
        }
        set(value) {
            if (value == null) {
                kv.encode("LINE_SELECT_INFO", "")
            } else {
                kv.encode("LINE_SELECT_INFO", Gson().toJson(value))
            }
        }

    /**
     * Decodes line_list with the List<LineItem> token in type; each read builds a new list, so
     * edits to it are not stored until setLineList.
     */
    val lines: MutableList<LineItem>
        get() {
            val string = kv.decodeString("line_list")
            return if (string.isNullOrEmpty()) ArrayList()
            else {
                Gson().fromJson(string, type)
            }
        }

    fun setLineList(lines: List<LineItem>?) {
        if (lines == null) {
            kv.encode("line_list", "")
        } else {
            kv.encode("line_list", Gson().toJson(lines))
        }
    }

    val type: Type = object : TypeToken<List<LineItem>>() {}.type

    fun setHttpConfig(fig: HttpConfigResponse?) {
        if (fig == null) {
            kv.encode("http_config_info", "")
        } else {
            kv.encode("http_config_info", Gson().toJson(fig))
        }
    }

    var agreeProtocol: Boolean
        get() {
            return kv.decodeBool("agree_protocol", false)
        }
        set(value) {
            kv.encode("agree_protocol",value)
        }
}
