// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: sharing.
package com.gtdev5.geetolsdk.mylibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class GTShareUtils {
    private GTShareUtils() {
    }

    /** Opens the system share chooser for a text. */
    public static void shareText(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
