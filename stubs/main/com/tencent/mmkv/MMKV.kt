package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Stand-in for MMKV, whose native library cannot load on the JVM: each store named by mmkvWithID is kept
 * in the application's SharedPreferences file "mmkv_<id>", looked up on every call. Crypt keys are accepted
 * and not used.
 */
class MMKV private constructor(private val id: String) {

    private val prefs: SharedPreferences get() = context.getSharedPreferences("mmkv_$id", Context.MODE_PRIVATE)

    private fun edit(change: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(change).commit()

    fun encode(key: String, value: String?) = edit { putString(key, value) }

    fun encode(key: String, value: Boolean) = edit { putBoolean(key, value) }

    @JvmOverloads
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    @JvmOverloads
    fun decodeBool(key: String, defaultValue: Boolean = false) = prefs.getBoolean(key, defaultValue)

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)

    fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)

    fun getFloat(key: String, defValue: Float) = prefs.getFloat(key, defValue)

    fun putString(key: String, value: String?) = also { encode(key, value) }

    fun putBoolean(key: String, value: Boolean) = also { encode(key, value) }

    fun putLong(key: String, value: Long) = also { edit { putLong(key, value) } }

    fun putInt(key: String, value: Int) = also { edit { putInt(key, value) } }

    fun putFloat(key: String, value: Float) = also { edit { putFloat(key, value) } }

    fun remove(key: String) = also { edit { remove(key) } }

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.path + "/mmkv"
        }

        /**
         * mode is ignored, so MULTI_PROCESS_MODE stores are not shared across processes as in
         * MMKV, and MMKV throws IllegalStateException here without initialize, while this stub
         * fails only on the first read or write.
         */
        @JvmStatic
        @JvmOverloads
        fun mmkvWithID(mmapID: String, mode: Int = SINGLE_PROCESS_MODE, cryptKey: String? = null) = MMKV(mmapID)
    }
}
