package com.dormevo.callshow.dazzle.ui.web

import android.os.Bundle
import android.webkit.WebView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity

/**
 * A titled page that shows the "url" extra.
 */
class XYWebActivity : BaseXYActivity() {

    override fun setLayoutId(): Int = R.layout.activity_xy_web

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar(intent.getStringExtra("title"))
    }

    override fun initData() {
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: return)
    }
}
