package com.fensazo.takingphotos.bean;

import org.litepal.LitePalSupport;

/** One recognised text, kept in the scan history table. */
public class ScanHistoryBean extends LitePalSupport {
    private String result;

    public ScanHistoryBean(String result) {
        this.result = result;
    }
}
