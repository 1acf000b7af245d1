package com.mediakit.core.common.download

import android.os.Environment
import com.dormevo.callshow.dazzle.app.XYMyApplication
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * Downloads call-show videos. videoPath(url) is where a URL's video is kept and ringPath(url) where
 * the ring made from it is kept; both are named after the URL's MD5.
 */
object VideoDownloader {
    /** onError's code when the server does not answer with the file. */
    const val ERROR_HTTP = 1
    /** onError's code when reading or writing fails. */
    const val ERROR_IO = 2

    private val client = OkHttpClient()

    fun videoPath(url: String?): String = File(folder(Environment.DIRECTORY_MOVIES), name(url) + ".mp4").absolutePath

    /**
     * The ring is the video's MP4 kept under an audio name, so it plays as sound alone.
     */
    fun ringPath(url: String?): String = File(folder(Environment.DIRECTORY_RINGTONES), name(url) + ".m4a").absolutePath

    /**
     * Fetches url's video on a background thread, unless it is there already.
     */
    fun download(url: String?, listener: DownloadListener) {
        val target = File(videoPath(url))
        if (target.exists()) {
            listener.onAlreadyDownload()
            return
        }
        val task = DownloadTask(url ?: "", target)
        Thread {
            listener.onPrepare(task)
            val part = File(target.path + ".part")
            try {
                client.newCall(Request.Builder().url(task.url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        listener.onError(task, ERROR_HTTP)
                        return@Thread
                    }
                    task.total = body.contentLength()
                    listener.onStart(task)
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(16 * 1024)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                task.downloaded += read
                                listener.onDownloading(task)
                            }
                        }
                    }
                }
                part.renameTo(target)
                listener.onCompleted(task)
            } catch (e: Exception) {
                part.delete()
                listener.onError(task, ERROR_IO)
            }
        }.start()
    }

    private fun folder(type: String): File {
        val context = XYMyApplication.CONTEXT
        return (context.getExternalFilesDir(type) ?: File(context.filesDir, type)).apply { mkdirs() }
    }

    private fun name(url: String?): String {
        val digest = MessageDigest.getInstance("MD5").digest((url ?: "").toByteArray())
        return String.format("%032x", BigInteger(1, digest))
    }
}
