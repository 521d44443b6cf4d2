/*
 * Gives the profile, heartbeat, report, blacklist, VIP, share, WeChat and coin-wallet calls of
 * UserService a repository facade. Each suspend function forwards its arguments unchanged to the
 * apiService method of the same name and returns the converted result. It adds no caching,
 * validation or error handling, so network and HTTP failures propagate to the calling coroutine.
 */
package com.kd.base.service.user

import com.fenrinor.datasource.BaseReposity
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

/**
 * Holds no state apart from the apiService supplied through BaseReposity, with UserService as its
 * type argument.
 */
class UserReposity : BaseReposity<UserService>() {

    //获取用户详情
    suspend fun getUserDetail(uid: String): UserDetailBean {
        return apiService.getUserDetail(uid)
    }

    //我的
    suspend fun getMine(): MineBean {
        return apiService.getMine()
    }


    //获取邀请内容
    suspend fun getInvitation(): InvitationBean {
        return apiService.getInvitation()
    }

    //加入心动列表
    suspend fun heartbeat(uid: String): HeartBean {
        return apiService.heartbeat(uid)
    }

    //举报
    suspend fun tipoff(requestBody: RequestBody): String {
        return apiService.tipoff(requestBody)
    }

    //加入黑名单
    suspend fun joinBlacklist(requestBody: RequestBody): String {
        return apiService.joinBlacklist(requestBody)
    }

    //获取VIP数据
    suspend fun getVip(): VipBean {
        return apiService.getVip()
    }

    //获取Vip图片
    suspend fun getVipInfo(): ArrayList<VipInfoModel> {
        return apiService.getVipInfo()
    }

    //启动分享回调
    suspend fun statisticsShare(): String {
        return apiService.statisticsShare()
    }

    //获取用户微信
    suspend fun getUserInfo(): MineWechatBean {
        return apiService.getUserInfo()
    }

    //获取微信
    suspend fun obtainWeChat(userId: String): String {
        // The id is sent under the query name userId, whereas the neighbouring calls use uid.
        return apiService.obtainWeChat(userId)
    }

    //获取分享及邀请内容
    suspend fun getFission(): FissionBean {
        return apiService.getFission()
    }

    //鉴定私信(可以聊天)
    suspend fun authPrivilege(requestBody: RequestBody): AuthPrivilegeBean {
        return apiService.authPrivilege(requestBody)
    }

    //我的权益
    suspend fun getMyInterest(uid: String): MyInterestBean {
        return apiService.getMyInterest(uid)
    }

    //分享后的统计
    suspend fun newStatisticsShare(requestBody: RequestBody): NewFissionBean {
        return apiService.newStatisticsShare(requestBody)
    }

    //购买鉴权
    suspend fun obtainWxNumber(uid: String): String {
        return apiService.obtainWxNumber(uid)
    }

    //购买鉴权
    suspend fun unlockInfo(uid: String): UnlockBean {
        // Calls the decrLookProfileInfo endpoint for the given uid and returns the result as an
        // UnlockBean.
        return apiService.unlockInfo(uid)
    }

    //获取操作所需金币数
    suspend fun getCoinConsume(decrCoinType: String, uid: String): CoinConsumeBean {
        // decrCoinType and uid are sent as query parameters exactly as given; nothing here
        // restricts decrCoinType to known values.
        return apiService.getCoinConsume(decrCoinType, uid)

    }

    //用户进行对应操作扣除相关金币
    suspend fun decrCoin(decrCoinType: String, uid: String): String {
        // This call and getCoinConsume are separate requests that take the same two parameters.
        // Nothing here links them, so checking the cost before deducting is up to the caller.
        return apiService.decrCoin(decrCoinType, uid)
    }

}
