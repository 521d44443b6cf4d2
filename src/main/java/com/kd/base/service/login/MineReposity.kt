/*
 * Gives the profile, album, account, blacklist and dictionary calls of MineService a
 * suspend-method front. Each method forwards its argument to the apiService supplied by
 * BaseReposity and returns the result as is. Two methods take plain Strings that travel as query
 * parameters; the rest take a ready RequestBody or nothing. No method caches or validates, so
 * repeated dictionary lookups hit the network each time. Failures thrown by the Retrofit call
 * propagate to the caller's coroutine.
 */
package com.kd.base.service.login

import com.fenrinor.datasource.BaseReposity
import com.kd.base.model.mine.AlbumBean
import com.kd.base.model.mine.BlackListBean
import com.kd.base.model.mine.HobbyBean
import com.kd.base.model.mine.LabelBean
import com.kd.base.model.mine.LabelModel
import com.kd.base.model.mine.OssModel
import com.kd.base.model.mine.UpdateUserModel
import com.kd.base.model.mine.UserInfoBean
import okhttp3.RequestBody

open class MineReposity : BaseReposity<MineService>() {

    /**
     * 获取用户资料(三级标签)
     * RequestBody  请求体
     */
    suspend fun getLabel(requestBody: RequestBody): ArrayList<LabelModel> {
        // Returns a mutable ArrayList of LabelModel, the element type FemaleScreenCondition and
        // ScreenCondition keep in echoMatchs.
        return apiService.getLabel(requestBody)
    }

    /**
     * 获取用户资料 缘分城市
     */
    suspend fun getFate(): ArrayList<LabelModel> {
        return apiService.getFate()
    }


    /**
     * 获取oss配置信息
     */
    suspend fun getStsInformation(): OssModel {
        return apiService.getStsInformation()
    }

    /**
     * 更新女用户信息
     * RequestBody  请求体
     */
    suspend fun updateWemenInfo(requestBody: RequestBody): UpdateUserModel {
        // Shares the UpdateUserModel result with updateManInfo; the two differ only in the
        // endpoint they reach.
        return apiService.updateWemenInfo(requestBody)
    }

    /**
     * 策略渠道-更新男神资料
     * RequestBody  请求体
     */
    suspend fun updateManInfo(requestBody: RequestBody): UpdateUserModel {
        return apiService.updateManInfo(requestBody)
    }


    /**
     * 个人基本信息
     */
    suspend fun getUserInfo(): UserInfoBean {
        return apiService.getUserInfo()
    }

    /**
     * 设置个人信息
     * RequestBody  请求体
     */
    suspend fun setUserInfo(requestBody: RequestBody): String {
        return apiService.setUserInfo(requestBody)
    }

    /**
     * 查询相册信息
     */
    suspend fun getAlbum(): AlbumBean {
        return apiService.getAlbum()
    }

    /**
     * 相册更新
     * RequestBody  请求体
     */
    suspend fun setAlbum(requestBody: RequestBody): String {
        return apiService.setAlbum(requestBody)
    }

    /**
     * 修改登录密码
     * RequestBody  请求体
     */
    suspend fun setPwd(requestBody: RequestBody): String {
        return apiService.setPwd(requestBody)
    }

    /**
     * 绑定邀请码
     */
    suspend fun bingInvite(inviteCode: String): String {
        // inviteCode goes into the query string, where Retrofit URL-encodes it; an empty string is
        // still sent.
        return apiService.bingInvite(inviteCode)
    }

    /**
     * 验证微信号
     */
    suspend fun checkoutWeChat(wxNumber: String): String {
        // wxNumber is sent as a query parameter in the same way, and the String reply is returned
        // without interpretation.
        return apiService.checkoutWeChat(wxNumber)
    }

    /**
     * 黑名单列表
     * RequestBody  请求体
     */
    suspend fun getBlackList(requestBody: RequestBody): List<BlackListBean> {
        return apiService.getBlackList(requestBody)
    }

    /**
     * 移除黑名单
     * RequestBody  请求体
     */
    suspend fun removeBlackList(requestBody: RequestBody): String {
        return apiService.removeBlackList(requestBody)
    }

    /**
     * 视频认证
     * RequestBody  请求体
     */
    suspend fun videoAuthc(requestBody: RequestBody): String {
        return apiService.videoAuthc(requestBody)
    }


    /**
     * 兴趣爱好(一级)
     */
    suspend fun queryHobby(): ArrayList<HobbyBean> {
        // queryHobby and queryLabel fetch the hobby dictionary in two separate requests:
        // first-level HobbyBean items here, and second- and third-level LabelBean items in
        // queryLabel.
        return apiService.queryHobby()
    }

    /**
     * 兴趣爱好(二三级)
     */
    suspend fun queryLabel(): ArrayList<LabelBean> {
        return apiService.queryLabel()
    }

}
