/*
 * Shares connection data between processes through MMKV stores opened in multi-process mode,
 * reopening the store by ID on each call. A ConnectResponse is stored as Gson JSON under intervpn,
 * and an empty or missing value reads back as null. Two plain strings, the HTTP info and the jump
 * address IP, live under separate keys of the interhttp store.
 */
package com.free.stormproxies.app.util

import android.text.TextUtils
import com.free.stormproxies.data.model.bean.ConnectResponse
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object MMKVProcessUtil {

    fun getInterVPNInfo(): ConnectResponse? {
        val kv = MMKV.mmkvWithID("intervpn", MMKV.MULTI_PROCESS_MODE)
        val interVPNInfo = kv.decodeString("intervpninfo")
        return if (TextUtils.isEmpty(interVPNInfo)) {
            null
        } else {
            Gson().fromJson(interVPNInfo,ConnectResponse::class.java)
        }
    }

    fun putInterVPNInfo(intervpninfo: ConnectResponse) {
        val kv = MMKV.mmkvWithID("intervpn", MMKV.MULTI_PROCESS_MODE)
        kv.encode("intervpninfo", Gson().toJson(intervpninfo))
    }

    fun getInterHttpInfo(): String {
        val kv = MMKV.mmkvWithID("interhttp", MMKV.MULTI_PROCESS_MODE)
        // The template makes the result a non-null String; a missing key gives the "" default.
        return "${kv.decodeString("interhttpinfo", "")}"
    }

    fun putInterHttpInfo(interhttpinfo: String) {
        val kv = MMKV.mmkvWithID("interhttp", MMKV.MULTI_PROCESS_MODE)
        kv.encode("interhttpinfo", interhttpinfo)
    }

    fun getJumpHttpAddressIp(): String {
        val kv = MMKV.mmkvWithID("interhttp", MMKV.MULTI_PROCESS_MODE)
        return "${kv.decodeString("interhttpjumpip", "")}"
    }

    fun putJumpHttpAddressIp(addressIp: String?) {
        val kv = MMKV.mmkvWithID("interhttp", MMKV.MULTI_PROCESS_MODE)
        kv.encode("interhttpjumpip", addressIp)
    }
}
