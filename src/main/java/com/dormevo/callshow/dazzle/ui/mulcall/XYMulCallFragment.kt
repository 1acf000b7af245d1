/*
 * Screen for setting up a timed call display: it collects a delay, a style number, two texts from
 * dialogs and the ring and shock checkboxes, then drives a shared timer by posting XYTimerState
 * events on EventBus. Picker activities return their choices through onActivityResult, and the two
 * dialogs write straight into tv_people and tv_number. Tapping tv_ml_click resets the timer, seeds
 * XYConfig.timerSeconds from selectTime and posts an event chosen by the current
 * XYConfig.timerState. The fragment registers with EventBus in initView and unregisters in
 * onDestroyView, so its subscribers only run while the view exists.
 */
package com.dormevo.callshow.dazzle.ui.mulcall

import android.content.Intent
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.dialog.XYPhoneInfroDialog
import com.dormevo.callshow.dazzle.ui.base.BaseXYFragment
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil
import kotlinx.android.synthetic.main.xy_mulcall_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XYMulCallFragment : BaseXYFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.xy_mulcall_fragment
    }

    override fun initData() {
    }

    /**
     * Delay in seconds, 5 until the time picker returns; it becomes null if a result arrives with
     * null data, because the assignment reads data?.
     */
    var selectTime : Int? = 5
    var selectStyle : Int? = 1


    override fun initView() {
        XYStatusBarUtil.setPaddingSmart(requireActivity(), rl_mulcall_top)
        EventBus.getDefault().register(this)
        XYMmkvUtil.set("isFirst2",true)
        // A finished timer is reset to Idle with zero seconds before the screen is used, so a
        // later tap starts fresh instead of taking the Finished branch.
        if (XYConfig.timerEnd) {
            XYConfig.timerState = XYTimerState.Idle
            XYConfig.timerSeconds = 0
            XYConfig.timerEnd = false
        }

        XYRxUtils.doubleClick(rl_select_time, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), XYStartTimeActivity::class.java)
                // Drops the last two characters, the "s后" suffix written in onActivityResult, and
                // parses the rest, e.g. "5s后" gives 5.
                intent.putExtra("time",tv_time.text.subSequence(0,tv_time.text.length-2).toString().toInt())
                // Both pickers share request code 101; onActivityResult tells them apart by result
                // code 102 or 103.
                startActivityForResult(intent, 101)
            }
        })

        XYRxUtils.doubleClick(rl_select_style, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), XYSelectStyleActivity::class.java)
                // Parses only the last character of tv_style, so "来电样式3" gives 3 and "来电样式12"
                // would give 2.
                intent.putExtra("style",tv_style.text.subSequence(tv_style.text.length-1,tv_style.text.length).toString().toInt())
                startActivityForResult(intent, 101)
            }
        })

        XYRxUtils.doubleClick(rl_select_people, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val xyPhoneInfroDialog = XYPhoneInfroDialog(requireActivity(),0)
               xyPhoneInfroDialog.setSureListener(object : XYPhoneInfroDialog.Linstener {
                   override fun onSure(pString: String) {
                       tv_people.text = pString
                   }
               })

                xyPhoneInfroDialog.show()
            }
        })

        XYRxUtils.doubleClick(rl_select_number, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val xyPhoneInfroDialog = XYPhoneInfroDialog(requireActivity(),1)
                xyPhoneInfroDialog.setSureListener(object : XYPhoneInfroDialog.Linstener {
                    override fun onSure(pString: String) {
                        tv_number.text = pString

                    }
                })
                xyPhoneInfroDialog.show()
            }
        })

        XYRxUtils.doubleClick(tv_ml_click, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                stopTimer()
                // stopTimer runs first so the old timer is told to go Idle and its notification is
                // hidden before the new delay is stored.
                XYConfig.timerSeconds = selectTime!!
                toPlayOrPause()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101){
            if (resultCode == 102){
                // A missing extra yields 0.
                selectTime = data?.getIntExtra("selectTime",0)
                tv_time.text = selectTime.toString()+"s后"

            }else  if (resultCode == 103){
                selectStyle = data?.getIntExtra("selectStyle",0)
                tv_style.text = "来电样式"+selectStyle.toString()
            }
        }
    }

    private fun stopTimer() {
        EventBus.getDefault().post(XYTimerState.Idle)
        XYConfig.hideNotification(XYConfig.TIMER_NOTIF_ID)
    }

    private fun toPlayOrPause() {
        // Idle and Finished start from XYConfig.timerSeconds, Running pauses at its current tick,
        // and Paused resumes from its tick; any other state posts nothing.
        when (val currentState = XYConfig.timerState) {
            is XYTimerState.Idle -> EventBus.getDefault().post(
               XYTimerState.Start( XYConfig.timerSeconds,tv_people.text.toString(),tv_number.text.toString(),cb_ring.isChecked,cb_shock.isChecked,selectStyle!!)
            )
            is XYTimerState.Running -> EventBus.getDefault().post(
               XYTimerState.Pause(currentState.tick,tv_people.text.toString(),tv_number.text.toString(),cb_ring.isChecked,cb_shock.isChecked,selectStyle!!)
            )
            is XYTimerState.Paused -> EventBus.getDefault().post(
               XYTimerState.Start(currentState.tick,tv_people.text.toString(),tv_number.text.toString(),cb_ring.isChecked,cb_shock.isChecked,selectStyle!!)
            )

            is XYTimerState.Finished -> EventBus.getDefault().post(
                XYTimerState.Start(XYConfig.timerSeconds,tv_people.text.toString(),tv_number.text.toString(),cb_ring.isChecked,cb_shock.isChecked,selectStyle!!)
            )
            else -> {}
        }
    }

    /**
     * Turns each Finish event into a Finished event for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: XYTimerState.Finish) {
        EventBus.getDefault().post(XYTimerState.Finished)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: XYTimerState.Idle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: XYTimerState.Running) {
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in initView, so no events reach this fragment after its views
        // are gone.
        EventBus.getDefault().unregister(this)
    }
}
