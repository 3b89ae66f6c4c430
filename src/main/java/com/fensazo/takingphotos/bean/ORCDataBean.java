package com.fensazo.takingphotos.bean;

/** OCR data kept by MyApplication; nothing fills it yet. */
public class ORCDataBean {
}
