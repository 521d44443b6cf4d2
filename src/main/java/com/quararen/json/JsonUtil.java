/*
 * Static wrappers over fastjson's JSON class: toJson serializes any object, and the two fromJson
 * overloads parse text into a plain class or into a generic Type.
 */
package com.quararen.json;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * JSON over fastjson. A null or empty text reads as null.
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, cls);
    }

    /**
     * A Type keeps generic arguments that a Class cannot express, such as the element type of a
     * list.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, type);
    }
}
