/*
 * Shows a full-screen incoming-call style reminder built entirely from intent extras: the caller
 * name and number, an optional background style and optional vibration and ringtone. initView
 * reads the extras and starts vibration and sound at once. onDestroy is the single place that
 * stops both, so every way of leaving the screen, including the refuse and accept buttons, ends
 * the alert by finishing the activity.
 */
package com.dormevo.callshow.dazzle.ui.mulcall

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import java.io.IOException

class XYReminderActivity : BaseXYActivity() {

    /**
     * Created only when the "voice" extra is true, so it stays null on silent reminders and every
     * use goes through null checks.
     */
    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Fetched lazily in playVibrate and cancelled and cleared in onDestroy.
     */
    private var mVibrator: Vibrator? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_xy_reminder
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val tvPeople = findViewById<TextView>(R.id.tv_people)
        tvPeople.text = intent.getStringExtra("people")

        val tvNumber = findViewById<TextView>(R.id.tv_number)
        tvNumber.text = intent.getStringExtra("number")

        // Both flags default to false, so a reminder started without them is silent and still.
        if (intent.getBooleanExtra("vibration", false)) {
            playVibrate()
        }

        if (intent.getBooleanExtra("voice", false)) {
            openAssetMusics()
        }

        // Only styles 1 to 4 change the background; the default 0 or any other value leaves
        // iv_style as the layout defines it.
        when (intent.getIntExtra("style", 0)) {
            1 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.call_style_bg_1)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.call_style_bg_2)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.call_style_bg_3)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.call_style_bg_4)
            }
        }

        // Refuse and accept behave identically: finishing triggers onDestroy, which stops
        // vibration and sound.
        findViewById<LinearLayout>(R.id.ll_call_refuse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        findViewById<LinearLayout>(R.id.ll_call_accept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    private fun openAssetMusics() {
        try {
            val fileDescriptor = assets.openFd("ring.aac")
            mMediaPlayer = MediaPlayer()
            // An asset descriptor points into the packaged file, so the start offset and length
            // restrict playback to the ring.aac region.
            mMediaPlayer?.setDataSource(fileDescriptor.fileDescriptor, fileDescriptor.startOffset, fileDescriptor.length)
            fileDescriptor.close()
            // prepare runs synchronously on the UI thread; on IOException the stack trace is
            // printed and the screen stays up without sound.
            mMediaPlayer?.prepare()
            mMediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun playVibrate() {
        if (mVibrator == null) {
            mVibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        }
        // The `!!` relies on the system returning a Vibrator; devices without a motor skip
        // vibration.
        if (mVibrator!!.hasVibrator()) {
            // The pattern alternates waits and buzzes: wait 100 ms, buzz 200 ms, wait 100 ms, buzz
            // 200 ms, 600 ms per cycle; repeat index 0 loops from the start until cancel() in
            // onDestroy.
            mVibrator?.vibrate(longArrayOf(100,200,100,200),0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mVibrator?.cancel()
        mVibrator = null

        // Pausing is guarded because pause() needs a started player, and the player is then
        // released and nulled so it is not reused.
        if (isPlaying()){
            pause()
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    private fun pause(){
        if (!isPlaying()) return
        mMediaPlayer?.pause()
    }

    private fun isPlaying(): Boolean {
        return mMediaPlayer != null && mMediaPlayer!!.isPlaying
    }
}
