/*
 * Result of a call: Success holding its data, or Error holding the exception.
 */
package com.dormevo.callshow.dazzle.model

sealed class XYResultData<out T> {
    data class Success<out T>(val data: T) : XYResultData<T>()
    data class Error(val exception: Exception) : XYResultData<Nothing>()
}
