// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: feedback reply; type 1 is the user's own message, 2 a staff reply.
package com.gtdev5.geetolsdk.mylibrary.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ReplyBean implements MultiItemEntity {
    private int id;
    private String describe;
    private String staff;
    private int type;
    private String addtime;
    private List<ImageBean> img;

    public String getDescribe() {
        return describe;
    }

    public String getStaff() {
        return staff;
    }

    public List<ImageBean> getImg() {
        return img;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
