/*
 * Drives the bill details screen under Robolectric against a bill list seeded in XYBillStore.
 * open() stores one month with one day holding items 1 and 2, then launches the screen for item 1.
 * edit() runs the editor from the screen's result request and feeds its result back. stored()
 * reads the day's items and totals back out of the store. Call open() before stored(), which
 * expects the seeded list.
 */
package com.dormevo.callshow.dazzle

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bill.model.BillInfo
import app.bill.model.MonthBillSummary
import app.bill.model.MonthBillSummary.DailyBill.BillItem
import com.dormevo.callshow.dazzle.account.XYAppendBillActivity
import com.dormevo.callshow.dazzle.account.XYBillDetailsActivity
import com.ledger.book.core.account.XYBillStore
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class XYBillDetailsActivityTest : AppTest() {
    private fun Activity.tv(id: Int) = findViewById<TextView>(id)

    /**
     * Builds a daily line item with only the id and amount the assertions read.
     */
    private fun item(i: Long, amount: String) = BillItem().apply { id = i; billAmount = amount }

    /**
     * Flattens the first month's first day into "id:amount" strings followed by the day total and
     * the month total, so one list equality checks items and sums together.
     */
    private fun stored() = (XYBillStore.instance.getList("billInfoList")!![0] as BillInfo).JZHomeBillBean!!.let {
        val day = it.dailyBillDetailList!![0]
        day.userAccountBooks!!.map { b -> "${b.id}:${b.billAmount}" } + day.expenditureAmount + it.totalExpenditureAmount
    }

    private fun open(): XYBillDetailsActivity {
        XYBillStore.instance.put("billInfoList", listOf(BillInfo().apply {
            date = "2024-05"
            JZHomeBillBean = MonthBillSummary().apply {
                totalExpenditureAmount = "50.5"
                dailyBillDetailList = mutableListOf(MonthBillSummary.DailyBill().apply {
                    id = 7; expenditureAmount = "50.5"
                    userAccountBooks = mutableListOf(item(1, "20.5"), item(2, "30"))
                })
            }
        }))
        // billId 1 and dailyBillId 7 point at the first seeded item and its day, so edits and
        // deletes act on stored data.
        return Robolectric.buildActivity(XYBillDetailsActivity::class.java, Intent().putExtra("billId", 1L)
            .putExtra("billTypeName", "支出").putExtra("billName", "餐饮").putExtra("billAmount", "20.5")
            .putExtra("billDate", "2024-05-03").putExtra("remarks", "午饭").putExtra("dailyBillId", 7L)
            .putExtra("chooseMonth", "2024-05")).setup().get()
    }

    private fun edit(a: Activity, amount: String): Activity {
        a.tv(R.id.tv_editor).performClick()
        // The editor is built from the request the click issued, so it opens with the extras the
        // details screen passed.
        val started = shadowOf(a).nextStartedActivityForResult
        val e = Robolectric.buildActivity(XYAppendBillActivity::class.java, started.intent).setup().get()
        e.tv(R.id.et_amount).text = amount
        e.tv(R.id.tv_save).performClick()
        // The result goes back only when saving finished the editor; a rejected amount leaves it
        // open and the details screen unchanged.
        if (e.isFinishing) shadowOf(a).receiveResult(started.intent, shadowOf(e).resultCode, shadowOf(e).resultIntent)
        return e
    }

    @Test
    fun showsEditsAndDeletesStoredBill() {
        val a = open()
        assertEquals(listOf("支出", "餐饮", "20.5", "2024-05-03", "午饭"),
            listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_time, R.id.tv_remarks).map { a.tv(it).text.toString() })
        assertEquals(a.getColor(R.color.bill_title_brown), (a.findViewById<View>(R.id.rl_title).background as ColorDrawable).color)
        val icon = a.findViewById<ImageView>(R.id.iv_type)
        idleUntil { icon.drawable != null }
        assertTrue((icon.drawable as BitmapDrawable).bitmap.sameAs(BitmapFactory.decodeResource(a.resources, R.mipmap.bill_dining)))

        edit(a, "25")
        assertEquals("25", a.tv(R.id.tv_amount).text.toString())
        // Changing item 1 from 20.5 to 25 makes both totals 25 + 30 = 55.0.
        assertEquals(listOf("1:25", "2:30", "55.0", "55.0"), stored())

        a.tv(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_delete).performClick()
        // Deleting item 1 leaves only item 2, so both totals drop to 30.0.
        assertEquals(listOf("2:30", "30.0", "30.0"), stored())
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun cancelAndBadAmountChangeNothing() {
        val a = open()
        a.tv(R.id.tv_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        // Cancel must close the dialog without finishing the screen.
        assertFalse(dialog.isShowing || a.isFinishing)

        // "." is rejected as an amount, so the editor stays open and the store below must still
        // hold the seeded values.
        assertFalse(edit(a, ".").isFinishing)
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("1:20.5", "2:30", "50.5", "50.5"), stored())
    }
}
