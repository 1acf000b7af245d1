package com.dormevo.callshow.dazzle.ui.mine

import android.os.Bundle
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity

class XYContactActivity : BaseXYActivity() {

    override fun setLayoutId(): Int = R.layout.activity_xy_page

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("联系客服")
        findViewById<TextView>(R.id.tv_content).text = getString(R.string.support_contact)
    }

    override fun initData() {
    }
}
