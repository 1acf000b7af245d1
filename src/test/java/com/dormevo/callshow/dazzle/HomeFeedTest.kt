/*
 * Tests the home feed and the per-column video screen against routed server answers. It covers a
 * first load that times out, refresh, paging to the end, opening the pager and the no-network
 * path, plus the home shortcuts and a failing column list. Both feed screens run the same steps in
 * pageAndRetry, differing only in the column id their list requests carry. Paging is driven by
 * calling the refresh layout's own listener rather than by gestures.
 */
package com.dormevo.callshow.dazzle

import android.Manifest.permission.*
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.phonecall.*
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import com.dormevo.callshow.dazzle.ui.home.*
import com.dormevo.callshow.dazzle.ui.mine.XYMineSettingActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import okhttp3.HttpUrl
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest : AppTest() {
    private val asked = mutableListOf<HttpUrl>()
    /**
     * Records each list request and answers by its px page index: px 0 gives ids 0 to 9, px 1
     * gives 10 - 7 = 3 videos, ids 10 to 12, after which the layout no longer loads more.
     */
    private val page = { r: RecordedRequest -> val u = r.requestUrl!!; asked += u; val px = u.queryParameter("px")!!.toInt(); videoPage(px * 10, 10 - 7 * px) }

    private fun serve() {
        startServer()
        routes["/content/video/sub"] = { json("""{"data":{"cols":[{"id":"1","name":"最新"},{"id":"2","name":"最热"},{"id":"318629","cols":[{"id":"3","name":"炫酷"},{"id":"4","name":"可爱"}]}]}}""") }
        // Columns answer at once, but list requests get no response, so the first feed load runs
        // until the client gives up.
        routes["/content/video/list"] = { MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE) }
    }

    private fun View.find(id: Int) = findViewById<View>(id)
    private fun Intent.cls() = component!!.className

    /** The first load times out; then paging, the pager, offline retry. */
    private fun pageAndRetry(screen: View, id: String) {
        val list = screen.find(R.id.rcv_video) as RecyclerView
        val refresh = screen.find(R.id.refreshLayout) as SmartRefreshLayout
        // The listener is private in SmartRefreshLayout; reading it lets the test call onRefresh
        // and onLoadMore directly.
        val pull = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(refresh) as OnRefreshLoadMoreListener
        // The long wait covers the first request timing out against the silent route.
        idleUntil(20000) { screen.find(R.id.ll_no_network).isShown }
        routes["/content/video/list"] = page
        pull.onRefresh(refresh)
        idleUntil { list.adapter!!.itemCount == 10 }
        pull.onLoadMore(refresh)
        idleUntil { list.adapter!!.itemCount == 13 }
        // px plus id of the last request: the second page of the column under test.
        assertEquals("1$id", asked.last().run { queryParameter("px") + queryParameter("id") })
        assertFalse(refresh.autoLoadMore())
        pull.onRefresh(refresh) // page 0
        idleUntil { list.adapter!!.itemCount == 10 }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(VideoListActivity::class.java.name, shadowOf(app).nextStartedActivity.cls())
        assertEquals("video 1", VideoListActivity.videoList!![VideoListActivity::class.java.getDeclaredField("initialPosition").apply { isAccessible = true }.getInt(null)].nm)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pull.onRefresh(refresh)
        // With no active network the no-network view shows at once, before the looper runs.
        assertTrue(screen.find(R.id.ll_no_network).isShown)
        screen.find(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeFeed() {
        serve()
        pageAndRetry(Robolectric.buildActivity(XYMainActivity::class.java).setup().get().window.decorView, "2")
    }

    @Test
    fun refreshEndsWhenTheColumnsFail() {
        startServer()
        var asks = 0
        routes["/content/video/sub"] = { asks++; MockResponse().setResponseCode(500) }
        val main = Robolectric.buildActivity(XYMainActivity::class.java).setup().get()
        val refresh = main.window.decorView.find(R.id.refreshLayout) as SmartRefreshLayout
        val home = main.supportFragmentManager.fragments.single() as XYNewHomeFragment
        // columnsJob finishing means the first failed column request is done, so the refresh below
        // makes the second.
        idleUntil { home.columnsJob!!.isCompleted }
        refresh.autoRefresh()
        // Each pass idles the looper a further 100 ms; it ends only once the refresh has asked
        // again and the layout is back in its None state after the failure.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); asks == 2 && refresh.state == RefreshState.None }
    }

    @Test
    fun homeShortcuts() {
        serve()
        routes["/content/video/list"] = page
        val main = Robolectric.buildActivity(XYMainActivity::class.java).setup().get()
        idleUntil { asked.isNotEmpty() }
        val started = { id: Int -> main.window.decorView.find(id).performClick(); shadowOf(main).nextStartedActivity }
        val col = { i: Intent -> i.getStringExtra("subid") + i.getStringExtra("name") }
        // Each shortcut opens a column screen whose extras carry id and name; the recommend
        // shortcut reuses column id 2 with a name of its own, not the served one.
        assertEquals("1最新 2最热 3炫酷 2精品推荐", listOf(R.id.iv_new, R.id.iv_hot, R.id.iv_cool, R.id.tv_recommend_video).joinToString(" ") { col(started(it)) })
        assertEquals(XYMineSettingActivity::class.java.name, started(R.id.iv_home_set).cls())
        val classify = Robolectric.buildActivity(XYClassifyVideoActivity::class.java, started(R.id.iv_classify)).setup().get()
        val cats = classify.findViewById<RecyclerView>(R.id.rcv_list)
        // The classify screen lists the sub-columns of the grouped column, ids 3 and 4.
        idleUntil { cats.adapter!!.itemCount == 2 }
        val cat = cats.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertEquals("可爱", cat.text)
        cat.performClick()
        assertEquals("4可爱", col(shadowOf(classify).nextStartedActivity))

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        assertEquals(LocalVideoListActivity::class.java.name, started(R.id.tv_local_video).cls())
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE)
        // Moves the clock a second on so the repeat tap on the same view is not within a second of
        // the first.
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        started(R.id.tv_local_video)
        val ask = shadowOf(main).lastRequestedPermission
        // -1 is PERMISSION_DENIED; the denial brings up a dialog.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(-1))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun columnVideoList() {
        serve()
        val column = Robolectric.buildActivity(XYItemVideoActivity::class.java, Intent().putExtra("subid", "3").putExtra("name", "炫酷")).setup().get()
        assertEquals("炫酷", column.findViewById<TextView>(R.id.tv_title).text)
        pageAndRetry(column.window.decorView, "3")
    }
}
