/*
 * VideoDownloader.download calls onAlreadyDownload alone when the file exists; otherwise it calls
 * onPrepare, then onStart and onDownloading per chunk, ending with onCompleted or onError.
 */
package com.mediakit.core.common.download

/**
 * What VideoDownloader.download reports, from its own thread.
 */
abstract class DownloadListener {
    abstract fun onAlreadyDownload()
    abstract fun onPrepare(task: DownloadTask?)
    abstract fun onStart(task: DownloadTask?)
    abstract fun onDownloading(task: DownloadTask?)
    abstract fun onCompleted(task: DownloadTask?)
    /**
     * tr is VideoDownloader.ERROR_HTTP or ERROR_IO.
     */
    abstract fun onError(task: DownloadTask?, tr: Int)
    abstract fun onPause(task: DownloadTask?)
    abstract fun onCancel(task: DownloadTask?)
}
