/*
 * Startup screen base activity that puts an agreement dialog in front of app startup, then
 * registers the device, fetches update info and hands off to the subclass through jumpToNext.
 * Subclasses supply the layout through getLayoutID and the next step through jumpToNext; onCreate
 * only sets the layout, so the chain starts from the agree button or a permission callback. The
 * path runs initData, bindDevice, registerId, getUpdateInfo, then getAliOssData and jumpToNext,
 * and a failure with no cached update info ends in a non-cancelable dialog that finishes the
 * activity. Permission results re-enter the chain at bindDevice, and the two agreement dialogs
 * share the dialog field, so only one shows at a time.
 */
package com.fensazo.takingphotos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.base.BaseGTActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;
import com.fensazo.takingphotos.adset.ExecuteTaskManager;
import com.fensazo.takingphotos.ppua.BrowserActivity;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 启动页基类
 */

public abstract class BaseSplashActivity extends BaseGTActivity {
    /**
     * The agreement dialog and its follow-up share this one reference, so it does not outlive the
     * activity. It is also the value checked by the isShowing guards.
     */
    private AlertDialog dialog;
    /**
     * Both this field and mContext are set to this in onCreate and are null before it; inner
     * classes use them where they need the activity.
     */
    protected BaseSplashActivity mActivity;

    protected Context mContext;
    /**
     * Loaded in initData from the stored first-register flag (default true) and read by registerId
     * to choose between registering and going straight to update info.
     */
    private boolean isFirstRegister;
    /**
     * Request code for the app-details settings screen; onActivityResult matches it to check
     * permissions again on return.
     */
    public static final int RESULT_ACTION_SETTING = 1;

    /**
     * Holds the same value 1 as RESULT_ACTION_SETTING but is used for the runtime permission
     * request, whose answer arrives in onRequestPermissionsResult rather than onActivityResult, so
     * the two callbacks never see each other's code.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = RESULT_ACTION_SETTING;

    /**
     * Written only in onActivityResult, with the list chosen for the running SDK level.
     */
    private String[] Permissions;

