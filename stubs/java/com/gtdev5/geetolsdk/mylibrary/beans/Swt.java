// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: switch.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Swt {
    private String name;
    private String code;
    private int val1;
    private String val2;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getVal1() {
        return val1;
    }
}
