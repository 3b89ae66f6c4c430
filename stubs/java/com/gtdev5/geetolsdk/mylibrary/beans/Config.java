// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: app config.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Config {
    private String wxid;
    private String wxsecret;

    public String getWxid() {
        return wxid;
    }
}
