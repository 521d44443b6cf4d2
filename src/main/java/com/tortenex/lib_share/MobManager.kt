/*
 * Wraps MobSDK and ShareSDK for WeChat login and sharing through one lazily created, synchronized
 * instance. Call init first: it starts MobSDK with the AppCache context and records policy
 * consent. authorization fetches the WeChat user and reports the result through a callback, while
 * showShare opens the one-key share panel for a given platform name.
 */
package com.tortenex.lib_share

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.mob.MobSDK
import com.quararen.ut.AppCache
import kotlin.LazyThreadSafetyMode

class MobManager private constructor() {
    val TYPE_WECHATMOMENTS: String = WechatMoments.NAME //微信朋友圈
    val TYPE_WECHAT: String = Wechat.NAME //微信好友

    fun init() {
        MobSDK.init(AppCache.getContext())
        MobSDK.submitPolicyGrantResult(true, null)
    }


    /**
     * The callback receives the token, the unionid and 0 on success, or two nulls and the failing
     * action code on error.
     */
    fun authorization(authorizationStatusListener: (String?, String?, Int) -> Unit) {
        val weChat = ShareSDK.getPlatform(Wechat.NAME)  //微信
        weChat.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>?) {
                val db = platform.db
                val token = db.token
                // If the map or its "unionid" key is null, toString yields the text "null".
                val unionId = hashMap?.get("unionid").toString()
                authorizationStatusListener(token, unionId, 0)
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable) {
                authorizationStatusListener(null, null, action)
            }

            override fun onCancel(platform: Platform?, action: Int) {

            }
        })

        weChat.SSOSetting(false)
        // The listener is set above, before this call, so that the result of this request reaches
        // it.
        weChat.showUser(null)

    }

    fun showShare(title: String, url: String, content: String, platform: String) {
        val shareSDK = OnekeyShare()
        // Expects a platform NAME such as TYPE_WECHAT or TYPE_WECHATMOMENTS.
        shareSDK.platform = platform
        shareSDK.disableSSOWhenAuthorize()
        shareSDK.title = title
        shareSDK.text = content
        shareSDK.imageUrl = "https://cdn.example/avatar/2020-09/1600399669697.jpeg"
        shareSDK.url = url
        shareSDK.show(AppCache.getContext())
    }


    companion object {
        @get:JvmName("instance")
        val instance: MobManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MobManager()
        }

        fun getInstance() = instance
    }

}
