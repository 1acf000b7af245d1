package com.dormevo.callshow.dazzle.util

import com.dormevo.callshow.dazzle.model.XYResultData

/**
 * Runs call, turning an exception it throws into XYResultData.Error.
 */
suspend fun <T> safeApiCall(call: suspend () -> XYResultData<T>): XYResultData<T> = try {
    call()
} catch (e: Exception) {
    XYResultData.Error(e)
}
