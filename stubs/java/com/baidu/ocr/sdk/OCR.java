// Stand-in for the OCR SDK's entry point, written from this app's callers: the licence-file token
// always refuses (no licence ships here), the key sign-in grants a token for non-empty keys when the
// device is online, and general text recognition hands the picture to Debian's `tesseract` on a
// worker thread.
// Every answer reaches its listener on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OCR {
    private static OCR instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AccessToken token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        main.post(() -> listener.onError(new OCRError("no licence file: use the API key sign-in")));
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            main.post(() -> listener.onError(new OCRError("API key and secret key are required")));
            return;
        }
        if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
            main.post(() -> listener.onError(new OCRError("network unavailable")));
            return;
        }
        // Any non-empty key pair gets a random token here when online; the real SDK asks the OCR
        // service for a token, and the service can refuse wrong keys.
        token = new AccessToken(UUID.randomUUID().toString());
        main.post(() -> listener.onResult(token));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        new Thread(() -> {
            try {
                GeneralResult result = new GeneralResult(recognize(params.getImageFile()));
                main.post(() -> listener.onResult(result));
            } catch (Exception e) {
                OCRError error = e instanceof OCRError ? (OCRError) e : new OCRError("recognition failed: " + e);
                main.post(() -> listener.onError(error));
            }
        }).start();
    }

    private String recognize(File image) throws Exception {
        if (token == null) {
            throw new OCRError("no access token");
        }
        if (image == null || !image.isFile()) {
            throw new OCRError("no picture at " + image);
        }
        // Reads the picture locally with tesseract's English model only, whereas the real SDK
        // sends it to the OCR web service.
        Process process = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", "eng")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        JSONArray words = new JSONArray();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    words.put(new JSONObject().put("words", line.trim()));
                }
            }
        }
        if (process.waitFor() != 0) {
            throw new OCRError("tesseract exited with " + process.exitValue());
        }
        return new JSONObject().put("words_result", words).put("words_result_num", words.length()).toString();
    }
}
