package com.dormevo.callshow.dazzle.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil

/**
 * A titled page that shows the "url" extra.
 */
class XYWebActivity : BaseXYActivity() {

    override fun setLayoutId(): Int = R.layout.activity_xy_web

    override fun initView(savedInstanceState: Bundle?) {
        XYStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_page_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: return)
    }
}
