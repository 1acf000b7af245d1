/*
 * Offers five fixed time values in a non-scrolling list and returns the tapped one to the caller
 * immediately, with no separate save step. The incoming "time" extra only decides which row starts
 * checked. A tap sets the result to code 102 with "selectTime" and finishes. Like the style
 * picker, opening it writes the "isFirst2" flag to MMKV.
 */
package com.dormevo.callshow.dazzle.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYTimeItemAdapter
import com.dormevo.callshow.dazzle.model.XYTimeItem
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil

class XYStartTimeActivity : BaseXYActivity() {

    var timeItemAdapter: XYTimeItemAdapter? = null
    lateinit var itemList: ArrayList<XYTimeItem>

    override fun setLayoutId(): Int {
        return R.layout.activity_xy_start_time
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        XYStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_time_top))
        XYStatusBarUtil.darkMode(this, true)
        XYMmkvUtil.set("isFirst2",true)

        // Back finishes without setting a result, so the caller sees a cancelled result and its
        // time is unchanged.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Matches only the five listed values; 0 or any other number leaves every row unchecked.
        var selectTime:Int = intent.getIntExtra("time", 0)

        itemList = ArrayList<XYTimeItem>(
            listOf(
                XYTimeItem(5,selectTime==5),
                XYTimeItem(10,selectTime==10),
                XYTimeItem(20,selectTime==20),
                XYTimeItem(30,selectTime==30),
                XYTimeItem(40,selectTime==40)
            )
        )

        // Five fixed rows, so vertical scrolling is disabled.
        val manager = object : LinearLayoutManager(this, RecyclerView.VERTICAL,false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val rcvTimeItem = findViewById<RecyclerView>(R.id.rcv_time_item)
        rcvTimeItem.layoutManager = manager

        timeItemAdapter = XYTimeItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter = timeItemAdapter
        timeItemAdapter?.setNewInstance(itemList)

        // Clearing every flag first makes the toggle always check the tapped row before the list
        // refreshes.
        timeItemAdapter?.setOnItemClickListener { adapter, view, position ->
            for (value in itemList) {
                value.isCheck = false
            }
            itemList[position].isCheck = !itemList[position].isCheck
            timeItemAdapter?.notifyDataSetChanged()
            var intent = Intent()
            // Returns the time value, not the row index. For example, tapping the third row sends
            // 20 with code 102.
            intent.putExtra("selectTime",itemList[position].time)
            setResult(102,intent)
            finish()
        }
    }
}
