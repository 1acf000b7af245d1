/*
 * Tests the settings side of the app: each settings row opening its page, the agreement pages
 * loading bundled assets, and the storage permission flow for local videos. It also covers the
 * update check and feedback requests with the bodies they send, the usage sheet's window and the
 * flag on view models from Koin. Requests to paths without a route get a 404. later idles two
 * seconds between repeated taps on the same control.
 */
package com.dormevo.callshow.dazzle

import android.Manifest.permission.*
import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.callshow.dazzle.dialog.XYPermissionWarningDialog
import com.dormevo.callshow.dazzle.model.VideoListBean
import com.dormevo.callshow.dazzle.phonecall.*
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import com.dormevo.callshow.dazzle.ui.mine.*
import com.dormevo.callshow.dazzle.ui.web.XYWebActivity
import com.dormevo.callshow.dazzle.util.XYShowResultUtils
import com.dormevo.callshow.dazzle.vm.*
import java.time.Duration
import kotlin.reflect.KClass
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    private fun <T : Activity> open(c: KClass<T>) = buildActivity(c.java).setup().get()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    // Pops the next activity the app started, so each check consumes one start.
    private fun next() = shadowOf(app).nextStartedActivity
    private fun opened(c: KClass<*>) = assertEquals(c.java.name, next().component!!.className)
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun rowsOpenTheirPages() {
        // Gives the home screen's requests a server to reach; with no routes each is a 404.
        startServer()
        open(XYMainActivity::class).tap(R.id.iv_home_set)
        opened(XYMineSettingActivity::class)
        // One history entry so the call history list has a row to tap below.
        XYShowResultUtils.insertHistory(VideoListBean.DataDTO().apply { nm = "v1" })
        val s = open(XYMineSettingActivity::class)
        for ((row, page) in mapOf(R.id.rl_call_show to XYCallHistoryActivity::class, R.id.rl_setting to XYMineActivity::class,
                R.id.rl_gywm to XYAboutUsActivity::class, R.id.rl_lxkf_mine to XYContactActivity::class,
                R.id.rl_yjfk_mine to XYFeedbackActivity::class)) {
            s.tap(row)
            opened(page)
        }
        for ((row, title, key) in listOf(Triple(R.id.rl_xy, "用户协议", "user"), Triple(R.id.rl_ys, "隐私协议", "privacy"))) {
            s.tap(row)
            val w = buildActivity(XYWebActivity::class.java, next()).setup().get()
            assertEquals(title, w.text(R.id.tv_title))
            val url = shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
            assertEquals("file:///android_asset/${key}_agreement.html", url)
            app.assets.open(url.substring(22)).close()
        }
        val h = open(XYCallHistoryActivity::class).findViewById<RecyclerView>(R.id.rcv_list)
        h.getChildAt(0).performClick()
        opened(VideoListActivity::class)
        assertTrue(open(XYAboutUsActivity::class).text(R.id.tv_content).contains("1.0.0"))
        assertTrue(open(XYContactActivity::class).text(R.id.tv_content).contains("support@"))
    }

    @Test
    fun localVideosAskStorageFirst() {
        val s = open(XYMineSettingActivity::class)
        s.tap(R.id.rl_set_local)
        val p = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        s.onRequestPermissionsResult(shadowOf(s).lastRequestedPermission.requestCode, p, intArrayOf(-1, -1))
        assertTrue(ShadowDialog.getLatestDialog() is XYPermissionWarningDialog)
        shadowOf(app).grantPermissions(*p)
        later()
        s.tap(R.id.rl_set_local)
        opened(LocalVideoListActivity::class)
    }

    @Test
    fun updateCheck() {
        var sent = ""
        // The route reads answer on each request, so changing it below changes the next reply.
        var answer = """{"code":200,"message":"ok","data":{"versionCode":2,"versionName":"2.0.0"}}"""
        routes["/app/update"] = { sent = it.body.readUtf8(); json(answer) }
        startServer()
        val m = open(XYMineActivity::class)
        assertTrue(m.text(R.id.tv_content).contains("1.0.0"))
        m.tap(R.id.tv_action)
        idleUntil { m.text(R.id.tv_result).contains("2.0.0") }
        // The request carries the installed version, code 1 and name 1.0.0.
        assertEquals("""{"versionCode":1,"versionName":"1.0.0"}""", sent)
        // With code 201 and null data the check ends in the toast below instead of a result.
        answer = """{"code":201,"message":"","data":null}"""
        later()
        m.tap(R.id.tv_action)
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    @Test
    fun feedbackReachesServer() {
        val sent = mutableListOf<String>()
        routes["/app/feedback"] = { sent += it.body.readUtf8(); json("""{"code":200,"message":"ok","data":"ok"}""") }
        startServer()
        val f = open(XYFeedbackActivity::class)
        f.tap(R.id.tv_submit)
        // An empty submit only toasts; the single body recorded below shows it sent nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        f.findViewById<EditText>(R.id.et_content).setText("good")
        later()
        f.tap(R.id.tv_submit)
        idleUntil { f.isFinishing }
        // Contact is sent as an empty string when left blank.
        assertEquals(listOf("""{"content":"good","contact":""}"""), sent)
    }

    @Test
    fun usageSheetAnimates() {
        val u = open(XYUsageDialogActivity::class)
        assertTrue(u.drawable!!.isRunning)
        // isFloating shows the activity runs in a dialog-style window.
        assertTrue(u.window.isFloating)
    }

    @Test
    fun koinViewModelsAreFlagged() {
        val k = GlobalContext.get()
        for (vm in listOf<BaseViewModel>(k.get<XYMainViewModel>(), k.get<XYFeedbackViewModel>()))
            // assertEquals against true also fails when the key is missing, since the map then
            // gives null.
            assertEquals(true, vm.arguments["isViewModel"])
    }
}
