/*
 * Application base that sets up app-wide singletons when the process starts and offers a thread
 * pool for background work. onCreate runs setup in a fixed order: debug flag and context, file
 * paths, cache, user info, environment config, IM, emoji and the Fresco image pipeline run in
 * every process. Lifecycle tracking, activity tracking, the image loader and the router run only
 * in the main process. The customer-service SDK comes last. attachBaseContext installs MultiDex
 * before onCreate runs.
 */
package com.kd.base.activity

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.facebook.drawee.backends.pipeline.Fresco
import com.kd.base.MyThreadPoolExecutor
import com.kd.base.config.EnvironmentConfig
import com.kd.base.config.RenovaceHttpConfig
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.ImHelper
import com.quararen.cache.CacheManager
import com.quararen.cache.MMKVUtils
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.constans.Constants
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.AppLifecycleHandler
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.emoji.EmotionHelper
import java.util.concurrent.ThreadPoolExecutor

abstract class BaseApplication :Application(){
    /**
     * Made once per Application instance; initBackground hands tasks to it and returns without
     * waiting for them.
     */
    private val threadPool: ThreadPoolExecutor = MyThreadPoolExecutor().createThreadPool()

    fun  initBackground(block: java.lang.Runnable) {
        threadPool.execute(block)
    }

    override fun onCreate() {
        super.onCreate()
        val mainProcess = AppUtil.isMainProcess(this)
        Constants.DEBUG = AppUtil.isDebug(this)
        AppCache.setContext(this)
        FileConstants.initFileConfig(this)
        CacheManager.init(MMKVUtils.get("audio_living"))
        FileConstants.initFileConfig(this)
        UserInfoManager.init()
        //初始化各项配置
        EnvironmentConfig.getInstance().init(this, RenovaceHttpConfig::class.java)
        ImHelper.init(this,EnvironmentConfig.getInstance().imAppId)
        EmotionHelper.getInstance().init()
        Fresco.initialize(this)

        //是否是主进程
        if(mainProcess){
            AppLifecycleHandler.init(this)
            ActivityManager.get().init(this)
            ImageLoader.init(this)
            PRouter.init(this,Constants.DEBUG)
        }

        CustomerserviceManager
            .getInstance()
            .initSobotSDK(this, "SOBOT_APP_KEY_PLACEHOLDER", "SOBOT_APP_SECRET_PLACEHOLDER")

    }
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

}
