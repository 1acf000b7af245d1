/*
 * Nests a month's totals, its days and each day's bill entries as Serializable classes, so the
 * whole tree can be serialized as one value. Amounts are kept as strings that default to "0".
 */
package app.bill.model

import java.io.Serializable

/**
 * 月账单信息
 */
class MonthBillSummary : Serializable {
    var totalIncomeAmount = "0"
    var totalExpenditureAmount = "0"
    val lastMonth = ""
    val nextMonth = ""
    /**
     * This is null until assigned; each day lists its entries in userAccountBooks.
     */
    var dailyBillDetailList: MutableList<DailyBill>? = null

    class DailyBill : Serializable {
        var id: Long = 0
        val appSource = ""
        var userId = 0
        val createTime = ""
        val updateTime = ""
        var billDate = ""
        var weekFlag = ""
        var incomeAmount = "0"
        var expenditureAmount = "0"
        var userAccountBooks: MutableList<BillItem>? = null

        class BillItem : Serializable {
            var id: Long = 0
            val createTime = ""
            val updateTime = ""
            val appSource = ""
            var billDate = ""
            var billType = 0
            var billTypeName = ""
            var billName = ""
            var billAmount = "0"
            var remarks = ""
            var userId = 0
            /**
             * This is a Long, the same type as DailyBill.id.
             */
            var dailyBillId: Long = 0
        }
    }
}
