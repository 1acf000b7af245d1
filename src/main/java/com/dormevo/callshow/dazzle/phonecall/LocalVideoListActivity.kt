/*
 * initData walks all of external storage, keeps files whose lowercased extension is in
 * VIDEO_EXTENSIONS, sorts them by file name and lists those names, with an empty message when none
 * are found. A tap asks RingMaker to turn that file into a ring at VideoDownloader's ring path.
 * Only after it succeeds are the ring path and video path stored in MMKV, "setCallPhone" posted on
 * EventBus and the screen finished.
 */
package com.dormevo.callshow.dazzle.phonecall

import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.adapter.XYTextAdapter
import com.dormevo.callshow.dazzle.model.XYMessageWrap
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYToastUtils
import com.mediakit.core.common.download.VideoDownloader
import com.mediakit.core.common.tools.RingMaker
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The video files on the device's shared storage. A tap makes that video the call show, as the
 * pager's confirm dialog does, and closes with RESULT_OK.
 */
class LocalVideoListActivity : BaseXYActivity() {

    private val adapter = XYTextAdapter<File> { it.name }

    override fun setLayoutId(): Int = R.layout.activity_xy_list

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("本地视频")
        val list = findViewById<RecyclerView>(R.id.rcv_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> setCallShow(adapter.getItem(position)) }
    }

    override fun initData() {
        val videos = Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in VIDEO_EXTENSIONS }
            .sortedBy { it.name }
            .toMutableList()
        adapter.setNewInstance(videos)
        findViewById<TextView>(R.id.tv_empty).apply {
            text = "没有找到本地视频"
            visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun setCallShow(video: File) {
        val ringPath = VideoDownloader.ringPath(video.absolutePath)
        RingMaker.instance.makeRing(video.absolutePath, ringPath, object : RingMaker.Callback() {
            override fun onResult(success: Boolean?) {
                // success is nullable, and null counts as a failure just as false does.
                if (success != true) {
                    XYToastUtils.showShort("视频处理失败！")
                    return
                }
                // Both keys are written only after the ring file has been made, and
                // "CallPhoneVideo" is the key that XYVideoListAdapter compares when it marks the
                // current call show.
                XYMmkvUtil.set("CallShowRing", ringPath)
                XYMmkvUtil.set("CallPhoneVideo", video.absolutePath)
                EventBus.getDefault().post(XYMessageWrap.getInstance("setCallPhone"))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    companion object {
        /**
         * Extensions are compared without the dot and after lowercasing, so both "MP4" and "mp4"
         * match.
         */
        private val VIDEO_EXTENSIONS = setOf("mp4", "3gp", "mkv", "webm")
    }
}
