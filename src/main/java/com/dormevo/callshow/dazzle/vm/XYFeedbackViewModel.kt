/*
 * Sends a feedback bean to the repository on the IO dispatcher and publishes the returned string
 * through LiveData when the call succeeds.
 */
package com.dormevo.callshow.dazzle.vm

import androidx.lifecycle.MutableLiveData
import app.feedback.repository.FeedbackRepository
import com.dormevo.callshow.dazzle.model.XYFeedbackBean
import com.dormevo.callshow.dazzle.model.XYResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XYFeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    val feedbackResult = MutableLiveData<String>()

    // 提交反馈
    fun submitFeedback(bean: XYFeedbackBean) = launch {
        // withContext suspends until the repository returns, then resumes in the coroutine's
        // original context.
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }
        //处理返回
        when (result) {
            is XYResultData.Success -> {
                // Only a Success result updates feedbackResult; any other result leaves it
                // unchanged.
                feedbackResult.value = result.data
            }
            else -> {}
        }
    }

}
