/*
 * Checks the repository for an app update off the main thread, then publishes a successful result
 * through updateLiveData or shows a short toast.
 */
package com.dormevo.callshow.dazzle.vm

import androidx.lifecycle.MutableLiveData
import app.core.base.common.repository.MainRepository
import com.dormevo.callshow.dazzle.model.XYResultData
import com.dormevo.callshow.dazzle.model.XYUpdateBean
import com.dormevo.callshow.dazzle.model.XYUpdateRequest
import com.dormevo.callshow.dazzle.util.XYToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class XYMainViewModel(private val repository: MainRepository) : BaseViewModel() {

    val updateLiveData = MutableLiveData<XYUpdateBean>()

    /**
     * Returns the Job from the base class's launch, so callers can cancel or wait for the check.
     */
    fun getMainUpdate(body: XYUpdateRequest): Job {
        return launch {
            val data = withContext(Dispatchers.IO) {
                repository.checkUpdate(body)
            }
            // Any result other than Success leads to the toast, not only a reply that no update
            // exists.
            if (data is XYResultData.Success) {
                updateLiveData.value = data.data
            } else {
                XYToastUtils.showShort("您已是最新版本")
            }
        }
    }

}
