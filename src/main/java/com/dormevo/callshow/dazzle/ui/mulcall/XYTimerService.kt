package com.dormevo.callshow.dazzle.ui.mulcall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dormevo.callshow.dazzle.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Starts the service that shows the fake call's countdown while the app is in the background.
 */
fun startTimerService(context: Context) {
    ContextCompat.startForegroundService(context, Intent(context, XYTimerService::class.java))
}

/**
 * Shows the countdown in notification XYConfig.TIMER_NOTIF_ID, updated on each Running tick, until
 * TimerStopService is posted.
 */
class XYTimerService : Service() {

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "来电倒计时", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val state = XYConfig.timerState
        startForeground(XYConfig.TIMER_NOTIF_ID, notification((state as? XYTimerState.Running)?.tick))
        EventBus.getDefault().register(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: XYTimerState.Running) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(XYConfig.TIMER_NOTIF_ID, notification(state.tick))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerStopService) {
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        XYConfig.hideNotification(XYConfig.TIMER_NOTIF_ID)
        super.onDestroy()
    }

    private fun notification(seconds: Int?): Notification = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(if (seconds == null) "来电倒计时中" else "${seconds}s后来电")
        .setOnlyAlertOnce(true)
        .build()

    companion object {
        private const val CHANNEL_ID = "timer"
    }
}
