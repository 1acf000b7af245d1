/*
 * Input dialog on dialog_phone_info. Type 1 sets the number title, hint and phone keyboard, and
 * every other type gets the name title and hint. Sure trims the text, refuses an empty entry, then
 * calls the listener before closing.
 */
package com.dormevo.callshow.dazzle.dialog

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.util.XYToastUtils

/**
 * Asks for the fake caller's name (type 0) or number (type 1) and hands it to the listener; an
 * empty field is refused.
 */
class XYPhoneInfroDialog(activity: Activity, private val type: Int) : XYBaseDialog(activity) {

    interface Linstener {
        fun onSure(pString: String)
    }

    private var sureListener: Linstener? = null

    fun setSureListener(listener: Linstener) {
        sureListener = listener
    }

    override fun init() {
        val input = findViewById<EditText>(R.id.et_input)
        // Any type other than 1, not only 0, takes the name branch and keeps the layout's own
        // input type.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "来电号码"
            input.hint = "请输入来电号码"
            input.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = "来电人"
            input.hint = "请输入来电人姓名"
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                // The hint is shown as the error toast, so it must read as an instruction.
                XYToastUtils.showShort(input.hint.toString())
                return@setOnClickListener
            }
            // With no listener set, a valid entry just closes the dialog.
            sureListener?.onSure(text)
            dismiss()
        }
    }

    override fun getContentViewId() = R.layout.dialog_phone_info

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): Int? = null

    override fun setExitAnim(): Int? = null
}
