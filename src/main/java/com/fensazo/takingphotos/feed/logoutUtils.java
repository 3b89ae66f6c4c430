/*
 * logout1 posts the stored "phone_number" as username to the account server's delete endpoint and
 * reports through the caller's Callback exactly once per request: onSuccee only when the answer's
 * code is "0", onFailure on a network failure, an error response, a null result or any other code.
 * Each outcome also shows a toast, and the stored login changes only in the success branch.
 */
package com.fensazo.takingphotos.feed;

import android.app.Activity;

import com.fensazo.takingphotos.utils.HttpUtilsNew;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** Deletes the logged-in account at the account server and clears the stored login. */
public class logoutUtils {

    public interface Callback {
        void onSuccee();

        void onFailure();
    }

    public void logout1(Activity activity, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // With no stored number an empty string is sent; nothing checks it first.
        params.put("username", SpUtils.getInstance().getString("phone_number", ""));
        HttpUtilsNew.getInstance().post("https://dev.api.example/client/user/delete.do", params, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShortToast("网络连接失败");
                callback.onFailure();
            }

            @Override
            public void onSuccess(Response response, ResultBean result) {
                if (result != null && "0".equals(result.getCode())) {
                    // The login flag and number are cleared only after the server confirms, so a
                    // failed delete leaves the stored login as it was.
                    SpUtils.getInstance().putBoolean("user_name", false);
                    SpUtils.getInstance().putString("phone_number", "");
                    ToastUtils.showShortToast("注销成功");
                    callback.onSuccee();
                } else {
                    // A null result gets a fixed message, otherwise the server's own message is
                    // shown.
                    ToastUtils.showShortToast(result == null ? "注销失败" : result.getMsg());
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.showShortToast("注销失败");
                callback.onFailure();
            }
        }, "");
    }
}
