package com.dormevo.callshow.dazzle.util

import android.os.SystemClock
import android.view.View

object XYRxUtils {

    private const val INTERVAL_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Passes a tap on view to onEvent; a tap within a second of the last passed one is dropped.
     */
    fun doubleClick(view: View, onEvent: OnEvent) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= INTERVAL_MS) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
