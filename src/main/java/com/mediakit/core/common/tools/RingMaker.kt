package com.mediakit.core.common.tools

import java.io.File

/**
 * Makes the ring file of a downloaded call-show video. A copy of the video is the ring: the platform
 * plays a video file's sound as a ringtone.
 */
class RingMaker private constructor() {

    abstract class Callback {
        abstract fun onResult(success: Boolean?)
    }

    /**
     * Writes videoPath's ring to ringPath and reports whether it could; false when the video is
     * missing.
     */
    fun makeRing(videoPath: String, ringPath: String, callback: Callback) {
        val video = File(videoPath)
        val success = video.isFile && try {
            video.copyTo(File(ringPath), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
        callback.onResult(success)
    }

    companion object {
        val instance = RingMaker()
    }
}
