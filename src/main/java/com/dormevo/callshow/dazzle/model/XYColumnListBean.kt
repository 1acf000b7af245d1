package com.dormevo.callshow.dazzle.model

/**
 * A page of rings, as getColumnList and the ring search answer.
 */
class XYColumnListBean {
    var data: MutableList<Data>? = null

    class Data {
        var id: String? = null
        var name: String? = null
        var singer: String? = null
        var url: String? = null
    }
}
