/*
 * Declares the Retrofit endpoints behind MomentReposity for the social feed. The POST methods send
 * a caller-built RequestBody as the raw request body. The GET methods carry feedId, uid or pageNo
 * as URL query parameters. The suspend functions return the converted response body directly, so a
 * non-success HTTP status raises an HttpException instead of returning a value.
 */
package com.kd.base.service.moment

import com.kd.base.model.moment.CommentModel
import com.kd.base.model.moment.LikeModel
import com.kd.base.model.moment.MomentDetailModel
import com.kd.base.model.moment.MomentMessageModel
import com.kd.base.model.moment.MomentModel
import com.kd.base.model.moment.MyMomentModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * No path has a leading slash, so Retrofit resolves each one relative to the base URL's path. The
 * creatFeed body is documented as holding feedContent and an imgFileList of image URLs.
 */
interface MomentService {
    //新增动态

    /**
     * {
     *   feedContent                动态文字
     *   imgFileList                url地址   [List<String> 图片url+后缀
    ]
     * }
     */
    @POST("tortenex-social/social/feed/new")
    suspend fun creatFeed(@Body requestBody: RequestBody): String

    //我的动态列表
    @POST("tortenex-social/social/feed/list")
    suspend fun getMyMoment(@Body requestBody: RequestBody): MyMomentModel

    //用户主页动态列表
    @POST("tortenex-social/social/feed/self")
    suspend fun getMomentList(@Body requestBody: RequestBody): ArrayList<MomentModel>

    //点赞
    @GET("tortenex-social/social/feed/like/action")
    suspend fun like(@Query("feedId") feedId: String, @Query("uid") uid: String): LikeModel

    //删除动态
    @GET("tortenex-social/social/feed/delete")
    suspend fun deleteFeed(@Query("feedId") feedId: String): String

    //动态详情
    @GET("tortenex-social/social/feed/detail")
    suspend fun getMomentDetail(@Query("feedId") feedId: String): MomentDetailModel

    //回复评论
    @POST("tortenex-social/social/feed/comment/new")
    suspend fun sendComment(@Body requestBody: RequestBody): CommentModel

    //评论消息列表
    @GET("tortenex-social/social/feed/message/list")
    suspend fun getMomentMessageList(@Query("pageNo") pageNo: Int): ArrayList<MomentMessageModel>

    //清理评论消息列表
    @GET("tortenex-social/social/feed/message/clean")
    suspend fun cleanMomentMessageList():String
}
