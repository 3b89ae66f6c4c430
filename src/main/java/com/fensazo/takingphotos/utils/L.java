/*
 * Info logs under one tag; a null message prints as the text null.
 */
package com.fensazo.takingphotos.utils;

import android.util.Log;

/** Log shortcut. */
public class L {
    public static void i(String msg) {
        Log.i("takingphotos", String.valueOf(msg));
    }
}
