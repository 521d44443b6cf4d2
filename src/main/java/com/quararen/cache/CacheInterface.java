/*
 * Declares typed save and read pairs over string keys, plus a listener hook in the
 * SharedPreferences style. Saves and removes without the commit flag leave the write mode to the
 * implementation.
 */
package com.quararen.cache;

import android.content.SharedPreferences;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

/**
 * A named key-value store. saveData(..., commit) and remove(key, commit) write synchronously
 * when commit is true.
 */
public interface CacheInterface {

    void saveData(String key, String value);

    void saveData(String key, String value, boolean commit);

    void saveData(String key, int value);

    void saveData(String key, int value, boolean commit);

    void saveData(String key, boolean value);

    void saveData(String key, boolean value, boolean commit);

    void saveData(String key, long value);

    void saveData(String key, long value, boolean commit);

    void saveData(String key, float value);

    void saveData(String key, float value, boolean commit);

    void saveData(String key, Set<String> value);

    void saveData(String key, Set<String> value, boolean commit);

    /**
     * Has no commit variant; readParcelable reads the value back, given the class to build.
     */
    void saveData(String key, Parcelable parcelable);

    /** Null when the key is absent. */
    String readString(String key);

    /**
     * The overloads with defVal take the caller's fallback. The one-argument reads leave the
     * fallback to the implementation, except for the documented null for strings and parcelables.
     */
    String readString(String key, String defVal);

    int readInt(String key);

    int readInt(String key, int defVal);

    boolean readBoolean(String key);

    boolean readBoolean(String key, boolean defVal);

    long readLong(String key);

    long readLong(String key, long defVal);

    float readFloat(String key);

    float readFloat(String key, float defVal);

    HashSet<String> readSetString(String key);

    HashSet<String> readSetString(String key, Set<String> defVal);

    /** Null when the key is absent. */
    <T extends Parcelable> T readParcelable(String key, Class<T> tClass);

    boolean contains(String key);

    void remove(String key);

    void remove(String key, boolean commit);

    void clear();

    boolean isCacheFileExists();

    long lastModified();

    /**
     * Declared to throw the checked IllegalAccessException, so every caller must catch or declare
     * it.
     */
    void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener,
                                                  boolean isRegister) throws IllegalAccessException;
}
