/*
 * Keeps a single static Dialog slot. Showing a new dialog first dismisses the old one, even one
 * shown by another activity, so the latest call wins.
 */
package com.fensazo.takingphotos.utils;

import android.app.Activity;
import android.app.Dialog;

import com.fensazo.takingphotos.R;

/** One loading dialog at a time. */
public class DialogUtils {
    private static Dialog dialog;

    public static void showDialog(Activity activity, int layout) {
        dissDialog();
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // the activity's window is already gone
        }
        // The slot is cleared even when dismiss threw, so the next show starts fresh.
        dialog = null;
    }
}
