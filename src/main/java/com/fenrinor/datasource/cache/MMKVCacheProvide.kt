/*
 * Stores a value as timestamped JSON through MMKVUtils and reads it back, optionally dropping it
 * once older than cacheTime. Saving wraps the value in the inner CacheData with the current time.
 * Loading parses it with the parameterized type built from clazz.
 */
package com.fenrinor.datasource.cache

import android.text.TextUtils

import com.quararen.cache.MMKVUtils
import com.quararen.json.JsonUtil
import com.quararen.ut.EncryptUtil

import java.lang.reflect.Type

class MMKVCacheProvide<R>(
    private val urlKey: String,
    private val cacheTime: Long = -1,
    val clazz: Type
) : LocalCacheProvide<R>(urlKey) {

    override fun saveToLocal(data: R) {
        val cacheData = CacheData(data, System.currentTimeMillis())
        // The store is picked by the MD5 of urlKey. The entry key is the class simple name plus
        // urlKey, for example MMKVCacheProvide_/user.
        MMKVUtils.get(md5Url(urlKey)).saveData(
            "${javaClass.simpleName}_$urlKey",
            JsonUtil.toJson(cacheData)
        )
    }

    override fun loadFromLocal(): R? {
        val now = System.currentTimeMillis()
        val json = MMKVUtils.get(md5Url(urlKey)).readString("${javaClass.simpleName}_$urlKey", "")
        // A missing entry reads as the empty default and gives null without parsing.
        val cacheData: CacheData<R>? =
            if (TextUtils.isEmpty(json)) null else JsonUtil.fromJson<CacheData<R>>(
                json,
                com.fenrinor.datasource.cache.CacheData.getSpType(clazz)
            )
        // A negative cacheTime means no expiry. With cacheTime 60000 and an entry saved 90000 ms
        // ago, 90000 < 60000 fails, so null is returned.
        return if (cacheTime < 0) {
            cacheData?.data
        } else {
            if (cacheData != null && now - cacheData.time < cacheTime) cacheData.data else null
        }
    }

    private fun md5Url(url: String): String {
        return EncryptUtil.MD5(url)
    }

    inner class CacheData<R> {
        var time: Long = -1
        var data: R? = null

        constructor()
        constructor(data: R, time: Long) {
            this.data = data
            this.time = time
        }
    }
}
