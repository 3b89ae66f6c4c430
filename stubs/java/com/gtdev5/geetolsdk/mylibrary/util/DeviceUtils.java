// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: device id.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The device id: kept in SpUtils and copied to a file on external storage that outlives the app's data. */
public final class DeviceUtils {
    private static final String KEY = "geetol_device_id";

    private DeviceUtils() {
    }

    /** This device's id: the kept one, or a new random one on a device that has none yet. */
    public static String getUUID() {
        String kept = getSpDeviceId();
        return kept.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : kept;
    }

    /** The phone's IMEI, or "" when it cannot be read. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static void putSpDeviceId(String id) {
        SpUtils.getInstance().putString(KEY, id);
    }

    public static String getSpDeviceId() {
        return SpUtils.getInstance().getString(KEY);
    }

    private static File file(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "." + context.getPackageName() + "/device_id");
    }

    /** Writes the id to external storage; failures are ignored. */
    public static void saveDeviceID(String id, Context context) {
        try {
            File f = file(context);
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
        }
    }

    /** The id saved on external storage, or "" when there is none. */
    public static String readDeviceID(Context context) {
        try (InputStream in = new FileInputStream(file(context))) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            return n <= 0 ? "" : new String(buf, 0, n, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
