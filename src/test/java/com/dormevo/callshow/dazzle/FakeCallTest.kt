/*
 * Drives the call tab's timed call from start to end. It picks a delay, style, name and number,
 * then starts the countdown and sends the app to the background so a service carries the countdown
 * in a notification. Finally it lets the countdown reach zero and answers the ringing screen. The
 * countdown lives in XYConfig.timerState, read between clock advances, and a second test checks
 * that each kind of state survives a write and read.
 */
package com.dormevo.callshow.dazzle

import android.app.*
import android.content.Intent
import android.media.MediaPlayer
import android.os.*
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.dormevo.callshow.dazzle.ui.XYMainActivity
import com.dormevo.callshow.dazzle.ui.mulcall.*
import com.dormevo.callshow.dazzle.ui.mulcall.XYTimerState.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FakeCallTest : AppTest() {
    /**
     * Advances the main looper's clock by s seconds, running every task due in that span; pass(0)
     * runs only what is due now.
     */
    private fun pass(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    /**
     * Builds and sets up whatever activity the intent names, so a started intent can be opened
     * without knowing its class, then drains the looper.
     */
    private fun open(i: Intent) = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().also { pass(0) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun fakeCallRingsAfterItsDelay() {
        // Robolectric installs no providers: the manifest's starts ProcessLifecycleOwner
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val main = Robolectric.buildActivity(XYMainActivity::class.java).setup()
        val act = main.get()
        val tab = act.findViewById<View>(R.id.tv_tab_call)
        tab.performClick()
        pass(0)
        // Opens a picker from its row and chooses the item at position, saving where the screen
        // has a save button. It then hands the picker's result back to the main activity with
        // receiveResult and tears the picker down.
        fun pick(row: Int, list: Int, position: Int) {
            act.findViewById<View>(row).performClick()
            val started = shadowOf(act).nextStartedActivity
            val opened = open(started)
            val screen = opened.get()
            screen.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            screen.findViewById<View?>(R.id.tv_save)?.performClick()
            shadowOf(act).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            opened.pause().stop().destroy()
        }
        // Positions are zero-based: position 1 of the time list gives the label checked below,
        // position 2 of the style list gives the third style.
        pick(R.id.rl_select_time, R.id.rcv_time_item, 1)
        assertEquals("10s后", act.text(R.id.tv_time))
        pick(R.id.rl_select_style, R.id.rcv_style, 2)
        assertEquals("来电样式3", act.text(R.id.tv_style))
        for ((row, value) in listOf(R.id.rl_select_people to "老板", R.id.rl_select_number to "10086")) {
            act.findViewById<View>(row).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val sure = dialog.findViewById<View>(R.id.tv_sure)
            // A tap on sure with the input still empty must leave the dialog open; only after text
            // is entered does it close.
            sure.performClick()
            assertTrue(dialog.isShowing)
            dialog.findViewById<EditText>(R.id.et_input).setText(value)
            sure.performClick()
            assertFalse(dialog.isShowing)
        }
        assertEquals("老板 10086", act.text(R.id.tv_people) + " " + act.text(R.id.tv_number))

        val start = act.findViewById<View>(R.id.tv_ml_click)
        start.performClick()
        pass(3)
        // The countdown starts from the ten seconds picked above, so three seconds later the tick
        // is 7.
        assertEquals(7, (XYConfig.timerState as Running).tick)
        start.performClick()
        pass(1)
        // The second tap starts the countdown over rather than pausing it: one second later the
        // tick is 9, not 7.
        assertEquals(9, (XYConfig.timerState as Running).tick)

        main.pause().stop()
        pass(1)
        // Stopping the activity started a service, built here from that intent as XYTimerService;
        // by now the tick is 8 and its notification shows it.
        val service = Robolectric.buildService(XYTimerService::class.java, shadowOf(app).nextStartedService!!).create()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun note() = nm.getNotification(XYConfig.TIMER_NOTIF_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        assertEquals("8s后来电", note())
        pass(1)
        assertEquals("7s后来电", note())
        main.start().resume()
        // Coming back to the foreground makes the service stop itself; destroying it then clears
        // the notification.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
        assertNull(nm.getNotification(XYConfig.TIMER_NOTIF_ID))

        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        // The tick was 7 at the last check, so seven more seconds bring it to zero and the call
        // screen is started.
        pass(7)
        val call = shadowOf(app).nextStartedActivity
        val opened = open(call)
        val reminder = opened.get()
        assertEquals("老板 10086", reminder.text(R.id.tv_people) + " " + reminder.text(R.id.tv_number))
        assertEquals(R.mipmap.call_style_bg_3, shadowOf(reminder.findViewById<ImageView>(R.id.iv_style).drawable).createdFromResId)
        assertTrue(player!!.isPlaying)
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        reminder.findViewById<View>(R.id.ll_call_refuse).performClick()
        assertTrue(reminder.isFinishing)
        opened.pause().stop().destroy()
        assertFalse(vibrator.isVibrating)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        open(call).get().apply { findViewById<View>(R.id.ll_call_accept).performClick() }.also { assertTrue(it.isFinishing) }
        tab.performClick()
        pass(0)
        assertEquals(Idle, XYConfig.timerState)
    }

    @Test
    fun storedTimerStateKeepsItsKindAndValues() {
        for (state in listOf(Idle, Finished, Start(5, "a", "1", true, false, 1), Running(4, "b", "2", false, true, 2),
                Pause(3, "c", "3", true, true, 3), Paused(2, "d", "4", false, false, 4), Finish(0, "e", "5", true, false, 1))) {
            XYConfig.timerState = state
            // The comparison goes by equals, so a read that lost the subtype or any of the six
            // values would fail.
            assertEquals(state, XYConfig.timerState)
        }
    }
}
