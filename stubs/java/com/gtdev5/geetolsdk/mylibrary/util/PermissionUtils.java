// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: runtime permissions.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String[] denied(Context context, String[] permissions) {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (!checkPermission(context, p)) {
                out.add(p);
            }
        }
        return out.toArray(new String[0]);
    }

    /** Calls back at once when all are granted, else asks for the missing ones (answer in onRequestPermissionsResult). */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        String[] missing = denied(context, permissions);
        if (missing.length == 0) {
            callBack.onHasPermission();
        } else {
            requestMorePermissions(context, missing, requestCode);
        }
    }

    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /** Re-checks the permissions after a request: granted, refused, or refused for good. */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        String[] missing = denied(context, permissions);
        if (missing.length == 0) {
            callBack.onHasPermission();
            return;
        }
        for (String p : missing) {
            if (context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, p)) {
                callBack.onUserHasAlreadyTurnedDown(missing);
                return;
            }
        }
        callBack.onUserHasAlreadyTurnedDownAndDontAsk(missing);
    }
}
