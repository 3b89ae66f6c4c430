/*
 * Binds each ServiceItemBean in the list to one gt_item_suggest row, filling the time, status,
 * type, title and description views, and turning the numeric status into a text label.
 */
package com.fensazo.takingphotos;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;

import java.util.List;

public class GTSuggestListAdapter extends BaseQuickAdapter<ServiceItemBean,BaseViewHolder>{

    public GTSuggestListAdapter(@Nullable List<ServiceItemBean> data) {
        super(R.layout.gt_item_suggest,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        helper.setText(R.id.tv_time,item.getAddtime());
        // Status 0 and 1 both show the awaiting-reply label, 2 shows replied and 99 shows
        // resolved; any other code keeps this default awaiting-reply label, so an unknown status
        // never leaves the view blank.
        String state="待回复";
        switch (item.getStatus()){
            case 0:
                state="待回复";
                break;
            case 1:
                state="待回复";
                break;
            case 2:
                state="已回复";
                break;
            case 99:
                state="已解决";
                break;
        }
        helper.setText(R.id.tv_state,"状态："+state);
        helper.setText(R.id.tv_type,"类型："+item.getType());
        helper.setText(R.id.tv_title,"标题："+item.getTitle());
        helper.setText(R.id.tv_content,item.getDescribe());
    }
}
