/*
 * Shows one bill entry received through intent extras, lets the user edit it in
 * XYAppendBillActivity, and deletes it from the month list kept in XYBillStore. initView copies
 * the extras into fields, and refreshViews copies those fields into the views and picks an icon
 * and header colour. onActivityResult overwrites the fields from the edited SingleBillBean and
 * refreshes. Deletion finds the entry in the stored list by chooseMonth, dailyBillId and billId,
 * subtracts its amount from the day and month totals, removes it and writes the list back. The
 * edit screen and the delete step both read these fields, so the fields must hold the latest
 * values.
 */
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

    /**
     * Id of the entry inside a day's userAccountBooks list; it is 0 when the extra is missing.
     */
    var billId: Long = 0
    /**
     * Holds "收入" or another label. Deletion subtracts from the income totals only for "收入" and
     * from the expense totals for any other value. The "其他" and "礼金" icons also depend on it.
     */
    var billTypeName = ""
    var billName: String? = null
    /**
     * Kept as a string and parsed with BigDecimal at delete time, so it must hold a valid decimal
     * number or the subtraction throws.
     */
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    /**
     * Id of the day entry (dailyBillDetailList item) that holds this bill; used together with
     * chooseMonth to find it.
     */
    var dailyBillId: Long = 0
    /**
     * Compared with each BillInfo.date when deleting; it stays empty if the extra is absent.
     */
    var chooseMonth: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_xy_bill_details
    }

    /**
     * The extras billTypeName and billAmount are required, because the !! throws if either is
     * missing. The other string extras may be null. refreshViews runs only after every field is
     * set.
     */
    override fun initView(bundle: Bundle?) {
        MobclickAgent.onEvent(this, "billDetails")
        // Stores true under "isFirst3" in MMKV each time this screen opens.
        XYMmkvUtil.set("isFirst3", true)
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        // Overwrites the default only when the extra is present, so chooseMonth is never null.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }

        refreshViews()
    }

    /**
     * Request code 100 matches the edit launch in initData. Any returned Intent under that code is
     * applied, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            val billBean = data.getSerializableExtra("singleBillBean") as SingleBillBean
            // billType 1 maps to the income label and every other value to the expense label, the
            // same labels that deletion and the icon choice test.
            billTypeName = if (billBean.billType == 1) "收入" else "支出"
            // Only billId is replaced here. dailyBillId and chooseMonth keep their launch values,
            // so a later delete still searches the original day and month.
            billId = billBean.id
            billName = billBean.billName
            billAmount = billBean.billAmount.toString()
            billDate = billBean.billDate
            remarks = billBean.remarks

            refreshViews()
        }
    }

    /**
     * billName must be non-null by now, because the !! throws. The text views accept null values.
     */
    fun refreshViews() {
        tv_type_name.text = billTypeName
        tv_bill_name.text = billName
        tv_amount.text = billAmount
        tv_time.text = billDate
        tv_remarks.text = remarks
        updateIconAndColor(billName!!, billTypeName)
    }

    /**
     * Chooses a mipmap icon and a colour for rl_title from the category name. Only "其他" and "礼金"
     * also look at the type. For example, ("礼金", "收入") gives bill_cash_gift_income with blue, and
     * ("礼金", "支出") gives the expense variant with brown.
     */
    fun updateIconAndColor(billName: String, billTypeName: String) {
        val iconRes: Int
        val rlTitleRes: Int
        // Icon and title background for each bill category
        when (billName) {
            "亲友" -> {
                iconRes = R.mipmap.bill_friends
                rlTitleRes = R.color.bill_title_green
            }
            "书籍" -> {
                iconRes = R.mipmap.bill_books
                rlTitleRes = R.color.bill_title_teal
            }
            "住房" -> {
                iconRes = R.mipmap.bill_housing
                rlTitleRes = R.color.bill_title_pink
            }
            "交通" -> {
                iconRes = R.mipmap.bill_traffic
                rlTitleRes = R.color.bill_title_blue
            }
            "其他" -> {
                // Any type other than "支出", including "收入", takes the income icon.
                if (billTypeName == "支出") {
                    iconRes = R.mipmap.bill_other_expense
                    rlTitleRes = R.color.bill_title_orange
                } else {
                    iconRes = R.mipmap.bill_other_income
                    rlTitleRes = R.color.bill_title_teal
                }
            }
            "办公" -> {
                iconRes = R.mipmap.bill_office
                rlTitleRes = R.color.bill_title_purple
            }
            "兼职" -> {
                iconRes = R.mipmap.bill_part_time
                rlTitleRes = R.color.bill_title_orange
            }
            "医疗" -> {
                iconRes = R.mipmap.bill_medical
                rlTitleRes = R.color.bill_title_red
            }
            "娱乐" -> {
                iconRes = R.mipmap.bill_entertainment
                rlTitleRes = R.color.bill_title_orange
            }
            "学习" -> {
                iconRes = R.mipmap.bill_study
                rlTitleRes = R.color.bill_title_pink
            }
            "孩子" -> {
                iconRes = R.mipmap.bill_children
                rlTitleRes = R.color.bill_title_red
            }
            "居家" -> {
                iconRes = R.mipmap.bill_home
                rlTitleRes = R.color.bill_title_green
            }
            "宠物" -> {
                iconRes = R.mipmap.bill_pets
                rlTitleRes = R.color.bill_title_blue
            }
            "工资" -> {
                iconRes = R.mipmap.bill_salary
                rlTitleRes = R.color.bill_title_brown
            }
            "快递" -> {
                iconRes = R.mipmap.bill_express
                rlTitleRes = R.color.bill_title_brown
            }
            "捐赠" -> {
                iconRes = R.mipmap.bill_donation
                rlTitleRes = R.color.bill_title_teal
            }
            "数码" -> {
                iconRes = R.mipmap.bill_digital
                rlTitleRes = R.color.bill_title_orange
            }
            "日用" -> {
                iconRes = R.mipmap.bill_daily
                rlTitleRes = R.color.bill_title_orange
            }
            "旅行" -> {
                iconRes = R.mipmap.bill_travel
                rlTitleRes = R.color.bill_title_blue
            }
            "服饰" -> {
                iconRes = R.mipmap.bill_clothing
                rlTitleRes = R.color.bill_title_blue
            }
            "水果" -> {
                iconRes = R.mipmap.bill_fruit
                rlTitleRes = R.color.bill_title_pink
            }
            "汽车" -> {
                iconRes = R.mipmap.bill_car
                rlTitleRes = R.color.bill_title_green
            }
            "烟酒" -> {
                iconRes = R.mipmap.bill_tobacco_wine
                rlTitleRes = R.color.bill_title_brown
            }
            "理财" -> {
                iconRes = R.mipmap.bill_finance
                rlTitleRes = R.color.bill_title_purple
            }
            "社交" -> {
                iconRes = R.mipmap.bill_social
                rlTitleRes = R.color.bill_title_purple
            }
            "礼物" -> {
                iconRes = R.mipmap.bill_gift
                rlTitleRes = R.color.bill_title_orange
            }
            "礼金" -> {
                if (billTypeName == "支出") {
                    iconRes = R.mipmap.bill_cash_gift_expense
                    rlTitleRes = R.color.bill_title_brown
                } else {
                    iconRes = R.mipmap.bill_cash_gift_income
                    rlTitleRes = R.color.bill_title_blue
                }
            }
            "维修" -> {
                iconRes = R.mipmap.bill_repair
                rlTitleRes = R.color.bill_title_red
            }
            "美容" -> {
                iconRes = R.mipmap.bill_beauty
                rlTitleRes = R.color.bill_title_brown
            }
            "蔬菜" -> {
                iconRes = R.mipmap.bill_vegetables
                rlTitleRes = R.color.bill_title_teal
            }
            "购物" -> {
                iconRes = R.mipmap.bill_shopping
                rlTitleRes = R.color.bill_title_purple
            }
            "运动" -> {
                iconRes = R.mipmap.bill_sports
                rlTitleRes = R.color.bill_title_red
            }
            "通讯" -> {
                iconRes = R.mipmap.bill_communication
                rlTitleRes = R.color.bill_title_purple
            }
            "长辈" -> {
                iconRes = R.mipmap.bill_elders
                rlTitleRes = R.color.bill_title_teal
            }
            "零食" -> {
                iconRes = R.mipmap.bill_snacks
                rlTitleRes = R.color.bill_title_green
            }
            "餐饮" -> {
                iconRes = R.mipmap.bill_dining
                rlTitleRes = R.color.bill_title_brown
            }
            else -> {
                iconRes = R.mipmap.bill_other_expense
                rlTitleRes = R.color.bill_title_red
            }
        }
        // Glide loads the drawable resource id into iv_type; the colour is applied as a background
        // resource, not as a colour int.
        Glide.with(this).load(iconRes).into(iv_type)
        rl_title.setBackgroundResource(rlTitleRes)
    }

    /**
     * Sets up the back, edit and delete actions. Edit and delete both go through
     * XYRxUtils.doubleClick with an OnEvent callback.
     */
    override fun initData() {
        iv_back.setOnClickListener { finish() }
        XYRxUtils.doubleClick(tv_editor, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XYBillDetailsActivity, "editBill")
                val intent = Intent(this@XYBillDetailsActivity, XYAppendBillActivity::class.java)
                // The fields are sent as they stand now, including values from an earlier edit,
                // and the result returns to onActivityResult under code 100.
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("remarks", remarks)
                intent.putExtra("chooseMonth", chooseMonth)
                startActivityForResult(intent, 100)
            }
        })
        XYRxUtils.doubleClick(tv_delete, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                // Nothing is changed until the dialog's delete callback fires; opening the dialog
                // alone changes nothing.
                val billDeleteDialog = BillDeleteDialog(this@XYBillDetailsActivity)
                billDeleteDialog.setOnDeleteListener(object : BillDeleteDialog.OnDeleteClickListener {
                    override fun delete() {
                        MobclickAgent.onEvent(this@XYBillDetailsActivity, "deleteBill")
                        // A null list means nothing is stored, so no change happens, no toast is
                        // shown and the screen stays open.
                        val billInfoList = XYBillStore.instance.getList("billInfoList") as MutableList<BillInfo>?
                        if (billInfoList != null) {
                            // Remove the item from its day of the chosen month and subtract it from the totals
                            var isDelete = false
                            // isDelete keeps the search from matching a second entry once one has
                            // been removed.
                            for (xyBill in billInfoList) {
                                // Months are matched by comparing chooseMonth with each top-level
                                // entry's date. If chooseMonth is still empty, no month
                                // matches and nothing is removed.
                                if (chooseMonth == xyBill.date && isDelete == false) {
                                    // A matching month must have a JZHomeBillBean with a non-null
                                    // dailyBillDetailList, or the !! throws.
                                    val homeBillBean = xyBill.JZHomeBillBean!!
                                    val xyDailyBills = homeBillBean.dailyBillDetailList!!
                                    for (xyDailyBill in xyDailyBills) {
                                        // Both the day id and the bill id must match, so a bill
                                        // with the right id in a different day is left alone.
                                        if (xyDailyBill.id == dailyBillId && isDelete == false) {
                                            val xyBillItems = xyDailyBill.userAccountBooks!!
                                            for (xyBillItem in xyBillItems) {
                                                if (xyBillItem.id == billId && isDelete == false) {
                                                    // Worked example: a day incomeAmount of "150.50" and
                                                    // a billAmount of "50.5" give "100.00". The month
                                                    // totalIncomeAmount drops by the same amount, and
                                                    // the results are stored back as strings.
                                                    if (billTypeName == "收入") {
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
                                                    // The loop breaks right after the removal because
                                                    // continuing a for-each over a list that was just
                                                    // changed would throw
                                                    // ConcurrentModificationException.
                                                    xyBillItems.remove(xyBillItem)
                                                    isDelete = true
                                                    break
                                                }
                                            }
                                            // A day left with no items is removed from the month,
                                            // again followed by a break. If items remain, the day
                                            // loop continues, but isDelete makes every further
                                            // check fail.
                                            if (xyBillItems.size == 0) {
                                                xyDailyBills.remove(xyDailyBill)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The list is written back even when nothing matched, which then
                            // stores it unchanged.
                            XYBillStore.instance.put("billInfoList", billInfoList)

                            // Success is told, and the screen closed, only when an item was removed.
                            if (isDelete) {
                                // "删除成功" is shown and the screen closes only when an item was
                                // removed; otherwise the dialog's callback ends with no feedback.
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
