/*
 * Wraps the Tencent IM friendship manager in an eagerly created singleton that fetches the
 * signed-in user's profile, updates its nickname and avatar, and looks up other users' profiles.
 * Lookups go through a static map of soft references keyed by user identifier, filled only by
 * successful network fetches. The map is created by the private constructor, which runs when the
 * class initializes the static instance, so the static lookup method depends on that class
 * initialization.
 */
package com.tortenex.module_chat.mamager;

import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCUserInfoMgr {

    /**
     * Building this instance during class initialization is what creates userCache; static methods
     * need no getInstance call first.
     */
    private static TCUserInfoMgr instance = new TCUserInfoMgr();

    private String TAG = getClass().getName();

    // 用户资料缓存，由构造方法创建
    private static Map<String, SoftReference<TIMUserProfile>> userCache;

    /**
     * Assigns the static cache; a second construction would replace it and drop every cached
     * profile.
     */
    private TCUserInfoMgr() {
        userCache = new HashMap<>();
    }

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    /**
     * 异步方式获取个人资料，该方式如果有异步获取则会相对耗时，建议使用异步
     *
     * @param listener 获取回调接口，不管成功或失败都会有回调
     */
    public void asyncSelfUserInfo(final TIMValueCallBack<TIMUserProfile> listener) {
        // Both outcomes are forwarded unchanged on the SDK's callback; a null listener simply
        // drops the result, and nothing here is cached.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(final int code, final String desc) {
                if (listener != null) {
                    listener.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(final TIMUserProfile timUserProfile) {
                if (listener != null) {
                    listener.onSuccess(timUserProfile);
                }
            }
        });
    }

    /**
     * Only non-null arguments are sent, so passing one null updates just the other field; both
     * null sends an empty map. The SDK callbacks are empty, so callers get no signal of the
     * outcome.
     */
    public void modifySelfProfile(String nickName, String headUrl) {
        Map<String, Object> profileParam = new HashMap<String, Object>();
        if (nickName != null) {

            profileParam.put("Tag_Profile_IM_Nick", nickName);
        }
        if (headUrl != null) {

            profileParam.put("Tag_Profile_IM_Image", headUrl);

        }
        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {  //设置自己的资料
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 查询用户对象
     *
     * @param identify 用户标识
     * @param callBack 查询结果回调对象
     */
    public static void getUserProfile(final String identify, final TIMValueCallBack<TIMUserProfile> callBack) {
        // A hit needs both an entry and a live referent; the garbage collector may clear soft
        // references under memory pressure, and then the lookup falls through to a network fetch.
        // On a hit the callback runs immediately on the calling thread.
        SoftReference<TIMUserProfile> timUserProfileSoftReference = userCache.get(identify);
        if (timUserProfileSoftReference != null && timUserProfileSoftReference.get() != null) {
            if (callBack != null) {
                callBack.onSuccess(timUserProfileSoftReference.get()); //直接返回缓存的用户对象
            }
            return;
        }

        List<String> queryList = Collections.singletonList(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(queryList, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged; the caller's callback is not invoked.
                LogUtil.e("getUsersProfile failed: " + code + " desc" + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // With no callback the fetched profile is discarded without being cached.
                if (callBack == null) {
                    return;
                }
                // Only the first returned profile is cached and delivered; an empty list is
                // reported to the caller as error -1.
                if (!timUserProfiles.isEmpty()) {
                    TIMUserProfile userProfile = timUserProfiles.get(0);
                    userCache.put(identify, new SoftReference<>(userProfile));
                    callBack.onSuccess(userProfile);
                } else {
                    callBack.onError(-1, "UsersProfile fetch error");
                    LogUtil.e("getUsersProfile failed:timUserProfiles.isEmpty()");
                }
            }
        });
    }
}
