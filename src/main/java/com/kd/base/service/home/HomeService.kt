/*
 * Declares the home-screen HTTP endpoints for Retrofit: recommendation lists for each gender,
 * incoming likes, unlock state and completion, search, the plaza feed, and unliking. Each method
 * is a suspend function, so Retrofit performs the request and returns the decoded body, throwing
 * on a non-2xx response.
 */
package com.kd.base.service.home

import com.kd.base.model.FemaleMeetBean
import com.kd.base.model.InterestInfoBean
import com.kd.base.model.ManMeetBean
import com.kd.base.model.UnlockModel
import com.kd.base.model.home.HeartbeatBean
import com.kd.base.model.home.SquareBean
import com.kd.base.model.user.SearchBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Only getHeartbeatMeList, getInterestInfo and getUnlock are GETs, and getUnlock is the sole
 * method with a query parameter. Every POST takes a caller-built RequestBody, which Retrofit sends
 * as is without running it through a converter.
 */
interface HomeService {

    /**
     * 男神推荐列表
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/meet/male")
    suspend fun getManRecommondList(@Body requestBody: RequestBody): List<ManMeetBean>


    /**
     * 女神推荐列表
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/meet/female")
    suspend fun getFemaleRecommondList(@Body requestBody: RequestBody): List<FemaleMeetBean>


    /**
     * 被喜欢列表
     */
    @GET("tortenex-social/social/heartbeatMe/realtime")
    suspend fun getHeartbeatMeList(): List<String>


    /**
     * 查询待解锁的用户信息
     */
    @GET("tortenex-social/social/interest/info")
    suspend fun getInterestInfo(): InterestInfoBean

    /**
     * 检测是否需要解锁
     * uid  用户ID
     */
    @GET("tortenex-social/social/unlock/state")
    suspend fun getUnlock(@Query("uid") uid: String): UnlockModel

    /**
     * 离开结算页面
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/unlock/done")
    suspend fun unlockInterest(@Body requestBody: RequestBody): String

    /**
     * 精准搜索
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/meet/search")
    suspend fun search(@Body requestBody: RequestBody): List<SearchBean>

    /**
     * 显示广场动态
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/feed/plaza/list")
    suspend fun getSquare(@Body requestBody: RequestBody): List<SquareBean>

    /**
     * 取消心动
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/heartbeat/unLike")
    suspend fun heartbeatUnLike(@Body requestBody: RequestBody): HeartbeatBean

}