    /**
     * Permission set used on API 28 (P) and below; it adds READ_PHONE_STATE to the storage pair
     * returned by getPermissions.
     */
    public String[] getPermissions28() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Permission set used above API 28.
     */
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout comes from the subclass. In this class the startup chain is entered later,
        // from the agree button (initData) or from the permission callbacks (bindDevice).
        setContentView(getLayoutID());
    }

    public void initData() {
        // The default of true means a fresh install registers; registerId clears the flag only
        // after a successful registration, so a failed attempt is retried on the next launch.
        isFirstRegister = SpUtils.getInstance().getBoolean("geetol_first_register", true);
        bindDevice();
    }

    public void bindDevice() {
        // Any exception from generating or saving the ID is swallowed, so registerId still runs.
        try {
            String myDeviceID = DeviceUtils.getUUID();
            DeviceUtils.putSpDeviceId(myDeviceID);
            DeviceUtils.saveDeviceID(myDeviceID, this);
        } catch (Exception e) {

        }
        registerId();
    }


    private void registerId() {
        if (isFirstRegister) {
            // With no network on a first run, startup cannot go on and goes straight to the
            // restart dialog.
            if (Utils.isNetworkAvailable(this)) {
                HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                    @Override
                    public void onSuccess(Response response, ResultBean bean) {
                        if (bean != null) {
                            // Update info is requested first and the flag is cleared after, so
                            // later launches skip registration and call getUpdateInfo directly.
                            if (bean.isIssucc()) {
                                getUpdateInfo();
                                SpUtils.getInstance().putBoolean("geetol_first_register", false);
                            } else {
                                // A rejected registration only shows the server message; no dialog
                                // or next step follows, so the splash stays on screen.
                                if (!TextUtils.isEmpty(bean.getMsg()))
                                    ToastUtils.showShortToast(bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        // HTTP errors and transport failures both end in the restart dialog, which
                        // finishes the activity.
                        showRestartDialog();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        showRestartDialog();
                    }

                    @Override
                    public void onRequestBefore() {

                    }
                });
            } else {
                showRestartDialog();
            }
        } else {
            getUpdateInfo();
        }
    }

    public void update() {

    }

    public void getUpdateInfo() {

        // Read before the request so that the error, failure and offline branches can fall back on
        // it: any non-null cached value lets startup continue without a fresh response.
        UpdateBean updateBean = DataSaveUtils.getInstance().getUpdate();

        if (Utils.isNetworkAvailable(this)) {
            HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                @Override
                public void onSuccess(Response response, UpdateBean bean) {

                    // Only a successful response moves on; an unsuccessful bean shows its message
                    // and a null bean does nothing, which leaves the splash showing.
                    if (bean != null && bean.getIssucc()) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        if (bean != null && !TextUtils.isEmpty(bean.getMsg())) {
                            ToastUtils.showShortToast(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    // With info cached by an earlier run, a failed request still goes on to the
                    // next screen; on a first run with nothing cached it ends in the restart
                    // dialog.
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }

                @Override
                public void onRequestBefore() {

                }


            });
        } else {
            if (updateBean != null) {
                getAliOssData();
                jumpToNext();
                // This return skips checkLogin on the offline path, where checkLogin would return
                // at once anyway because it needs a network.
                return;
            } else {
                showRestartDialog();
            }
        }

        // Runs right after the update request is sent, not after its reply, and also after the
        // offline restart dialog, so the login check runs alongside the update callback.
        checkLogin();
    }

    private void checkLogin() {
        // Skipped when offline or when no user ID is stored.
        if (!Utils.isNetworkAvailable(this) || TextUtils.isEmpty(Utils.getUserId())) {
            return;
        }
        HttpUtils.getInstance().checkLogin(new BaseCallback<ResultBean>() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
                if (bean != null) {
                    // The outcome is only logged, with the server message shown on failure;
                    // nothing in this class changes login state here.
                    if (bean.isIssucc()) {
                        Log.e("校验登录:", "已经登录过");
                    } else {
                        if (!TextUtils.isEmpty(bean.getMsg()))
                            ToastUtils.showShortToast(bean.getMsg());
                        Log.e("校验登录:", "已在别机登录，本机下线");
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onRequestBefore() {

            }
        });
    }

    private void getAliOssData() {
        String aliOssData = SpUtils.getInstance().getString("ali_oss_param");
        // A stored value that is non-empty and not the literal text "null" counts as already
        // fetched, so the request is made only when nothing usable is saved.
        if (!TextUtils.isEmpty(aliOssData) && !aliOssData.equals("null")) {
            return;
        }
        HttpUtils.getInstance().getAliOss(new BaseCallback<ResultBean>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onRequestBefore() {

            }


        });
    }

    /**
     * Layout resource set as the content view in onCreate.
     */
    protected abstract int getLayoutID();

    /**
     * Called once update info is available, whether fresh or cached; the subclass moves on from
     * the splash here.
     */
    protected abstract void jumpToNext();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the request code used by this class are handled; PermissionUtils sorts
        // the result into granted, denied, or denied with don't-ask-again.
        if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
            PermissionUtils.onRequestMorePermissionsResult(mContext, permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    // With every permission granted, startup resumes at bindDevice.
                    bindDevice();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    ShowTipDialog("温馨提示", "授予权限才能正常使用本软件哦，点击确定继续授权，若不同意将退出应用", "确定", new OnDialogClickListener() {
                        @Override
                        public void OnDialogOK() {
                            // OK asks again with the same permissions and code, so the answer
                            // comes back through this method; the exit button finishes the
                            // activity.
                            PermissionUtils.requestMorePermissions(mActivity, permissions, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
                        }

                        @Override
                        public void OnDialogExit() {
                            finish();
                        }
                    });

                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    ShowTipDialog("温馨提示", "授予权限才能正常使用本软件哦，请到设置中允许权限", "确定", new OnDialogClickListener() {
                        @Override
                        public void OnDialogOK() {
                            //跳转App的权限设置页面
                            Intent localIntent = new Intent();
                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            // The settings screen is started with RESULT_ACTION_SETTING, so
                            // returning from it lands in onActivityResult, which checks the
                            // permissions again.
                            startActivityForResult(localIntent, RESULT_ACTION_SETTING);
                        }

                        @Override
                        public void OnDialogExit() {
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_ACTION_SETTING) {
            // The list is recomputed for the running SDK level, and level 28 or lower uses
            // getPermissions28.
            Permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? getPermissions28() : getPermissions();
            // bindDevice is passed as the callback, and a permission that is still missing is
            // requested with the code that onRequestPermissionsResult handles, which closes the
            // loop.
            PermissionUtils.checkAndRequestMorePermissions(mActivity, Permissions, RESULT_ACTION_USAGE_ACCESS_SETTINGS, this::bindDevice);
        }

    }

    public void ShowTipDialog(String title, String text, String btText, final OnDialogClickListener mCenterClickListener) {

        CenterDialog mcDialog = new CenterDialog(mActivity,
                R.layout.dialog_show_tip, new int[]{R.id.dialog_bt_dis,
                R.id.dialog_bt_ok}, false);
        // OK runs the caller's action before dismissing; exit dismisses first and then runs
        // OnDialogExit, which in this class finishes the activity. Each dismiss is skipped once
        // the activity is finishing.
        mcDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {
                mCenterClickListener.OnDialogOK();
                if (!isFinishing())
                    mcDialog.dismiss();
            }

            if (view.getId() == R.id.dialog_bt_dis) {
                if (!isFinishing())
                    mcDialog.dismiss();
                mCenterClickListener.OnDialogExit();
            }
        });
        // Shown, and its title, message and button text filled in, only while the activity is not
        // finishing; otherwise the dialog is built but never appears.
        if (!isFinishing()) {
            mcDialog.show();
            mcDialog.setText(R.id.dialog_tv_title, title);
            mcDialog.setText(R.id.dialog_tv_text, text);
            mcDialog.setText(R.id.dialog_bt_ok, btText);
        }

    }

    public void showRestartDialog() {

        // One-button dialog whose only action closes the activity, used wherever startup cannot
        // continue.
        CenterDialog mcDialog = new CenterDialog(mActivity,
                R.layout.gt_dialog_restart_app, new int[]{
                R.id.dialog_bt_ok}, false);
        mcDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {
                if (!isFinishing())
                    mcDialog.dismiss();
                finish();

            }
        });
        if (!isFinishing()) {
            mcDialog.show();
            // Back presses and outside taps are blocked, so the OK button is the only way out.
            mcDialog.setCanceledOnTouchOutside(false);
            mcDialog.setCancelable(false);
        }
    }

    /**
     * 隐私政策弹窗
     */
    public void showServiceAgreementDialog(final Activity context) {
        // The shared dialog field stops a second copy from stacking on one already showing,
        // whether that is this dialog or the follow-up.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Log.e("测试一下", "弹出提示框");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        TextView tv = inflate.findViewById(R.id.sa_content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String clauseBody = "尊敬的用户，欢迎您使用本软件!!!\n为了保护您的个人信息和隐私，\n请认真阅读\n《用户协议》和《隐私政策》\n只有当您同意并接受所有条款后\n才可以使用本软件。";
        // Both phrases occur in clauseBody, so both indices are non-negative; if the text is
        // edited to drop either phrase, indexOf returns -1 and setSpan throws.
        int start = clauseBody.indexOf("《隐私政策》");
        int start02 = clauseBody.indexOf("《用户协议》");
        spannableStringBuilder.append(clauseBody);
        // Each link opens BrowserActivity with the page address in the URL extra and the title in
        // the name extra; updateDrawState removes the default underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("URL", "https://agreements.example/privacy_policy.html");
                intent.putExtra("name", "隐私政策");
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);

            }
        };
        ClickableSpan clickableSpan02 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("URL", "https://agreements.example/user_agreemen.html");
                intent.putExtra("name", "用户协议");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Each span covers the whole phrase including its brackets, from start up to start plus
        // the phrase length of 6 characters.
        spannableStringBuilder.setSpan(clickableSpan, start, start + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan02, start02, start02 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringBuilder);
        int color = Color.parseColor("#0077fc");
        // Colour and 1.2x size are added after the first setText, so the text is set again below
        // to show them.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, start + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start02, start02 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(1.2f), start, start + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(1.2f), start02, start02 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans, and the fully transparent
        // highlight hides the tap flash.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.parseColor("#00000000"));
        tv.setText(spannableStringBuilder);

        builder.setView(inflate);
        // Not cancelable, so the user has to choose agree or disagree.
        builder.setCancelable(false);
        dialog = builder.show();
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();    //获取对话框当前的参数值
        // The width is 95% of the display; a 1080 px display gives (int)(1080 * 0.95) = 1026 px,
        // applied to the window after show.
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.95);
        dialog.getWindow().setAttributes(layoutParams);
        inflate.findViewById(R.id.sa_disagree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refusal is stored as false, and the follow-up dialog then offers to close the
                // app or read the agreement again.
                SpUtils.getInstance().putBoolean("service_agreement", false);
                // Dismiss before opening the second dialog. The shared dialog must stop
                // showing, or the isShowing guard in showServiceAgreementDialog02 returns without
                // showing anything.
                dialog.dismiss();

                showServiceAgreementDialog02(BaseSplashActivity.this, "十分抱歉，若您不同意本应用的《隐私政策》和《用户协议》,我们将无法为您提供服务。");
            }
        });
        inflate.findViewById(R.id.sa_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before initData starts the startup chain.
                SpUtils.getInstance().putBoolean("service_agreement", true);
                dialog.dismiss();
                initData();
                // Reads back the value just stored as true, so in this flow init runs after the
                // chain has started.
                if (SpUtils.getInstance().getBoolean("service_agreement", false)) {
                    ExecuteTaskManager.getInstance().init();
                }
            }
        });
    }

    public void showServiceAgreementDialog02(Activity context, String text) {
        // Same guard as the first dialog; both callers dismiss the shared dialog before calling
        // this.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        TextView tv = inflate.findViewById(R.id.sa_content);
        // Plain text with no clickable spans, so the movement method has no links to act on.
        tv.setText(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.parseColor("#00000000"));
        builder.setView(inflate);
        builder.setCancelable(false);
        dialog = builder.show();

        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();    //获取对话框当前的参数值
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.95);
        dialog.getWindow().setAttributes(layoutParams);
        TextView disagree02 = inflate.findViewById(R.id.sa_disagree_tv);
        // The same layout is reused with the buttons relabeled, and the disagree button now closes
        // the app.
        disagree02.setText("关闭应用");
        disagree02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        TextView ageree02 = inflate.findViewById(R.id.sa_agree);
        ageree02.setText("查看协议");
        ageree02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first clears the isShowing guard so that the agreement dialog can
                // open again, giving the user another chance to agree.
                dialog.dismiss();
                showServiceAgreementDialog(BaseSplashActivity.this);
            }
        });

    }

    /**
     * Returns false at the first missing permission and true only when every permission for this
     * SDK level is held, using the same split at level 28 as onActivityResult.
     */
    public boolean isGetPermissions() {
        String[] permissions;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = getPermissions28();
        } else {
            permissions = getPermissions();

        }
        for (String permission : permissions) {
            if (!PermissionUtils.checkPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }
}
