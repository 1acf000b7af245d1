package com.dormevo.callshow.dazzle.util

import com.tencent.mmkv.MMKV

/**
 * The app's key-value store. A missing key reads as "", 0 or false.
 */
object XYMmkvUtil {

    private fun mmkv(): MMKV = MMKV.defaultMMKV()

    fun set(key: String, value: Any?) {
        when (value) {
            is Boolean -> mmkv().encode(key, value)
            is Int -> mmkv().encode(key, value)
            else -> mmkv().encode(key, value?.toString())
        }
    }

    fun getString(key: String): String = mmkv().decodeString(key, "") ?: ""

    fun getInt(key: String): Int = mmkv().decodeInt(key, 0)

    fun getBoolean(key: String): Boolean = mmkv().decodeBool(key, false)
}
