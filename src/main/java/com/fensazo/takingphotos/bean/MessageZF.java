package com.fensazo.takingphotos.bean;

/** EventBus message posted after a payment refreshed the update info. */
public class MessageZF {
    public final int code;

    public MessageZF(int code) {
        this.code = code;
    }
}
