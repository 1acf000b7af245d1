package com.dormevo.callshow.dazzle.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.XYUpdateRequest
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.vm.XYMainViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Settings: the app's version, and a check for a newer one.
 */
class XYMineActivity : BaseXYActivity() {

    private val mainViewModel: XYMainViewModel by viewModel()

    override fun setLayoutId(): Int = R.layout.activity_xy_page

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("设置")
        val info = packageManager.getPackageInfo(packageName, 0)
        findViewById<TextView>(R.id.tv_content).text = "当前版本 ${info.versionName}"
        val result = findViewById<TextView>(R.id.tv_result)
        mainViewModel.updateLiveData.observe(this) { update ->
            result.text = "发现新版本 ${update.versionName}\n${update.content}"
            result.visibility = View.VISIBLE
        }
        val check = findViewById<TextView>(R.id.tv_action)
        check.text = "检查更新"
        check.visibility = View.VISIBLE
        XYRxUtils.doubleClick(check, object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val versionCode = PackageInfoCompat.getLongVersionCode(info).toInt()
                mainViewModel.getMainUpdate(XYUpdateRequest(versionCode, info.versionName))
            }
        })
    }

    override fun initData() {
    }
}
