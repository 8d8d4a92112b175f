/*
 * One shared Gson instance does every conversion, so all callers get the same rules: Java field
 * names are matched to lower_case_with_underscores JSON keys, and dates use the pattern with
 * milliseconds and a zone offset.
 */
package com.ll100.leaf.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The old client's JSON mapping: the server's snake_case names onto the models' camelCase fields
 * and back. Dates are written as ISO 8601; a plain date such as "2016-09-01" is read as well.
 */
public class GsonUtils {
    /**
     * A built Gson does not change, so this one static instance serves every caller and thread.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * This overload takes generic targets such as a parameterized list, whose element type a Class
     * token cannot carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
