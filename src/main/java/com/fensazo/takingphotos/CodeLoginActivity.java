/*
 * Lets the user sign in with an email account and password or sign out, keeping the signed-in
 * state in shared preferences, which onResume reads to pick which views to show. initView binds
 * the views and routes backIcon, tv_login and tuichu clicks to onClick, while tv_login_register
 * opens RegisterActivity. A tv_login click checks that both fields are non-empty and posts them as
 * username and password. On a result code of "0" it stores the "user_name" flag as true and the
 * entered name under "phone_number", then finishes. tuichu switches back to the signed-out layout
 * and sets the flag to false.
 */
package com.fensazo.takingphotos;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.PressedTextView;
import com.fensazo.takingphotos.utils.HttpUtilsNew;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class CodeLoginActivity extends AppCompatActivity {

    EditText mTelEdit;
    EditText mCodeEdit;

    TextView tv_login_register;
    TextView dongtaima;

    LinearLayout ll_yzm;

    /**
     * tv_login and tuichu are never visible together: both onResume and the tuichu branch show one
     * and set the other to GONE.
     */
    private PressedTextView tv_login, tuichu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        initView();
    }

    protected void initView() {
        mTelEdit = findViewById(R.id.et_tel);
        mCodeEdit = findViewById(R.id.et_code);
        tv_login_register = findViewById(R.id.tv_login_register);
        dongtaima = findViewById(R.id.dongtaima);
        ll_yzm = findViewById(R.id.ll_yzm);


        findViewById(R.id.backIcon).setOnClickListener(this::onClick);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this::onClick);

        tuichu = findViewById(R.id.tuichu);
        tuichu.setOnClickListener(this::onClick);

        // Logs the current user id at error level under a fixed tag; nothing reads this value
        // afterwards.
        Log.e("登录状态",""+ Utils.getUserId());

        //前往注册界面
        tv_login_register.setOnClickListener(view -> {
            startActivity(new Intent(this, RegisterActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "user_name" entry holds a boolean sign-in flag, not a name. This runs on every
        // resume, so coming back from RegisterActivity or any other screen re-reads it. When it is
        // true the input views are hidden, and dongtaima shows the stored phone_number, or "已登录"
        // if that entry is empty.
        if (SpUtils.getInstance().getBoolean("user_name")) {
            mTelEdit.setVisibility(View.GONE);
            tv_login_register.setVisibility(View.GONE);
            ll_yzm.setVisibility(View.GONE);
            tv_login.setVisibility(View.GONE);

            String user_name = SpUtils.getInstance().getString("phone_number");
            if (TextUtils.isEmpty(user_name)) {
                dongtaima.setText("已登录");
            } else {
                dongtaima.setText(user_name);
            }
            tuichu.setVisibility(View.VISIBLE);
        } else {
            mTelEdit.setVisibility(View.VISIBLE);
            tv_login_register.setVisibility(View.VISIBLE);
            ll_yzm.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.VISIBLE);
            dongtaima.setText("邮箱账号登录");
            tuichu.setVisibility(View.GONE);
        }

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.tv_login:
                // name is captured by the callback below and later stored as phone_number, so the
                // stored value is the text at click time, not a later re-read of the field.
                String name = mTelEdit.getText().toString();
                String pwd = mCodeEdit.getText().toString();

                // Both empty checks return before any network call. TextUtils.isEmpty only tests
                // for null or zero length, so input made only of spaces still passes.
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
                HttpUtilsNew.getInstance().post("https://dev.api.example/client/user/login.do", params, new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showShortToast("网络连接失败");
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean resultBean) {
                        // Only a non-null bean with code "0" counts as success. A null bean, or a
                        // non-zero code with an empty msg, gives the user no feedback. finish()
                        // returns to the previous screen, so the signed-in layout appears the next
                        // time this activity resumes.
                        if (resultBean != null) {
                            if ("0".equals(resultBean.getCode())) {
                                SpUtils.getInstance().putBoolean("user_name", true);
                                SpUtils.getInstance().putString("phone_number", name);
                                ToastUtils.showLongToast("登录成功");
                                finish();
                            } else {
                                if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                    ToastUtils.showLongToast(resultBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                }, "");

                break;
            // Signing out sets the same visibilities as onResume's else branch by hand, because
            // onResume does not run again here. The phone_number entry stays stored but is only
            // shown while the flag is true.
            case R.id.tuichu:
                dongtaima.setText("邮箱账号登录");
                mTelEdit.setVisibility(View.VISIBLE);
                ll_yzm.setVisibility(View.VISIBLE);
                tv_login.setVisibility(View.VISIBLE);
                tv_login_register.setVisibility(View.VISIBLE);
                tuichu.setVisibility(View.GONE);
                SpUtils.getInstance().putBoolean("user_name", false);
                ToastUtils.showLongToast("退出登录成功");
                break;
        }

    }

}
