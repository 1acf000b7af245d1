package com.dormevo.callshow.dazzle.ui.mine

import android.os.Bundle
import android.widget.EditText
import com.dormevo.callshow.dazzle.R
import com.dormevo.callshow.dazzle.model.XYFeedbackBean
import com.dormevo.callshow.dazzle.ui.base.BaseXYActivity
import com.dormevo.callshow.dazzle.util.XYRxUtils
import com.dormevo.callshow.dazzle.util.XYToastUtils
import com.dormevo.callshow.dazzle.vm.XYFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Sends the user's feedback; an empty text is refused.
 */
class XYFeedbackActivity : BaseXYActivity() {

    private val feedbackViewModel: XYFeedbackViewModel by viewModel()

    override fun setLayoutId(): Int = R.layout.activity_xy_feedback

    override fun initView(savedInstanceState: Bundle?) {
        initTopBar("意见反馈")
        feedbackViewModel.feedbackResult.observe(this) {
            XYToastUtils.showShort("感谢您的反馈")
            finish()
        }
        XYRxUtils.doubleClick(findViewById(R.id.tv_submit), object : XYRxUtils.OnEvent {
            override fun onEventClick() {
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                if (content.isEmpty()) {
                    XYToastUtils.showShort("请输入反馈内容")
                    return
                }
                val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                feedbackViewModel.submitFeedback(XYFeedbackBean(content, contact))
            }
        })
    }

    override fun initData() {
    }
}
