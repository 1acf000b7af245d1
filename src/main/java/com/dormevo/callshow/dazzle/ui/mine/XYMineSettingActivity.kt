/*
 * Settings screen whose initView wires the back icon and eight rows, each opening another screen
 * or flow when its XYRxUtils.doubleClick callback fires. Five of the rows first record a
 * MobclickAgent event with a fixed name, then either open a web page through XYWebHelper or start
 * a local activity. The local-video row goes through checkAndRequestPermission, whose
 * RxPermissions result decides between opening LocalVideoListActivity and showing a warning
 * dialog. The views come from the synthetic bindings of activity_setting, the layout returned by
 * setLayoutId, and initData does no work.
 */
package com.dormevo.callshow.dazzle.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.dialog.XYPermissionWarningDialog
import com.dormevo.callshow.dazzle.phonecall.LocalVideoListActivity
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.ui.web.XYWebHelper
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYStatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_setting.*


@Suppress("DEPRECATION")
class XYMineSettingActivity : BaseXYActivity() {


    // The synthetic imports used in initView resolve against activity_setting, so this id and
    // those view names must stay in step.
    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    // Left empty; every binding and navigation is set up in initView.
    override fun initData() {
    }

    /**
     * CheckResult is suppressed because the value returned by the subscribe chain is not kept.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Both storage permissions go in one call. LocalVideoListActivity opens only when the
        // callback's granted is true; otherwise XYPermissionWarningDialog is shown instead.
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe {
            if (it.granted) {
                //权限通过
                startActivity(Intent(this, LocalVideoListActivity::class.java))
            } else {
                XYPermissionWarningDialog(this).show()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // rl_mine_top is passed to XYStatusBarUtil.setPaddingSmart, and iv_back simply finishes
        // this activity, returning to whatever screen launched it.
        XYStatusBarUtil.setPaddingSmart(this, rl_mine_top)
        iv_back.setOnClickListener { finish() }

        // Each row registers an anonymous XYRxUtils.OnEvent, so this@XYMineSettingActivity is
        // needed to reach the activity from inside the object when building intents.
        XYRxUtils.doubleClick(rl_call_show, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@XYMineSettingActivity, XYCallHistoryActivity::class.java))
            }
        })
        // This row never starts LocalVideoListActivity directly; the storage permission result in
        // checkAndRequestPermission decides what opens.
        XYRxUtils.doubleClick(rl_set_local, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
        XYRxUtils.doubleClick(rl_setting, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@XYMineSettingActivity, XYMineActivity::class.java))
            }
        })
        XYRxUtils.doubleClick(rl_xy, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                // Logs "yhxy" and then opens web content keyed "user_agreement"; the trailing 1 is
                // passed unchanged to XYWebHelper.showWeb, as in the privacy row below.
                MobclickAgent.onEvent(this@XYMineSettingActivity, "yhxy");
                XYWebHelper.showWeb(
                    this@XYMineSettingActivity,
                    "user_agreement",
                    "用户协议",
                    1
                )
            }
        })
        XYRxUtils.doubleClick(rl_ys, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XYMineSettingActivity, "ysxy");
                XYWebHelper.showWeb(
                    this@XYMineSettingActivity,
                    "privacy_agreement",
                    "隐私协议",
                    1
                )
            }
        })
        // Same log-then-navigate order as the agreement rows, but the target is a local activity
        // rather than a web page.
        XYRxUtils.doubleClick(rl_gywm, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@XYMineSettingActivity,"gywm");
                startActivity(Intent(this@XYMineSettingActivity, XYAboutUsActivity::class.java))
            }
        })
        XYRxUtils.doubleClick(rl_lxkf_mine, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                //跳转联系客服页面
                MobclickAgent.onEvent(this@XYMineSettingActivity,"lxkf");
                startActivity(Intent(this@XYMineSettingActivity, XYContactActivity::class.java))
            }
        })
        XYRxUtils.doubleClick(rl_yjfk_mine, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                //意见反馈页面
                MobclickAgent.onEvent(this@XYMineSettingActivity,"yjfk");
                startActivity(Intent(this@XYMineSettingActivity, XYFeedbackActivity::class.java))

            }
        })
    }

}
