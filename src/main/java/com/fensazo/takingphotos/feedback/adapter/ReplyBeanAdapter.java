/*
 * Renders a feedback thread in which each ReplyBean's item type picks a left or right bubble
 * layout, fills in the sender name and text, and adds a nested 3-column image grid when the reply
 * has images. Tapping a grid image opens ImagesVIewActivity with the tapped position and the whole
 * image list as JSON.
 */
package com.fensazo.takingphotos.feedback.adapter;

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

public class ReplyBeanAdapter extends BaseMultiItemQuickAdapter<ReplyBean, BaseViewHolder> {


    public ReplyBeanAdapter(List<ReplyBean> data) {
        super(data);
        // 2: staff reply (left), 1: own message (right)
        addItemType(2, R.layout.su_item_reply_left_layout);
        addItemType(1, R.layout.su_item_reply_right_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyBean item) {
        // Type 1 is labelled "我" (me); type 2 shows the staff name from the bean.
        switch (item.getItemType()) {
            case 1:
                helper.setText(R.id.tv_name, "我");
                break;
            case 2:
                helper.setText(R.id.tv_name, item.getStaff());
                break;
        }
        helper.setText(R.id.tv_context, item.getDescribe());
        // The grid is shown only for a non-empty image list; in this helper, setGone with true
        // makes the view visible and false hides it.
        if (item.getImg() != null && item.getImg().size() > 0) {
            helper.setGone(R.id.rc_img, true);
            // A fresh layout manager and adapter on each bind, because recycled rows may have held
            // another reply's images.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            RecyclerView recyclerView = helper.getView(R.id.rc_img);
            recyclerView.setLayoutManager(gridLayoutManager);
            ImageSeeAdapter imageSeeAdapter = new ImageSeeAdapter(item.getImg(), mContext);
            recyclerView.setAdapter(imageSeeAdapter);
            imageSeeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The viewer gets "pos" as the tapped index and "datas" as the Gson JSON of
                    // this grid's ImageBean list, so it must read both keys.
                    Intent intent = new Intent(mContext, ImagesVIewActivity.class);
                    intent.putExtra("pos", position);
                    intent.putExtra("datas", new Gson().toJson(adapter.getData()));
                    mContext.startActivity(intent);

                }
            });

        } else {
            helper.setGone(R.id.rc_img, false);
        }

    }
}
