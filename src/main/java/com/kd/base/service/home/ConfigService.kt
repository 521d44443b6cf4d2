/*
 * Declares Retrofit endpoints for the latest app version and the current user's audit state. The
 * paths are relative, so Retrofit resolves them against its configured base URL.
 */
package com.kd.base.service.home

import com.kd.base.model.home.AppUpdateModel
import com.kd.base.model.home.AuditStatusModel
import retrofit2.http.GET
import retrofit2.http.POST

interface ConfigService {

    /**
     * 当前版本信息
     */
    @POST("tortenex-communal/appver/latest")
    suspend fun getAppUpdateInfo(): AppUpdateModel


    /**
     * 当前用户认证状态
     */
    @GET("tortenex-social/social/profile/state")
    suspend fun getMyAuditStatus(): AuditStatusModel

}
