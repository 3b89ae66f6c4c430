// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: general helpers.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public final class Utils {
    private Utils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getUserId() {
        return SpUtils.getInstance().getString("geetol_user_id");
    }

    /** Stores the logged-in user (empty strings log out). */
    public static void setLoginInfo(String userId, String name, String head) {
        SpUtils.getInstance().putString("geetol_user_id", userId);
        SpUtils.getInstance().putString("geetol_user_nick", name);
        SpUtils.getInstance().putString("geetol_user_head", head);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
