/*
 * Declares the Retrofit endpoints used by MineReposity. They cover tag and city dictionaries,
 * storage credentials, registration for each gender, profile and album reads and updates, and
 * password change. They also cover invite binding, account-number checks, blacklist handling,
 * video verification and the hobby dictionaries. Each is a suspend function, so Retrofit runs the
 * request and returns the decoded body, throwing on a non-2xx status. Relative paths resolve
 * against the Retrofit base URL.
 */
package com.kd.base.service.login

import com.kd.base.model.mine.AlbumBean
import com.kd.base.model.mine.BlackListBean
import com.kd.base.model.mine.HobbyBean
import com.kd.base.model.mine.LabelBean
import com.kd.base.model.mine.LabelModel
import com.kd.base.model.mine.OssModel
import com.kd.base.model.mine.UpdateUserModel
import com.kd.base.model.mine.UserInfoBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * GET methods carry no body. getFate, getUserInfo, getAlbum, queryHobby and queryLabel take no
 * arguments, while bingInvite and checkoutWeChat send their single String as a query parameter.
 * Every POST except getStsInformation carries a caller-built RequestBody. getLabel is a POST yet
 * returns the same ArrayList<LabelModel> type as the GET getFate. Seven methods declare String
 * results, which needs a converter able to produce a String.
 */
interface MineService {

    /**
     * 获取用户资料(三级标签)
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/dict/tags")
    suspend fun getLabel(@Body requestBody: RequestBody): ArrayList<LabelModel>

    /**
     * 获取用户资料 缘分城市
     */
    @GET("tortenex-social/social/dict/fates")
    suspend fun getFate(): ArrayList<LabelModel>


    /**
     * 获取oss配置信息
     */
    @POST("tortenex-communal/oss/aliyun/sts/v2")
    suspend fun getStsInformation(): OssModel


    /**
     * 更新女用户信息
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/account/register/female")
    suspend fun updateWemenInfo(@Body requestBody: RequestBody): UpdateUserModel


    /**
     * 策略渠道-更新男神资料
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/account/register/male")
    suspend fun updateManInfo(@Body requestBody: RequestBody): UpdateUserModel


    /**
     * 个人基本信息
     */
    @GET("tortenex-social/social/profile/self")
    suspend fun getUserInfo(): UserInfoBean


    /**
     * 设置个人信息
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/profile/renew")
    suspend fun setUserInfo(@Body requestBody: RequestBody): String


    /**
     * 查询相册信息
     */
    @GET("tortenex-social/social/profile/photo")
    suspend fun getAlbum(): AlbumBean

    /**
     * 相册更新
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/profile/renew/photo")
    suspend fun setAlbum(@Body requestBody: RequestBody): String


    /**
     * 修改登录密码
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/account/renewPwd")
    suspend fun setPwd(@Body requestBody: RequestBody): String


    /**
     * 绑定邀请码
     */
    @GET("tortenex-social/social/profile/bingInvite")
    suspend fun bingInvite(@Query("inviteCode") inviteCode: String): String

    /**
     * 验证微信号
     */
    @GET("tortenex-social/social/profile/verificationWxNumber")
    suspend fun checkoutWeChat(@Query("wxNumber") wxNumber: String): String

    /**
     * 黑名单列表
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/blacklist/list")
    suspend fun getBlackList(@Body requestBody: RequestBody): List<BlackListBean>

    /**
     * 移除黑名单
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/blacklist/remove")
    suspend fun removeBlackList(@Body requestBody: RequestBody): String


    /**
     * 视频认证
     * RequestBody  请求体
     */
    @POST("tortenex-social/social/video/authc")
    suspend fun videoAuthc(@Body requestBody: RequestBody): String


    /**
     * 兴趣爱好(一级)
     */
    @GET("tortenex-social/social/dict/hobbys")
    suspend fun queryHobby(): ArrayList<HobbyBean>

    /**
     * 兴趣爱好(二三级)
     */
    @GET("tortenex-social/social/dict/tags/v2")
    suspend fun queryLabel(): ArrayList<LabelBean>

}
