// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: toasts.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.initialization.GeetolSDK;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int length) {
        Runnable r = () -> Toast.makeText(GeetolSDK.getContext(), text, length).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
