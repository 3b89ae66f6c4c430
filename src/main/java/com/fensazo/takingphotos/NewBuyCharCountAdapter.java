/*
 * Binds goods items to rows showing the name, a struck-through original price, a WeChat price and
 * an Alipay price, and tracks one selected row by adapter position. A tap moves the highlight by
 * changing backgrounds on bound view holders directly. It falls back to notifyItemChanged when the
 * old row is off screen, then passes the item to the static OnNewClick listener.
 */
package com.fensazo.takingphotos;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.util.List;

public class NewBuyCharCountAdapter extends BaseQuickAdapter<Gds, BaseViewHolder> {
    private RecyclerView recyclerView;
    public NewBuyCharCountAdapter(int layoutResId, @Nullable List<Gds> data, RecyclerView recyclerView) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gds item) {
        int pos = helper.getAdapterPosition();
        // Position 0 shows the tag and positions 1 and 2 hide it; other positions leave its
        // visibility as it was.
        switch (pos) {
            case 0:
                helper.setVisible(R.id.vipTag, true);
                break;
            case 1:

                helper.setVisible(R.id.vipTag, false);
                break;
            case 2:

                helper.setVisible(R.id.vipTag, false);
                break;
        }
        //设置默认选中
        if (pos == currentlySelectedItem) {
            helper.itemView.setBackgroundResource(R.drawable.vip_item_bg);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.vip_item_bg1);
        }
        //给原价添加删除线
        TextView textView = helper.itemView.findViewById(R.id.originalPrice);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        helper.setText(R.id.vipName, item.getName())
                .setText(R.id.originalPrice, "原价:¥" + UtilsNew.replace(item.getOriginal()))
                .setText(R.id.wx_price, "¥" + UtilsNew.replace(item.getPrice()));
        TextView wechatTV = helper.getView(
                R.id.wx_price);
        TextView zfbTV = helper.getView(
                R.id.zfb_price);
        wechatTV.setText("微    信:¥" + UtilsNew.replace(item.getXwprice()));
        zfbTV.setText("支付宝:¥" + UtilsNew.replace(item.getPrice()));
        // Same rule as the buy screen: the WeChat price is shown only if wxID passes and payway
        // contains "1".
        if (UtilsNew.wxID(NewContants.mUpdateBean) && item.getPayway().indexOf("1") != -1) {
            wechatTV.setVisibility(View.VISIBLE);
        } else {
            wechatTV.setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected skips the highlight swap but still
                // notifies the listener.
                if (helper.getAdapterPosition() != currentlySelectedItem) {
                    int oldPos = currentlySelectedItem;
                    currentlySelectedItem = helper.getAdapterPosition();
                    // Null when the old row is off screen; it is then rebound, and convert
                    // repaints it as unselected.
                    BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(oldPos);
                    if (viewHolder != null) {
                        viewHolder.itemView.setBackgroundResource(R.drawable.vip_item_bg1);
                    } else {
                        //刷新取消选中的item
                        notifyItemChanged(oldPos);
                    }
                    viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(currentlySelectedItem);
                    viewHolder.itemView.setBackgroundResource(R.drawable.vip_item_bg);

                }
                if (onNewClicks != null) {
                    onNewClicks.OnNewClick(item);
                }
            }
        });

    }

    /**
     * Starts at 0 so the first row is highlighted, which matches the screen's initial gid.
     */
    private int currentlySelectedItem = 0;

    /**
     * Static, so all adapter instances share one listener, and the last setOnNewClick call
     * replaces it.
     */
    public static OnNewClick onNewClicks;

    public static void setOnNewClick(OnNewClick onNewClick) {
        NewBuyCharCountAdapter.onNewClicks = onNewClick;
    }

    public interface OnNewClick {
        void OnNewClick(Gds gds);
    }

}
