/*
 * Each public method names one backend endpoint, appended to the SDK base URL, and funnels through
 * post(), which copies the common parameter map and adds the method's own name/value pairs.
 * addFeedback first reads every picture fully into memory on the calling thread and encodes it, so
 * a read failure throws before any request is made.
 */
package com.fensazo.takingphotos.feed;

import android.net.Uri;
import android.util.Base64;

import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.initialization.GeetolSDK;
import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback requests to the backend; each carries the common parameters, so the backend keeps the
 * feedback per device.
 */
public class HttpHelper {

    /**
     * The varargs alternate key, value; an odd count throws ArrayIndexOutOfBoundsException at the
     * last key. The common map is copied, so it is never modified, and a pair whose key matches a
     * common one overrides it because puts run after the copy.
     */
    private static void post(String name, BaseCallback callback, String... pairs) {
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        HttpUtils.getInstance().post(GeetolSDK.getBaseUrl() + name, params, callback);
    }

    public static void getFeedbackList(int page, int limit, BaseCallback<ListResultBean<ServiceItemBean>> callback) {
        // Numbers go out as decimal strings, e.g. page 2 and limit 20 become "2" and "20".
        post("feedback.list", callback, "page", "" + page, "limit", "" + limit);
    }

    /**
     * The pictures (file paths or content URIs) travel base64 encoded, joined by commas.
     */
    public static void addFeedback(String type, String title, String describe, List<String> pictures,
                                   BaseCallback<ResultBean> callback) throws IOException {
        StringBuilder imgs = new StringBuilder();
        for (String picture : pictures) {
            // Anything containing a colon is taken as a URI (content: or file:), anything else as
            // a plain path wrapped in a file URI, so both kinds are read through the content
            // resolver.
            Uri uri = picture.contains(":") ? Uri.parse(picture) : Uri.fromFile(new File(picture));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // try-with-resources closes the stream even when a read throws; the IOException then
            // propagates and no request is sent.
            try (InputStream in = GeetolSDK.getContext().getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8192];
                // read() returns -1 at end of stream, which ends the loop; with an 8 KB buffer it
                // does not return 0 mid-stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // A comma goes only before the second and later entries, e.g. three pictures give
            // "a,b,c"; NO_WRAP keeps each encoding on one line, so commas are the only separators.
            // An empty list sends an empty string.
            imgs.append(imgs.length() > 0 ? "," : "").append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        post("feedback.add", callback, "type", type, "title", title, "describe", describe, "imgs", imgs.toString());
    }

    /** One feedback with its pictures and replies. */
    public static void getFeedbackDetails(int id, BaseCallback<ServiceItemBean> callback) {
        post("feedback.detail", callback, "id", "" + id);
    }

    public static void replyFeedback(int id, String describe, BaseCallback<ResultBean> callback) {
        post("feedback.reply", callback, "id", "" + id, "describe", describe);
    }

    public static void solveFeedback(int id, BaseCallback<ResultBean> callback) {
        post("feedback.solve", callback, "id", "" + id);
    }
}
