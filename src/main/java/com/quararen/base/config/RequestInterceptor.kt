/*
 * Builds a copy of every outgoing OkHttp request with extra headers that describe the signed-in
 * user, the app build and the device, then sends it on down the chain. User fields are read from
 * UserInfoManager on each call, so a change in login or location shows up on the next request. The
 * app version is read only once per process.
 */
package com.quararen.base.config

import com.kd.base.config.EnvironmentConfig
import com.kd.base.helper.UserInfoManager
import com.kd.base.util.DevicesUtils
import com.tortenex.deviceunique.UUIDUtils
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.OsInfoUtil

import java.net.URLEncoder

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求拦截器
 *
 */
class RequestInterceptor : Interceptor {
    companion object {
        /**
         * Read once, when the companion is first loaded, so AppCache must already be able to
         * supply a context before the first request goes out.
         */
        private val appVersion = AppUtil.getVersionName(AppCache.getContext()).toString()
    }

    private var encodeValue: String = ""
    private var decodeValue: String = ""
    private var sign: String = ""
    private var md5Sign: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        // Null before login, in which case each user header below falls back to an empty value
        // rather than being left out.
        val userInfo = UserInfoManager.getBasicUserInfo()

        val request = chain.request().newBuilder()
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .addHeader("X-Authorization", userInfo?.token ?: "")
            .addHeader("X-Uid", userInfo?.uid ?: "")
            .addHeader("X-Language", "zh_CN")
            .addHeader("X-Longitude", userInfo?.longitude ?: "")
            .addHeader("X-Latitude", userInfo?.latitude ?: "")
            .addHeader("X-Province", URLEncoder.encode(userInfo?.province ?: ""))
            .addHeader("X-City", URLEncoder.encode(userInfo?.city ?: ""))
            .addHeader("X-Area", URLEncoder.encode(userInfo?.area ?: ""))
            .addHeader("X-APP-ID", URLEncoder.encode(EnvironmentConfig.getInstance().appId))
            .addHeader("X-APP-CHANNEL", URLEncoder.encode(EnvironmentConfig.getInstance().channel))
            .addHeader("X-APP-VERSION", appVersion)
            .addHeader("X-Device-IMEI", UUIDUtils.getInstance().getUniqueID(AppCache.getContext()))
            .addHeader("X-Device-Model", URLEncoder.encode(OsInfoUtil.getPhoneModel()))
            .addHeader("X-Device-ANDROIDID", DevicesUtils.getAndroidId() ?: "")
            .addHeader("X-Device-MAC", DevicesUtils.getMac())
            .addHeader("X-Device-OAID", DevicesUtils.getOaid())
            .addHeader("X-Device-IMEI1", DevicesUtils.getIMEI() ?: "")
            .build()

        // addHeader appends rather than replaces, so a header the caller already set is sent
        // twice.
        return chain.proceed(request)
    }
}
