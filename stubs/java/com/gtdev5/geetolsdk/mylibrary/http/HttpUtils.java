// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: HTTP client.
package com.gtdev5.geetolsdk.mylibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.initialization.GeetolSDK;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Form POSTs whose JSON answers are read with Gson into the callback's type; callbacks run on the main thread. */
public final class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();

    /** Runs on the request thread with a parsed answer, before the callback sees it. */
    private interface Keeper {
        void keep(Object answer);
    }

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void post(String url, Map<String, String> params, BaseCallback callback) {
        send(url, params, callback, null);
    }

    public void postRegister(BaseCallback callback) {
        send(GeetolSDK.getBaseUrl() + "system.register", MapUtils.getCurrencyMap(), callback, null);
    }

    /** Also keeps a successful UpdateBean for DataSaveUtils. */
    public void postUpdate(BaseCallback callback) {
        send(GeetolSDK.getBaseUrl() + "system.update", MapUtils.getCurrencyMap(), callback, answer -> {
            if (answer instanceof UpdateBean && ((UpdateBean) answer).getIssucc()) {
                DataSaveUtils.getInstance().keepUpdate((UpdateBean) answer);
            }
        });
    }

    public void checkLogin(BaseCallback callback) {
        Map<String, String> params = MapUtils.getCurrencyMap();
        params.put("user_id", Utils.getUserId());
        send(GeetolSDK.getBaseUrl() + "user.check_login", params, callback, null);
    }

    /** Also keeps the answer's data, as JSON, under "ali_oss_param". */
    public void getAliOss(BaseCallback callback) {
        send(GeetolSDK.getBaseUrl() + "system.ali_oss", MapUtils.getCurrencyMap(), callback, answer -> {
            if (answer instanceof ResultBean && ((ResultBean) answer).isIssucc() && ((ResultBean) answer).getData() != null) {
                SpUtils.getInstance().putString("ali_oss_param", gson.toJson(((ResultBean) answer).getData()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void send(String url, Map<String, String> params, final BaseCallback callback, final Keeper keeper) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onRequestBefore();
        } else {
            main.post(callback::onRequestBefore);
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    main.post(() -> callback.onFailure(request, e));
                    return;
                }
                if (!response.isSuccessful()) {
                    main.post(() -> callback.onError(response, code, new IOException("HTTP " + code + ": " + body)));
                    return;
                }
                final Object answer;
                try {
                    answer = gson.fromJson(body, callback.mType);
                    if (keeper != null) {
                        keeper.keep(answer);
                    }
                } catch (RuntimeException e) {
                    main.post(() -> callback.onError(response, code, e));
                    return;
                }
                main.post(() -> callback.onSuccess(response, answer));
            }
        });
    }
}
