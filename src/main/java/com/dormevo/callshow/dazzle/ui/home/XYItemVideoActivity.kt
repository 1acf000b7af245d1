/*
 * Shows one subcategory's videos in a two-column grid, loaded ten at a time from a remote service,
 * with pull-to-refresh and load-more. initView reads the "subid" and "name" extras, builds the
 * grid and adapter and registers with EventBus, then initData starts the first load. toGetData
 * switches between the list and a no-network panel before getDataList launches a main-thread
 * coroutine for the request. Refresh resets the shared page counter `from` to 0 and replaces
 * videoList, while load-more increments it and appends. onDestroy unregisters and cancels the last
 * request job.
 */
package com.dormevo.callshow.dazzle.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYVideoListAdapter
import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.dormevo.callshow.dazzle.model.VideoListBean
import com.dormevo.callshow.dazzle.model.XYMessageWrap
import com.dormevo.callshow.dazzle.phonecall.VideoListActivity
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYLogUtils
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil
import com.dormevo.callshow.dazzle.util.isInternetAvailable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_xy_item_video.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class XYItemVideoActivity : BaseXYActivity() {
    /**
     * Read from the "subid" extra and sent as "id"; getDataList dereferences it with !!, so the
     * activity needs that extra.
     */
    private var subId: String? = null
    private var name: String? = ""
    /**
     * Zero-based page index: 0 selects the refresh path (replace list, finish refresh), any higher
     * value the load-more path.
     */
    private var from: Int = 0
    private var pageJob: Job? = null
    /**
     * All items loaded so far; it is the list handed to VideoListActivity on a click.
     */
    private var videoList = mutableListOf<VideoListBean.DataDTO>()

    override fun setLayoutId(): Int {
        return R.layout.activity_xy_item_video
    }

    override fun initView(savedInstanceState: Bundle?) {
        XYStatusBarUtil.setPaddingSmart(this, rl_item_top)
        XYStatusBarUtil.darkMode(this, true)
        XYMmkvUtil.set("isFirst", true)
        // Paired with unregister in onDestroy; onEvent receives nothing without it.
        EventBus.getDefault().register(this)
        subId=intent.getStringExtra("subid")
        name=intent.getStringExtra("name")
        tv_title.text=name
        rcv_video.layoutManager=GridLayoutManager(this,2,RecyclerView.VERTICAL,false)
        videoMPListAdapter=XYVideoListAdapter()
        rcv_video.adapter=videoMPListAdapter
        iv_back.setOnClickListener(View.OnClickListener {
            finish()
        })
        // Only this manual retry passes true, so only it shows the check-your-connection toast
        // when offline.
        XYRxUtils.doubleClick(tv_try_again,object :XYRxUtils.OnEvent{
            override fun onEventClick() {
                toGetData(true)
            }
        })

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page advances before the request; a failure other than timeout or TLS
                // handshake steps it back in the catch block.
                from += 1
                toGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                toGetData()
            }
        })
    }
    private var videoMPListAdapter:XYVideoListAdapter?=null
    override fun initData() {
        toGetData()
    }
    private fun toGetData(isToast:Boolean?=false){
        if (isInternetAvailable()) {
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility=View.GONE
            getDataList()
        } else {
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility=View.VISIBLE
            if (isToast!!){
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }
    private fun getDataList(){
        // Each call overwrites pageJob, so onDestroy can cancel only the most recent request.
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val hashMap: HashMap<String, Any> = HashMap()
                hashMap["a"] = "YOUR_APP_KEY"
                hashMap["id"] = subId!!
                hashMap["px"] = from
                hashMap["ps"] = 10
                // A fresh 32-character hex value per request: the 36-character UUID string minus
                // its four hyphens.
                hashMap["tc"] = UUID.randomUUID().toString().replace("-", "")

                val videoListBean: VideoListBean = XYCoomonRetrofitClient(2).service.getVideoList(hashMap)
                // Which spinner to stop depends on `from`; the catch block makes the same choice
                // so neither is left spinning.
                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                // A null data field ends the coroutine after the spinner stops, leaving the list
                // and load-more state unchanged.
                val data: MutableList<VideoListBean.DataDTO> = videoListBean.data ?: return@launch
                // fewer than a full page means there is nothing more to load
                if (data.size < 10) {
                    refreshLayout?.setEnableLoadMore(false)
                } else {
                    refreshLayout?.setEnableLoadMore(true)
                }
                // Example: a refresh returning 10 items replaces the list and scrolls to the top;
                // a next page returning 4 makes 14 and disables load-more.
                if (from == 0) {
                    videoList= data
                    videoMPListAdapter?.setNewInstance(videoList)
                    rcv_video.scrollToPosition(0)
                } else {
                    videoList.addAll(data)
                    videoMPListAdapter?.setList(videoList)
                }

                // Set again after every successful page; a click passes the whole list, the
                // position, subId and the current page.
                videoMPListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                         VideoListActivity.start(this@XYItemVideoActivity,videoList,position,subId,from)
                    }
                })
            }catch (e:Exception){

                if (from == 0) {
                    refreshLayout?.finishRefresh()
                } else {
                    refreshLayout?.finishLoadMore()
                }
                // A timeout or TLS handshake failure hides the list behind the no-network panel,
                // which offers the retry button.
                if (e is SocketTimeoutException || e is SSLHandshakeException){
                    refreshLayout?.visibility=View.GONE
                    ll_no_network.visibility=View.VISIBLE
                } else if (from > 0) {
                    // The list stays on screen, so the next load-more asks for this page again.
                    from -= 1
                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        pageJob?.cancel()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XYMessageWrap) {
        // Only "setCallPhone" messages redraw the grid; the list data itself is not reloaded.
        if (event.message == "setCallPhone") {
            XYLogUtils.d("update list " + event.message)
            if (videoMPListAdapter!=null){
                videoMPListAdapter?.notifyDataSetChanged()
            }
        }
    }

}
