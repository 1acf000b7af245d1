/*
 * Fills the edit form from the launching intent's extras, and on a debounced save click parses the
 * amount before calling save. save finds the bill in the stored "billInfoList" in three steps: the
 * month whose date equals "chooseMonth", then the day whose id equals "dailyBillId", then the bill
 * whose id equals "billId". It moves that day's and that month's income or expenditure totals by
 * the difference between the new and old amounts, writes the list back, and returns a
 * SingleBillBean built from the extras and the new values.
 */
package com.dormevo.callshow.dazzle.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.bill.model.BillInfo
import app.bill.model.SingleBillBean
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYToastUtils
import com.ledger.book.core.account.XYBillStore
import java.math.BigDecimal

/**
 * Edits a stored bill's amount and remarks. Save writes the change into the stored month list,
 * with the day's and the month's totals corrected, and returns the bill as "singleBillBean".
 */
class XYAppendBillActivity : BaseXYActivity() {

    override fun setLayoutId(): Int = R.layout.activity_xy_append_bill

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("编辑账单")
        findViewById<TextView>(R.id.tv_type_name).text = intent.getStringExtra("billTypeName")
        findViewById<TextView>(R.id.tv_bill_name).text = intent.getStringExtra("billName")
        findViewById<TextView>(R.id.tv_time).text = intent.getStringExtra("billDate")
        findViewById<EditText>(R.id.et_amount).setText(intent.getStringExtra("billAmount"))
        findViewById<EditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))
    }

    override fun initData() {
        XYRxUtils.doubleClick(findViewById(R.id.tv_save), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                // toBigDecimalOrNull gives null for blank or non-numeric text such as "" or "12a",
                // so a toast shows and nothing is saved; "12.50" passes.
                val amount = findViewById<EditText>(R.id.et_amount).text.toString().trim().toBigDecimalOrNull()
                if (amount == null) {
                    XYToastUtils.showShort("请输入正确的金额")
                    return
                }
                save(amount, findViewById<EditText>(R.id.et_remarks).text.toString())
            }
        })
    }

    private fun save(amount: BigDecimal, remarks: String) {
        // A missing extra gives id 0.
        val billId = intent.getLongExtra("billId", 0)
        val isIncome = intent.getStringExtra("billTypeName") == "收入"
        @Suppress("UNCHECKED_CAST")
        val billInfoList = XYBillStore.instance.getList("billInfoList") as MutableList<BillInfo>?
        val month = billInfoList?.firstOrNull { it.date == intent.getStringExtra("chooseMonth") }?.JZHomeBillBean
        val day = month?.dailyBillDetailList?.firstOrNull { it.id == intent.getLongExtra("dailyBillId", 0) }
        val item = day?.userAccountBooks?.firstOrNull { it.id == billId }
        if (item != null) {
            // For example, an old amount of "30" and a new amount of 45 give a change of 15, so an
            // expense day at "100" becomes "115" and its month total rises by 15 as well; a
            // smaller amount gives a negative change that lowers both totals. The stored amounts
            // must be numeric strings for BigDecimal to parse them.
            val change = amount.subtract(BigDecimal(item.billAmount))
            if (isIncome) {
                day.incomeAmount = BigDecimal(day.incomeAmount).add(change).toString()
                month.totalIncomeAmount = BigDecimal(month.totalIncomeAmount).add(change).toString()
            } else {
                day.expenditureAmount = BigDecimal(day.expenditureAmount).add(change).toString()
                month.totalExpenditureAmount = BigDecimal(month.totalExpenditureAmount).add(change).toString()
            }
            // toPlainString writes no exponent, so a value such as 1E+3 is stored as "1000".
            item.billAmount = amount.toPlainString()
            item.remarks = remarks
            // The edits were made to the objects taken from the list, and put stores that list
            // under the same key it was read from.
            XYBillStore.instance.put("billInfoList", billInfoList)
        }
        val bill = SingleBillBean().apply {
            id = billId
            // 1 marks income and 2 anything else, following the same label test as isIncome.
            billType = if (isIncome) 1 else 2
            billTypeName = intent.getStringExtra("billTypeName") ?: ""
            billName = intent.getStringExtra("billName")
            billDate = intent.getStringExtra("billDate")
            billAmount = amount
            this.remarks = remarks
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("singleBillBean", bill))
        finish()
    }
}
