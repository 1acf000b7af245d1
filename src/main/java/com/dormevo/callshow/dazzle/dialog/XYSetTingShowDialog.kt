package com.dormevo.callshow.dazzle.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dormevo.callshow.dazzle.R

/**
 * Type 0 asks to confirm setting the call show; type 1 says the permission it needs was refused.
 * The listener runs on the confirm button, then the dialog closes.
 */
class XYSetTingShowDialog(activity: Activity, private val type: Int = 0) : XYBaseDialog(activity) {

    interface Linstener {
        fun onClick()
    }

    private var sureListener: Linstener? = null

    fun setSureListener(listener: Linstener) {
        sureListener = listener
    }

    override fun init() {
        val title = findViewById<TextView>(R.id.tv_title)
        val content = findViewById<TextView>(R.id.tv_content)
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        if (type == 1) {
            title.text = "设置失败"
            content.text = "未获得所需权限，请在系统设置中允许后重试"
            cancel.visibility = View.GONE
        } else {
            title.text = "设置来电秀"
            content.text = "确定将该视频设为来电秀吗？"
        }
        cancel.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            sureListener?.onClick()
            dismiss()
        }
    }

    override fun getContentViewId() = R.layout.dialog_tip

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null
}
