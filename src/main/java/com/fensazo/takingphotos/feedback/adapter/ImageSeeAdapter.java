/*
 * Shows ImageBean paths as a view-only grid: it reuses the choose-item layout, hides that layout's
 * delete icon and loads each path with Glide into the image view.
 */
package com.fensazo.takingphotos.feedback.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.fensazo.takingphotos.R;

import java.util.List;

public class ImageSeeAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {
    Context mcontext;

    public ImageSeeAdapter(@Nullable List<ImageBean> data, Context context) {
        super(R.layout.su_item_image_choose_layout, data);
        this.mcontext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        // Hidden on every bind because these images can only be viewed, not removed.
        helper.setVisible(R.id.iv_del,false);
        Glide.with(mcontext).load(item.getPath()).into((ImageView) helper.getView(R.id.iv));
    }
}
