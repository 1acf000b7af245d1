package com.dormevo.callshow.dazzle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.callshow.dazzle.R

/**
 * A list of one line of text per item: label(item).
 */
class XYTextAdapter<T>(private val label: (T) -> String?) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_text) {

    override fun convert(holder: BaseViewHolder, item: T) {
        holder.setText(R.id.tv_name, label(item))
    }
}
