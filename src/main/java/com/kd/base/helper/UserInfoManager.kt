/*
 * Keeps the signed-in user's BasicUserInfo in memory, with a JSON copy in shared preferences. init
 * reads that copy back. updateUserInfo replaces the user, saves it and notifies listeners through
 * UserStateDistribute. onLogout clears the preferences and the memory. The getters return
 * placeholders instead of null: an empty user, an empty string, or "0" for vip.
 */
package com.kd.base.helper

import com.kd.base.cons.SPConstant
import com.kd.base.model.BasicUserInfo
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil

/**
 * 当前登录用户的基本信息的管理者
 */
object UserInfoManager {

    private var mBasicUserInfo: BasicUserInfo? = null

    fun init() {
        // Until this runs, every getter sees no user and returns its default.
        mBasicUserInfo = JsonUtil.fromJson<BasicUserInfo>(SpUtil.get(SPConstant.User.spName).readString(SPConstant.User.KEY_USER_INFO), BasicUserInfo::class.java)
    }

    /**
     * 设置用户信息并保存
     *
     * @param basicUserInfo
     */
    fun updateUserInfo(basicUserInfo: BasicUserInfo) {
        mBasicUserInfo = basicUserInfo
        // The user is saved before listeners are notified, so a listener reading preferences sees
        // the new data.
        saveUserInfoToSp()
        UserStateDistribute.onUserInfoChange()
    }

    //---------------------- 获取用户信息相关方法 --------------------

    // Property forms of the getters below, for callers that read them as properties.
    val basicUserInfo: BasicUserInfo @JvmName("basicUserInfo") get() = getBasicUserInfo()
    val userId: String @JvmName("userId") get() = getUserId()
    val gender: String @JvmName("gender") get() = getGender()
    val vip: String @JvmName("vip") get() = getVip()

    fun getBasicUserInfo(): BasicUserInfo {
        // With no user loaded, each call returns a fresh BasicUserInfo that is not stored, so
        // changes made to it are lost.
        return if (mBasicUserInfo == null) BasicUserInfo() else mBasicUserInfo!!
    }

    /**
     * 获取用户ID
     */
    fun getUserId(): String {
        return if (mBasicUserInfo != null) {
            mBasicUserInfo!!.uid ?: ""
        } else {
            ""
        }
    }

    fun getGender(): String {
        return if (mBasicUserInfo != null) {
            mBasicUserInfo!!.gender ?: ""
        } else {
            ""
        }
    }

    fun getVip(): String {
        return if (mBasicUserInfo != null) {
            mBasicUserInfo!!.vip ?: "0"
        } else {
            "0"
        }
    }


    /**
     * 获取用户昵称
     */
    fun getNickname(): String {
        return if (mBasicUserInfo != null) {
            mBasicUserInfo!!.nickname ?: ""
        } else {
            ""
        }
    }

    private fun saveUserInfoToSp() {
        mBasicUserInfo?.apply {
            SpUtil.get(SPConstant.User.spName).saveData(SPConstant.User.KEY_USER_INFO, JsonUtil.toJson(this))
        }
    }

    fun onLogout() {
        // After this, the getters return defaults until updateUserInfo or init loads a user again.
        SpUtil.get(SPConstant.User.spName).clear()
        mBasicUserInfo = null
    }


}
