/*
 * Passes an update check straight to the feedback data source, whose answer is either Success
 * carrying the update details or Error carrying the exception.
 */
package app.core.base.common.repository

import app.feedback.repository.FeedbackRemoteDataSource
import com.dormevo.callshow.dazzle.model.XYResultData
import com.dormevo.callshow.dazzle.model.XYUpdateBean
import com.dormevo.callshow.dazzle.model.XYUpdateRequest

class MainRepository(private val feedbackRemoteDataSource: FeedbackRemoteDataSource) {

    suspend fun checkUpdate(request: XYUpdateRequest): XYResultData<XYUpdateBean> =
        feedbackRemoteDataSource.getUpdateStatus(request)
}
