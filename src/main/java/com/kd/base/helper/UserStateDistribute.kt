/*
 * Keeps a list of listeners without duplicates. When onUserInfoChange is called, as
 * UserInfoManager.updateUserInfo does, it calls each listener in the order it was added.
 */
package com.kd.base.helper

/**
 * 用户状态改变时分发器
 */
object UserStateDistribute {

    private val mUserStateListeners = ArrayList<UserStateListener>()

    fun addListener(userStateListener: UserStateListener) {
        if (!mUserStateListeners.contains(userStateListener)) {
            mUserStateListeners.add(userStateListener)
        }
    }

    fun removeListener(userStateListener: UserStateListener) {
        if (mUserStateListeners.contains(userStateListener)) {
            mUserStateListeners.remove(userStateListener)
        }
    }

    fun onUserInfoChange() {
        // The list is iterated directly, so listeners must not add or remove listeners from inside
        // this callback.
        for (userStateListener in mUserStateListeners) {
            userStateListener.onUserInfoChange()
        }
    }

    public interface UserStateListener {
        fun onUserInfoChange()
    }

}
