// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: common request parameters.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.content.Context;

import com.gtdev5.geetolsdk.mylibrary.initialization.GeetolSDK;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /** device, pkg, ver and channel, sent with every SDK request. */
    public static Map<String, String> getCurrencyMap() {
        Context context = GeetolSDK.getContext();
        Map<String, String> map = new HashMap<>();
        map.put("device", DeviceUtils.getSpDeviceId());
        map.put("pkg", context.getPackageName());
        String ver = "";
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        map.put("ver", ver == null ? "" : ver);
        map.put("channel", "geetol");
        return map;
    }

    public static Map<String, String> getOrder(int gid, int paytype, float money, int count) {
        Map<String, String> map = getCurrencyMap();
        map.put("gid", String.valueOf(gid));
        map.put("pway", String.valueOf(paytype));
        map.put("amount", String.valueOf(money));
        map.put("count", String.valueOf(count));
        return map;
    }
}
