/*
 * Keeps the call-timer settings in a key-value store reached through XYMmkvUtil, and cancels
 * notifications through the system NotificationManager. Each property reads or writes the store on
 * every access, with no cached field, so values carry across restarts. The state is kept as Gson
 * JSON in a StateWrapper, while seconds and the end flag are kept as plain values.
 */
package com.dormevo.callshow.dazzle.ui.mulcall

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import com.dormevo.callshow.dazzle.app.XYMyApplication
import com.dormevo.callshow.dazzle.ui.mulcall.gson.StateWrapper
import com.dormevo.callshow.dazzle.ui.mulcall.gson.getGson
import com.dormevo.callshow.dazzle.util.XYMmkvUtil

/**
 * 计时器配置，持久化键：timer_end / timer_seconds / timer_state。
 */
object XYConfig {
    private const val KEY_TIMER_STATE = "timer_state"
    private const val KEY_TIMER_SECONDS = "timer_seconds"
    private const val KEY_TIMER_END = "timer_end"

    /**
     * Fixed id, meant to be passed to hideNotification.
     */
    const val TIMER_NOTIF_ID = 9999

    var timerState: XYTimerState
        get() {
            val result = XYMmkvUtil.getString(KEY_TIMER_STATE)
            // TextUtils.isEmpty covers both null and "", so nothing saved yet reads as Idle.
            if (TextUtils.isEmpty(result)) return XYTimerState.Idle
            return getGson().fromJson(result, StateWrapper::class.java).state
        }
        /**
         * Saved as StateWrapper JSON, the same shape the getter parses back.
         */
        set(state) {
            XYMmkvUtil.set(KEY_TIMER_STATE, getGson().toJson(StateWrapper(state)))
        }

    var timerSeconds: Int
        get() = XYMmkvUtil.getInt(KEY_TIMER_SECONDS)
        set(value) = XYMmkvUtil.set(KEY_TIMER_SECONDS, value)

    var timerEnd: Boolean
        get() = XYMmkvUtil.getBoolean(KEY_TIMER_END)
        set(value) = XYMmkvUtil.set(KEY_TIMER_END, value)

    /**
     * Uses the application context, so callers need no Activity; cancelling an id with nothing
     * posted does nothing.
     */
    fun hideNotification(id: Int) {
        val nm = XYMyApplication.CONTEXT
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(id)
    }
}
