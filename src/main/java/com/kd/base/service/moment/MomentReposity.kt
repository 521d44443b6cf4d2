/*
 * Exposes the feed operations of MomentService as suspend functions: creating, listing, liking,
 * deleting and viewing posts, commenting, and reading or clearing comment notifications. Each
 * function hands its arguments to the apiService method of the same name and returns the parsed
 * response unchanged. Errors are not caught here and reach the calling coroutine.
 */
package com.kd.base.service.moment

import com.fenrinor.datasource.BaseReposity
import com.kd.base.model.moment.CommentModel
import com.kd.base.model.moment.LikeModel
import com.kd.base.model.moment.MomentDetailModel
import com.kd.base.model.moment.MomentMessageModel
import com.kd.base.model.moment.MomentModel
import com.kd.base.model.moment.MyMomentModel
import okhttp3.RequestBody

/**
 * Keeps no state of its own, so every call is an independent request through apiService.
 */
class MomentReposity : BaseReposity<MomentService>() {
    //新建动态
    suspend fun creatFeed(requestBody: RequestBody): String {
        return apiService.creatFeed(requestBody)
    }

    //我的动态列表
    suspend fun getMyMoment(requestBody: RequestBody): MyMomentModel {
        return apiService.getMyMoment(requestBody)
    }

    //用户主页动态列表
    suspend fun getMomentList(requestBody: RequestBody): ArrayList<MomentModel> {
        return apiService.getMomentList(requestBody)
    }

    //点赞
    suspend fun like(feedId: String, uid: String): LikeModel {
        return apiService.like(feedId, uid)
    }

    //删除动态
    suspend fun deleteFeed(feedId: String): String {
        return apiService.deleteFeed(feedId)
    }

    //动态详情
    suspend fun getMomentDetail(feedId: String): MomentDetailModel {
        return apiService.getMomentDetail(feedId)
    }

    //回复评论
    suspend fun sendComment(requestBody: RequestBody): CommentModel {
        return apiService.sendComment(requestBody)
    }

    //评论消息列表
    suspend fun getMomentMessageList(pageNo: Int): ArrayList<MomentMessageModel> {
        // pageNo goes straight into the pageNo query parameter with no range check, so the caller
        // must supply a page number the endpoint accepts.
        return apiService.getMomentMessageList(pageNo)
    }
    //清理评论消息列表
    suspend fun cleanMomentMessageList():String{
        return apiService.cleanMomentMessageList()
    }
}
