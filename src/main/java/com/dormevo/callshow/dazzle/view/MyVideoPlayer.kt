package com.dormevo.callshow.dazzle.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.dormevo.callshow.dazzle.app.XYMyApplication

/**
 * The call-show player: it plays through the app's video cache, at the volume setVolume chose.
 */
class MyVideoPlayer : JzvdStd {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setUp(url: String?, title: String?, screen: Int) {
        val proxyUrl = url?.let { XYMyApplication.DiskCacheProvider.getDiskCache(context).getProxyUrl(it) }
        super.setUp(proxyUrl, title, screen)
    }

    override fun onPrepared() {
        super.onPrepared()
        mediaInterface?.setVolume(volume, volume)
    }

    companion object {
        private var volume = 1f

        /**
         * 0 mutes what plays now and later, 1 unmutes it.
         */
        fun setVolume(volume: Int) {
            this.volume = volume.toFloat()
            Jzvd.CURRENT_JZVD?.mediaInterface?.setVolume(this.volume, this.volume)
        }
    }
}
