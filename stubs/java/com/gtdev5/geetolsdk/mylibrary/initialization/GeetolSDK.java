// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: initialisation.
package com.gtdev5.geetolsdk.mylibrary.initialization;

import android.app.Application;
import android.content.Context;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;

public final class GeetolSDK {
    private static Application app;
    private static String baseUrl;

    private GeetolSDK() {
    }

    /** Keeps the application and the backend's base URL; drops what the previous application cached. */
    public static void init(Application application, String url) {
        app = application;
        baseUrl = url;
        DataSaveUtils.getInstance().reset();
    }

    public static Context getContext() {
        return app;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
