package com.dormevo.callshow.dazzle.util

import android.content.Context
import android.net.ConnectivityManager
import com.dormevo.callshow.dazzle.app.XYMyApplication

/**
 * Whether the device has a connected network.
 */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = XYMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
