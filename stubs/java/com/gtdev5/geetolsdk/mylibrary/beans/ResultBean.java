// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: plain answer.
package com.gtdev5.geetolsdk.mylibrary.beans;

public class ResultBean {
    private boolean issucc;
    private String msg;
    private String code;
    private Object data;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
