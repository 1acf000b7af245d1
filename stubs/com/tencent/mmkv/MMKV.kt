// Stand-in for Tencent's MMKV, which is served only with Android native libraries and so cannot run
// on the JVM that hosts this app under Robolectric. It keeps the same key-value store in the
// platform's SharedPreferences, with only the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val preferences: SharedPreferences) {

    fun encode(key: String, value: Boolean): Boolean = preferences.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Int): Boolean = preferences.edit().putInt(key, value).commit()

    fun encode(key: String, value: String?): Boolean = preferences.edit().putString(key, value).commit()

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun decodeInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun decodeString(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    companion object {
        private var context: Context? = null

        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        fun defaultMMKV(): MMKV {
            val context = checkNotNull(context) { "MMKV.initialize() has not been called" }
            return MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }
    }
}
