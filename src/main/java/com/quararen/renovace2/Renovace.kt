package com.quararen.renovace2

import com.google.gson.Gson
import com.quararen.ut.constans.FileConstants
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The app's Retrofit client. resetConfig names the RenovaceConfig class; the client is built from
 * a new instance of it on the next create, so a changed base URL takes effect then.
 */
object Renovace {

    private var configClass: Class<*>? = null
    private var retrofit: Retrofit? = null

    @JvmStatic
    @Synchronized
    fun resetConfig(configClass: Class<*>) {
        this.configClass = configClass
        retrofit = null
    }

    @JvmStatic
    fun <S> create(service: Class<S>): S = retrofit().create(service)

    @Synchronized
    private fun retrofit(): Retrofit {
        retrofit?.let { return it }
        val cls = configClass ?: throw IllegalStateException("Renovace.resetConfig was not called")
        val config = cls.getDeclaredConstructor().newInstance() as RenovaceConfig
        // The HTTP cache lives in FileConstants.CACHE_NETWORK_DIR, which settings measure and clear.
        val client = OkHttpClient.Builder().apply {
            config.interceptors().forEach { addInterceptor(it) }
            cache(Cache(File(FileConstants.CACHE_NETWORK_DIR), 50L * 1024 * 1024))
        }.build()
        // Retrofit needs a base URL that ends with '/'.
        val baseUrl = config.baseUrl().let { if (it.endsWith("/")) it else "$it/" }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(EnvelopeConverterFactory(Gson()))
            .build()
            .also { retrofit = it }
    }
}
