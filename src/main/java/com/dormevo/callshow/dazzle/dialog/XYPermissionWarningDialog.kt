/*
 * Fills the shared tip layout with a storage-permission notice. The cancel button is hidden, so
 * the relabelled sure button is the only one left, and it just closes the dialog, which takes 80%
 * of the screen width and has no animations.
 */
package com.dormevo.callshow.dazzle.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dormevo.callshow.dazzle.R

/**
 * Says that storage permission is needed; its button closes it.
 */
class XYPermissionWarningDialog(activity: Activity) : XYBaseDialog(activity) {

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "需要存储权限"
        findViewById<TextView>(R.id.tv_content).text = "下载和使用视频需要存储权限，请在系统设置中允许后重试"
        findViewById<View>(R.id.tv_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sure).apply {
            text = "知道了"
            setOnClickListener { dismiss() }
        }
    }

    override fun getContentViewId() = R.layout.dialog_tip

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null
}
