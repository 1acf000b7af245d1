/*
 * Shows a short toast through XYMyApplication.CONTEXT, so callers need no Context.
 */
package com.dormevo.callshow.dazzle.util

import android.widget.Toast
import com.dormevo.callshow.dazzle.app.XYMyApplication

object XYToastUtils {
    fun showShort(message: String) {
        Toast.makeText(XYMyApplication.CONTEXT, message, Toast.LENGTH_SHORT).show()
    }
}
