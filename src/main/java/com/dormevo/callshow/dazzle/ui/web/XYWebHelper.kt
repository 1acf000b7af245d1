package com.dormevo.callshow.dazzle.ui.web

import android.content.Context
import android.content.Intent

object XYWebHelper {

    /**
     * Opens a web page titled title. With type 1, key names a document shipped with the app;
     * otherwise key is the page's URL.
     */
    fun showWeb(context: Context, key: String, title: String, type: Int) {
        val url = if (type == 1) "file:///android_asset/$key.html" else key
        context.startActivity(Intent(context, XYWebActivity::class.java).apply {
            putExtra("title", title)
            putExtra("url", url)
        })
    }
}
