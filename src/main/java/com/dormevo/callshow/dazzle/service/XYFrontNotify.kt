/*
 * Posts one ongoing notification under NOTIFY_ID, and posting again replaces it rather than adding
 * another. On Android 8.0 and later it first creates the low-importance channel that
 * NotificationCompat needs, and creating a channel that already exists is allowed.
 */
package com.dormevo.callshow.dazzle.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.XYMainActivity

/**
 * The app's standing notification, on a channel of its own; a tap opens the app.
 */
object XYFrontNotify {
    const val CHANNEL_ID = "front"
    const val NOTIFY_ID = 1000

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Android 12 and later require a mutability flag. With request code 0 and the same intent,
        // every call matches one and the same PendingIntent.
        val intent = PendingIntent.getActivity(
            context, 0, Intent(context, XYMainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("来电秀已开启")
            .setContentIntent(intent)
            .setOngoing(true)
            .build()
        manager.notify(NOTIFY_ID, notification)
    }
}
