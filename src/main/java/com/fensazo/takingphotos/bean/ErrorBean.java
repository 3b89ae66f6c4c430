package com.fensazo.takingphotos.bean;

/** The params of the speech recogniser's "asr.finish" event: 0 on success, else an error code. */
public class ErrorBean {
    private int error;

    public int getError() {
        return error;
    }
}
