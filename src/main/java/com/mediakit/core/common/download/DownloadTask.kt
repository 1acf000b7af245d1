package com.mediakit.core.common.download

import java.io.File

/**
 * One video download: its URL, the file it goes to, and how far it has come.
 */
class DownloadTask(val url: String, val file: File) {
    @Volatile
    var downloaded: Long = 0

    @Volatile
    var total: Long = -1

    /**
     * The share downloaded so far, as a percentage; 0 while the size is unknown.
     */
    fun progress(): Float = if (total > 0) downloaded * 100f / total else 0f
}
