package com.example.weiyao.proj_weiyao.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * Parses JSON text into objects with fastjson. Malformed text throws fastjson's
 * JSONException.
 */
public class FastJsonUtils {

    public static <T> T json2obj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /** For generic types, e.g. new TypeReference<ObjectBean<String>>() {}. */
    public static <T> T json2obj(String json, TypeReference<T> type) {
        return JSON.parseObject(json, type);
    }
}
