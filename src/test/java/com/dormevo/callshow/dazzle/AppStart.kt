package com.dormevo.callshow.dazzle

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.adapter.XYVideoListAdapter
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Not a test: starts the app under Robolectric through the manifest's launcher, lets it talk to
 * the stand-in server (stubs/server) and prints what the home screen shows. See the README.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(XYMainActivity::class.java, launch).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_video)
        idleUntil(20_000) { list.adapter!!.itemCount > 0 }
        println("Home screen of ${app.getString(R.string.app_name)}:")
        listOf(R.id.iv_new, R.id.iv_hot, R.id.iv_cool, R.id.iv_classify, R.id.tv_recommend_video, R.id.tv_local_video)
            .forEach { println("  [${activity.findViewById<TextView>(it).text}]") }
        println("  hot videos:")
        (list.adapter as XYVideoListAdapter).data.forEach { println("    ${it.nm}") }
    }
}
