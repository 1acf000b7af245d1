package com.dormevo.callshow.dazzle.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil

class XYContactActivity : BaseXYActivity() {

    override fun setLayoutId(): Int = R.layout.activity_xy_page

    override fun initView(savedInstanceState: Bundle?) {
        XYStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_page_top))
        findViewById<TextView>(R.id.tv_title).text = "联系客服"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_content).text = getString(R.string.support_contact)
    }

    override fun initData() {
    }
}
