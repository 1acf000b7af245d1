// Plain stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula), which no registry
// serves. The real one is a local proxy that caches what the player streams; this one keeps the
// builder the app configures and hands the player the original URL, so videos stream uncached.
package com.danikula.videocache

import android.content.Context

class HttpProxyCacheServer private constructor(val maxCacheSize: Long, val maxCacheFilesCount: Int) {

    fun getProxyUrl(url: String): String = url

    class Builder(context: Context) {
        private var maxCacheSize = 512L * 1024 * 1024
        private var maxCacheFilesCount = 0

        fun maxCacheSize(maxSize: Long): Builder = apply { maxCacheSize = maxSize }

        fun maxCacheFilesCount(count: Int): Builder = apply { maxCacheFilesCount = count }

        fun build(): HttpProxyCacheServer = HttpProxyCacheServer(maxCacheSize, maxCacheFilesCount)
    }
}
