/*
 * Wraps one private preferences file for typed reads and writes; each setter queues its change
 * with apply(), so the value is readable at once while the disk write happens later.
 */
package com.fensazo.takingphotos;

import android.content.Context;
import android.content.SharedPreferences;

/** App settings kept in SharedPreferences ("app_config"); the framework caches the file. */
public class AppConfig {
    private final SharedPreferences sp;

    private AppConfig(Context context) {
        // The application context is used so that an instance kept by a caller does not hold on to
        // an activity.
        sp = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    public int getConfigInt(String key) {
        // A missing key reads as 0, so an unset value cannot be told apart from a stored 0.
        return sp.getInt(key, 0);
    }

    public void setConfigInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setConfig(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setConfigBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
