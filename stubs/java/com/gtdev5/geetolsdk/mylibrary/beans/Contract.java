// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: contact.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class Contract {
    private String txt;
    private String num;

    public String getNum() {
        return num;
    }
}
