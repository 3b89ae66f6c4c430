package com.fensazo.takingphotos.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Map;

/** Checks what speech recognition needs, then posts message 100 carrying itself to the handler. */
public class AutoCheck {
    private final Context context;
    private final Handler handler;
    private final StringBuilder found = new StringBuilder();

    /** enableOffline: whether offline recognition was asked for; this app only uses online. */
    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            found.append("缺少录音权限 RECORD_AUDIO\n");
        }
        if (!params.containsKey("pid")) {
            found.append("缺少参数 pid\n");
        }
        handler.sendMessage(handler.obtainMessage(100, this));
    }

    public synchronized String obtainErrorMessage() {
        return found.length() == 0 ? "检查通过" : found.toString();
    }
}
