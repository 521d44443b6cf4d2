package com.tortenex.deviceunique;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made on first use and kept in SharedPreferences, so it stays the same until the
 * app's data is cleared.
 */
public class UUIDUtils {

    private static final String SP_NAME = "device_unique";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private static final UUIDUtils INSTANCE = new UUIDUtils();

    private String uniqueId;

    private UUIDUtils() {
    }

    public static UUIDUtils getInstance() {
        return INSTANCE;
    }

    public synchronized String getUniqueID(Context context) {
        if (uniqueId == null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_UNIQUE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_UNIQUE_ID, id).apply();
            }
            uniqueId = id;
        }
        return uniqueId;
    }
}
