package com.mediakit.core.common.tools

import android.content.Context
import android.telecom.TelecomManager

object DialerUtils {

    /**
     * Whether this app is the phone's default dialer.
     */
    fun isDefaultDialer(context: Context): Boolean {
        val telecom = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        return telecom.defaultDialerPackage == context.packageName
    }
}
