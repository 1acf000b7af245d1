/*
 * Shows a full-screen, vertically paged feed of videos, where each page can be previewed as a call
 * screen, downloaded, or set as the call video or the default ringtone. Launcher.start puts the
 * list, start position, source id and page number in companion fields, then initView builds a
 * RecyclerView paged by a PagerSnapHelper, and the adapter and scroll listener keep currentVideo
 * and currentHolder pointing at a page. A button sets action and goes through
 * checkAndRequestPermission, downloadVideo, the ring-making step and handleAction, sometimes
 * passing through system screens whose results come back in onActivityResult. While a download
 * runs, the disabled back button also blocks the back key and vertical scrolling.
 */
package com.dormevo.callshow.dazzle.phonecall

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYBaseRecAdapter
import com.dormevo.callshow.dazzle.adapter.XYBaseRecViewHolder
import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.dormevo.callshow.dazzle.dialog.XYPermissionWarningDialog
import com.dormevo.callshow.dazzle.dialog.XYSetTingShowDialog
import com.dormevo.callshow.dazzle.model.VideoListBean
import com.dormevo.callshow.dazzle.model.XYMessageWrap
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.ui.ring.XYRingSetUtil
import com.dormevo.callshow.dazzle.util.XYLogUtils
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.isInternetAvailable
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYShowResultUtils
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil
import com.dormevo.callshow.dazzle.util.XYToastUtils
import com.dormevo.callshow.dazzle.view.MyVideoPlayer
import com.mediakit.core.common.download.VideoDownloader
import com.mediakit.core.common.download.DownloadListener
import com.mediakit.core.common.download.DownloadTask
import com.mediakit.core.common.tools.DialerUtils
import com.mediakit.core.common.tools.RingMaker
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.UUID

class VideoListActivity : BaseXYActivity() {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to pick the
     * follow-up step.
     */
    private val requestCallCode = 100
    private val requestRingCode = 101
    private val requestVideoCode = 102

