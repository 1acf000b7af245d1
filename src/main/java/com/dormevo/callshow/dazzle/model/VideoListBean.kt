/*
 * Gson-parsed page of videos: url is the video address and pvurl is the cover that the list loads.
 * Both nested classes are Serializable, so they can be written into an Intent or Bundle.
 */
package com.dormevo.callshow.dazzle.model

import java.io.Serializable

/**
 * A page of a column's videos, as getVideoList answers.
 */
class VideoListBean {
    var data: MutableList<DataDTO>? = null

    class DataDTO : Serializable {
        var id: String? = null
        var nm: String? = null
        var url: String? = null
        var pvurl: String? = null
        var song: SongDTO? = null
        var selected: Boolean = false
    }

    class SongDTO : Serializable {
        var name: String? = null
        var singer: String? = null
    }
}
