/*
 * Runs a startup chain: initData requests storage permissions, plus phone-state permission up to
 * Android 9. Once the permissions are held, bindDevice settles one device id between SpUtils and
 * DeviceUtils' stored copy. registerId then registers the device once, and getUpdateInfo loads
 * update data. jumpToNext copies the stored UpdateBean into NewContants, splits its goods into VIP
 * and other lists, and records VIP state in AppConfig. Failure paths without a cached UpdateBean
 * show a dialog that finishes the Activity. The dialog path and jumpToNext cast context to
 * Activity, so the Context passed in must be an Activity for them.
 */
package com.fensazo.takingphotos.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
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
import com.fensazo.takingphotos.AppConfig;
import com.fensazo.takingphotos.GetData;
import com.fensazo.takingphotos.NewContants;
import com.fensazo.takingphotos.R;
import com.fensazo.takingphotos.VIPSortComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PermissionUtils_Check {
    /**
     * 跳转到设置界面
     */
    public static final int RESULT_ACTION_SETTING = 1;
    /**
     * Request code passed to checkAndRequestMorePermissions; it holds the value of
     * RESULT_ACTION_SETTING, 1.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = RESULT_ACTION_SETTING;
    private WeakReference<Context> contextRef;
    /**
     * Strong reference used by every method here for network checks, dialogs, storage and the
     * Activity casts.
     */
    private Context context;
    private static PermissionUtils_Check instance;
    /**
     * Filled by initData with the list for the running Android version and used only for that
     * request.
     */
    private String[] Permissions;

    public PermissionUtils_Check(Context context) {
        contextRef = new WeakReference<Context>(context);
        this.context = context;
    }

    /**
     * A caller with another Context (such as a recreated Activity) gets a new instance bound to it,
     * so showRestartDialog and jumpToNext never use a finished Activity.
     */
    public static PermissionUtils_Check getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new PermissionUtils_Check(context);
        }
        return instance;
    }

    /**
     * Defaults to true when the key was never written, so a fresh install starts with
     * registration.
     */
    private boolean isFirstRegister;

    public void initData() {

        isFirstRegister = SpUtils.getInstance().getBoolean("geetol_first_register", true);

        // API level 28 and below gets the three-entry list with READ_PHONE_STATE; API 29 and above
        // gets only the two storage permissions.
        Permissions = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? getPermissions28() : getPermissions();
        // bindDevice is reached only through the success callback, so the rest of the chain starts
        // only when the library reports the permissions as held.
        PermissionUtils.checkAndRequestMorePermissions(context, Permissions,
                RESULT_ACTION_USAGE_ACCESS_SETTINGS, new PermissionUtils.PermissionRequestSuccessCallBack() {

                    @Override
                    public void onHasPermission() {
                        bindDevice();
                    }

                });

    }


    /**
     * Makes the same version choice as initData without requesting anything, so callers can check
     * against the same list.
     */
    public String[] getPermis() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? getPermissions28() : getPermissions();
    }

    //android9.0前权限
    public String[] getPermissions28() {
        // READ_PHONE_STATE is requested only on these versions; bindDevice falls back to getUUID
        // whenever getIMEI yields an empty id.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,};
    }

    //android9.0之后的权限
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,};
    }

    /**
     * Settles the device id in three cases: neither store has one, so a new id is written to both;
     * only the stored file has one, so it is copied into SpUtils; or SpUtils has one, so it
     * overwrites the file. Any exception is swallowed and registerId still runs.
     */
    public void bindDevice() {
        try {
            // Both stores are checked before anything is written, so an id already present in
            // either place is never regenerated.
            if (TextUtils.isEmpty(DeviceUtils.getSpDeviceId()) && TextUtils.isEmpty(DeviceUtils.readDeviceID(context))) { //sp中取不到保存的deviceid并且sd中也不存在

                //直接获取手机的唯一标识码，并且以键值对的形式保存到配置文件和sd卡
                String deviceId = DeviceUtils.getIMEI(context);
                // An empty IMEI result is replaced by a UUID, so an id is still written to both
                // stores.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = DeviceUtils.getUUID();
                }
                DeviceUtils.putSpDeviceId(deviceId);
                DeviceUtils.saveDeviceID(deviceId, context);

            } else if (TextUtils.isEmpty(DeviceUtils.getSpDeviceId()) && !TextUtils.isEmpty(DeviceUtils.readDeviceID(context))) {

                String sdDeviceId = DeviceUtils.readDeviceID(context);
                DeviceUtils.putSpDeviceId(sdDeviceId);
            } else {
                // This branch covers every case where SpUtils holds an id, whatever the file
                // holds, so the SpUtils value wins.
                DeviceUtils.saveDeviceID(DeviceUtils.getSpDeviceId(), context); //把sp中保存的deviceid直接放到sd卡中
            }
        } catch (Exception e) {
        }
        // Called after the try block, so registration proceeds even when id handling threw.
        registerId();

    }

    private void registerId() {

        // Re-read here because bindDevice can be called without initData; once a registration
        // succeeds the flag is false and this method goes straight to the update info.
        isFirstRegister = SpUtils.getInstance().getBoolean("geetol_first_register", true);

        // When the flag is true, a network connection is required, and without one the restart
        // dialog appears. When it is false, registration is skipped and the chain goes straight to
        // the update info.
        if (isFirstRegister) {
            if (Utils.isNetworkAvailable(context)) {
                HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        showRestartDialog();
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean bean) {

                        // A null bean ends the chain with no dialog. A failed result only shows
                        // its message and leaves the flag true, so the next launch retries
                        // registration.
                        if (bean != null) {
                            if (bean.isIssucc()) {
                                /***获取升级相关配置***/
                                getUpdateInfo();
                                // The flag is cleared only after a successful registration, so
                                // later launches skip the register request.
                                SpUtils.getInstance().putBoolean("geetol_first_register", false);
                                // Posts the plain string "updateApp" to EventBus subscribers after
                                // registration succeeds.
                                EventBus.getDefault().post("updateApp");
                            } else {
                                if (!TextUtils.isEmpty(bean.getMsg()))
                                    ToastUtils.showShortToast(bean.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showRestartDialog();
                    }

                });
            } else {
                showRestartDialog();
            }
        } else {
            getUpdateInfo();
        }
    }

    /**
     * Shows a dialog whose only button finishes the Activity; it cannot be cancelled by touch or
     * back, so the app cannot continue past it.
     */
    public void showRestartDialog() {
        //弹出消息提示框，退出app
        CenterDialog centerDialog = new CenterDialog(context, R.layout.gt_dialog_restart_app,
                new int[]{R.id.dialog_bt_ok}, false);
        centerDialog.setOnCenterClickListener((dialog, view) -> {
            if (view.getId() == R.id.dialog_bt_ok) {
                centerDialog.dismiss();
                ((Activity) this.context).finish();
            }
        });

        // Skipped when the Activity is already finishing, because showing a dialog on it would
        // fail.
        if (!((Activity) context).isFinishing()) {
            centerDialog.show();
            centerDialog.setCanceledOnTouchOutside(false);
            centerDialog.setCancelable(false);
        }

    }

    /**
     * The cached UpdateBean is read before the request and serves as the fallback. On failure,
     * error or no network, a cached bean lets the chain continue with getAliOssData and
     * jumpToNext; with no cached bean, the restart dialog appears instead.
     */
    public void getUpdateInfo() {
        UpdateBean updateBean = DataSaveUtils.getInstance().getUpdate();
        if (Utils.isNetworkAvailable(context)) {
            HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
                @Override
                public void onRequestBefore() {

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
                public void onSuccess(Response response, UpdateBean bean) {

                    // A null bean or an unsuccessful response stops here, with no jumpToNext and
                    // no dialog; an unsuccessful response only shows its message.
                    if (bean != null) {
                        if (bean.getIssucc()) {
                            getAliOssData();
                            jumpToNext();
                        } else {
                            if (!TextUtils.isEmpty(bean.getMsg()))
                                ToastUtils.showShortToast(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }
            });
        } else {
            if (updateBean != null) {
                getAliOssData();
                jumpToNext();
            } else {
                showRestartDialog();
            }
        }
        // Runs right after the request is issued, not from its callbacks, so the login check
        // happens on every path through this method.
        checkLogin();
    }

    /**
     * 获取ali_oss参数
     */
    private void getAliOssData() {
        // Fetches only when the stored parameter is empty or the literal text "null". All
        // callbacks are empty, so nothing in this class reacts to the result.
        String aliOssParam = SpUtils.getInstance().getString("ali_oss_param");
        if (TextUtils.isEmpty(aliOssParam) || aliOssParam.equals("null")) {
            HttpUtils.getInstance().getAliOss(new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, ResultBean bean) {

                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        }
    }

    /**
     * Runs only with a network connection and a non-empty user id. A successful response is only
     * logged, and an unsuccessful one shows its message and logs the other-device notice.
     * Transport failures are ignored.
     */
    private void checkLogin() {
        if (Utils.isNetworkAvailable(context)) {
            if (!TextUtils.isEmpty(Utils.getUserId())) {
                HttpUtils.getInstance().checkLogin(new BaseCallback<ResultBean>() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onSuccess(Response response, ResultBean bean) {

                        if (bean != null) {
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
                });
            }
        }
    }

    protected void jumpToNext() {

        // Issued on every call, whatever getAliOssData decided; its callbacks are empty, so
        // nothing here depends on the result.
        HttpUtils.getInstance().getAliOss(new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, ResultBean bean) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

        SpUtils.getInstance().putBoolean("lock_is_reg", false);

        // Re-reads the stored bean rather than using the response. When it is null, only the
        // request and flag write above take effect.
        UpdateBean update = DataSaveUtils.getInstance().getUpdate();

        if (update != null) {
            // Cleared before refilling, so repeated calls rebuild the lists instead of appending
            // duplicates.
            NewContants.mVIPGoodsData.clear();
            NewContants.mCharsData.clear();
            if (update.getGds() != null) {
                // Sorts the bean's own list in place, so both lists below keep the
                // VIPSortComparator order, because the split preserves iteration order.
                Collections.sort(update.getGds(), new VIPSortComparator());
            }

            NewContants.mUpdateBean = update;
            NewContants.mVip = update.getVip();

            /*** //获取百度的签名和key ***/
            GetData.getInstance(context).getBaiduKey(2);

            List<Gds> vips = new ArrayList<>();
            List<Gds> chars = new ArrayList<>();
            if (update.getGds() != null) {
                // The match is case-sensitive: a name containing "VIP" goes to vips, while one
                // containing only "vip" goes to chars.
                for (Gds gds : update.getGds()) {
                    if (gds.getName().contains("VIP")) {
                        vips.add(gds);
                    } else {
                        chars.add(gds);
                    }
                }
            }
            NewContants.mVIPGoodsData.addAll(vips);
            NewContants.mCharsData.addAll(chars);
            if (update.getVip() != null) {
                // A null expiry time is stored as an empty string.
                AppConfig.getInstance(context).setConfig("vip_date", update.getVip().getTime() == null ? "" : update.getVip().getTime());
                AppConfig.getInstance(context).setConfigBoolean("vip_is_out", update.getVip().isIsout());
                // Checks the VIP record held by DataSaveUtils, not update.getVip(), and may mark
                // it expired; mVip was assigned above, which Determine relies on when it updates
                // NewContants.
                UtilsNew.Determine(DataSaveUtils.getInstance().getVip(), (Activity) context);
            }
        }

    }
}
