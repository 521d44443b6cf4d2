/*
 * Gives the app one static entry point for key-value persistence by forwarding reads, writes,
 * removals and queries to a single backend installed through init. The backend lives in a static
 * field, so init must run before any other call. Until then the field is null and the forwarding
 * methods throw NullPointerException. getCacheInterfaceByName lets code reach a separately named
 * store of the same kind as the installed backend.
 */
package com.quararen.cache;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.quararen.ut.SpUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 功能描述：缓存管理类
 * <p>
 */

public class CacheManager {
    // 类成员变量
    private static CacheInterface cacheInterface;

    /**
     * Replaces any previously installed backend. Every later call goes to the new instance because
     * the other methods read the field each time instead of keeping their own copy.
     */
    public static void init(CacheInterface cacheInterface) {
        CacheManager.cacheInterface = cacheInterface;
    }

    public static CacheInterface getCacheInterface() {
        return cacheInterface;
    }

    /**
     * 同一个应用中包含不同类型的持久化时使用此方法,根据类型获取对应的管理类
     *
     * @param caheName 缓存名称,默认
     */
    public static CacheInterface getCacheInterfaceByName(String caheName) {
        // The installed backend's type picks the factory. An MMKVUtils instance yields
        // MMKVUtils.get(caheName). Any other type, or a null field before init, falls through to
        // SpUtil.get(caheName). For example, if init was given a backend that is not an MMKVUtils,
        // getCacheInterfaceByName("user") returns SpUtil.get("user").
        if (cacheInterface instanceof MMKVUtils) {
            return MMKVUtils.get(caheName);
        } else {
            return SpUtil.get(caheName);
        }
    }

    /**
     * The save and read methods below only forward to the backend set by init. The commit argument
     * of saveData and remove is passed through unchanged.
     */
    public static void saveData(String key, String value) {
        cacheInterface.saveData(key, value);
    }

    public static void saveData(String key, String value, boolean commit) {
        cacheInterface.saveData(key, value, commit);
    }

    public static void saveData(String key, int value) {
        cacheInterface.saveData(key, value);
    }

    public static void saveData(String key, int value, boolean commit) {
        cacheInterface.saveData(key, value, commit);
    }

    public static void saveData(String key, boolean value) {
        cacheInterface.saveData(key, value);
    }

    public static void saveData(String key, boolean value, boolean commit) {
        cacheInterface.saveData(key, value, commit);
    }

    public static void saveData(String key, long value) {
        cacheInterface.saveData(key, value);
    }

    public static void saveData(String key, long value, boolean commit) {
        cacheInterface.saveData(key, value, commit);
    }


    public static void saveData(String key, float value) {
        cacheInterface.saveData(key, value);
    }

    /**
     * Unlike most neighbouring overloads this is an instance method, so calling it needs a
     * CacheManager object, yet it still writes through the shared static backend.
     */
    public void saveData(String key, float value, boolean commit) {
        cacheInterface.saveData(key, value, commit);
    }

    public static void saveData(String key, Set<String> value) {
        cacheInterface.saveData(key, value);

    }

    public static void saveData(String key, Parcelable parcelable) {
        cacheInterface.saveData(key, parcelable);
    }

    public void saveData(String key, Set<String> value, boolean commit) {
        cacheInterface.saveData(key, value, commit);
    }

    /**
     * The single-argument reads leave the result for a missing key to the backend, while the
     * overloads taking defVal hand that fallback to the backend along with the key.
     */
    public static String readString(String key) {
        return cacheInterface.readString(key);
    }

    public static String readString(String key, String defVal) {
        return cacheInterface.readString(key, defVal);
    }

    public static int readInt(String key) {
        return cacheInterface.readInt(key);
    }

    public static int readInt(String key, int defVal) {
        return cacheInterface.readInt(key, defVal);
    }

    public static boolean readBoolean(String key) {
        return cacheInterface.readBoolean(key);
    }

    public static boolean readBoolean(String key, boolean defVal) {
        return cacheInterface.readBoolean(key, defVal);
    }

    public static long readLong(String key) {
        return cacheInterface.readLong(key);
    }

    public static long readLong(String key, long defVal) {
        return cacheInterface.readLong(key, defVal);
    }

    public static float readFloat(String key) {
        return cacheInterface.readFloat(key);
    }

    public static float readFloat(String key, float defVal) {
        return cacheInterface.readFloat(key, defVal);
    }

    public static HashSet<String> readSetString(String key) {
        return cacheInterface.readSetString(key);
    }

    public static HashSet<String> readSetString(String key, Set<String> defVal) {
        return cacheInterface.readSetString(key, defVal);
    }

    /**
     * The Class argument tells the backend which Parcelable type to rebuild, and the result comes
     * back already typed as T with no cast here.
     */
    public static <T extends Parcelable> T readParcelable(String key, Class<T> tClass) {
        return cacheInterface.readParcelable(key, tClass);
    }

    public static boolean contains(String key) {
        return cacheInterface.contains(key);
    }

    public static void remove(String key) {
        cacheInterface.remove(key);
    }

    public static void remove(String key, boolean commit) {
        cacheInterface.remove(key, commit);
    }


    public static void clear() {
        cacheInterface.clear();
    }

    public static boolean isCacheFileExists() {
        return cacheInterface.isCacheFileExists();
    }

    public static long lastModified() {
        return cacheInterface.lastModified();
    }

    /**
     * Callers must handle the checked IllegalAccessException this method declares, and isRegister
     * reaches the backend unchanged.
     */
    public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener, boolean isRegister) throws IllegalAccessException {
        cacheInterface.registerOnSharedPreferenceChangeListener(listener, isRegister);
    }
}
