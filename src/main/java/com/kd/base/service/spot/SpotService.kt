/*
 * Declares the single POST endpoint that reports an app event; the request body carries an
 * eventCode field.
 */
package com.kd.base.service.spot

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface SpotService {
    //上报事件

    /**
     * {
     *   "eventCode":10002
     * }
     */
    @POST("tortenex-social/social/app/event")
    suspend fun spot(@Body requestBody: RequestBody): String


}
