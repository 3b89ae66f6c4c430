/*
 * Validates the two fields, posts them as username and password through HttpUtilsNew, and reports
 * the answer by toast. Only result code "0" counts as success and closes the screen; any other
 * code shows the server's own message, while a null result, a network failure or an error response
 * shows a fixed failure toast.
 */
package com.fensazo.takingphotos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.fensazo.takingphotos.utils.HttpUtilsNew;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/** Registers an e-mail account at the account server; the login screen opens it. */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());
        EditText name = findViewById(R.id.et_tel);
        EditText pwd = findViewById(R.id.et_code);
        // Both texts are read at click time rather than in onCreate, so the request always carries
        // what is currently typed.
        findViewById(R.id.tv_register).setOnClickListener(v -> register(name.getText().toString(), pwd.getText().toString()));
    }

    /**
     * Checks run in order, name first, and either empty field stops before any request; the name
     * is not checked for e-mail format.
     */
    private void register(String name, String pwd) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("请输入邮箱号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast("请输入密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", pwd);
        HttpUtilsNew.getInstance().post("https://dev.api.example/client/user/register.do", params, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShortToast("网络连接失败");
            }

            @Override
            public void onSuccess(Response response, ResultBean result) {
                // A null result is turned into a failure toast instead of reaching getCode().
                if (result == null) {
                    ToastUtils.showShortToast("注册失败");
                } else if ("0".equals(result.getCode())) {
                    ToastUtils.showLongToast("注册成功");
                    // Closing returns to the screen that opened registration.
                    finish();
                } else {
                    ToastUtils.showLongToast(result.getMsg());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.showShortToast("注册失败");
            }
        }, "");
    }
}
