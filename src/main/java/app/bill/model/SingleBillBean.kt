/*
 * A serializable single bill whose amount is a nullable BigDecimal, unlike the string amounts in
 * MonthBillSummary.
 */
package app.bill.model

import java.io.Serializable
import java.math.BigDecimal

class SingleBillBean : Serializable {
    var billDate: String? = ""
    var billTypeName = ""
    var billType: Int? = null
    var billName: String? = ""
    var id: Long = 0
    var billAmount: BigDecimal? = null
    var remarks: String? = ""
}
