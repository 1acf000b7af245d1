package com.dormevo.callshow.dazzle.model

/**
 * The app server's answer: code 200 is success.
 */
class XYBaseResponse<T>(val code: Int, val message: String, val data: T)
