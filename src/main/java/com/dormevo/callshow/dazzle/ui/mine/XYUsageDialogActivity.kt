/*
 * Dialog-like activity pinned to the bottom of the screen at full width, which plays a frame
 * animation from the iv_usage_anim image while open. onCreate sets the content view before any
 * synthetic view lookup, and onDestroy stops the animation if it is still running.
 */
package com.dormevo.callshow.dazzle.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.dormevo.callshow.dazzle.R
import kotlinx.android.synthetic.main.activity_call_show_usage.*

class XYUsageDialogActivity : AppCompatActivity() {

    // Held so onDestroy can stop the same animation that onCreate started; it stays null until
    // onCreate assigns it.
    var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_call_show_usage)

        window.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT//高度
        window.attributes = lp


        // This is a plain cast, so it throws if the image's drawable is not an AnimationDrawable,
        // null included.
        drawable = iv_usage_anim.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls stop only when the animation is still running.
        drawable?.run {
            if (isRunning) {
                drawable?.stop()
            }
        }
    }
}
