/*
 * Wraps the message, heartbeat, visitor, IM-status, gift and wallet calls of MessageService in
 * suspend functions. Each one forwards its argument unchanged to the apiService method of the same
 * name and returns that method's parsed result. Nothing here catches errors, so a failed request
 * surfaces as an exception in the calling coroutine.
 */
package com.kd.base.service.message

import com.fenrinor.datasource.BaseReposity
import com.kd.base.model.message.BalanceModel
import com.kd.base.model.message.GiftListModel
import com.kd.base.model.message.HeartMyModel
import com.kd.base.model.message.ImStatusModel
import com.kd.base.model.message.MessageHeaderInfoModel
import com.kd.base.model.message.MyHeartModel
import com.kd.base.model.message.SystemInfoModel
import okhttp3.RequestBody

/**
 * The MessageService type argument fixes which interface apiService exposes. The RequestBody
 * arguments are passed through exactly as the caller built them, so their JSON shape is the
 * caller's job.
 */
class MessageReposity : BaseReposity<MessageService>() {
    //消息首页数据
    suspend fun getMessageInfo(requestBody: RequestBody): MessageHeaderInfoModel {
        return apiService.getMessageInfo(requestBody)
    }

    //系统通知列表
    suspend fun getSystemMessage(requestBody: RequestBody): List<SystemInfoModel> {
        return apiService.getSystemMessage(requestBody)
    }

    //心动别人
    suspend fun getmyHear(requestBody: RequestBody): List<MyHeartModel> {
        return apiService.getmyHear(requestBody)
    }
    //接收到了心动
    suspend fun getHearMy(requestBody: RequestBody): ArrayList<HeartMyModel> {
        return apiService.getHearMy(requestBody)
    }
    //我的访客
    suspend fun getMyVisitor(requestBody: RequestBody): ArrayList<HeartMyModel> {
        return apiService.getMyVisitor(requestBody)
    }
    //IM状态
    suspend fun imStatus(uid:String): ImStatusModel {
        // The uid is non-null here, although MessageService accepts a nullable one, so this path
        // always sends the uid query parameter.
        return apiService.imStatus(uid)
    }
 //交换微信
    suspend fun exchangeWechat(requestBody: RequestBody): String {
        return apiService.exchangeWechat(requestBody)
    }
    //礼物列表
    suspend fun giftList(): List<GiftListModel>{
        return apiService.giftList()
    }
    //查询余额
    suspend fun getBalance():BalanceModel{
        return apiService.getBalance()
    }
    //赠送礼物
    suspend fun giveGift(requestBody: RequestBody):String{
        return apiService.giveGift(requestBody)
    }
}
