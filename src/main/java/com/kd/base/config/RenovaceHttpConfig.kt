package com.kd.base.config

import com.quararen.base.config.RequestInterceptor
import com.quararen.renovace2.RenovaceConfig
import okhttp3.Interceptor

/**
 * The API client's settings: the host chosen by EnvironmentConfig, and the app's request headers.
 */
class RenovaceHttpConfig : RenovaceConfig {

    override fun baseUrl(): String = EnvironmentConfig.getInstance().host

    override fun interceptors(): List<Interceptor> = listOf(RequestInterceptor())
}
