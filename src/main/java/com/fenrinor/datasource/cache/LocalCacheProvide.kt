/*
 * Contract for saving and loading one value of type R under a key.
 */
package com.fenrinor.datasource.cache

abstract class LocalCacheProvide<R>(val cacheUriKey: String) {

    abstract fun saveToLocal(data: R)
    abstract fun loadFromLocal(): R?
}
