/*
 * Shows picked image paths in a grid, followed by an add tile while fewer than image_num images
 * are held. Tapping the add tile reports how many more images fit, and tapping an image reports
 * its position. The delete button removes the path, redraws the grid and posts an ImageEvent on
 * EventBus. datas is the list the caller passed when there was one, so getDatas and that list see
 * the same changes.
 */
package com.fensazo.takingphotos.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.takingphotos.R;
import com.fensazo.takingphotos.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 多图添加删除 适配器
 */

public class ImageChoseAdapter extends RecyclerView.Adapter<ImageChoseAdapter.MyViewHolder> {

    private List<String> datas;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Maximum number of images. Once it is reached the add tile is no longer counted.
     */
    private int image_num;

    public ImageChoseAdapter(Context context, int image_num, List<String> list, OnItemClickListener listener) {
        this.image_num = image_num;
        this.datas = list;
        this.context = context;
        this.listener = listener;
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.su_item_image_choose_layout, null);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // A position at or past datas.size() can only be the add tile, because getItemCount adds
        // at most one extra row.
        if (position >= datas.size()) {
            holder.iv_del.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.su_tianjia_new).into(holder.imageView);
            // For example, with image_num 9 and 3 images held, OnAddItemClick receives 6.
            holder.imageView.setOnClickListener(v -> listener.OnAddItemClick(image_num - datas.size()));
        } else {
            GlideApp.with(context)
                    .load(datas.get(position))
                    .centerCrop()
                    .into(holder.imageView);
            // position is captured when the row is bound, so it stays correct only until the list
            // shifts.
            holder.imageView.setOnClickListener(v -> listener.OnItemClick(position));

            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(v -> {
                datas.remove(position);
                // Rebinding every row gives each surviving image a position that matches the
                // shortened list before its listeners are used again.
                notifyDataSetChanged();
                EventBus.getDefault().post(new ImageEvent());
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, with image_num 3, holding 0, 1 or 2 images gives 1, 2 or 3 rows, and
        // holding 3 images gives 3 rows with no add tile.
        return datas.size() < image_num ? datas.size() + 1 : datas.size();
    }

    /**
     * 持有图片和删除按钮的ViewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, iv_del;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv);
            iv_del = view.findViewById(R.id.iv_del);
        }
    }

    /**
     * 定义一个暴露的方法，让Activity调用,进行回调Adapter设置的点击事件
     */
    public interface OnItemClickListener {

        void OnItemClick(int position);

        void OnAddItemClick(int count);
    }

    /**
     * Appends the whole list without checking image_num. If the total goes past the limit, every
     * image is shown and the add tile is not.
     */
    public void AddDatas(List<String> list) {
        if (list != null) {
            this.datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void AddAloneData(String data) {
        if (Utils.isNotEmpty(data)) {
            this.datas.add(data);
            // At the limit the image takes the add tile's place, so the count stays the same
            if (datas.size() == image_num) {
                notifyItemChanged(datas.size() - 1);
            } else {
                notifyItemInserted(datas.size() - 1);
            }
        }
    }

    /**
     * Swaps the path at pos in place. Empty data or a pos past the end is ignored.
     */
    public void repeleceData(String data, int pos) {
        if (Utils.isNotEmpty(data) && pos < datas.size()) {
            this.datas.remove(pos);
            this.datas.add(pos, data);
            notifyItemChanged(pos);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getDatas() {
        return datas;
    }

}
