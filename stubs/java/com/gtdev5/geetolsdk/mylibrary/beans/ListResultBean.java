// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: list answer.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class ListResultBean<T> {
    private boolean issucc;
    private String msg;
    private List<T> items;

    public boolean isIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getItems() {
        return items;
    }
}
