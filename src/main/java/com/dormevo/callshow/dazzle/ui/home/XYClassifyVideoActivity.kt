/*
 * In lifecycleScope it loads the column tree under "318633" from the content server, picks the
 * child column with id "318629", and lists that column's own columns by name. A tap opens
 * XYItemVideoActivity with the tapped column's id as "subid" and its name as "name".
 */
package com.dormevo.callshow.dazzle.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYTextAdapter
import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.dormevo.callshow.dazzle.api.contentRequest
import com.dormevo.callshow.dazzle.model.XYVideoSubBean
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYToastUtils
import kotlinx.coroutines.launch

/**
 * The video categories: the columns under "318629" in the home screen's column list. A tap opens
 * that category's videos.
 */
class XYClassifyVideoActivity : BaseXYActivity() {

    private val adapter = XYTextAdapter<XYVideoSubBean.Col> { it.name }

    override fun setLayoutId(): Int = R.layout.activity_xy_list

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("分类")
        val list = findViewById<RecyclerView>(R.id.rcv_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val col = adapter.getItem(position)
            startActivity(Intent(this, XYItemVideoActivity::class.java).apply {
                putExtra("subid", col.id)
                putExtra("name", col.name)
            })
        }
    }

    override fun initData() {
        // lifecycleScope cancels the request when the activity is destroyed, and the suspend call
        // does not block the main thread.
        lifecycleScope.launch {
            try {
                val cols = XYCoomonRetrofitClient(2).service.getVideoSub(contentRequest("318633")).data?.cols
                // If data, cols or the matching column is missing, setNewInstance gets null and
                // the list shows empty.
                adapter.setNewInstance(cols?.firstOrNull { it.id == "318629" }?.cols)
            } catch (e: Exception) {
                // Any failure, whether network or parsing, only shows this toast; the list keeps
                // what it had before.
                XYToastUtils.showShort("加载失败，请稍后重试")
            }
        }
    }
}
