/*
 * Static helpers that build a POST parameter map and send it through HttpUtils to a named backend
 * endpoint. Each map starts with the shared parameters from MapUtils.getCurrencyMap and then adds
 * the call's own keys. Most calls take their base URL from the stored "common_url" preference,
 * with a default, and the callback passed in receives the answer.
 */
package com.fensazo.takingphotos;

import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpNewUtils {

    public static String COMMON_URL_API = "http://api.vendor.example/app/";

    public static String GET_BAUDU_KEY = "baidu.get_aikey_list";

    public static String TRANSLATE_STR = "translate.translate";

    public static String TRANSLATE_TO = "translate.to_translate";

    public static String UPDATE_BAIDU_API_USE = "baidu.add_aikey_count";

    /**
     * 获取百度key
     *
     * @param useForType 类别
     * @param callback   回调
     */
    public static void getBaiduKey(int useForType, BaseCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        // The shared parameters go in first, so a call-specific key put afterwards overwrites any
        // shared key with the same name.
        map.putAll(MapUtils.getCurrencyMap());
        // The category number is sent as its decimal string, for example 2 becomes "2".
        map.put("category", String.valueOf(useForType));
        HttpUtils.getInstance().post(SpUtils.getInstance().getString("common_url", "http://app.vendor.example/app/") + GET_BAUDU_KEY, map, callback);

    }

    /**
     * 更新百度api使用情况
     *
     * @param id
     * @param count
     * @param callback
     */
    public static void updateBaiduApiUse(int id, int count, BaseCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.putAll(MapUtils.getCurrencyMap());
        map.put("id", String.valueOf(id));
        map.put("count", String.valueOf(count));
        // Sends the key's id and the number of uses to add as decimal strings, on the
        // preference-based base URL like getBaiduKey.
        HttpUtils.getInstance().post(SpUtils.getInstance().getString("common_url", "http://app.vendor.example/app/") + UPDATE_BAIDU_API_USE, map, callback);

    }

    /**
     * 获取翻译
     *
     * @param str
     * @param from
     * @param to
     * @param callback
     */
    public static void translateStr(String str, String from, String to, BaseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.putAll(MapUtils.getCurrencyMap());
        map.put("q", str);
        map.put("from", from);
        map.put("to", to);
        // Unlike the other calls, this uses a fixed base URL and ignores the stored "common_url"
        // preference.
        HttpUtils.getInstance().post("http://app.vendor.example/app/" + TRANSLATE_STR, map, callback);
    }

    /**
     * 获取翻译
     *
     * @param str
     * @param callback
     */
    public static void newTranslateStr(String str, BaseCallback callback) {

        Map<String, String> map = new HashMap<String, String>();
        map.putAll(MapUtils.getCurrencyMap());
        map.put("q", str);
        // Sends only the text under "q", with no from or to parameters, to the preference-based
        // base URL.
        HttpUtils.getInstance().post(SpUtils.getInstance().getString("common_url", "http://app.vendor.example/app/") + TRANSLATE_TO, map, callback);
    }

}
