/*
 * Shows the app name and, on a second line, the versionName of this package read from the package
 * manager; there is no data to load.
 */
package com.dormevo.callshow.dazzle.ui.mine

import android.os.Bundle
import android.widget.TextView
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity

class XYAboutUsActivity : BaseXYActivity() {

    override fun setLayoutId(): Int = R.layout.activity_xy_page

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("关于我们")
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tv_content).text = "${getString(R.string.app_name)}\n版本 $versionName"
    }

    override fun initData() {
    }
}