    private var adapter: ListVideoAdapterMP? = null
    /**
     * Pending action, one of "download", "ring", "call" or "video", set by a click handler and
     * read later, after the permission prompt and the asynchronous download have finished.
     */
    private var action: String? = null
    /**
     * Holds the most recent page-load coroutine so onDestroy can cancel it; each getDataList call
     * replaces it.
     */
    private var job: Job? = null
    /**
     * Set by onHolder on each bind and by the scroll listener on each snap, so it reflects
     * whichever of those ran last. Downloads, ring setup and updateVideoState all read it.
     */
    private var currentVideo: VideoListBean.DataDTO? = null
    private var currentHolder: VideoViewHolderMP? = null
    /**
     * Starts at -1 so the first idle snap never equals it and is handled as a page change.
     */
    private var currentIndex = -1
    /**
     * Set in onPause so onResume resumes playback only after a real pause.
     */
    private var paused = false
    private var snapHelper: PagerSnapHelper? = null
    /**
     * Cleared once a page returns fewer than 10 items, which stops further loads from the scroll
     * listener.
     */
    private var hasMore = true
    private var layoutManager: LinearLayoutManager? = null

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        if (!isInternetAvailable()) {
            Toast.makeText(this@VideoListActivity, "网络连接异常！", Toast.LENGTH_LONG).show()
            return
        }
        RxPermissions(this@VideoListActivity).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (granted.granted) {
                when (action) {
                    "download", "ring", "call" -> {
                        downloadVideo()
                    }

                    "video" -> {
                        val intent =
                            Intent(this@VideoListActivity, LocalVideoListActivity::class.java)
                        startActivityForResult(intent, requestVideoCode)
                    }
                }
            } else {
                XYPermissionWarningDialog(this@VideoListActivity).show()
            }
        }
    }

    /**
     * While ll_back is disabled (a download is starting or running), the back key is consumed by
     * returning true, so the activity cannot be left mid-download. Other keys are passed on
     * unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val backIcon = findViewById<LinearLayout>(R.id.ll_back)
            return if (backIcon.isEnabled) {
                return super.dispatchKeyEvent(event)
            } else {
                true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Downloads the current video's url and drives the download overlay from the listener
     * callbacks. UI changes are posted with runOnUiThread because the callbacks are not assumed to
     * be on the main thread. The pending action runs from two places: at once when the file
     * already exists, or after a finished download has been turned into a ring file.
     */
    private fun downloadVideo() {
        VideoDownloader.download(
            currentVideo?.url,
            object : DownloadListener() {
                // The file is already there, so no overlay is shown and the ring-making step in
                // onCompleted is not run here; the action goes straight ahead.
                override fun onAlreadyDownload() {
                    XYLogUtils.d("download onAlreadyDownload")
                    handleActionSafely()
                }

                // Cancel, error and pause all reset the overlay and re-enable back and scrolling,
                // and none of them run the pending action.
                override fun onCancel(task: DownloadTask?) {
                    XYLogUtils.d("download onCancel")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }
                }

                override fun onCompleted(task: DownloadTask?) {
                    XYLogUtils.d("download onCompleted")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                        // After completion the ring file is made from the saved video. The pending
                        // action runs only when that step reports success.
                        RingMaker.instance.makeRing(
                            VideoDownloader.videoPath(currentVideo?.url),
                            VideoDownloader.ringPath(currentVideo?.url),
                            object : RingMaker.Callback() {
                                // The pending action runs only when success is true. A failure
                                // shows a toast and leaves action set to its value.
                                override fun onResult(success: Boolean?) {
                                    if (success!!) {
                                        handleActionSafely()
                                    } else {
                                        Toast.makeText(
                                            this@VideoListActivity,
                                            "视频处理失败！",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            }
                        )
                    }
                }

                // Progress is shown as a whole percent by truncating, so a progress of 42.7
                // displays as "42%". Back stays disabled on each tick.
                override fun onDownloading(task: DownloadTask?) {
                    XYLogUtils.d("download onDownloading")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                        val percent = findViewById<TextView>(R.id.tv_load_percent)
                        percent.text = "${task?.progress()?.toInt()}%"
                    }
                }

                // The network toast appears only when the connection is gone. The overlay is reset
                // for any error code tr.
                override fun onError(task: DownloadTask?, tr: Int) {
                    XYLogUtils.d("download onError")
                    runOnUiThread {
                        if (!isInternetAvailable()) {
                            Toast.makeText(
                                this@VideoListActivity,
                                "网络连接异常！",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }
                }

                override fun onPause(task: DownloadTask?) {
                    XYLogUtils.d("download onPause")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    }

                }

                override fun onPrepare(task: DownloadTask?) {
                    XYLogUtils.d("download onPrepare")
                }

                // Disabling ll_back here is what locks both the back key (dispatchKeyEvent) and
                // swiping (canScrollVertically in initView).
                override fun onStart(task: DownloadTask?) {
                    XYLogUtils.d("download onStart")
                    runOnUiThread {
                        findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                        findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                    }
                }
            }
        )

    }

    /**
     * Loads the page number held in the companion's page field for the source id, 10 items per
     * request, and appends the result. tc is a fresh random UUID with its dashes removed, so it is
     * 32 hex characters. The coroutine runs on Dispatchers.Main, so the list and adapter are
     * changed on the UI thread. The caller must have incremented page beforehand.
     */
    private fun getDataList() {
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val mapRequest = HashMap<String, Any>()
                mapRequest["a"] = "YOUR_APP_KEY"
                mapRequest["id"] = source!!
                mapRequest["px"] = page
                mapRequest["ps"] = 10
                mapRequest["tc"] = UUID.randomUUID().toString().replace("-", "")
                val list = XYCoomonRetrofitClient(2).service.getVideoList(map = mapRequest).data
                list?.let {
                    // A short page means the server has no more items. A page of exactly 10 keeps
                    // hasMore true, even if the next request comes back empty.
                    if (it.size < 10) {
                        hasMore = false
                    }
                    // New items are appended to the shared companion list, and the adapter is then
                    // told only of the inserted ones, so the playing page is not bound afresh.
                    videoList?.addAll(list)
                    // The start index is the count after appending minus the new count. For
                    // example, 20 items plus 10 new gives 30 - 10 = 20, so positions 20 to 29 are
                    // reported.
                    adapter?.notifyItemRangeInserted(adapter!!.itemCount - it.size, it.size)
                }
            } catch (e: Exception) {
                // The page was not added, so the next load near the end asks for it again.
                page -= 1
            }
        }
    }

    /**
     * Holds the views of one full-screen page. updateVideoState switches between showLayout and
     * showRightLayout on one side and setLayout on the other, and it relabels showText.
     */
    inner class VideoViewHolderMP(rootView: View) : XYBaseRecViewHolder(rootView) {
        private val itemRoot = rootView
        val nameText: TextView = itemRoot.findViewById(R.id.tv_video_name)
        val zzVideoText: TextView = itemRoot.findViewById(R.id.tv_video_zz)
        val zzRingText: TextView = itemRoot.findViewById(R.id.tv_ring_zz)
        val bgImage: ImageView = itemRoot.findViewById(R.id.iv_bg)
        val player: MyVideoPlayer = itemRoot.findViewById(R.id.jz_video)
        val showText: TextView = itemRoot.findViewById(R.id.tv_show)
        val downloadText: TextView = itemRoot.findViewById(R.id.tv_downlaod_video)
        val refuseImage: ImageView = itemRoot.findViewById(R.id.iv_refuse)
        val acceptImage: ImageView = itemRoot.findViewById(R.id.iv_accept)
        val setText: TextView = itemRoot.findViewById(R.id.tv_set)
        val showLayout: RelativeLayout = itemRoot.findViewById(R.id.rl_show)
        val showRightLayout: LinearLayout = itemRoot.findViewById(R.id.ll_show_right)
        val setLayout: LinearLayout = itemRoot.findViewById(R.id.ll_set)
    }

    inner class ListVideoAdapterMP(list: List<VideoListBean.DataDTO>?) :
        XYBaseRecAdapter<VideoListBean.DataDTO, VideoViewHolderMP>(list) {
        /**
         * Each page is inflated from mp_item_video_detail.
         */
        override fun onCreateHolder(): VideoViewHolderMP =
            VideoViewHolderMP(getViewByRes(R.layout.mp_item_video_detail))

        /**
         * On each bind, the bound page becomes currentHolder and currentVideo, and the page height
         * is forced to MATCH_PARENT so each item fills the list and the snap helper moves one
         * video at a time. The click handlers read currentVideo when clicked, not the bean
         * captured here.
         */
        override fun onHolder(mp: VideoViewHolderMP?, bean: VideoListBean.DataDTO?, position: Int) {
            currentHolder = mp
            currentVideo = bean
            val layoutParams = mp?.itemView!!.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            XYRxUtils.doubleClick(mp.showText, object : XYRxUtils.OnEvent {
                // Preview needs a network connection. Setting VideoClick to true makes
                // updateVideoState show setLayout and hide the call-screen layouts.
                override fun onEventClick() {
                    if (!isInternetAvailable()) {
                        Toast.makeText(
                            this@VideoListActivity,
                            "网络连接异常！",
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }
                    MobclickAgent.onEvent(this@VideoListActivity, "yl")
                    XYMmkvUtil.set("VideoClick", true)
                    updateVideoState()
                }
            })
            XYRxUtils.doubleClick(mp.downloadText, object : XYRxUtils.OnEvent {
                override fun onEventClick() {
                    action = "download"
                    checkAndRequestPermission()
                }
            })
            // Refuse, accept and the set button all start the same "call" flow: download, then
            // become the default dialer, then confirm in the dialog.
            XYRxUtils.doubleClick(mp.refuseImage, object : XYRxUtils.OnEvent {
                override fun onEventClick() {
                    action = "call"
                    checkAndRequestPermission()
                }
            })
            XYRxUtils.doubleClick(mp.acceptImage, object : XYRxUtils.OnEvent {
                override fun onEventClick() {
                    action = "call"
                    checkAndRequestPermission()
                }
            })
            XYRxUtils.doubleClick(mp.setText, object : XYRxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListActivity, "szldx")
                    action = "call"
                    checkAndRequestPermission()
                }
            })
            // The ring button downloads the video and then asks for the write-settings permission
            // if needed before setting the ringtone.
            XYRxUtils.doubleClick(mp.zzRingText, object : XYRxUtils.OnEvent {
                override fun onEventClick() {
                    action = "ring"
                    checkAndRequestPermission()
                }
            })
            XYRxUtils.doubleClick(mp.zzVideoText, object : XYRxUtils.OnEvent {
                override fun onEventClick() {
                    action = "video"
                    checkAndRequestPermission()
                }
            })
            updateVideoState()
            // Tapping the background flips VideoClick, switching between preview mode and the
            // call-screen view. updateVideoState disables bgImage once this video is the set call
            // video.
            mp?.bgImage?.setOnClickListener {
                if (XYMmkvUtil.getBoolean("VideoClick")) {
                    XYMmkvUtil.set("VideoClick", false)
                } else {
                    XYMmkvUtil.set("VideoClick", true)
                }
                updateVideoState()
            }
            mp?.nameText?.text = currentVideo?.nm
            // The player is prepared with the url, the name and normal screen mode, and its
            // thumbnail is filled from pvurl through Glide. The display type call is static, so it
            // applies to all Jzvd players.
            mp?.player?.setUp(currentVideo?.url, currentVideo?.nm, Jzvd.SCREEN_NORMAL)
            Glide.with(context).load(currentVideo?.pvurl).into(mp?.player!!.thumbImageView);
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
            // Only the position the activity was opened at starts on bind. Other pages start from
            // the scroll listener when they snap into place.
            if (initialPosition == position) {
                if (isInternetAvailable()) {
                    mp?.player?.startVideo()
                } else {
                    Toast.makeText(
                        this@VideoListActivity,
                        "网络连接异常！",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Passes the video url and its song name and singer to XYRingSetUtil. Only the success
     * callback is handled, and it opens the confirm dialog.
     */
    private fun toSetRing() {
        XYRingSetUtil.setDefaultRing(
            this,
            currentVideo?.url,
            currentVideo?.song?.name,
            currentVideo?.song?.singer,
            object : XYRingSetUtil.Listener {
                override fun onSuccess() {
                    showSetRingDialog()
                }
            })
    }

    /**
     * Shows XYSetTingShowDialog in mode 1. Its confirm listener does nothing, so the dialog only
     * informs.
     */
    private fun toShowPermissionFail() {
        val dialog = XYSetTingShowDialog(this, 1)
        dialog.setSureListener(object : XYSetTingShowDialog.Linstener {
            override fun onClick() {
            }
        })
        dialog.show()
    }

    override fun initData() {
        // Plays the item the list snapped to and loads the next page near the end
        findViewById<RecyclerView>(R.id.rcv_video_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // Only the idle state after a fling is handled, so the snapped view is final. A
            // changed position stops all players, starts the new page if there is a network
            // connection, and reloads currentVideo from videoList by adapter position.
            // currentIndex is updated even when the position is unchanged.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val newSelectedView = snapHelper!!.findSnapView(layoutManager)!!
                    val newPosition = recyclerView.getChildAdapterPosition(newSelectedView)
                    if (currentIndex != newPosition) {
                        Jzvd.releaseAllVideos()
                        val childViewHolder = recyclerView.getChildViewHolder(newSelectedView)
                        if (childViewHolder != null && childViewHolder is VideoViewHolderMP) {
                            if (isInternetAvailable()) {
                                childViewHolder.player.startVideo()
                            } else {
                                Toast.makeText(
                                    this@VideoListActivity,
                                    "网络连接异常！",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            currentVideo = videoList?.get(newPosition)
                            currentHolder = childViewHolder
                        }
                        // Loading starts when the second-to-last item settles. With 20 items,
                        // landing on index 18 raises page and requests the next 10.
                        videoList!!.let {
                            if (newPosition == it.size - 2 && hasMore) {
                                page += 1
                                getDataList()
                            }
                        }
                    }
                    currentIndex = newPosition
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
    }

    /**
     * Builds the pager: a PagerSnapHelper on the list and a vertical LinearLayoutManager whose
     * scrolling follows ll_back's enabled state. The list then scrolls to initialPosition. The
     * saved mute flag is applied at the end so the player volume matches the icon from the start.
     */
    override fun initView(savedInstanceState: Bundle?) {

        XYStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_video_top))
        XYStatusBarUtil.darkMode(this, false)
        snapHelper = PagerSnapHelper()
        snapHelper!!.attachToRecyclerView(findViewById(R.id.rcv_video_list))
        adapter = ListVideoAdapterMP(videoList)
        layoutManager = object : LinearLayoutManager(this) {
            // Returns false while a download has ll_back disabled, which freezes paging until the
            // listener enables it again.
            override fun canScrollVertically(): Boolean {
                val backIcon = findViewById<LinearLayout>(R.id.ll_back)
                return backIcon.isEnabled
            }
        }
        findViewById<RecyclerView>(R.id.rcv_video_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rcv_video_list).adapter = adapter
        findViewById<RecyclerView>(R.id.rcv_video_list).scrollToPosition(initialPosition)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // The mute toggle needs a network connection. It flips isNoVoice, sets the player volume
        // to 0 or 1 and swaps the icon. Any exception from the player is swallowed, and the flag
        // then keeps its old value.
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {
            if (!isInternetAvailable()) {
                Toast.makeText(
                    this@VideoListActivity,
                    "网络连接异常！",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            try {
                if (XYMmkvUtil.getBoolean("isNoVoice")) {
                    MyVideoPlayer.setVolume(1)
                    findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_voice)
                    XYMmkvUtil.set("isNoVoice", false)
                } else {
                    MyVideoPlayer.setVolume(0)
                    findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_voice_no)
                    XYMmkvUtil.set("isNoVoice", true)
                }
            } catch (e: Exception) {
            }
        }
        if (XYMmkvUtil.getBoolean("isNoVoice")) {
            MyVideoPlayer.setVolume(0)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_voice_no)
        } else {
            MyVideoPlayer.setVolume(1)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(R.mipmap.video_voice)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XYLogUtils.d("setdefault callback $resultCode")
        // The default-dialer request reports through the result code. The write-settings screen's
        // result code is ignored and canWrite is checked again instead. Returning from the local
        // video list refreshes the page state and posts setCallPhone whatever the result.
        if (requestCode == requestCallCode) {
            if (Activity.RESULT_OK == resultCode) {
                showSetRingDialog()
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == requestRingCode) {
            if (Settings.System.canWrite(this)) {
                toSetRing()

            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == requestVideoCode) {
            updateVideoState()
            EventBus.getDefault().post(XYMessageWrap.getInstance("setCallPhone"))
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_video

    /**
     * Cancels the last page load and releases every Jzvd player so no playback outlives the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        XYLogUtils.e("video list onDestroy")
        job?.let {
            it.cancel()
            job = null
        }
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Jzvd pauses the current player, and onResume resumes it only if this pause happened.
        Jzvd.goOnPlayOnPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            Jzvd.goOnPlayOnResume()
            paused = false
        }
    }

    /**
     * Finishes the pending action once the video and ring files exist. "call" needs API 23 or
     * higher and the default-dialer role: it shows the confirm dialog at once when the role is
     * held, otherwise it requests the role and waits for onActivityResult. "ring" needs permission
     * to write system settings and asks for it first if needed. Below API 23 "ring" does nothing.
     * "download" only shows a short toast.
     */
    private fun handleAction() {
        when (action) {
            "call" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (DialerUtils.isDefaultDialer(this@VideoListActivity)) {
                        showSetRingDialog()
                    } else {
                        val intent =
                            Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, this@VideoListActivity.packageName)
                        // A toast is shown if no activity can handle the dialer-change intent.
                        if (intent.resolveActivity(this@VideoListActivity.packageManager) != null) {
                            this@VideoListActivity.startActivityForResult(intent, requestCallCode)
                        } else {
                            Toast.makeText(
                                this,
                                "该手机暂不支持设置默认电话应用！",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                } else {
                    Toast.makeText(
                        this,
                        "Android 6.0 以上才支持修改默认电话应用！",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            "ring" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        toSetRing()
                    } else {
                        val intent1 = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        // The package Uri opens the write-settings page for this app, and the
                        // result comes back as requestRingCode.
                        intent1.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent1, requestRingCode)
                    }
                }
            }

            "download" -> {
                XYToastUtils.showShort("下载成功")
            }
        }
    }

    /**
     * The confirm step for both ring and call. Confirming saves the ring path, and for "call" it
     * also records the video in history and marks it as the call video.
     */
    private fun showSetRingDialog() {
        val dialog = XYSetTingShowDialog(this@VideoListActivity)
        dialog.setSureListener(object : XYSetTingShowDialog.Linstener {
            override fun onClick() {
                // The ring path is stored as the call ring whenever the dialog is confirmed,
                // whatever the action is.
                XYMmkvUtil.set("CallShowRing", VideoDownloader.ringPath(currentVideo?.url))
                when (action) {
                    "ring" -> {
                    }

                    "call" -> {
                        // The video is added to history only if no entry has the same id, and it
                        // is stored with selected cleared.
                        var isAdd = false
                        XYShowResultUtils.getHistoryList().forEach {
                            if (it.id == currentVideo?.id)
                                isAdd = true
                        }
                        if (!isAdd) {
                            currentVideo?.selected = false
                            XYShowResultUtils.insertHistory(currentVideo!!)
                        }
                        // updateVideoState compares this path with the current video's path
                        // to show the "set" state. Clearing VideoClick leaves preview mode.
                        XYMmkvUtil.set(
                            "CallPhoneVideo",
                            VideoDownloader.videoPath(currentVideo?.url)
                        )
                        XYMmkvUtil.set("VideoClick", false)
                        updateVideoState()
                        EventBus.getDefault()
                            .post(XYMessageWrap.getInstance("setCallPhone"))
                    }
                }
            }

        })
        dialog.show()
    }

    /**
     * Download and ring callbacks can arrive after the user has left, so no dialog or system
     * screen is opened once the activity is finishing.
     */
    private fun handleActionSafely() {
        if (isFinishing) return
        handleAction()
    }

    /**
     * Decides how currentHolder shows the current video. If its local path equals the saved
     * CallPhoneVideo path, the page shows the set state and disables the preview controls.
     * Otherwise VideoClick picks preview (setLayout) or the call-screen view. Only currentHolder
     * is changed, and other bound pages keep their last state.
     */
    private fun updateVideoState() {
        XYLogUtils.e("click status ${XYMmkvUtil.getBoolean("VideoClick")}")
        if (VideoDownloader.videoPath(currentVideo?.url) == XYMmkvUtil.getString("CallPhoneVideo")) {
            currentHolder?.showLayout?.visibility = View.VISIBLE
            currentHolder?.showRightLayout?.visibility = View.VISIBLE
            currentHolder?.setLayout?.visibility = View.GONE
            currentHolder?.showText?.text = "已设定"
            currentHolder?.setText?.visibility = View.GONE
            currentHolder?.bgImage?.isEnabled = false
            currentHolder?.showText?.isEnabled = false
        } else {
            currentHolder?.showText?.text = "预览"
            currentHolder?.setText?.visibility = View.VISIBLE
            currentHolder?.bgImage?.isEnabled = true
            currentHolder?.showText?.isEnabled = true
            if (XYMmkvUtil.getBoolean("VideoClick")) {
                currentHolder?.showLayout?.visibility = View.GONE
                currentHolder?.showRightLayout?.visibility = View.GONE
                currentHolder?.setLayout?.visibility = View.VISIBLE
            } else {
                currentHolder?.showLayout?.visibility = View.VISIBLE
                currentHolder?.showRightLayout?.visibility = View.VISIBLE
                currentHolder?.setLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Passes the launch arguments through static fields because start creates a plain Intent with
     * no extras. videoList keeps the caller's own list, so later pages appended by getDataList
     * also land in that list. p is the last page already loaded, and the first extra load asks for
     * p + 1.
     */
    companion object Launcher {
        var videoList: MutableList<VideoListBean.DataDTO>? = null
        private var initialPosition = 0
        private var source: String? = ""
        private var page = 0
        fun start(
            context: Context,
            list: MutableList<VideoListBean.DataDTO>?,
            position: Int = 0,
            from: String? = "",
            p: Int = 0
        ) {
            val intent = Intent(context, VideoListActivity::class.java)
            initialPosition = position
            videoList = list
            source = from
            page = p
            context.startActivity(intent)
        }
    }
}
