/*
 * Binds each video's name, loads its cover from pvurl with Glide, and shows the set-mark view only
 * on the row whose video is the current call show.
 */
package com.dormevo.callshow.dazzle.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.VideoListBean
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.mediakit.core.common.download.VideoDownloader

/**
 * Each video's cover and name, marked when it is the stored call-show video.
 */
class XYVideoListAdapter : BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.item_video) {

    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        holder.setText(R.id.tv_name, item.nm)
        // VideoDownloader's path for the item's url must equal the string stored under
        // "CallPhoneVideo" exactly; otherwise the row shows no mark.
        val isCallShow = VideoDownloader.videoPath(item.url) == XYMmkvUtil.getString("CallPhoneVideo")
        holder.getView<View>(R.id.tv_set_mark).visibility = if (isCallShow) View.VISIBLE else View.GONE
        Glide.with(context).load(item.pvurl).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}
