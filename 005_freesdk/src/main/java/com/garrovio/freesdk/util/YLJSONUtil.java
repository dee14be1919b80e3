/*
 * Parses a JSON string into an object of the given class, using one thread-safe Gson instance
 * shared by every call.
 */
package com.garrovio.freesdk.util;

import com.google.gson.Gson;

/**
 * task:json解析
 */
public class YLJSONUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
