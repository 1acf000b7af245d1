/*
 * Builds the click action for the i-th hot search word. It fills the search box and saves the word
 * to history. It then shows the history list, or hides its container when the list is empty.
 * Finally it sets status to "flow", pauses any playback and reruns the search.
 */
package com.dormevo.callshow.dazzle.ui.ring

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.XYRmSearchBean

// Click handler for the i-th hot search word
fun XYRingFragment.onRmSearchWordClick(rmSearchBean: XYRmSearchBean, i: Int): (TextView) -> Unit = {
    toHideSoft()
    searchContent = rmSearchBean.data!![i]
    requireView().findViewById<EditText>(R.id.ring_r)
        .setText(rmSearchBean.data!![i])
    searchHiUtils!!.insertHistory(rmSearchBean.data!![i])
    val historyList = searchHiUtils!!.getHistoryList()
    if (historyList.size <= 0) {
        // Reached only if history is still empty after the insert.
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).setVisibility(View.GONE)
    } else {
        requireView().findViewById<LinearLayout>(R.id.ll_no_search_history)
            .setVisibility(View.VISIBLE)
        searchMPHistoryAdapter?.setNewInstance(historyList)
        searchMPHistoryAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls)
            .setAdapter(searchMPHistoryAdapter)
    }
    status = "flow"
    if (isPlaying) {
        // Playback is paused before the refreshed results load.
        pause()
    }
    toRefreshSearchData()
}
