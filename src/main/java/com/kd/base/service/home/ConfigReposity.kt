/*
 * Forwards the two ConfigService calls to the apiService supplied by BaseReposity. Each suspend
 * method returns the parsed model as it arrives.
 */
package com.kd.base.service.home

import com.fenrinor.datasource.BaseReposity
import com.kd.base.model.home.AppUpdateModel
import com.kd.base.model.home.AuditStatusModel

open class ConfigReposity : BaseReposity<ConfigService>() {

    /**
     * 当前版本信息
     */
    suspend fun getAppUpdateInfo(): AppUpdateModel {
        return apiService.getAppUpdateInfo()
    }


    /**
     * 当前用户认证状态
     */
    suspend fun getMyAuditStatus(): AuditStatusModel {
        return apiService.getMyAuditStatus()
    }

}
