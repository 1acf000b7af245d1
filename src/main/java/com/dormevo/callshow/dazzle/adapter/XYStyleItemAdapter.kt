/*
 * Shows each style's picture resource and a label made from its number, e.g. style 2 gives
 * "来电样式2"; the check view is gone unless isCheck is true.
 */
package com.dormevo.callshow.dazzle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.XYStyleItem

class XYStyleItemAdapter : BaseQuickAdapter<XYStyleItem, BaseViewHolder>(R.layout.item_style) {

    override fun convert(holder: BaseViewHolder, item: XYStyleItem) {
        holder.setImageResource(R.id.iv_picture, item.picture)
        holder.setText(R.id.tv_name, "来电样式${item.style}")
        holder.setGone(R.id.tv_check, !item.isCheck)
    }
}
