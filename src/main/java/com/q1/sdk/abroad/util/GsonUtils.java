/*
 * Converts between objects and JSON with one shared Gson instance, which the library allows to be
 * used across threads.
 */
package com.q1.sdk.abroad.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The object read from the JSON text, or null when the text is not valid JSON of that type.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        try {
            // Malformed JSON gives null, and so do a null or an empty json string, which Gson
            // reads as no value.
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.e("GsonUtils toBean error: " + e.getMessage());
            return null;
        }
    }
}
