package com.dormevo.callshow.dazzle.account

import android.content.Intent
import android.os.Bundle
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.bumptech.glide.Glide
import app.bill.main.ui.detail.BillDeleteDialog
import com.ledger.book.core.account.XYBillStore
import app.bill.model.BillInfo
import app.bill.model.SingleBillBean
import com.dormevo.callshow.dazzle.util.XYToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_xy_bill_details.*
import java.math.BigDecimal

class XYBillDetailsActivity : BaseXYActivity() {

    var billId: Long = 0
    var billTypeName = ""
    var billName: String? = null
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    var dailyBillId: Long = 0
    var chooseMonth: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_xy_bill_details
    }

    override fun initView(bundle: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        XYMmkvUtil.set("isFirst3", true)
        billId = intent.getLongExtra("billId", 0)
        // The caller must supply billTypeName and billAmount, because a missing extra throws here.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        // chooseMonth is only overwritten when the extra is present, otherwise it stays empty.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }

        refreshViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the edit launch in initData. resultCode is not checked, so any
        // returned data with an Intent is applied.
        if (requestCode == 100 && data != null) {
            // This assumes the extra is always present when data comes back. A missing extra fails
            // the cast.
            val billBean = data.getSerializableExtra("singleBillBean") as SingleBillBean
            // A billType of 1 means income. Any other value, including null, becomes expenditure.
            // These labels must match the strings compared in updateIconAndColor and in delete.
            billTypeName = if (billBean.billType?.toInt() == 1) "收入" else "支出"
            billId = billBean.id
            billName = billBean.billName
            // This string is parsed later by BigDecimal on delete, so it must stay a plain
            // decimal.
            billAmount = billBean.billAmount.toString()
            billDate = billBean.billDate
            remarks = billBean.remarks

            refreshViews()
        }
    }

    fun refreshViews() {
        tv_type_name.text = billTypeName
        tv_bill_name.text = billName
        tv_amount.text = billAmount
        tv_time.text = billDate
        tv_remarks.text = remarks
        // billName must be non-null by now, whether from the launching Intent or from an edit
        // result.
        updateIconAndColor(billName!!, billTypeName)
    }

    fun updateIconAndColor(billName: String, billTypeName: String) {
        val iconRes: Int
        val rlTitleRes: Int
        // Raw icon and title background resource ids for each bill category
        when (billName) {
            "亲友" -> {
                iconRes = 2131492964
                rlTitleRes = 2131034175
            }
            "书籍" -> {
                iconRes = 2131492983
                rlTitleRes = 2131034183
            }
            "住房" -> {
                iconRes = 2131493027
                rlTitleRes = 2131034184
            }
            "交通" -> {
                iconRes = 2131492917
                rlTitleRes = 2131034161
            }
            "其他" -> {
                // "其他" and "礼金" are the only categories whose icon and colour depend on income
                // versus expenditure.
                if (billTypeName == "支出") {
                    iconRes = 2131492891
                    rlTitleRes = 2131034167
                } else {
                    iconRes = 2131492911
                    rlTitleRes = 2131034183
                }
            }
            "办公" -> {
                iconRes = 2131492872
                rlTitleRes = 2131034181
            }
            "兼职" -> {
                iconRes = 2131492913
                rlTitleRes = 2131034167
            }
            "医疗" -> {
                iconRes = 2131493017
                rlTitleRes = 2131034162
            }
            "娱乐" -> {
                iconRes = 2131493022
                rlTitleRes = 2131034167
            }
            "学习" -> {
                iconRes = 2131493012
                rlTitleRes = 2131034184
            }
            "孩子" -> {
                iconRes = 2131492908
                rlTitleRes = 2131034162
            }
            "居家" -> {
                iconRes = 2131492915
                rlTitleRes = 2131034175
            }
            "宠物" -> {
                iconRes = 2131492881
                rlTitleRes = 2131034161
            }
            "工资" -> {
                iconRes = 2131492899
                rlTitleRes = 2131034187
            }
            "快递" -> {
                iconRes = 2131492921
                rlTitleRes = 2131034187
            }
            "捐赠" -> {
                iconRes = 2131492918
                rlTitleRes = 2131034183
            }
            "数码" -> {
                iconRes = 2131492987
                rlTitleRes = 2131034167
            }
            "日用" -> {
                iconRes = 2131492973
                rlTitleRes = 2131034167
            }
            "旅行" -> {
                iconRes = 2131492931
                rlTitleRes = 2131034161
            }
            "服饰" -> {
                iconRes = 2131492894
                rlTitleRes = 2131034161
            }
            "水果" -> {
                iconRes = 2131492980
                rlTitleRes = 2131034184
            }
            "汽车" -> {
                iconRes = 2131492962
                rlTitleRes = 2131034175
            }
            "烟酒" -> {
                iconRes = 2131493019
                rlTitleRes = 2131034187
            }
            "理财" -> {
                iconRes = 2131492923
                rlTitleRes = 2131034181
            }
            "社交" -> {
                iconRes = 2131492985
                rlTitleRes = 2131034181
            }
            "礼物" -> {
                iconRes = 2131492929
                rlTitleRes = 2131034167
            }
            "礼金" -> {
                if (billTypeName == "支出") {
                    iconRes = 2131492889
                    rlTitleRes = 2131034187
                } else {
                    iconRes = 2131492909
                    rlTitleRes = 2131034161
                }
            }
            "维修" -> {
                iconRes = 2131493010
                rlTitleRes = 2131034162
            }
            "美容" -> {
                iconRes = 2131492950
                rlTitleRes = 2131034187
            }
            "蔬菜" -> {
                iconRes = 2131492975
                rlTitleRes = 2131034183
            }
            "购物" -> {
                iconRes = 2131492896
                rlTitleRes = 2131034181
            }
            "运动" -> {
                iconRes = 2131493014
                rlTitleRes = 2131034162
            }
            "通讯" -> {
                iconRes = 2131493000
                rlTitleRes = 2131034181
            }
            "长辈" -> {
                iconRes = 2131493025
                rlTitleRes = 2131034183
            }
            "零食" -> {
                iconRes = 2131492927
                rlTitleRes = 2131034175
            }
            "餐饮" -> {
                iconRes = 2131492883
                rlTitleRes = 2131034187
            }
            else -> {
                iconRes = 2131492891
                rlTitleRes = 2131034162
            }
        }
        Glide.with(this).load(iconRes).into(iv_type)
        rl_title.setBackgroundResource(rlTitleRes)
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        XYRxUtils.doubleClick(tv_editor, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XYBillDetailsActivity, "editBill")
                val intent = Intent(this@XYBillDetailsActivity, XYAppendBillActivity::class.java)
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("remarks", remarks)
                intent.putExtra("chooseMonth", chooseMonth)
                // The edited bill comes back through onActivityResult under this request code, and
                // the screen is refreshed from it there.
                startActivityForResult(intent, 100)
            }
        })
        XYRxUtils.doubleClick(tv_delete, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val billDeleteDialog = BillDeleteDialog(this@XYBillDetailsActivity)
                billDeleteDialog.setOnDeleteListener(object : BillDeleteDialog.OnDeleteClickListener {
                    override fun delete() {
                        MobclickAgent.onEvent(this@XYBillDetailsActivity, "deleteBill")
                        // If no list is stored, the delete does nothing and the screen stays open.
                        val billInfoList = XYBillStore.instance.getList("billInfoList") as MutableList<BillInfo>?
                        if (billInfoList != null) {
                            // Remove the item from its day of the chosen month and subtract it from the totals
                            var isDelete = false
                            for (xyBill in billInfoList) {
                                // Months are matched by comparing chooseMonth with each top-level
                                // entry's date. If chooseMonth is still empty, no month
                                // matches and nothing is removed.
                                if (chooseMonth == xyBill.date && isDelete == false) {
                                    val homeBillBean = xyBill.JZHomeBillBean!!
                                    val xyDailyBills = homeBillBean.dailyBillDetailList!!
                                    for (xyDailyBill in xyDailyBills) {
                                        if (xyDailyBill.id == dailyBillId && isDelete == false) {
                                            val xyBillItems = xyDailyBill.userAccountBooks!!
                                            for (xyBillItem in xyBillItems) {
                                                if (xyBillItem.id == billId && isDelete == false) {
                                                    // Only the exact label "收入" counts as income. Any
                                                    // other type name is subtracted from the expenditure
                                                    // totals.
                                                    if (billTypeName == "收入") {
                                                        // Amounts are kept as decimal strings and subtracted
                                                        // with BigDecimal, so no float rounding occurs. For
                                                        // example, "120.50" minus "20.5" gives "100.00". A
                                                        // billAmount that is not numeric throws here.
                                                        xyDailyBill.incomeAmount = BigDecimal(xyDailyBill.incomeAmount).subtract(
                                                            BigDecimal(billAmount)
                                                        ).toString()
                                                        homeBillBean.totalIncomeAmount =
                                                            BigDecimal(homeBillBean.totalIncomeAmount).subtract(
                                                                BigDecimal(
                                                                    billAmount
                                                                )
                                                            ).toString()
                                                    } else {
                                                        xyDailyBill.expenditureAmount =
                                                            BigDecimal(xyDailyBill.expenditureAmount).subtract(
                                                                BigDecimal(billAmount)
                                                            ).toString()
                                                        homeBillBean.totalExpenditureAmount =
                                                            BigDecimal(homeBillBean.totalExpenditureAmount).subtract(
                                                                BigDecimal(
                                                                    billAmount
                                                                )
                                                            ).toString()
                                                    }
                                                    // The list is changed while it is being iterated, so
                                                    // the break straight after is required. Continuing
                                                    // the for-each over a modified list would fail on
                                                    // the next step.
                                                    xyBillItems.remove(xyBillItem)
                                                    isDelete = true
                                                    break
                                                }
                                            }
                                            // This runs for the matching day even when no item in
                                            // it matched the id. A day left with no items is
                                            // dropped, and the break stops iterating the list just
                                            // modified.
                                            if (xyBillItems.size == 0) {
                                                xyDailyBills.remove(xyDailyBill)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is written back after the loop, whether or not an item was
                            // found.
                            XYBillStore.instance.put("billInfoList", billInfoList)

                            // Success is told, and the screen closed, only when an item was removed.
                            if (isDelete) {
                                XYToastUtils.showShort("删除成功")
                                finish()
                            }
                        }
                    }
                })
                billDeleteDialog.show()
            }
        })
    }
}
