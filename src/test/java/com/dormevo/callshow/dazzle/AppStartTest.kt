/*
 * Checks that the manifest's launcher resolves to XYMainActivity, that its only fragment fills the
 * video list from the routes set here, and what the Application sets up at start. Routes can be
 * added after startServer because the dispatcher looks each request up in the map when it arrives.
 */
package com.dormevo.callshow.dazzle

import android.app.NotificationManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.service.XYFrontNotify
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import com.dormevo.callshow.dazzle.ui.home.XYNewHomeFragment
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {
    @Test
    fun launcherShowsHomeFeed() {
        startServer()
        routes["/content/video/sub"] = { json("""{"data":{"cols":[{"id":"1","name":"最新"},{"id":"2","name":"最热"},{"id":"318629","name":"分类","cols":[{"id":"3","name":"炫酷"}]}]}}""") }
        // Every list request gets the same page of ids 0 to 9, so the list settles at exactly ten
        // items however often a page is asked for.
        routes["/content/video/list"] = { videoPage(0, 10) }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(XYMainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(XYMainActivity::class.java, intent).setup().get()
        val home = activity.supportFragmentManager.fragments.single() as XYNewHomeFragment
        val list = home.requireView().findViewById<RecyclerView>(R.id.rcv_video)
        idleUntil { list.adapter!!.itemCount == 10 }
        // The Application's start: channel stored, standing notification shown.
        assertEquals("official", XYMmkvUtil.getString("dst_chl"))
        assertNotNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(XYFrontNotify.NOTIFY_ID))
    }
}
