package com.dormevo.callshow.dazzle.model

/**
 * A delay, in seconds, on the start-time screen.
 */
class XYTimeItem(val time: Int, var isCheck: Boolean)
