package com.free.stormproxies.app.ext

import android.util.Log
import com.free.stormproxies.app.AppContext
import com.tencent.mmkv.MMKV
import java.net.URLEncoder
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

fun getVersionName(): String {
    return AppContext.packageManager.getPackageInfo(
        AppContext.packageName,
        0
    ).versionName
}

fun getAndroidID(): String {

    val mmkv = MMKV.mmkvWithID("app", MMKV.MULTI_PROCESS_MODE)
    // A random UUID is stored on first call in the multi-process MMKV "app". Later calls in any
    // process return the stored value.
    val GUID = mmkv.decodeString("WIREVPN_GUID", UUID.randomUUID().toString())
    mmkv.encode("WIREVPN_GUID", GUID)

    return GUID.toString()
}

fun HashMap<String, String>.getRequestBody(): RequestBody {
    val stringBuffer = StringBuffer()
    // The caller's map is changed in place, and these keys overwrite caller entries with the same
    // names.
    this["version"] = getVersionName()
    this["mask"] = getAndroidID()
    this["app"] = "stormproxies"
    Log.d("--------", getAndroidID())
    this["platform"] = "1"
    if (size > 0) {
        for ((key, value) in this) {
            stringBuffer.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
        }
    }
    // Drops the trailing "&". The map always holds at least four entries, so the buffer is never
    // empty. Keys and values are URL-encoded, and pair order follows HashMap iteration.
    val str = stringBuffer.substring(0, stringBuffer.length - 1)
    return RequestBody.create("application/x-www-form-urlencoded; charset=utf-8".toMediaTypeOrNull(), str)
}
