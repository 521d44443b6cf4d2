/*
 * Reports and clears the cache kept in three fixed directories for network, log and image data.
 * The size is the sum of their byte counts, and the formatted text is built from that sum.
 */
package com.kd.base.util

import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import java.io.File

class CacheUtils {

    /**
     * 获取缓存信息
     */
    fun getCacheSize(): Long {
        return (FileUtil.getDirSize(FileConstants.CACHE_NETWORK_DIR)
                + FileUtil.getDirSize(FileConstants.CACHE_LOG_DIR)
                + FileUtil.getDirSize(FileConstants.CACHE_IMAGE_DIR)
                )
    }

    /**
     * 获取格式化的数据
     */
    val cacheSizeFormat: String get() {
        // Bytes become megabytes, rounded up to one decimal: 1,100,000 bytes is about 1.049 MB,
        // shown as "1.1M".
        return (getCacheSize() / 1024.0 / 1024).floatFormat(1).toString() + "M"
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        FileUtil.deleteDir(File(FileConstants.CACHE_NETWORK_DIR))
        FileUtil.deleteDir(File(FileConstants.CACHE_LOG_DIR))
        FileUtil.deleteDir(File(FileConstants.CACHE_IMAGE_DIR))
    }
}
