/*
 * Shows a read-only image grid. It reuses the picker's item layout with the delete icon hidden and
 * loads each ImageBean's path through Glide.
 */
package com.fensazo.takingphotos.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.fensazo.takingphotos.R;

import java.util.List;

/**
 * 多图显示适配器
 */

public class ImageSeeAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {

    /**
     * Context passed in by the caller and used for the Glide loads.
     */
    Context mcontext;

    public ImageSeeAdapter(@Nullable List<ImageBean> data, Context context) {
        super(R.layout.su_item_image_choose_layout, data);
        mcontext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageBean item) {
        // The layout is shared with the picker grid, where this icon deletes images, so it is
        // hidden here.
        helper.setVisible(R.id.iv_del, false);

        Glide.with(mcontext).load(item.getPath()).into((ImageView) helper.getView(R.id.iv));
    }
}
