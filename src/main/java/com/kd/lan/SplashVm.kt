/*
 * Runs the startup login for the splash screen. initLocation starts one location request; its
 * listener stores province, city, area and converted coordinates into basicUserInfo, then calls
 * login() on every path and stops the location client. autoLogin, onekeyLogin and
 * authorizationLogin each copy the server's user fields into the shared user info, add the token
 * and IM sign only when isInitial is true, and report through LiveData or a callback. A network
 * failure in autoLogin fetches a fresh host config; the SpiderCallback methods then reset the HTTP
 * setup and retry, or post jumpLoginLiveData.
 */
package com.kd.lan

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.fenrinor.datasource.ReposityManager
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.config.EnvironmentConfig
import com.kd.base.config.RenovaceHttpConfig
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.ImHelper
import com.kd.base.model.BasicUserInfo
import com.kd.base.model.login.AuthorizationLoginModel
import com.kd.base.model.login.AutoLoginModel
import com.kd.base.service.login.LoginReposity
import com.kd.base.util.GPSUtil
import com.tortenex.spider.SpiderBuilder
import com.tortenex.spider.SpiderDoc
import com.quararen.logger.LogUtil
import com.quararen.renovace2.Renovace
import com.quararen.ut.AppCache
import com.tencent.bugly.crashreport.CrashReport
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Implements SpiderCallback so that onSuccess and onError receive the result of the config fetch
 * started in autoLogin's error branch.
 */
