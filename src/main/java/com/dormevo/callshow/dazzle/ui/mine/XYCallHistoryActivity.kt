/*
 * Shows XYShowResultUtils' history in a two-column grid of XYVideoListAdapter rows, so the current
 * call show carries its mark. An empty message shows when the history is empty.
 */
package com.dormevo.callshow.dazzle.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYVideoListAdapter
import com.dormevo.callshow.dazzle.phonecall.VideoListActivity
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYShowResultUtils

/**
 * The videos set as call show so far; a tap opens the pager at that video.
 */
class XYCallHistoryActivity : BaseXYActivity() {

    private val adapter = XYVideoListAdapter()

    override fun setLayoutId(): Int = R.layout.activity_xy_list

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("来电秀记录")
        val list = findViewById<RecyclerView>(R.id.rcv_list)
        list.layoutManager = GridLayoutManager(this, 2)
        list.adapter = adapter
        // Hands the adapter's whole list and the tapped position to VideoListActivity.start.
        adapter.setOnItemClickListener { _, _, position ->
            VideoListActivity.start(this, adapter.data, position)
        }
    }

    override fun initData() {
        // The history is read once in initData, so the list is not reloaded when the user returns
        // from the pager.
        val history = XYShowResultUtils.getHistoryList()
        adapter.setNewInstance(history)
        findViewById<TextView>(R.id.tv_empty).apply {
            text = "还没有设置过来电秀"
            visibility = if (history.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
