package com.fensazo.takingphotos.utils;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import java.util.Map;

/** Form posts to servers other than the SDK's own (the account server), through the SDK's client. */
public class HttpUtilsNew {

    private static final HttpUtilsNew INSTANCE = new HttpUtilsNew();

    public static HttpUtilsNew getInstance() {
        return INSTANCE;
    }

    /** The last argument is its callers' request tag; they pass "" and the post carries nothing for it. */
    public void post(String url, Map<String, String> params, BaseCallback callback, String tag) {
        HttpUtils.getInstance().post(url, params, callback);
    }
}
