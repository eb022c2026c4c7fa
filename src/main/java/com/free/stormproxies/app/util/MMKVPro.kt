/*
 * Property delegate that reads and writes one key of the given MMKV store. It picks the typed
 * getter from the runtime type of defValue and the typed setter from the runtime type of the
 * value. Only String, Boolean, Long, Int and Float are handled.
 */
package com.free.stormproxies.app.util

import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

class MMKVPro<T>(private val mmkv: MMKV, private val key: String, private val defValue: T) {
    /**
     * For example, a defValue of 0 selects getInt, so a missing key yields 0.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = when (defValue) {
        is String -> {
            mmkv.getString(key, defValue)
        }
        is Boolean -> {
            mmkv.getBoolean(key, defValue)
        }
        is Long -> {
            mmkv.getLong(key, defValue)
        }
        is Int -> {
            mmkv.getInt(key, defValue)
        }
        is Float -> {
            mmkv.getFloat(key, defValue)
        }
        else -> {

        }
    } as T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        when (value) {
            is String -> {
                mmkv.putString(key, value)
            }
            is Boolean -> {
                mmkv.putBoolean(key, value)
            }
            is Long -> {
                mmkv.putLong(key, value)
            }
            is Int -> {
                mmkv.putInt(key, value)
            }
            is Float -> {
                mmkv.putFloat(key, value)
            }
            else -> {
            }
        }
    }


    fun removeKey(key: String) {
        // Removes the key from the multi-process store opened here by ID, not from the mmkv given
        // to the constructor.
        val mmkv = MMKV.mmkvWithID("wirevpn_mmkv_id", MMKV.MULTI_PROCESS_MODE, "MMKV_CRYPT_KEY_PLACEHOLDER")
        mmkv.remove(key)
    }
}
