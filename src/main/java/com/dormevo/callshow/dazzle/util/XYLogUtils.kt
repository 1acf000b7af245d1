package com.dormevo.callshow.dazzle.util

import android.util.Log

object XYLogUtils {
    private const val TAG = "XYCallShow"

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
