/*
 * Passes each feedback submission straight to FeedbackRemoteDataSource and returns its
 * XYResultData unchanged.
 */
package app.feedback.repository

import com.dormevo.callshow.dazzle.model.XYFeedbackBean
import com.dormevo.callshow.dazzle.model.XYResultData

class FeedbackRepository(
    private val feedbackRemoteDataSource: FeedbackRemoteDataSource
) {

    suspend fun feedback(bean: XYFeedbackBean):XYResultData<String> {
        return feedbackRemoteDataSource.feedback(bean)
    }
}
