package com.dormevo.callshow.dazzle.model

/**
 * The child columns of a column, as getVideoSub answers; a column may hold columns of its own.
 */
class XYVideoSubBean {
    var data: Data? = null

    class Data {
        var cols: MutableList<Col>? = null
    }

    class Col {
        var id: String? = null
        var name: String? = null
        var cols: MutableList<Col>? = null
    }
}
