/*
 * Stores and reads typed values in one named SharedPreferences file behind CacheInterface. get
 * keeps one instance per file name in a static map, so every caller of a name shares one
 * SharedPreferences object. Each write builds a one-change editor and hands it to write, which
 * either commits synchronously or applies in the background. The overloads without a commit flag
 * apply. Parcelables are flattened through a Parcel into Base64 text and rebuilt through the
 * class's public CREATOR field. The backing XML file is located in the app's data directory to
 * report whether it exists and when it changed.
 */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.quararen.cache.CacheInterface;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * CacheInterface over the SharedPreferences file of the given name (app context from AppCache).
 */
public class SpUtil implements CacheInterface {

    /**
     * Keyed by file name. It is only touched inside the synchronized get, so concurrent first
     * calls for a name still create one instance.
     */
    private static final Map<String, SpUtil> INSTANCES = new HashMap<>();

    private final String name;
    private final SharedPreferences sp;

    protected SpUtil(String name) {
        this.name = name;
        // AppCache.setContext must have run before the first get, or this line fails on a null
        // context.
        this.sp = AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil get(String name) {
        SpUtil util = INSTANCES.get(name);
        if (util == null) {
            util = new SpUtil(name);
            INSTANCES.put(name, util);
        }
        return util;
    }

    /**
     * commit blocks until the change is on disk. apply updates memory at once and writes later, so
     * a crash soon after can lose the change.
     */
    private static void write(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public void saveData(String key, String value) {
        saveData(key, value, false);
    }

    @Override
    public void saveData(String key, String value, boolean commit) {
        write(sp.edit().putString(key, value), commit);
    }

    @Override
    public void saveData(String key, int value) {
        saveData(key, value, false);
    }

    @Override
    public void saveData(String key, int value, boolean commit) {
        write(sp.edit().putInt(key, value), commit);
    }

    @Override
    public void saveData(String key, boolean value) {
        saveData(key, value, false);
    }

    @Override
    public void saveData(String key, boolean value, boolean commit) {
        write(sp.edit().putBoolean(key, value), commit);
    }

    @Override
    public void saveData(String key, long value) {
        saveData(key, value, false);
    }

    @Override
    public void saveData(String key, long value, boolean commit) {
        write(sp.edit().putLong(key, value), commit);
    }

    @Override
    public void saveData(String key, float value) {
        saveData(key, value, false);
    }

    @Override
    public void saveData(String key, float value, boolean commit) {
        write(sp.edit().putFloat(key, value), commit);
    }

    @Override
    public void saveData(String key, Set<String> value) {
        saveData(key, value, false);
    }

    @Override
    public void saveData(String key, Set<String> value, boolean commit) {
        write(sp.edit().putStringSet(key, value), commit);
    }

    /** Stored as the Base64 text of the marshalled Parcel. */
    @Override
    public void saveData(String key, Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            // Stored as a plain string under the same key, so readString and contains see it like
            // any other string value.
            saveData(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public String readString(String key) {
        // Null when the key is absent. Reading a key stored as another type throws
        // ClassCastException from SharedPreferences.
        return sp.getString(key, null);
    }

    @Override
    public String readString(String key, String defVal) {
        return sp.getString(key, defVal);
    }

    @Override
    public int readInt(String key) {
        // The read overloads without a default fall back to 0, false, 0L, 0f or null.
        return sp.getInt(key, 0);
    }

    @Override
    public int readInt(String key, int defVal) {
        return sp.getInt(key, defVal);
    }

    @Override
    public boolean readBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    @Override
    public boolean readBoolean(String key, boolean defVal) {
        return sp.getBoolean(key, defVal);
    }

    @Override
    public long readLong(String key) {
        return sp.getLong(key, 0L);
    }

    @Override
    public long readLong(String key, long defVal) {
        return sp.getLong(key, defVal);
    }

    @Override
    public float readFloat(String key) {
        return sp.getFloat(key, 0f);
    }

    @Override
    public float readFloat(String key, float defVal) {
        return sp.getFloat(key, defVal);
    }

    @Override
    public HashSet<String> readSetString(String key) {
        return readSetString(key, null);
    }

    @Override
    public HashSet<String> readSetString(String key, Set<String> defVal) {
        Set<String> set = sp.getStringSet(key, defVal);
        // The set from getStringSet must not be modified, so a copy is returned. A missing key
        // with a null default gives null.
        return set == null ? null : new HashSet<>(set);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T readParcelable(String key, Class<T> tClass) {
        String text = readString(key);
        if (text == null) {
            return null;
        }
        // The text must be what saveData(key, Parcelable) wrote. The same NO_WRAP flag is used for
        // encode and decode.
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end, so it is reset before the creator reads
            // from the start.
            parcel.setDataPosition(0);
            // Reflection on the static CREATOR field. A Kotlin companion object named CREATOR is
            // exposed as that field.
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(tClass + " has no public CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }

    @Override
    public void remove(String key) {
        remove(key, false);
    }

    @Override
    public void remove(String key, boolean commit) {
        write(sp.edit().remove(key), commit);
    }

    @Override
    public void clear() {
        // Clearing always applies, never commits.
        write(sp.edit().clear(), false);
    }

    private File file() {
        // Builds the path from the data directory, shared_prefs, and the given name plus ".xml".
        return new File(AppCache.getContext().getApplicationInfo().dataDir, "shared_prefs/" + name + ".xml");
    }

    @Override
    public boolean isCacheFileExists() {
        return file().exists();
    }

    @Override
    public long lastModified() {
        // File.lastModified returns 0 when the file does not exist.
        return file().lastModified();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener,
                                                         boolean isRegister) {
        // SharedPreferences keeps listeners weakly, so the caller must hold its own reference for
        // the listener to keep firing.
        if (isRegister) {
            sp.registerOnSharedPreferenceChangeListener(listener);
        } else {
            sp.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
