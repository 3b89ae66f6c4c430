/*
 * Singleton over the private "gc_configs" SharedPreferences file, holding two string keys set and
 * read through paired methods. The instance is created lazily from MyApplication's context on the
 * first getInstance call.
 */
package com.fensazo.takingphotos.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fensazo.takingphotos.MyApplication;

@SuppressLint("CommitPrefEdits")
public class SharedPreferenceUtils {

    private static SharedPreferenceUtils mSharedPreferenceUtils;
    /**
     * Static, so every caller shares the one preferences object and the one Editor created in the
     * constructor.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    private SharedPreferenceUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences("gc_configs", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public static SharedPreferenceUtils getInstance() {
        if (mSharedPreferenceUtils == null) {
            mSharedPreferenceUtils = new SharedPreferenceUtils(MyApplication.getInstance().mContext);
        }
        return mSharedPreferenceUtils;
    }

    /**
     * 清除配置文件
     */
    public void clear() {
        // Removes every key in "gc_configs", not only the two handled here, and commits
        // synchronously.
        editor.clear().commit();
    }


    /**
     * 设置百度apiKey
     */
    public void setAppKey(String token) {
        editor.putString("app_key", token);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 获取百度apiKey
     */
    public String getAppKey() {
        // Returns an empty string when the key has never been set or after clear.
        return mSharedPreferences.getString("app_key", "");
    }

    /**
     * 设置百度secretKey
     */
    public void setSecretKey(String token) {
        editor.putString("secret_key", token);
        editor.commit();
    }

    /**
     * 获取百度secretKey
     */
    public String getSecretKey() {
        return mSharedPreferences.getString("secret_key", "");
    }


}
