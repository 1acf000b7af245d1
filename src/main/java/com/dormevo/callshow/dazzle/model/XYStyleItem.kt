package com.dormevo.callshow.dazzle.model

/**
 * A call style on the style screen, with its picture resource.
 */
class XYStyleItem(val style: Int, val picture: Int, var isCheck: Boolean)
