/*
 * Tests the ring tab: paging its list by a drag gesture, playing a ring, searching by hot words
 * and the history this leaves, and how an early hot-word tap or a failed refresh leaves the player
 * and the layout. ringTab routes the server, opens the tab and waits for the first page and both
 * hot words. The getters look views up in the fragment on each use.
 */
package com.dormevo.callshow.dazzle

import android.os.Looper.getMainLooper
import android.os.SystemClock.uptimeMillis
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import com.dormevo.callshow.dazzle.ui.ring.XYRingFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource.toDataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingTabTest : AppTest() {
    private val asked = ArrayList<String>()
    private lateinit var ring: XYRingFragment
    private fun <T : View> v(id: Int) = ring.view!!.findViewById<T>(id)
    private val list get() = v<RecyclerView>(R.id.rcv_ring)
    private val n get() = list.adapter!!.itemCount
    private val yc get() = v<SmartRefreshLayout>(R.id.yc1)
    private val hot get() = v<ViewGroup>(R.id.ll_hot_words)
    private lateinit var player: ShadowMediaPlayer
    private fun later() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * A page of n ring URLs numbered from 0; every page restarts at 0, so the second page holds
     * 0.mp3 to 2.mp3.
     */
    private fun rings(n: Int) = json((0 until n).joinToString(",", "{\"data\":[", "]}") { """{"url":"http://localhost/$it.mp3"}""" })

    private fun ringTab() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Keeps the shadow of the most recently created player, which the tests check.
        ShadowMediaPlayer.setCreateListener { _, p -> player = p }
        startServer()
        routes["/content/video/sub"] = { json("""{"data":{"cols":[{"name":"x"},{"id":"8","name":"最新"}]}}""") }
        // Requests are recorded as id, px and ps run together, so the first page of column 8 reads
        // 8010.
        routes["/content/ring/list"] = {
            val q = it.requestUrl!!::queryParameter
            asked += q("id") + q("px") + q("ps")
            rings(if (q("px") == "0") 10 else 3)
        }
        routes["/content/ring/hot"] = { json("""{"data":["海浪","晚风"]}""") }
        routes["/content/ring/search"] = { asked += it.requestUrl!!.queryParameter("w")!!; rings(2) }
        Robolectric.buildActivity(XYMainActivity::class.java).setup().get().run {
            findViewById<View>(R.id.tv_tab_ring).performClick()
            later()
            ring = supportFragmentManager.fragments.single() as XYRingFragment
        }
        idleUntil { n == 10 && hot.childCount == 2 }
    }

    private fun pullUp() {
        list.scrollToPosition(n - 1)
        for (y in 27 downTo -1) {
            // Drags upward from y 243 to -9 at x 9: action 0 (down) first, 1 (up) last, 2 (move)
            // between, with a second of looper time after each event.
            yc.dispatchTouchEvent(MotionEvent.obtain(0, uptimeMillis(), when (y) { 27 -> 0; -1 -> 1; else -> 2 }, 9f, y * 9f, 0))
            later()
        }
    }

    private fun play(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.tv_play).performClick()

    @Test
    fun pagesPlaySearch() {
        ringTab()
        pullUp()
        idleUntil { n == 13 }
        pullUp()
        // The second page held only three rings, and a further pull leaves the layout back in
        // None.
        assertEquals(RefreshState.None, yc.state)
        // Position 11 is index 1 of the three-ring second page, hence 1.mp3 below.
        play(11)
        idleUntil { player.state == State.STARTED }
        assertEquals(toDataSource("http://localhost/1.mp3"), player.dataSource)
        for (i in listOf(1, 0, 1)) hot.getChildAt(i).performClick()
        assertEquals(State.PAUSED, player.state)
        idleUntil { asked.size == 5 && n == 2 }
        // Two list pages and three searches, the second hot word being tapped twice; sorting makes
        // the order of the searches not matter.
        assertEquals(listOf("8010", "8110", "晚风", "晚风", "海浪"), asked.sorted())
        assertEquals("晚风", "${v<TextView>(R.id.ring_r).text}")
        assertEquals(View.VISIBLE, v<View>(R.id.ll_no_search_history).visibility)
        // History keeps each word once, latest first.
        assertEquals(listOf("晚风", "海浪"), ring.searchMPHistoryAdapter!!.data)
    }

    @Test
    fun earlyTapFailure() {
        ringTab()
        play(0)
        // From here any call the player's state does not allow fails the test.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT)
        hot.getChildAt(0).performClick()
        later()
        // The hot-word tap made before any time passed leaves the player prepared, with no invalid
        // call on it.
        assertEquals(State.PREPARED, player.state)
        routes["/content/ring/list"] = { json("").setResponseCode(500) }
        yc.apply {
            autoRefresh()
            idleUntil { ShadowToast.showedToast("加载失败，请检查网络后重试") }
            later()
            assertEquals(RefreshState.None, state)
        }
    }
}
