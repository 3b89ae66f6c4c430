/*
 * Lists the replies of a feedback thread as chat rows, with a left-hand layout for item type 2 and
 * a right-hand layout for type 1. A reply with images gets a nested three-column ImageSeeAdapter
 * grid. Tapping an image opens ImagesVIewActivity with the tapped position and that reply's image
 * list as Gson JSON.
 */
package com.fensazo.takingphotos.feed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ReplyBean;
import com.fensazo.takingphotos.R;
import com.fensazo.takingphotos.feedback.ImagesVIewActivity;

import java.util.List;

/**
 * 回复列表适配器
 */
public class ReplyBeanAdapter extends BaseMultiItemQuickAdapter<ReplyBean, BaseViewHolder> {
    Context mcontext;

    public ReplyBeanAdapter(List<ReplyBean> data, Context context) {
        super(data);
        mcontext = context;
        // BaseMultiItemQuickAdapter picks each row's layout from ReplyBean.getItemType, using the
        // types registered here.
        addItemType(2, R.layout.su_item_reply_left_layout);
        addItemType(1, R.layout.su_item_reply_right_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, ReplyBean item) {
        switch (item.getItemType()) {
            case 2:
                helper.setText(R.id.tv_context, item.getDescribe());
                break;
            case 1:
                // Concatenating with "" makes a null description show as the text "null" in
                // right-hand rows.
                helper.setText(R.id.tv_context, "" + item.getDescribe());
                break;
        }

        if (item.getImg() != null && item.getImg().size() > 0) {
            // In this adapter library, setGone with true makes the grid visible and false hides
            // it.
            helper.setGone(R.id.rc_img, true);
            //设置布局显示为3列
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            //设置布局管理器
            RecyclerView rc_img = helper.getView(R.id.rc_img);
            rc_img.setLayoutManager(gridLayoutManager);
            // A new layout manager and adapter are built on every bind, so a recycled row never
            // keeps an earlier reply's images.
            ImageSeeAdapter adapter = new ImageSeeAdapter(item.getImg(), mcontext);
            rc_img.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mContext, ImagesVIewActivity.class);
                    intent.putExtra("pos", position);
                    // adapter here is the clicked ImageSeeAdapter, so only this reply's images are
                    // serialized.
                    intent.putExtra("datas", new Gson().toJson(adapter.getData()));
                    mContext.startActivity(intent);
                }
            });
        } else {
            helper.setGone(R.id.rc_img, false);
        }
    }
}
