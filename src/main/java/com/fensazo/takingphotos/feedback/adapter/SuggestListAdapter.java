/*
 * Binds one submitted feedback item into a row: time, a status label worked out from the numeric
 * status, the type with a label prefix, the title and the description.
 */
package com.fensazo.takingphotos.feedback.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.fensazo.takingphotos.R;

import java.util.List;

public class SuggestListAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {
    public SuggestListAdapter(@Nullable List<ServiceItemBean> data) {
        super(R.layout.su_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        helper.setText(R.id.tv_time,item.getAddtime());
        int status = item.getStatus();
        String state;
        // 99 maps to "已解决" (resolved) and 2 to "已回复" (replied); 0, 1 and any other code all map to
        // "待回复" (awaiting reply).
        switch (status){
            case 99:
                state="已解决";
                break;
            case 0:
            case 1:
                state="待回复";
                break;
            case 2:
                state="已回复";
                break;
                default:
                    state="待回复";
                    break;


        }
        helper.setText(R.id.tv_state,state);
        // The type is shown after the "类型：" (type) label.
        helper.setText(R.id.tv_type,"类型："+item.getType());
        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_content,item.getDescribe());

    }
}
