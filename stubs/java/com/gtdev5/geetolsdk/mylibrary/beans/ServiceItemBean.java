// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: feedback item.
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class ServiceItemBean {
    private int id;
    private String addtime;
    private String type;
    private String title;
    private String describe;
    private int status;
    private List<ImageBean> img;
    private List<ReplyBean> replys;

    public int getId() {
        return id;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getStatus() {
        return status;
    }

    public List<ImageBean> getImg() {
        return img;
    }

    public List<ReplyBean> getReplys() {
        return replys;
    }
}
