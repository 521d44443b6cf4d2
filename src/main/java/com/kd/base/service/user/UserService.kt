/*
 * Declares the Retrofit endpoints that UserReposity calls for profiles, heartbeats, reports,
 * blacklisting, VIP data, share statistics, WeChat lookups and the coin wallet. The GET methods
 * carry uid, userId or decrCoinType as query parameters. The POST methods send a caller-built
 * RequestBody as the raw body, except statisticsShare, which is a POST with no @Body, so Retrofit
 * sends an empty body. Whatever converters the Retrofit instance has turn each response body into
 * the declared return type.
 */
package com.kd.base.service.user

import com.kd.base.model.CoinConsumeBean
import com.kd.base.model.FissionBean
import com.kd.base.model.NewFissionBean
import com.kd.base.model.UnlockBean
import com.kd.base.model.mine.InvitationBean
import com.kd.base.model.user.AuthPrivilegeBean
import com.kd.base.model.user.HeartBean
import com.kd.base.model.user.MineBean
import com.kd.base.model.user.MineWechatBean
import com.kd.base.model.user.MyInterestBean
import com.kd.base.model.user.UserDetailBean
import com.kd.base.model.user.VipBean
import com.kd.base.model.user.VipInfoModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Some paths start with a slash and some do not. Under Retrofit's URL resolution, a leading slash
 * replaces any path in the base URL, while a path without one resolves relative to it. The two
 * groups therefore reach the same prefix only when the base URL has no path segment. Each suspend
 * method returns the body directly, so a non-2xx status raises HttpException rather than returning
 * a value.
 */
interface UserService {

    //获取用户详情
    @GET("tortenex-social/social/profile/detail")
    suspend fun getUserDetail(@Query("uid") uid: String): UserDetailBean

    //我的
    @GET("tortenex-social/social/profile/mine")
    suspend fun getMine(): MineBean

    //获取邀请内容
    @GET("tortenex-social/social/profile/invite")
    suspend fun getInvitation(): InvitationBean


    //加入心动列表
    @GET("tortenex-social/social/heartbeat/new")
    suspend fun heartbeat(@Query("uid") uid: String): HeartBean

    //举报
    @POST("tortenex-social/social/tipoff/new")
    suspend fun tipoff(@Body requestBody: RequestBody): String

    //加入黑名单
    @POST("tortenex-social/social/blacklist/join")
    suspend fun joinBlacklist(@Body requestBody: RequestBody): String

    //获取VIP数据
    @GET("/tortenex-social/social/vip/interest")
    suspend fun getVip(): VipBean

    //获取Vip图片
    @GET("/tortenex-social/social/banner/list")
    suspend fun getVipInfo(): ArrayList<VipInfoModel>

    //启动分享回调
    @POST("/tortenex-social/social/shared/new")
    suspend fun statisticsShare(): String

    //获取用户微信
    @GET("/tortenex-social/social/profile/getUserInfo")
    suspend fun getUserInfo(): MineWechatBean

    //获取微信
    @GET("/tortenex-social/social/profile/obtainWeChat")
    suspend fun obtainWeChat(@Query("userId") userId: String): String

    //获取分享及邀请内容
    @GET("tortenex-social/social/profile/invite/v2")
    suspend fun getFission(): FissionBean

    //鉴定私信(可以聊天)
    @POST("/tortenex-social/social/rights/limit")
    suspend fun authPrivilege(@Body requestBody: RequestBody): AuthPrivilegeBean

    //我的权益
    @GET("/tortenex-social/social/rights/info")
    suspend fun getMyInterest(@Query("uid") uid: String): MyInterestBean

    //新分享接口
    @POST("/tortenex-social/social/shared/new/v2")
    suspend fun newStatisticsShare(@Body requestBody: RequestBody): NewFissionBean

    //获取微信（金币解锁用）
    @GET("/tortenex-social/social/wallet/obtainWxNumber")
    suspend fun obtainWxNumber(@Query("uid") uid: String): String

    //查询是否已解锁过该用户
    @GET("/tortenex-social/social/profile/decrLookProfileInfo")
    suspend fun unlockInfo(@Query("uid") uid: String): UnlockBean

    //获取操作所需金币数
    @GET("/tortenex-social/social/wallet/getCoinConsume")
    suspend fun getCoinConsume(
        @Query("decrCoinType") decrCoinType: String,
        @Query("uid") uid: String
    ): CoinConsumeBean

    //用户进行对应操作扣除相关金币
    @GET("/tortenex-social/social/wallet/decrCoin")
    suspend fun decrCoin(
        @Query("decrCoinType") decrCoinType: String,
        @Query("uid") uid: String
    ): String


}
