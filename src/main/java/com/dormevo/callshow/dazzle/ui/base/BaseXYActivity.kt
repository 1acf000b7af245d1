package com.dormevo.callshow.dazzle.ui.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil

/**
 * Sets the layout from setLayoutId, then runs initView and initData, in that order.
 */
abstract class BaseXYActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    /**
     * The top bar of a page that includes include_page_top: below the status bar, titled, with
     * a back button.
     */
    fun initTopBar(title: CharSequence?) {
        XYStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_page_top))
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
