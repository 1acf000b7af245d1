/*
 * Shows a home screen grid of videos loaded from a remote service in two stages. getData first
 * fetches a column tree and resolves three column ids by matching column names, then getDataList
 * loads pages of ten videos from the 最热 column into a two-column grid. Pull-to-refresh resets the
 * page index `from` and load-more increments it, and toRefreshGetData reloads the columns only
 * when no hot id is known yet. The page index, the accumulated list and the column ids are shared
 * between these paths. Both request jobs and the EventBus registration end in onDestroyView.
 */
package com.dormevo.callshow.dazzle.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYVideoListAdapter
import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.dormevo.callshow.dazzle.dialog.XYPermissionWarningDialog
import com.dormevo.callshow.dazzle.model.VideoListBean
import com.dormevo.callshow.dazzle.model.XYMessageWrap
import com.dormevo.callshow.dazzle.phonecall.LocalVideoListActivity
import com.dormevo.callshow.dazzle.phonecall.VideoListActivity
import com.dormevo.callshow.dazzle.ui.base.BaseXYFragment
import com.dormevo.callshow.dazzle.ui.mine.XYMineSettingActivity
import com.dormevo.callshow.dazzle.util.XYLogUtils
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYObjectUtils
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil
import com.dormevo.callshow.dazzle.util.isInternetAvailable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import java.util.UUID
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class XYNewHomeFragment : BaseXYFragment() {

    /**
     * Created in initView, so it is null until then; most calls reach it through a safe call.
     */
    private var videoMPListAdapter: XYVideoListAdapter? = null
    /**
     * Zero-based page index sent as "px". It also decides whether a finished request closes the
     * refresh indicator (0) or the load-more indicator (above 0).
     */
    private var from = 0
    /**
     * Replaced when page 0 arrives and appended to for later pages. Item clicks pass it to
     * VideoListActivity.
     */
    private var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()
    /**
     * Holds the column request. Each call to getData replaces it, and onDestroyView cancels it.
     */
    var columnsJob: Job? = null
    var pageJob: Job? = null
    /**
     * These stay null until getData finds a column with the matching name. A null or empty
     * subHotId makes toRefreshGetData load the columns again before it loads a page.
     */
    private var subHotId: String?=null
    private var subNewId: String?=null
    private var subCoolId: String?=null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_sml_home
    }

    /**
     * Asks for both storage permissions and opens the local video list when the result reports
     * granted. Otherwise it shows the warning dialog.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (permission.granted) {
                val activity = requireActivity()
                activity.startActivity(Intent(activity, LocalVideoListActivity::class.java))
            } else {
                XYPermissionWarningDialog(requireActivity()).show()
            }
        }
    }

    /**
     * Runs on the main dispatcher in a standalone scope, so the request is not tied to the
     * fragment's lifecycle. Only onDestroyView stops it.
     */
    private fun getData(){
        columnsJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val dataJson: MutableMap<String, Any> = HashMap()
                dataJson["a"] = "YOUR_APP_KEY"
                dataJson["id"] = "318633"
                dataJson["px"] = 0
                dataJson["ps"] = 20
                // A fresh random UUID with its four dashes removed, which gives 32 hex characters
                // per request.
                dataJson["tc"] = UUID.randomUUID().toString().replace("-", "")

                val response= XYCoomonRetrofitClient(2).service.getVideoSub(dataJson)
                // The column with id "318629" is kept apart. Its child columns are searched for
                // 炫酷, and all other top-level columns are searched for 最新 and 最热.
                response.data?.cols!!.let { cols ->
                    val subList=cols.filter { it.id!="318629" }
                    val subList2=cols.filter { it.id=="318629" }
                    // If no column has id "318629", or its cols is null, this throws. The catch
                    // below then closes the indicator and ends the load silently unless the error
                    // is a timeout or SSL failure.
                    val subList3=subList2[0].cols!!
                    // If a name occurs more than once, the last match wins. A name that is not
                    // found leaves the id from earlier loads.
                    for(item in subList){
                        if(item.name=="最新"){
                            subNewId=item.id
                        }else if(item.name=="最热"){
                            subHotId=item.id
                        }
                    }
                    for(item in subList3){
                        if(item.name=="炫酷"){
                            subCoolId=item.id
                        }
                    }
                    // The page load starts only after the ids are resolved, because it requests
                    // the subHotId column.
                    getDataList()
                }
            } catch (e: Exception) {
                // A refresh or load-more that had to load the columns first ends here too.
                if (from == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // Only a timeout or a TLS handshake failure swaps the grid for the no-network
                // panel. Other errors leave the current screen as it is.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Requests page `from` of the hot column, ten items per page. The pull indicator is closed
     * before the response is applied, so it closes even when data is null.
     */
    private fun getDataList() {
        pageJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                val dataJson: MutableMap<String, Any> = HashMap()
                dataJson["a"] = "YOUR_APP_KEY"
                dataJson["id"] = subHotId!!
                dataJson["px"] = from
                dataJson["ps"] = 10
                dataJson["tc"] = UUID.randomUUID().toString().replace("-", "")

                val response= XYCoomonRetrofitClient(2).service.getVideoList(dataJson)
                if (from == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                response.data?.let { list ->
                    if (list.size < 10) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                    }
                    if (from == 0) {
                        // The first page replaces the list and scrolls the grid to the top, so a
                        // refresh starts at the first item.
                        videoList = list
                        videoMPListAdapter?.setNewInstance(videoList)
                        requireView().findViewById<RecyclerView>(R.id.rcv_video).scrollToPosition(0)
                    } else {
                        // Later pages are appended, and the whole accumulated list is handed to
                        // the adapter again.
                        videoList.addAll(list)
                        videoMPListAdapter?.setList(videoList)
                    }

                    // The listener is set again after every successful load. It reads videoList
                    // and `from` when clicked, so it passes the list as it stands, the clicked
                    // position, the hot column id and the current page index.
                    videoMPListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            VideoListActivity.start(activity!!, videoList, position,subHotId,from)
                        }
                    })
                }

            }catch (e:Exception){
                if (from == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }
                // This mirrors getData's error handling. The difference is that other errors on
                // load-more undo the page increment.
                if (e is SocketTimeoutException || e is SSLHandshakeException) {
                    requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                } else if (from > 0) {
                    // The list stays on screen, so the next load-more asks for this page again.
                    from -= 1
                }
            }

        }
    }

    /**
     * Used for the first load and the retry button, and it always reloads the columns. Only the
     * retry path (isTry true) shows a toast when offline.
     */
    private fun toGetData(isTry: Boolean = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getData()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isTry) {
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Used for pull-to-refresh and load-more. When offline it closes whichever indicator `from`
     * points to, so the spinner does not stay open.
     */
    private fun toRefreshGetData() {
        if (isInternetAvailable()) {
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            if(XYObjectUtils.isEmpty(subHotId)){
                getData()
            }else{
                getDataList()
            }
        } else {
            if (from == 0) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            requireView().findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }


    /**
     * Starts the first load without a toast when offline.
     */
    override fun initData() {
        toGetData()
    }


    override fun initView() {
        XYStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_callvideo_top))
        // Matches the unregister call in onDestroyView, which is required for the @Subscribe
        // handler below to receive events.
        EventBus.getDefault().register(this)
        XYMmkvUtil.set("isFirst", true)
        // A vertical grid with two items per row.
        requireView().findViewById<RecyclerView>(R.id.rcv_video).layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        videoMPListAdapter = XYVideoListAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_video).adapter = videoMPListAdapter

        // Each button is wired through XYRxUtils.doubleClick and gets an OnEvent callback.
        XYRxUtils.doubleClick(requireView().findViewById(R.id.tv_try_again), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        XYRxUtils.doubleClick(requireView().findViewById(R.id.iv_home_set), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val activity = requireActivity()
                activity.startActivity(Intent(activity, XYMineSettingActivity::class.java))
            }
        })
        XYRxUtils.doubleClick(requireView().findViewById(R.id.tv_local_video), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
        // Sends whatever id is current. Before the columns have loaded, that id is null.
        XYRxUtils.doubleClick(requireView().findViewById(R.id.iv_new), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), XYItemVideoActivity::class.java).apply {
                    putExtra("subid",subNewId)
                    putExtra("name","最新")
                })
            }
        })
        XYRxUtils.doubleClick(requireView().findViewById(R.id.iv_hot), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), XYItemVideoActivity::class.java).apply {
                    putExtra("subid",subHotId)
                    putExtra("name","最热")
                })
            }
        })
        XYRxUtils.doubleClick(requireView().findViewById(R.id.iv_cool), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), XYItemVideoActivity::class.java).apply {
                    putExtra("subid",subCoolId)
                    putExtra("name","炫酷")
                })
            }
        })
        // Reuses the hot column id with a different title.
        XYRxUtils.doubleClick(requireView().findViewById(R.id.tv_recommend_video), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), XYItemVideoActivity::class.java).apply {
                    putExtra("subid",subHotId)
                    putExtra("name","精品推荐")
                })
            }
        })
        XYRxUtils.doubleClick(requireView().findViewById(R.id.iv_classify), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val activity = requireActivity()
                activity.startActivity(Intent(activity, XYClassifyVideoActivity::class.java))
            }
        })
        // Each callback sets `from` before calling toRefreshGetData, which reads it to choose both
        // the page and the indicator to close.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                toRefreshGetData()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from += 1
                toRefreshGetData()
            }

        })
    }

    /**
     * Both jobs run in their own CoroutineScope, so they are cancelled here along with the
     * EventBus unregistration.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        columnsJob?.cancel()
        pageJob?.cancel()
        super.onDestroyView()
    }

    /**
     * EventBus 订阅事件的处理方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: XYMessageWrap) {
        // Only the "setCallPhone" message is handled. It rebinds all visible items from the
        // current list without a new request, and any other message is ignored.
        val message = event.message
        if (message == "setCallPhone") {
            XYLogUtils.d("update list $message")
            videoMPListAdapter?.notifyDataSetChanged()
        }
    }
}
