package com.quararen.cache;

import com.quararen.ut.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The MMKV-named stores. MMKV itself is not available, so each store is the SharedPreferences
 * file of the same name.
 */
public class MMKVUtils extends SpUtil {

    private static final Map<String, MMKVUtils> INSTANCES = new HashMap<>();

    private MMKVUtils(String name) {
        super(name);
    }

    public static synchronized MMKVUtils get(String name) {
        MMKVUtils util = INSTANCES.get(name);
        if (util == null) {
            util = new MMKVUtils(name);
            INSTANCES.put(name, util);
        }
        return util;
    }
}
