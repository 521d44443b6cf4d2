/*
 * Holds a cached value with its save time, and builds the generic Type that the JSON parser needs
 * to read such a wrapper back.
 */
package com.fenrinor.datasource.cache

import com.alibaba.fastjson.util.ParameterizedTypeImpl

import java.lang.reflect.Type

class CacheData<R> {
    var data: R? = null
    var time: Long = -1
    companion object {
        /**
         * 获取参数类型
         *
         * @param clazz 数据类型
         * @return 参数类型
         */
        fun getParameterType(clazz: Type): Type {
            // Erased generics give the parser no element type, so this builds
            // MMKVCacheProvide.CacheData<clazz>; for example, clazz String yields a type whose
            // single argument is String.
            return ParameterizedTypeImpl(
                arrayOf(clazz),
                MMKVCacheProvide.CacheData::class.java,
                MMKVCacheProvide.CacheData::class.java
            )
        }

        fun getSpType(clazz: Type): Type {
            return getParameterType(clazz)
        }
    }
    constructor()
    constructor(data: R, time: Long) {
        this.data = data
        this.time = time
    }
}
