// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: preferences.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gtdev5.geetolsdk.mylibrary.initialization.GeetolSDK;

/** Key/value store in the SDK's SharedPreferences of the current application (looked up on each call). */
public final class SpUtils {
    private static final SpUtils INSTANCE = new SpUtils();

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences sp() {
        return GeetolSDK.getContext().getSharedPreferences("geetol_sdk", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
