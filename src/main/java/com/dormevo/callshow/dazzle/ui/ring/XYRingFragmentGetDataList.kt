/*
 * Loads one page of up to 10 rings for the current column and shows it in the fragment's list. A
 * from of 0 is treated as a fresh load and anything else as load-more. The page replaces or
 * extends ringNewList and is pushed to ringListAdapter. The SmartRefreshLayout is stopped on
 * success, on failure and even when the response has no data.
 */
package com.dormevo.callshow.dazzle.ui.ring

import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYRingListAdapter
import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.HashMap
import java.util.UUID

suspend fun XYRingFragment.getDataList() {
    try {
        val map = HashMap<String, Any>()
        map["a"] = "YOUR_APP_KEY"
        map["id"] = subNewId!!
        map["px"] = from
        map["ps"] = 10
        // Each request gets a fresh random UUID with its dashes stripped, a 32-character hex
        // string.
        map["tc"] = UUID.randomUUID().toString().replace("-", "")
        val resultBean = XYCoomonRetrofitClient(2).service.getColumnList(map)

        // The refresh or load-more indicator is finished before the null-data check, so it stops
        // even when nothing is shown.
        if (from == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
        }
        if (resultBean.data == null) return
        // A short page is taken as the last one, e.g. 7 items turn load-more off and 10 keep it
        // on.
        if (resultBean.data!!.size < 10) {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(false)
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(true)
        }
        // A first load replaces both the list and the adapter's data; later pages append to
        // ringNewList.
        if (from == 0) {
            ringNewList = resultBean.data!!
            ringListAdapter?.setNewInstance(ringNewList)
        } else {
            ringNewList.addAll(resultBean.data!!)
            ringListAdapter?.setList(ringNewList)
        }
        (ringListAdapter as? XYRingListAdapter)?.setButtonListener { ring ->  toPlay(ring)}
    } catch (e: Exception) {
        // Failures end the same indicator the request started before the error is handed on.
        if (from == 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
        }
        toException(e)
    }
}
