/*
 * convert fills the name and singer and sets a click on the play view. The click looks up
 * buttonListener only when it fires, so a listener set after the rows are bound still takes
 * effect, and clicks before any listener is set do nothing.
 */
package com.dormevo.callshow.dazzle.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.XYColumnListBean

/**
 * Each ring's name and singer, with a play button that hands the ring to the button listener.
 */
class XYRingListAdapter : BaseQuickAdapter<XYColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {

    private var buttonListener: ((XYColumnListBean.Data) -> Unit)? = null

    fun setButtonListener(listener: (XYColumnListBean.Data) -> Unit) {
        buttonListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: XYColumnListBean.Data) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_singer, item.singer)
        // Each bind sets a new closure over this row's item, so a recycled view reports its
        // current ring.
        holder.getView<View>(R.id.tv_play).setOnClickListener { buttonListener?.invoke(item) }
    }
}
