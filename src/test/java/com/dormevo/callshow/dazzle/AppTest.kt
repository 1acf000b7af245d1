package com.dormevo.callshow.dazzle

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.dormevo.callshow.dazzle.app.XYMyApplication
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/**
 * What every test of the started app shares: the Application, a fake server where the app's
 * server settings point, and a clean slate after each test (Koin stopped, a new EventBus, the app
 * off ProcessLifecycleOwner, since these outlive a test's Application in the sandbox).
 */
abstract class AppTest {
    val app: XYMyApplication get() = RuntimeEnvironment.getApplication() as XYMyApplication

    /** Answers by path, e.g. "/content/video/list"; anything else is a 404. */
    val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()

    private var server: MockWebServer? = null

    fun startServer(): MockWebServer = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                routes[request.requestUrl!!.encodedPath]?.invoke(request) ?: MockResponse().setResponseCode(404)
        }
        it.start(InetAddress.getByName("localhost"), 8866)
        server = it
    }

    @After
    fun cleanUp() {
        server?.shutdown()
        app.onTerminate()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(app)
        stopKoin()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until condition holds, while other threads (network) work. */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }
}

fun json(body: String): MockResponse = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

/** A page of videos with ids from first on, as the content server answers. */
fun videoPage(first: Int, count: Int): MockResponse = json((first until first + count).joinToString(",", "{\"data\":[", "]}") {
    """{"id":"$it","nm":"video $it","url":"http://localhost:8866/media/$it.mp4","pvurl":"http://localhost:8866/media/$it.png","song":{"name":"song $it","singer":"singer $it"}}"""
})
