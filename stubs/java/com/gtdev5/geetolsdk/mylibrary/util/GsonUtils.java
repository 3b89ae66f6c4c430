// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: JSON helper.
package com.gtdev5.geetolsdk.mylibrary.util;

import com.google.gson.Gson;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /** The JSON read into the class, or null when it is not such JSON. */
    public static <T> T getFromClass(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
