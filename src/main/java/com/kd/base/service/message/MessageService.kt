package com.kd.base.service.message

import com.kd.base.model.message.BalanceModel
import com.kd.base.model.message.GiftListModel
import com.kd.base.model.message.HeartMyModel
import com.kd.base.model.message.ImStatusModel
import com.kd.base.model.message.MessageHeaderInfoModel
import com.kd.base.model.message.MyHeartModel
import com.kd.base.model.message.SystemInfoModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MessageService {
    /**
     * 消息首页数据
     * {
     *      visitor 未读访客数量          Int
     *      signal 未读心动信号数量        Int
     *      content 系统内容            text
     *      time 系统发布时间            long
     *      isPublisher 是否未认证用户     Boolean
     *      isWeChat 是否登录时进入微信     Boolean
     *      isCompleteFile 是否完善资料    Boolean
     *      isVip 是否VIP 用户          Boolean
     * }
     */
    @POST("tortenex-inform/inform/record/latest/v2")
    suspend fun getMessageInfo(@Body requestBody: RequestBody): MessageHeaderInfoModel

    /**
     * 系统消息列表
     *  [消息对象]
     * {
     *      id                          Long
     *      title                       String
     *      content                     String
     *      publish_time                Long
     * }
     */
    @POST("tortenex-inform/inform/record/list/v2")
    suspend fun getSystemMessage(@Body requestBody: RequestBody): List<SystemInfoModel>

    /**
     * 心动我的列表
     *  [心动我的对象]
     * {
     *      birth_year                           Int
     *      height_cm                            Int
     *      income                               String
     *      isVip                                Boolean
     *      city_filter_code                     Int
     *      major_industry                       Int
     *      photo                                String
     *      min_income                           Int
     *      max_income                           Int
     *      is_permit_age_filter                 Boolean
     *      is_permit_height_filter              Boolean
     *      match_previous_red                   String
     *      match_type                           String
     *      tag_left_yellow                      String
     *      tag_left_green                       String
     *      desc_age                             String
     *      desc_height                          String
     *      desc_city                            String
     *      desc_job                             String
     *      uid                                  String
     *      name                                 String
     *  }
     */
    @POST("tortenex-social/social/heartbeatMe/list")
    suspend fun getHearMy(@Body requestBody: RequestBody): ArrayList<HeartMyModel>

    /**
     * 心动别人列表
     */
    @POST("tortenex-social/social/heartbeat/list")
    suspend fun getmyHear(@Body requestBody: RequestBody): List<MyHeartModel>

    /**
     * 我的访客列表
     */
    @POST("tortenex-social/social/visitor/list")
    suspend fun getMyVisitor(@Body requestBody: RequestBody): ArrayList<HeartMyModel>

    /**
     * im状态
     *  [im状态]
     *      { im_status}
     */
    @GET("tortenex-social/social/im/state")
    suspend fun imStatus(@Query("uid") uid: String?): ImStatusModel


    /**
     *交换微信
     *  [交换微信回调]
     *      { String }
     */
    @POST("tortenex-social/social/chat/exchange")
    suspend fun exchangeWechat(@Body requestBody: RequestBody): String
    /**
     * 礼物列表
     *  [礼物列表回调]
     *      { List<GiftListModel> }
     */
    @GET("tortenex-social/social/gift/list")
    suspend fun giftList(): List<GiftListModel>
    /**
     * 钱包-查询余额
     *  [余额回调]
     *      { BalanceModel }
     */
    @GET("tortenex-social/social/wallet/balance")
    suspend fun getBalance(): BalanceModel
    /**
     * giveGift礼物赠送
     *  [赠送回调]
     *      { String }
     */
    @POST("tortenex-social/social/wallet/giftGive")
    suspend fun giveGift(@Body requestBody: RequestBody): String
}
