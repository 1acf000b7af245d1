package com.dormevo.callshow.dazzle.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Searched words under key, newest first, each once, kept across launches.
 */
class XYSearchHistoryUtils(private val key: String) {

    fun getHistoryList(): MutableList<String> {
        val json = XYMmkvUtil.getString(key)
        if (json.isEmpty()) return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<String>>() {}.type)
    }

    fun insertHistory(word: String) {
        val list = getHistoryList()
        list.remove(word)
        list.add(0, word)
        XYMmkvUtil.set(key, Gson().toJson(list))
    }
}
