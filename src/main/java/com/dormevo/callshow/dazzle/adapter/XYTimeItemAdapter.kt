/*
 * Labels each delay as its seconds followed by "s后", e.g. time 5 shows "5s后"; the check view is
 * gone unless isCheck is true.
 */
package com.dormevo.callshow.dazzle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.XYTimeItem

class XYTimeItemAdapter : BaseQuickAdapter<XYTimeItem, BaseViewHolder>(R.layout.item_check) {

    override fun convert(holder: BaseViewHolder, item: XYTimeItem) {
        holder.setText(R.id.tv_name, "${item.time}s后")
        holder.setGone(R.id.tv_check, !item.isCheck)
    }
}
