// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: update info answer.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class UpdateBean {
    private Vip vip;
    private List<Swt> swt;
    private List<Gds> gds;
    private Contract contract;
    private Config config;
    private String share_url;
    private boolean issucc;
    private String msg;
    private String code;

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public List<Swt> getSwt() {
        return swt;
    }

    public List<Gds> getGds() {
        return gds;
    }

    public Contract getContract() {
        return contract;
    }

    public Config getConfig() {
        return config;
    }

    public String getShare_url() {
        return share_url;
    }

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }
}
