/*
 * Pairs a File with a long time; both are set once in the constructor, time first, and are only
 * readable.
 */
package com.fensazo.takingphotos.feedback.bean;

import java.io.File;

public class TimeInfo {
    private File file;
    private long time;

    public TimeInfo(long time, File file) {
        this.file = file;
        this.time = time;
    }

    public File getFile() {
        return file;
    }

    public long getTime() {
        return time;
    }


}
