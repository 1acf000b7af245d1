/*
 * A serializable pair of a date string and a month summary.
 */
package app.bill.model

import java.io.Serializable

class BillInfo : Serializable {
    var date: String = ""
    var JZHomeBillBean: MonthBillSummary? = null
}
