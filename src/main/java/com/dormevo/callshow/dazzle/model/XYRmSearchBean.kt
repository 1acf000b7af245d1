package com.dormevo.callshow.dazzle.model

/**
 * The hot search words of the ring tab.
 */
class XYRmSearchBean {
    var data: MutableList<String>? = null
}
