/*
 * A confirmation dialog for deleting a bill, built from dialog_bill_delete at a 0.8 width scale.
 * Cancel only dismisses it. Delete calls the registered listener, if there is one, and then
 * dismisses.
 */
package app.bill.main.ui.detail

import android.app.Activity
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.dialog.XYBaseDialog

/**
 * 确认删除弹窗
 */

class BillDeleteDialog(activity: Activity) : XYBaseDialog(activity) {

    /**
     * This can only be assigned through setOnDeleteListener. While it is null, the delete button
     * just closes the dialog.
     */
    var deleteListener: OnDeleteClickListener? = null
        private set

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_delete)
            .setOnClickListener {
                deleteListener?.let {
                    it.delete()
                }
                // Dismissal comes after the callback, so the dialog closes whether or not a
                // listener was set.
                dismiss()
            }
    }

    override fun getContentViewId() = R.layout.dialog_bill_delete

    override fun setWidthScale() = 0.8f

    override fun setExitAnim(): Nothing? = null

    override fun setEnterAnim(): Nothing? = null

    fun setOnDeleteListener(listener: OnDeleteClickListener) {
        this.deleteListener = listener
    }

    interface OnDeleteClickListener {
        fun delete()
    }
}
