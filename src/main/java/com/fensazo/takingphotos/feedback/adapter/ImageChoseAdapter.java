/*
 * Shows the chosen image paths as a grid that ends in an add tile while fewer than image_num
 * images are picked. Binding picks the tile kind from its position: image tiles load the path with
 * Glide, and the add tile reports how many more may be chosen. Taps go to the listener, but delete
 * taps change the list right here. The list passed in is stored as given and handed back by
 * getDatas, so the caller and the adapter share one list.
 */
package com.fensazo.takingphotos.feedback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.fensazo.takingphotos.R;
import com.fensazo.takingphotos.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ImageChoseAdapter extends RecyclerView.Adapter<ImageChoseAdapter.MyViewHolder> {


    private OnItemClickListener listener;
    private List<String> datas; //数据源
    private Context context;
    /**
     * Cap on chosen images; getItemCount adds the add tile only while the list is below it.
     */
    private int image_num;

    public ImageChoseAdapter(Context context, int image_num, List<String> datas, OnItemClickListener listener) {

        this.image_num = image_num;
        this.datas = datas;
        this.context = context;
        this.listener = listener;
        // A null list becomes an empty one, so size() calls in binding and counting need no null
        // checks.
        if (this.datas == null) {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public ImageChoseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate =
                LayoutInflater.from(context).inflate(R.layout.su_item_image_choose_layout,
                        null);
        return new MyViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        // A position at or past the list size is the add tile; getItemCount makes that only the
        // final slot, and only below the limit.
        if (i >= datas.size()) {
            holder.iv_del.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.su_tianjia);
            holder.imageView.setOnClickListener(view -> {
                // Reports the slots still free, e.g. image_num 9 with 4 paths chosen gives 5.
                listener.OnAddItemClick(image_num - datas.size());

            });
        } else {
            GlideApp.with(context).
                    load(datas.get(i)).
                    centerCrop().
                    into(holder.imageView);
            holder.imageView.setOnClickListener(view -> {
                listener.OnItemClick(i);

            });
            holder.iv_del.setVisibility(View.VISIBLE);
            holder.iv_del.setOnClickListener(view -> {
                // Rebinding every item refreshes the index captured by each lambda and brings back
                // the add tile if the list was full.
                datas.remove(i);
                notifyDataSetChanged();
            });
        }


    }
    @Override
    public int getItemCount() {
        // With image_num 3, two paths give 3 items (the last is the add tile) and three paths give
        // 3 items with no add tile.
        return datas.size() < image_num ? datas.size() + 1 : datas.size();
    }
    /**
     * Appends all paths without checking image_num; if the list reaches or passes the cap, every
     * image shows and the add tile is dropped.
     */
    public void AddDatas(List<String> list) {
        if (list != null) {
            datas.addAll(list);
            notifyDataSetChanged();

        }
    }

    /**
     * Empty paths are skipped. The add tile shifts down one slot, and it is rebound only when the
     * view is bound again; at the limit the image takes the add tile's place instead.
     */
    public void AddAloneData(String path) {
        if (Utils.isNotEmpty(path)) {
            datas.add(path);
            if (datas.size() == image_num) {
                notifyItemChanged(datas.size()-1);
            } else {
                notifyItemInserted(datas.size()-1);
            }
        }

    }

    /**
     * Swaps the path at index i in place and rebinds that one item; an empty path or an i not
     * below the size does nothing.
     */
    public void repeleceData(String path, int i) {
        if (Utils.isNotEmpty(path) && i < datas.size()) {
            datas.remove(i);
            datas.add(i, path);
            notifyItemChanged(i);
        }

    }


    /**
     * OnItemClick gets the tapped image's index; OnAddItemClick gets the count still allowed.
     */
    public interface OnItemClickListener {

        void OnItemClick(int pos);

        void OnAddItemClick(int canChoose);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView iv_del;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Hands out the live list, so changes made through it skip the adapter's notify calls.
     */
    public List<String> getDatas() {
        return datas;
    }

}
