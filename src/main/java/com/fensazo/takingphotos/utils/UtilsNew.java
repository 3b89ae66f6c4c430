/*
 * Static helpers for the version name, resource URIs, trimming numeric strings, detecting one
 * installed package, and reading server switches and the VIP record from DataSaveUtils. Determine
 * marks an expired VIP as out. showAds, isOpenBySwt, getOpenValue and isRecharge read switch
 * values to decide on ads and recharge, and isRecharge may open the login screen.
 */
package com.fensazo.takingphotos.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.fensazo.takingphotos.AppConfig;
import com.fensazo.takingphotos.CodeLoginActivity;
import com.fensazo.takingphotos.NewContants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UtilsNew {

    /**
     * Returns an empty string when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取资源的Uri
     */
    public static String getResourcesUri(Context context,@DrawableRes int resourceId) {
        Resources resources = context.getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(resourceId) + "/"
                + resources.getResourceTypeName(resourceId) + "/"
                + resources.getResourceEntryName(resourceId);
    }

    public static String replace(String string) {
        if (string != null) {
            // Trims only when a dot appears after the first character, so "100" keeps its zeros
            // and ".50" is left unchanged.
            if (string.indexOf(".") > 0) {
                // Removes all trailing zeros, and a dot left at the end is then dropped: "12.500"
                // gives "12.5", "3.00" gives "3", and "10.0" gives "10".
                string = string.replaceAll("0+?$", "");//去掉多余的0
                string = string.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
        }
        return string;
    }

   /**
    * Scans the installed-package list for one fixed package name and returns true on the first
    * match. The list is bounded by the platform's package-visibility rules.
    */
   public static boolean isWXAppInstalledAndSupported(Activity activity) {
        // 判断手机中是否安装微信
        List<PackageInfo> packages = activity.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断微信号是否可用
     */
    public static boolean wxID(UpdateBean update) {
        // True only when the bean, its config and a non-empty getWxid are all present.
        if (update == null) {
            return false;
        }

        if (update.getConfig() == null) {
            return false;
        }

        if (TextUtils.isEmpty(update.getConfig().getWxid())) {
            return false;
        }
        return true;
    }

    /**
     * 比较当前时间与VIP过期时间，判断是否是VIP
     */
    public static void Determine(Vip vip, Activity activity) {
        // Returns early for a null record or one already marked out, so only active VIPs are
        // re-evaluated.
        if (vip == null) {
            return;
        }
        if (vip.isIsout()) {
            return;
        }
        try {
            // An empty expiry time counts as expired at once. This branch updates DataSaveUtils
            // and AppConfig but leaves NewContants.mVip unchanged.
            if ("".equals(vip.getTime())) {

                DataSaveUtils.getInstance().getVip().setIsout(true);
                AppConfig.getInstance(activity).setConfigBoolean("vip_is_out", true);

            } else {
                // Both dates go through the same day-only format, so the time of day is dropped:
                // an expiry dated today stays active, and only dates strictly before today expire.
                DateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
                long cc = System.currentTimeMillis() / 1000;
                String currentTimeStr = fm.format(new Date(cc * 1000L));
                Date date1 = fm.parse(vip.getTime());
                Date date2 = fm.parse(currentTimeStr);
                if (date1.getTime() < date2.getTime()) {

                    // Expiry is written to three places, NewContants.mVip, the DataSaveUtils
                    // record and AppConfig, so every reader sees the same state.
                    NewContants.mVip.setTime("");
                    NewContants.mVip.setIsout(true);

                    DataSaveUtils.getInstance().getVip().setTime("");
                    DataSaveUtils.getInstance().getVip().setIsout(true);

                    AppConfig.getInstance(activity).setConfig("vip_date", "");
                    AppConfig.getInstance(activity).setConfigBoolean("vip_is_out", true);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示广告：VIP已过期且“开关”的值为0时显示
     */
    public static boolean showAds(){

        // Returns true only when the VIP record is marked out and the first switch named "开关" has
        // val1 equal to 0. No switches, no match or any exception, such as a missing VIP record,
        // gives false.
        try {
            Vip vip = DataSaveUtils.getInstance().getVip();
            if (!vip.isIsout()){
                return false;
            }

            List<Swt> swt = DataSaveUtils.getInstance().getSwt();
            if (swt != null && swt.size() > 0){

                for(Swt swt1:swt){
                    if ("开关".equals(swt1.getName())){
                        if (swt1.getVal1() == 0){
                            return true;
                        }else {
                            return false;
                        }
                    }
                }
                return false;

            }else {
                return false;
            }

        }catch (Exception e){

            return false;
        }

    }

    /***
     * 判断对应开关开了没
     */
    public static boolean isOpenBySwt(String code){
        // Matches switches by code, and the first match decides: val1 equal to 1 gives true and
        // any other value gives false. An empty code, missing data, no match or an exception also
        // gives false.
        try {

            if (TextUtils.isEmpty(code)){
                return false;
            }

            UpdateBean update = DataSaveUtils.getInstance().getUpdate();
            if (update == null || update.getSwt() == null) {
                return false;
            }

            for (Swt swt : update.getSwt()) {
                if (swt.getCode().equals(code)) {
                    if (swt.getVal1() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        }catch (Exception e){
            return false;
        }
        return false;
    }

    /***
     * 得到对应开关的值
     */
    public static Integer getOpenValue(String code){
        // Returns the first matching switch's val1. An empty code, missing data, no match or an
        // exception all return 3, the same value as a switch whose val1 is 3.
        try {

            if (TextUtils.isEmpty(code)){
                return 3;
            }

            UpdateBean update = DataSaveUtils.getInstance().getUpdate();
            if (update == null || update.getSwt() == null) {
                return 3;
            }

            for (Swt swt : update.getSwt()) {
                if (swt.getCode().equals(code)) {
                    return swt.getVal1();
                }
            }

        }catch (Exception e){
            return 3;
        }
        return 3;
    }

    /*** //根据开关的开启关闭判断是否可充值 ***/
    public static boolean isRecharge(String code, Activity activity){
        // With the switch off, recharge is allowed without a login. With it on, the stored boolean
        // "user_name" must be true; otherwise a toast is shown, CodeLoginActivity is started and
        // the result is false. Any exception gives false.
        try {
            //开关开了，但用户没登录
            if (isOpenBySwt(code)){

                if (SpUtils.getInstance().getBoolean("user_name")){
                    return true;
                }else {
                    Toast.makeText(activity,"您还未登录，请先登录后在充值",Toast.LENGTH_LONG).show();
                    activity.startActivity(new Intent(activity, CodeLoginActivity.class));
                    return false;

                }

            }else {
                return true;
            }
        }catch (Exception e){
            return false;
        }
    }

}
