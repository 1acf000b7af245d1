package com.dormevo.callshow.dazzle.util

import android.content.Context
import android.content.pm.PackageManager

object XYChannelUtil {

    /**
     * The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data; "" if none.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
