/*
 * Tests the full-screen video pager: which URL each page plays and loading the next page while
 * scrolling. It also covers downloading a video and setting it as call show and ring, picking a
 * local video and ring, and muting. ShadowCache turns each proxy URL into the original plus ?c, so
 * an asserted URL proves playback went through the cache; the library package is instrumented so
 * Robolectric can shadow it. The size checks on videos show the activity appends pages to the very
 * list the test passes.
 */
package com.dormevo.callshow.dazzle

import android.Manifest.permission.*
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.*
import android.graphics.*
import android.media.*
import android.os.*
import android.telecom.TelecomManager
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.*
import com.danikula.videocache.*
import com.dormevo.callshow.dazzle.app.XYMyApplication.DiskCacheProvider.getDiskCache
import com.dormevo.callshow.dazzle.dialog.*
import com.dormevo.callshow.dazzle.model.*
import com.dormevo.callshow.dazzle.phonecall.*
import com.dormevo.callshow.dazzle.util.*
import com.mediakit.core.common.download.VideoDownloader
import kotlinx.coroutines.Job
import okhttp3.mockwebserver.MockResponse
import org.greenrobot.eventbus.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource.toDataSource
import java.io.File
import java.util.concurrent.TimeUnit.*

/** The pager, whose video cache marks the URLs it hands out. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoPagerTest.ShadowCache::class], instrumentedPackages = ["com.danikula"])
class VideoPagerTest : AppTest() {
    @Implements(HttpProxyCacheServer::class)
    class ShadowCache {
        @Implementation
        fun getProxyUrl(url: String) = "$url?c"
    }

    // Ten videos, ids 0 to 9, whose URLs point at the local server's media route.
    private val videos = MutableList(10) { VideoListBean.DataDTO().apply { id = "$it"; url = "http://localhost:8866/media/$it.mp4" } }
    private val url = videos[0].url
    private var posted = 0

    // Counts XYMessageWrap events once the test registers itself on the EventBus.
    @Subscribe
    fun on(m: XYMessageWrap) { posted++ }

    private fun open(p: Int = 0): VideoListActivity {
        val host = Robolectric.setupActivity(Activity::class.java)
        // Starts the pager from a plain host activity, then builds it from the intent that start
        // produced.
        VideoListActivity.start(host, videos, p, "2", 0)
        return Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun played(i: Int) = Jzvd.CURRENT_JZVD.run {
        assertEquals(videos[i].url + "?c", jzDataSource.currentUrl)
        assertEquals(Jzvd.STATE_PREPARING, state)
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown

    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun sure() = dialog().findViewById<View>(R.id.tv_sure).performClick()

    @Test
    fun pagerPlaysPreviewsAndPages() {
        startServer()
        var fail = true // the first next-page request fails, and the page is asked for again
        routes["/content/video/list"] = { if (fail) MockResponse().setResponseCode(500).also { fail = false } else videoPage(it.requestUrl!!.queryParameter("px")!!.toInt() * 10, 10) }
        val a = open(3)
        played(3)
        a.tap(R.id.tv_show)
        assertTrue(a.shown(R.id.ll_set))
        a.tap(R.id.iv_bg)
        assertFalse(a.shown(R.id.ll_set))
        val list = a.findViewById<RecyclerView>(R.id.rcv_video_list)
        val looper = shadowOf(Looper.getMainLooper())
        val job = VideoListActivity::class.java.getDeclaredField("job").apply { isAccessible = true }
        for (p in listOf(8, 7, 8)) {
            list.smoothScrollToPosition(p)
            // A pass ends once the pager's load job is null or finished; != false counts a null
            // job as done.
            idleUntil { looper.idleFor(1, SECONDS); (job.get(a) as Job?)?.isCompleted != false }
        }
        // The second page, px 1, brings ids 10 to 19, so the list reaches 20.
        idleUntil { looper.idleFor(1, SECONDS); videos.size == 20 }
        looper.idleFor(1, SECONDS)
        assertEquals("10", videos[10].id)
        // After scrolling back and forth the pager ends on position 8 and plays it.
        played(8)
    }

    @Test
    fun setAndDownload() {
        startServer()
        EventBus.getDefault().register(this)
        // 50000 bytes sent 10000 at a time every 300 ms, so the first chunk shows 20% and the
        // download is still running for the checks after it.
        routes["/media/0.mp4"] = { MockResponse().setBody("v".repeat(50000)).throttleBody(10000, 300, MILLISECONDS) }
        val a = open()
        a.tap(R.id.tv_set)
        val ask = shadowOf(a).lastRequestedPermission
        // Both permissions denied (-1) bring up the permission warning dialog.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2) { -1 })
        assertTrue(dialog() is XYPermissionWarningDialog)
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        a.tap(R.id.tv_downlaod_video)
        idleUntil { a.findViewById<TextView>(R.id.tv_load_percent).text == "20%" }
        assertTrue(a.shown(R.id.ll_download) && !a.findViewById<View>(R.id.ll_back).isEnabled)
        // Back is consumed while downloading and the activity stays open.
        assertTrue(a.dispatchKeyEvent(KeyEvent(0, KeyEvent.KEYCODE_BACK)) && !a.isFinishing)
        idleUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        // Gives the change-default-dialer intent an activity to resolve to, so starting it for a
        // result succeeds.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "d"; name = "d" } })
        a.tap(R.id.iv_refuse)
        val dialer = shadowOf(a).nextStartedActivityForResult
        // The app becomes the default dialer before the result comes back, so a check against the
        // default dialer package sees this app.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
        shadowOf(a).receiveResult(dialer.intent, RESULT_OK, null)
        sure()
        a.tap(R.id.iv_accept)
        sure()
        // The stored paths are the ones VideoDownloader derives from the video URL.
        assertEquals(VideoDownloader.videoPath(url), XYMmkvUtil.getString("CallPhoneVideo"))
        assertEquals(VideoDownloader.ringPath(url), XYMmkvUtil.getString("CallShowRing"))
        assertEquals(1, XYShowResultUtils.getHistoryList().size)
        assertEquals("已设定", a.findViewById<TextView>(R.id.tv_show).text)
        // Over the whole flow exactly two XYMessageWrap events reach the test.
        assertEquals(2, posted)
    }

    @Test
    fun localVideoAndRing() {
        startServer()
        routes["/media/0.mp4"] = { MockResponse().setBody("v") }
        // WRITE_SETTINGS is granted too, which setting the default ringtone needs.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, WRITE_SETTINGS)
        // One file in external storage, so the local list shows one item.
        val local = File(Environment.getExternalStorageDirectory(), "a.mp4").apply { writeText("v") }
        val a = open()
        a.tap(R.id.tv_video_zz)
        val pick = shadowOf(a).nextStartedActivityForResult
        val l = Robolectric.buildActivity(LocalVideoListActivity::class.java, pick.intent).setup().get()
        val list = l.findViewById<RecyclerView>(R.id.rcv_list)
        idleUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertEquals(local.path, XYMmkvUtil.getString("CallPhoneVideo"))
        assertEquals(RESULT_OK, shadowOf(l).resultCode)
        // The pick result is handed back with receiveResult before the ring step.
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, null)
        a.tap(R.id.tv_ring_zz)
        idleUntil { dialog() != null }
        // A default ringtone URI being set is what the ring tap leaves behind.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun playsThroughCacheAndMutes() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val a = open()
        // Activity and Application get the same disk cache object.
        assertSame(getDiskCache(a), getDiskCache(app))
        val media = Jzvd.CURRENT_JZVD.mediaInterface as JZMediaSystem
        // Handing the media interface a surface is what gets its player created here.
        media.onSurfaceTextureAvailable(SurfaceTexture(0), 1, 1)
        // Waits for a player at full volume before muting.
        idleUntil { media.mediaPlayer?.let { shadowOf(it).leftVolume } == 1f }
        val player = shadowOf(media.mediaPlayer)
        assertEquals(toDataSource("$url?c"), player.dataSource)
        a.tap(R.id.iv_voice)
        idleUntil { player.leftVolume == 0f }
        // The mute holds for the open pager and for one opened after it.
        for (b in listOf(a, open())) {
            assertEquals(R.mipmap.video_voice_no, shadowOf(b.findViewById<ImageView>(R.id.iv_voice).drawable).createdFromResId)
        }
    }
}