class SplashVm(application: Application, arg: Bundle?) : BaseViewModel(application, arg),
    SpiderBuilder.SpiderCallback {

    /**
     * Lazy, so it keeps whatever instance UserInfoManager held on first access, or a new empty one
     * if that was null; the login methods and the location listener all write into this same
     * object.
     */
    val basicUserInfo: BasicUserInfo by lazy {
        UserInfoManager.basicUserInfo ?: BasicUserInfo()
    }

    /**
     * Posted in both isInitial branches, so observers must check isInitial themselves to tell an
     * incomplete account from a finished login.
     */
    val autoLoginLiveData: MutableLiveData<AutoLoginModel> by lazy {
        MutableLiveData<AutoLoginModel>()
    }

    //  jump to login entry activity
    val jumpLoginLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val authorizationLoginLiveData: MutableLiveData<AuthorizationLoginModel> by lazy {
        MutableLiveData<AuthorizationLoginModel>()
    }

    /**
     * Both lateinit fields are set only by initLocation, so calling terminateLocation before it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var locationClient: LocationClient
    lateinit var myLocationListener: MyLocationListener

    fun initLocation() {

        //声明LocationClient类
        locationClient = LocationClient(application)
        //声明LocationClientOption对象
        val option = LocationClientOption()

        //设置定位模式：高精度
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

        //使用gps
        option.isOpenGps = true

        //设置返回经纬度坐标类型：国测局坐标
        option.setCoorType("gcj02")

        //设置WIFI缓存有效期，单位ms
        option.setWifiCacheTimeOut(60 * 1000)

        option.setIsNeedAddress(true)

        // The option is attached before start() so the first request already uses high accuracy,
        // GPS and the gcj02 coordinate type that the listener later converts from.
        locationClient.locOption = option

        myLocationListener = MyLocationListener()
        //注册监听函数
        locationClient.registerLocationListener(myLocationListener)
        locationClient.start()

        // One-key login and crash reporting are started here too, so they run again each time
        // initLocation is called.
        initShanyanSDK(AppCache.getContext())

         CrashReport.initCrashReport(
             AppCache.getContext(),
             EnvironmentConfig.getInstance().buglyId,
            false
        )
    }

    private fun initShanyanSDK(context: Context) {
        // The init callback ignores its result code and message and always goes on to request
        // phone info.
        OneKeyLoginManager.getInstance().init(
            context, "YOUR_SHANYAN_APP_ID"
        ) { i, s -> getPhoneInfo() }
    }

    private fun getPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
        }
    }

    /**
     * Single entry point used by the location listener and by the config-fetch retry; it only
     * delegates to autoLogin.
     */
    fun login() {
        autoLogin()
    }

    /*
    * 一键登录（ 针对用户未登录，但已经获取到了一键登录token）
    * */
    fun onekeyLogin(appId: String, token: String, call: LifeCircleCallBack<AutoLoginModel>) {
        // The two values are sent as the request body built by creatRequestBody.
        val map = mutableMapOf<String, String>()
        map["appId"] = appId
        map["token"] = token

        bg(this) {
            doWork {
                // The loading indicator is cleared on both paths: after updateUserInfo on success,
                // or inside catchError on failure.
                showLoadingCall?.invoke(true)
                val repo = getRepo(LoginReposity::class.java)
                val autoLoginModel = repo.onekeyLogin(map.creatRequestBody())
                // 成功登录后
                basicUserInfo.uid = autoLoginModel.uid
                basicUserInfo.gender = autoLoginModel.profile.gender
                basicUserInfo.nickname = autoLoginModel.profile.nickname
                basicUserInfo.avatar = autoLoginModel.profile.avatar

                // When isInitial is false, only uid, gender, nickname and avatar are set; the
                // token and IM data stay unchanged, yet the callback still receives the model.
                if (!autoLoginModel.isInitial) {
                    // 未初始化
                    call.onSuccess(autoLoginModel)
                } else {
                    //  已初始化 ，登录成功
                    basicUserInfo.token = autoLoginModel.token
                    basicUserInfo.imSigin = autoLoginModel.profile?.userSign
                    basicUserInfo.vip = autoLoginModel.profile?.vip
                    //登录IM
                    ImHelper.loginIm(autoLoginModel.uid, autoLoginModel.profile.userSign)
                    call.onSuccess(autoLoginModel)
                }
                // This runs after call.onSuccess, so the callback fires before the updated info is
                // handed to UserInfoManager.
                UserInfoManager.updateUserInfo(
                    basicUserInfo
                )
                showLoadingCall?.invoke(false)
            }.catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
                showLoadingCall?.invoke(false)
            }
        }
    }

    /* 自动登录
    * */
    fun autoLogin() {
        // Follows the same steps as onekeyLogin but shows no loading indicator and reports through
        // autoLoginLiveData instead of a callback.
        bg(this) {
            doWork {
                val repo = getRepo(LoginReposity::class.java)
                val autoLoginModel = repo.autoLogin()
                // 成功登录后
                basicUserInfo.uid = autoLoginModel.uid
                basicUserInfo.gender = autoLoginModel.profile.gender
                basicUserInfo.nickname = autoLoginModel.profile.nickname
                basicUserInfo.avatar =  autoLoginModel.profile.avatar

                if (!autoLoginModel.isInitial) {
                    // 未初始化
                    autoLoginLiveData.value = autoLoginModel

                } else {
                    //  已初始化 ，登录成功
                    basicUserInfo.token = autoLoginModel.token
                    basicUserInfo.imSigin = autoLoginModel.profile?.userSign
                    basicUserInfo.vip = autoLoginModel.profile?.vip
                    //登录IM
                    ImHelper.loginIm(autoLoginModel.uid, autoLoginModel.profile.userSign)
                    autoLoginLiveData.value = autoLoginModel
                }
                UserInfoManager.updateUserInfo(basicUserInfo)
            }.catchError {
                it.printStackTrace()
                // Only network-level failures fetch a fresh host config and retry. Any other
                // error, including a server rejection (an HTTP error status or an error code),
                // sends the user to the login entry instead.
                if (it is ConnectException
                    || it is SocketTimeoutException || it is UnknownHostException) {
                    // Fetches the config text with an 8000 ms timeout, keyed by getSpiderKey();
                    // the result arrives in onSuccess or onError on this view model.
                    SpiderBuilder()
                            .connectionTimeout(8 * 1000)
                            .setCallBack(this@SplashVm)
                            .appKey(getSpiderKey())
                            .connection("https://config.example/app-spider/README.md")
                            .get()
                } else {
                    jumpLoginLiveData.value = Unit
                }
            }
        }
    }

    /**
     * Stores the fetched text as HOST_CONFIG, clears cached repositories, resets the HTTP config
     * and only then retries, so the retry's getRepo call comes after both resets. If the retry
     * fails with a network error again, another fetch starts, so each network failure costs one
     * fetch.
     */
    override fun onSuccess(text: String?, doc: SpiderDoc?) {
        LogUtil.d("startFetch SpiderBuilder onSuccess --> $text")
        EnvironmentConfig.getInstance().HOST_CONFIG = text
        ReposityManager.get().clear()
        Renovace.resetConfig(RenovaceHttpConfig::class.java)
        login()
    }

    override fun onError(e: Exception?) {
        // With no config either (e.g. offline), the login entry is shown.
        LogUtil.e("startFetch SpiderBuilder error --> ${e?.message}")
        jumpLoginLiveData.value = Unit
    }

    /**
     * 是否安装微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        // Scans every installed package for an exact name match and returns on the first hit; a
        // null list gives false.
        val packageManager = context.packageManager

        // 获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName.equals("com.tencent.mm")) {
                    return true
                }
            }
        }
        return false
    }

    fun authorizationLogin(token: String, unionid: String) {
        val map = mutableMapOf<String, String>()
        // The platform value is fixed; only token and unionid come from the caller.
        map["platform"] = "2"
        map["token"] = token
        map["unionid"] = unionid

        bg(this) {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(LoginReposity::class.java)
                val authorizationLoginModel = repo.authorizationLogin(map.creatRequestBody())
                // The indicator is hidden right after the request returns, before any fields are
                // copied; catchError hides it again on failure.
                showLoadingCall?.invoke(false)

               // The caller's unionid is copied onto the model so observers of
               // authorizationLoginLiveData receive it.
               authorizationLoginModel.unionid = unionid
                // This local variable shadows the lazy property and re-reads UserInfoManager on
                // every call, so it may be a different object from the one the other methods fill.
                val basicUserInfo =
                    UserInfoManager.basicUserInfo
                        ?: BasicUserInfo()
                basicUserInfo.uid = authorizationLoginModel.uid
                basicUserInfo.gender = authorizationLoginModel.profile?.gender
                basicUserInfo.nickname = authorizationLoginModel.profile?.nickname
                basicUserInfo.avatar = authorizationLoginModel.profile?.avatar

                if (!authorizationLoginModel.isInitial) {
                    // 未初始化
                    authorizationLoginLiveData.value = authorizationLoginModel
                } else {
                    //  已初始化 ，登录成功
                    basicUserInfo.token = authorizationLoginModel.token
                    basicUserInfo.imSigin = authorizationLoginModel.profile?.userSign
                    basicUserInfo.vip = authorizationLoginModel.profile?.vip
                    //登录IM
                    ImHelper.loginIm(authorizationLoginModel.uid, authorizationLoginModel.profile.userSign)

                    authorizationLoginLiveData.value = authorizationLoginModel
                }
                UserInfoManager.updateUserInfo(basicUserInfo)
            }.catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {

            val lat = location.latitude
            val lon = location.longitude
            try {
                // Converts the gcj02 fix into GPS coordinates; the result is read as [0] latitude
                // and [1] longitude below.
                val gps = GPSUtil.gcj02_To_Gps84(lat, lon)
                // A coordinate equal to Double.MIN_VALUE counts as no fix; address and coordinates
                // then keep their old values and only login runs.
                if (lat != Double.MIN_VALUE && lon != Double.MIN_VALUE) {

                    val province = location.province
                    val city = location.city
                    val district = location.district
                    basicUserInfo.province = province
                    basicUserInfo.city = city
                    basicUserInfo.area = district
                    basicUserInfo.longitude = gps[1].toString()
                    basicUserInfo.latitude = gps[0].toString()
                    UserInfoManager.updateUserInfo(
                        basicUserInfo
                    )


                    //登录接口
                    login()
                } else {
                    // login() is reached on every path (good fix, no fix, or an exception), so a
                    // failed location never blocks startup.
                    login()
                }
            }catch (e:Exception){
                login()
            }
            // Unregisters and stops the client after the first callback, so this listener handles
            // one location per initLocation.
            terminateLocation()
        }


    }

    fun terminateLocation() {
        // The listener is unregistered before stop() so no further fixes reach onReceiveLocation.
        locationClient.unRegisterLocationListener(myLocationListener)
        locationClient.stop()
    }

    // 包名去掉前4个字符及所有点号，作为 spider 的 appKey
    fun getSpiderKey():String{
        val pName = AppCache.getContext().packageName
        // Drops the first four characters, then the next line strips every dot: a package named
        // "com.kd.lan" gives "kd.lan" and then "kdlan". A package name shorter than four
        // characters makes substring throw.
        val substring = pName.substring(4)
        val key = substring.replace(".","")
        Log.d("getSpiderKey--> ",key)
        return key
    }

    /**
     * Runs firstActive in the background; errors are only printed, and no LiveData or callback
     * reports the outcome.
     */
    fun firstActive() {
        bg(this) {
            doWork {
                val repo = getRepo(LoginReposity::class.java)
                repo.firstActive()
            }.catchError {
                it.printStackTrace()
            }
        }
    }

}
