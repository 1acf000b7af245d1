package com.dormevo.callshow.dazzle.model

/**
 * An EventBus message between screens, such as "setCallPhone".
 */
class XYMessageWrap private constructor(val message: String) {
    companion object {
        fun getInstance(message: String): XYMessageWrap = XYMessageWrap(message)
    }
}
