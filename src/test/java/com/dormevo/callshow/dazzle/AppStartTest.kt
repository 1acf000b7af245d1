package com.dormevo.callshow.dazzle

import android.os.Looper
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherShowsHome() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(XYMainActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(XYMainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println(activity.supportFragmentManager.fragments)
    }
}
