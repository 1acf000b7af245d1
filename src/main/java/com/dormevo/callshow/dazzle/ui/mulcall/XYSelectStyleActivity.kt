/*
 * Lets the user pick one of four call-screen styles shown in a fixed two-column grid and returns
 * the choice to the caller. The incoming "style" extra decides which card starts checked and which
 * index is saved. Taps keep exactly one card checked and update mPosition. Save returns result
 * code 103 with the chosen style number, while back finishes without setting a result.
 */
package com.dormevo.callshow.dazzle.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYStyleItemAdapter
import com.dormevo.callshow.dazzle.model.XYStyleItem
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil

class XYSelectStyleActivity : BaseXYActivity() {

    var styleItemAdapter: XYStyleItemAdapter? = null
    /**
     * Index into itemList (0 to 3) of the style returned on save, not the style number itself.
     */
    private var mPosition = 0
    lateinit var itemList:ArrayList<XYStyleItem>

    override fun setLayoutId(): Int {
        return R.layout.activity_xy_select_style
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        XYStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_style_top))
        XYStatusBarUtil.darkMode(this, true)
        // Writes the "isFirst2" flag to MMKV every time this screen opens.
        XYMmkvUtil.set("isFirst2",true)

        val style = intent.getIntExtra("style", 0)
        // Item order fixes index = style − 1. For example, incoming style 3 checks only the third
        // card, and mPosition becomes 2.
        itemList = ArrayList<XYStyleItem>(
            listOf(
                XYStyleItem(1, R.mipmap.call_style_1,style == 1),
                XYStyleItem(2, R.mipmap.call_style_2,style == 2),
                XYStyleItem(3, R.mipmap.call_style_3,style == 3),
                XYStyleItem(4, R.mipmap.call_style_4,style == 4)
            )
        )
        // Start from the preselected style so saving without a tap keeps it
        mPosition = if (style in 1..4) style - 1 else 0
        // Four items in two columns fill a 2×2 grid, so vertical scrolling is turned off.
        val manager = object : GridLayoutManager(this, 2,RecyclerView.VERTICAL,false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val rcvStyle = findViewById<RecyclerView>(R.id.rcv_style)
        rcvStyle.layoutManager = manager

        styleItemAdapter = XYStyleItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = styleItemAdapter
        styleItemAdapter?.setNewInstance(itemList)

        // All flags are cleared first, so the toggle always sets the tapped item to true, leaving
        // exactly one checked.
        styleItemAdapter?.setOnItemClickListener { adapter, view, position ->
            mPosition = position
            for (value in itemList) {
                value.isCheck = false
            }
            itemList[position].isCheck = !itemList[position].isCheck
            styleItemAdapter?.notifyDataSetChanged()
        }

        // No result is set here, so the caller receives the default cancelled result and keeps its
        // previous style.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                // Sends the style number, not the index. For example, tapping the second card
                // gives mPosition 1 and "selectStyle" 2.
                intent.putExtra("selectStyle",itemList[mPosition].style)
                setResult(103, intent)
                finish()
            }

        })
    }
}
