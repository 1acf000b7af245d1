package com.dormevo.callshow.dazzle.ui.ring

import android.content.Context
import android.media.MediaPlayer
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYRingListAdapter
import com.dormevo.callshow.dazzle.adapter.XYTextAdapter
import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.dormevo.callshow.dazzle.api.contentRequest
import com.dormevo.callshow.dazzle.model.XYColumnListBean
import com.dormevo.callshow.dazzle.ui.base.BaseXYFragment
import com.dormevo.callshow.dazzle.util.XYSearchHistoryUtils
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil
import com.dormevo.callshow.dazzle.util.XYToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.launch

/**
 * The ring tab: the newest rings, paged, each playable; hot search words and a search box whose
 * words are kept in the search history.
 */
class XYRingFragment : BaseXYFragment() {

    var from = 0
    var subNewId: String? = null
    var ringNewList: MutableList<XYColumnListBean.Data> = mutableListOf()
    var ringListAdapter: BaseQuickAdapter<XYColumnListBean.Data, BaseViewHolder>? = null
    var searchContent: String? = null
    var searchHiUtils: XYSearchHistoryUtils? = null
    var searchMPHistoryAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    /** "flow" while the list shows search results, "list" while it shows the newest rings. */
    var status = "list"
    var isPlaying = false
    private var player: MediaPlayer? = null

    override fun setLayoutResId(): Int = R.layout.fragment_ring

    override fun initView() {
        XYStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_ring_top))
        searchHiUtils = XYSearchHistoryUtils("ringSearchHistory")
        ringListAdapter = XYRingListAdapter().apply { setButtonListener { ring -> toPlay(ring) } }
        requireView().findViewById<RecyclerView>(R.id.rcv_ring).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ringListAdapter
        }
        searchMPHistoryAdapter = XYTextAdapter<String> { it }
        requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<EditText>(R.id.ring_r).setOnEditorActionListener { box, actionId, _ ->
            val word = box.text.toString().trim()
            if (actionId != EditorInfo.IME_ACTION_SEARCH || word.isEmpty()) return@setOnEditorActionListener false
            searchContent = word
            searchHiUtils!!.insertHistory(word)
            status = "flow"
            toHideSoft()
            toRefreshSearchData()
            true
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.yc1).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                status = "list"
                from = 0
                lifecycleScope.launch { getDataList() }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from += 1
                lifecycleScope.launch { getDataList() }
            }
        })
    }

    override fun initData() {
        lifecycleScope.launch {
            try {
                val cols = XYCoomonRetrofitClient(2).service.getVideoSub(contentRequest("318700")).data?.cols
                subNewId = cols?.firstOrNull { it.name == "最新" }?.id
            } catch (e: Exception) {
                toException(e)
                return@launch
            }
            getDataList()
        }
        lifecycleScope.launch { getRmssList() }
    }

    /**
     * Shows the hot search words; a tap on one searches it.
     */
    private suspend fun getRmssList() {
        val rmSearchBean = try {
            XYCoomonRetrofitClient(2).service.getRmSearch(contentRequest(null))
        } catch (e: Exception) {
            return
        }
        val words = requireView().findViewById<LinearLayout>(R.id.ll_hot_words)
        words.removeAllViews()
        rmSearchBean.data?.forEachIndexed { i, word ->
            val item = layoutInflater.inflate(R.layout.item_hot_word, words, false) as TextView
            item.text = word
            item.setOnClickListener { onRmSearchWordClick(rmSearchBean, i)(item) }
            words.addView(item)
        }
    }

    fun toRefreshSearchData() {
        lifecycleScope.launch {
            try {
                val map = contentRequest(null)
                map["w"] = searchContent ?: ""
                val result = XYCoomonRetrofitClient(2).service.searchRing(map).data ?: mutableListOf()
                ringNewList = result
                ringListAdapter?.setNewInstance(ringNewList)
                requireView().findViewById<SmartRefreshLayout>(R.id.yc1).setEnableLoadMore(false)
            } catch (e: Exception) {
                toException(e)
            }
        }
    }

    fun toPlay(ring: XYColumnListBean.Data) {
        releasePlayer()
        val url = ring.url ?: return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setOnPreparedListener { if (isPlaying) it.start() }
        mediaPlayer.setOnCompletionListener { isPlaying = false }
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
            isPlaying = true
        } catch (e: Exception) {
            XYToastUtils.showShort("铃声播放失败")
        }
    }

    fun pause() {
        if (player?.isPlaying == true) player?.pause()
        isPlaying = false
    }

    fun toException(e: Exception) {
        XYToastUtils.showShort("加载失败，请检查网络后重试")
    }

    fun toHideSoft() {
        val manager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    private fun releasePlayer() {
        player?.release()
        player = null
        isPlaying = false
    }

    override fun onDestroyView() {
        releasePlayer()
        super.onDestroyView()
    }
}
