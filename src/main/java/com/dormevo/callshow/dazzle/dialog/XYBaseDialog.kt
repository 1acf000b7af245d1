/*
 * onCreate removes the title, sets the subclass's layout, sizes the window, and only then calls
 * init, so subclasses can find their views inside init.
 */
package com.dormevo.callshow.dazzle.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils

/**
 * A dialog whose content is getContentViewId, as wide as setWidthScale of the screen. A non-null
 * setEnterAnim plays on the content when it shows, and a non-null setExitAnim before it closes.
 */
abstract class XYBaseDialog(activity: Activity) : Dialog(activity) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): Int?

    abstract fun setExitAnim(): Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        // For example, a screen 1080 pixels wide with a scale of 0.8f gives a width of 864 pixels;
        // the height wraps the content.
        val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every show, so the enter animation plays again each time the dialog is
        // shown.
        setEnterAnim()?.let { content().startAnimation(AnimationUtils.loadAnimation(context, it)) }
    }

    override fun dismiss() {
        // With no exit animation the dialog closes at once. Otherwise Dialog's own dismiss runs
        // only when the animation ends, and it is called through super so that it does not loop
        // back into this override.
        val exitAnim = setExitAnim() ?: return super.dismiss()
        val animation = AnimationUtils.loadAnimation(context, exitAnim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                super@XYBaseDialog.dismiss()
            }
        })
        content().startAnimation(animation)
    }

    /**
     * The first child of the window's content frame is the root of the layout from
     * getContentViewId.
     */
    private fun content(): View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
}
