/*
 * Posts a translation request as a form and returns the response body. Each call uses the current
 * time in milliseconds as the salt. It signs the request with the MD5 hex of appid, query, salt
 * and key, joined in that order. All instances share one OkHttpClient.
 */
package com.fensazo.takingphotos.translate;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Client of the text translation API. Blocking: call it off the main thread. */
public class TransApi {
    private static final String TRANS_API_HOST = "http://trans.api.example/api/trans/vip/translate";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String appid;
    private final String securityKey;

    public TransApi(String appid, String securityKey) {
        this.appid = appid;
        this.securityKey = securityKey;
    }

    /** Returns the answer's JSON text, or null when the request fails. */
    public String getTransResult(String query, String from, String to) {
        // A fresh salt on each call changes the sign even when the same query is repeated.
        String salt = String.valueOf(System.currentTimeMillis());
        FormBody form = new FormBody.Builder().add("q", query).add("from", from).add("to", to)
                .add("appid", appid).add("salt", salt).add("sign", md5(appid + query + salt + securityKey)).build();
        try (Response response = CLIENT.newCall(new Request.Builder().url(TRANS_API_HOST).post(form).build()).execute()) {
            // A non-2xx status, a missing body and an IOException all give null, so callers cannot
            // tell them apart.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops. A digest whose first byte is
            // 0x0f would otherwise print only 31 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
