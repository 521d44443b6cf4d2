// Stand-in for ShareSDK's PlatformDb (the signed-in account of a platform).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> values = new HashMap<>();

    public String getToken() {
        return values.get("token");
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String get(String key) {
        return values.get(key);
    }

    void put(String key, String value) {
        values.put(key, value);
    }
}
