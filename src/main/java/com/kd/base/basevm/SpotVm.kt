/*
 * Converts a map of fields into a request body and passes it to the spot repository, showing any
 * error from that work as a centered toast.
 */
package com.kd.base.basevm

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.service.spot.SpotReposity
import java.util.LinkedHashMap

class SpotVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    fun spot(requestBody: Map<String, Any?>) {
        bg(this) {
            this.doWork {
                val repo = getRepo(SpotReposity::class.java)
                // The repository's return value is discarded, so spot gives the caller no result
                // apart from the error toast.
                repo.spot(
                    creatRequestBody(requestBody)
                )
            }
            this.catchError {
                toastCenter(it.toastMessage())
            }
        }
    }
}
