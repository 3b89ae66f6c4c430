package com.fensazo.takingphotos.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /** The one picture file that the crop writes and the result screens read. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
