/*
 * Forwards event-report bodies to SpotService.spot and returns its String response unchanged.
 */
package com.kd.base.service.spot

import com.fenrinor.datasource.BaseReposity
import okhttp3.RequestBody

class SpotReposity : BaseReposity<SpotService>() {
    //上报事件
    suspend fun spot(requestBody: RequestBody): String {
        return apiService.spot(requestBody)
    }

}
