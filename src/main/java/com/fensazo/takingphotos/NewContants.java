/*
 * Holds process-wide constants and mutable static state shared between screens: the current update
 * bean, the VIP object and its expiry flag, the VIP and character-count goods lists, and two Baidu
 * key data beans. Each mutable field starts as an empty object rather than null, so readers such
 * as the buy screen can use it before any data arrives.
 */
package com.fensazo.takingphotos;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

import java.util.ArrayList;
import java.util.List;

public class NewContants {
    //头像裁剪圆角
    public static final int CORNER_PADIUS = 20;
    //头像虚化
    public static final int BLUR_VALUE = 20;
    //缩略图大小
    public static final float THUMB_SIZE = 0.5f;
    //当前渠道号
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_DEFAULT = "geetol";
    //全局的UPDATE_BEAN
    public static UpdateBean mUpdateBean = new UpdateBean();
    //当前全局的VIP对象
    public static Vip mVip = new Vip();
    //当前是否过期
    public static boolean vipIsOut = true;
    public static final String APP_NAME = "测试";

    public String getAppName() {
        return NewContants.APP_NAME;
    }

    public static List<Gds> mVIPGoodsData = new ArrayList<>();
    /**
     * The buy-count screen passes this same list object straight to its adapter.
     */
    public static List<Gds> mCharsData = new ArrayList<>();

    public static BaiduKeyBean.DataBean baiduOCRData = new BaiduKeyBean.DataBean();
    public static BaiduKeyBean.DataBean baiduTranslationData = new BaiduKeyBean.DataBean();
}
