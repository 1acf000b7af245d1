package com.dormevo.callshow.dazzle.util

import com.dormevo.callshow.dazzle.model.VideoListBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The videos set as call show so far, oldest first, kept across launches.
 */
object XYShowResultUtils {
    private const val KEY_HISTORY = "showHistory"

    fun getHistoryList(): MutableList<VideoListBean.DataDTO> {
        val json = XYMmkvUtil.getString(KEY_HISTORY)
        if (json.isEmpty()) return mutableListOf()
        val type = object : TypeToken<MutableList<VideoListBean.DataDTO>>() {}.type
        return Gson().fromJson(json, type)
    }

    fun insertHistory(video: VideoListBean.DataDTO) {
        val list = getHistoryList()
        list.add(video)
        XYMmkvUtil.set(KEY_HISTORY, Gson().toJson(list))
    }
}
