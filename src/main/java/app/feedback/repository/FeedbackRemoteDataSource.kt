/*
 * Sends feedback and update-status requests through a Retrofit service and turns each response
 * into an XYResultData. The public entry points feedback and getUpdateStatus run requestFeedback
 * and updateStatus inside safeApiCall. Those methods build a new client on every call, call the
 * service, and map the response code to Success carrying the response data, or to Error.
 */
package app.feedback.repository

import com.dormevo.callshow.dazzle.api.XYCoomonRetrofitClient
import com.dormevo.callshow.dazzle.model.XYFeedbackBean
import com.dormevo.callshow.dazzle.model.XYResultData
import com.dormevo.callshow.dazzle.model.XYUpdateBean
import com.dormevo.callshow.dazzle.model.XYUpdateRequest
import com.dormevo.callshow.dazzle.util.safeApiCall

import java.io.IOException

class FeedbackRemoteDataSource {

    suspend fun feedback(bean: XYFeedbackBean):XYResultData<String> {
        return safeApiCall { requestFeedback(bean) }
    }

    suspend fun requestFeedback(bean: XYFeedbackBean):XYResultData<String> {
        val feedbackService = XYCoomonRetrofitClient(1).service
        val response = feedbackService.getFeedResult(bean);
        // Only code 200 counts as success, so a 201 response would still produce Error.
        return if (response.code == 200) {
            XYResultData.Success(response.data)
        } else {
            // The server message is appended directly after the fixed text, with no separator
            // between them.
            XYResultData.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun getUpdateStatus(request:XYUpdateRequest):XYResultData<XYUpdateBean> {
        return safeApiCall { updateStatus(request) }
    }

    suspend fun updateStatus(request:XYUpdateRequest):XYResultData<XYUpdateBean> {
        val updateService = XYCoomonRetrofitClient(1).service
        val response = updateService.getUpdate(request);
        return if (response.code == 200) {
            XYResultData.Success(response.data)
        } else {
            XYResultData.Error(IOException("Failed to " + response.message))
        }
    }
}
