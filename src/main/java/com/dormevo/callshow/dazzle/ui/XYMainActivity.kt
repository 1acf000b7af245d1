/*
 * Each tab pairs a bottom-bar TextView id with a fragment constructor. A click recolors every
 * label, giving the accent color to the chosen one, and replaces the container with a new fragment
 * instance, so a tab's fragment is not kept when switching away and back.
 */
package com.dormevo.callshow.dazzle.ui

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.ui.home.XYNewHomeFragment
import com.dormevo.callshow.dazzle.ui.mulcall.XYMulCallFragment
import com.dormevo.callshow.dazzle.ui.ring.XYRingFragment

/**
 * The launcher: the home, fake-call and ring tabs, one at a time, switched from the bottom bar.
 */
class XYMainActivity : BaseXYActivity() {

    private val tabs = listOf<Pair<Int, () -> Fragment>>(
        R.id.tv_tab_home to ::XYNewHomeFragment,
        R.id.tv_tab_call to ::XYMulCallFragment,
        R.id.tv_tab_ring to ::XYRingFragment
    )

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        tabs.forEach { (id, _) -> findViewById<TextView>(id).setOnClickListener { showTab(id) } }
        // After recreation the FragmentManager restores the shown fragment by itself; showTab is
        // not called then, so the labels are not recolored here.
        if (savedInstanceState == null) showTab(R.id.tv_tab_home)
    }

    override fun initData() {
    }

    private fun showTab(selected: Int) {
        tabs.forEach { (id, _) ->
            val color = if (id == selected) R.color.colorAccent else R.color.text_dark
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(this, color))
        }
        // first throws if selected is not one of the three ids; only ids from tabs reach this
        // call.
        val fragment = tabs.first { it.first == selected }.second()
        supportFragmentManager.beginTransaction().replace(R.id.fl_main, fragment).commit()
    }
}
