/*
 * Holds either a day entry (a DailyBill with a selection flag) or a single BillItem, so one list
 * can mix both kinds; the constructor used decides which field is non-null.
 */
package app.bill.model

import app.base.main.ui.detail.entity.SelectableItem

class BillDayItem : SelectableItem {

    override var isSelected: Boolean = false

    var dailyBill: MonthBillSummary.DailyBill? = null

    var billItem: MonthBillSummary.DailyBill.BillItem? = null

    constructor(selected: Boolean, dailyBillDetail: MonthBillSummary.DailyBill) {
        this.isSelected = selected
        this.dailyBill = dailyBillDetail
    }

    /**
     * This leaves isSelected false and dailyBill null.
     */
    constructor(userAccountBook: MonthBillSummary.DailyBill.BillItem) {
        this.billItem = userAccountBook
    }

}
