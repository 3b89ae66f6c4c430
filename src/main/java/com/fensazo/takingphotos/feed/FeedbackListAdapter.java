/*
 * Binds each feedback item to a row showing its time, type, title and description, with the type
 * label's background chosen by the type string. tv_detail and ll are registered as child-click
 * views, and the list screen handles them through its item-child listener.
 */
package com.fensazo.takingphotos.feed;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.fensazo.takingphotos.R;

import java.util.List;

/**
 * 反馈列表
 */
public class FeedbackListAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {
    public FeedbackListAdapter(@Nullable List<ServiceItemBean> data) {
        super(R.layout.feed_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {

        // Appending "" turns the addtime value into a String for setText.
        helper.setText(R.id.tv_time, item.getAddtime() + "");
        helper.setText(R.id.tv_feed_type, item.getType());

        helper.setText(R.id.tv_title, item.getTitle());

        helper.addOnClickListener(R.id.tv_detail);
        helper.addOnClickListener(R.id.ll);

        String content = item.getDescribe();
        // Types share backgrounds: "内容建议" and "其他" use one image, and "网络问题" and "功能建议" use
        // another. A type with no case keeps the background the layout or a recycled row already
        // had.
        switch (item.getType()) {
            case "程序BUG":
                helper.setBackgroundRes(R.id.tv_feed_type, R.mipmap.jux_hon);
                break;
            case "内容建议":
                helper.setBackgroundRes(R.id.tv_feed_type, R.mipmap.jux_lv);
                break;
            case "网络问题":
                helper.setBackgroundRes(R.id.tv_feed_type, R.mipmap.jux_lan);
                break;
            case "功能建议":
                helper.setBackgroundRes(R.id.tv_feed_type, R.mipmap.jux_lan);
                break;
            case "其他":
                helper.setBackgroundRes(R.id.tv_feed_type, R.mipmap.jux_lv);
                break;
        }

        helper.setText(R.id.tv_content, content);
    }
}
