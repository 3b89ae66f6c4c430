// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: goods; payway lists the pay ways ("1" WeChat, "2" Alipay).
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Gds {
    private int gid;
    private String name;
    private String price;
    private String original;
    private String xwprice;
    private String payway;

    public int getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal() {
        return original;
    }

    public String getXwprice() {
        return xwprice;
    }

    public String getPayway() {
        return payway;
    }
}
