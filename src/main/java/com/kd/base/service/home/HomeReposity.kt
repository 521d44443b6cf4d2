/*
 * Wraps each HomeService endpoint in a suspend method that passes its argument straight to the
 * apiService obtained from BaseReposity and returns the decoded result. No method here builds,
 * checks or caches anything. Callers must supply each RequestBody already serialized, and any
 * network or HTTP exception from the Retrofit call propagates to the calling coroutine. Because
 * the class is open, subclasses can override single calls.
 */
package com.kd.base.service.home

import com.fenrinor.datasource.BaseReposity
import com.kd.base.model.FemaleMeetBean
import com.kd.base.model.InterestInfoBean
import com.kd.base.model.ManMeetBean
import com.kd.base.model.UnlockModel
import com.kd.base.model.home.HeartbeatBean
import com.kd.base.model.home.SquareBean
import com.kd.base.model.user.SearchBean
import okhttp3.RequestBody

open class HomeReposity : BaseReposity<HomeService>() {

    /**
     * 男神推荐列表
     * RequestBody  请求体
     */
    suspend fun getManRecommondList(requestBody: RequestBody): List<ManMeetBean> {
        return apiService.getManRecommondList(requestBody)
    }


    /**
     * 女神推荐列表
     * RequestBody  请求体
     */
    suspend fun getFemaleRecommondList(requestBody: RequestBody): List<FemaleMeetBean> {
        return apiService.getFemaleRecommondList(requestBody)
    }


    /**
     * 被喜欢列表
     */
    suspend fun getHeartbeatMeList(): List<String> {
        // Takes no argument, so the request carries nothing beyond what the Retrofit client adds
        // itself.
        return apiService.getHeartbeatMeList()
    }


    /**
     * 查询待解锁的用户信息
     */
    suspend fun getInterestInfo(): InterestInfoBean {
        return apiService.getInterestInfo()
    }

    /**
     * 检测是否需要解锁
     * uid  用户ID
     */
    suspend fun getUnlock(uid: String): UnlockModel {
        // The uid travels as a URL query parameter, not in a body. Retrofit URL-encodes it and
        // still sends it when empty.
        return apiService.getUnlock(uid)
    }

    /**
     * 离开结算页面
     * RequestBody  请求体
     */
    suspend fun unlockInterest(requestBody: RequestBody): String {
        return apiService.unlockInterest(requestBody)
    }

    /**
     * 精准搜索
     * RequestBody  请求体
     */
    suspend fun search(requestBody: RequestBody): List<SearchBean> {
        return apiService.search(requestBody)
    }

    /**
     * 显示广场动态
     * RequestBody  请求体
     */
    suspend fun getSquare(requestBody: RequestBody): List<SquareBean> {
        return apiService.getSquare(requestBody)
    }

    /**
     * 取消心动
     * RequestBody  请求体
     */
    suspend fun heartbeatUnLike(requestBody: RequestBody): HeartbeatBean {
        // Like the other POST methods here, it sends the caller's RequestBody unchanged and
        // returns the decoded HeartbeatBean.
        return apiService.heartbeatUnLike(requestBody)
    }

}
