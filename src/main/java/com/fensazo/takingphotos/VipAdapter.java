/*
 * Binds each Gds item to a row showing its name, a struck-through original price and the wx_price
 * and zfb_price values, and tracks one selected row by adapter position. Row 0 starts selected. A
 * click moves the highlight background from the old selected row to the clicked one, then passes
 * the item to a listener held in a static field, which every adapter instance shares.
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

public class VipAdapter extends BaseQuickAdapter<Gds, BaseViewHolder> {

   /**
    * The adapter position of the highlighted row. It starts at 0, and only the click handler
    * changes it.
    */
   private int currentlySelectedItem=0;
   /**
    * Used by the click handler to look up the view holders of the old and new selected rows.
    */
   private RecyclerView recyclerView;

    public VipAdapter(int layoutResId, @Nullable List<Gds> data, RecyclerView recyclerView) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Gds item) {
        // Only position 0 shows the tag; every other position hides it, recycled views too.
        final int position = helper.getAdapterPosition();
        switch (position){
            case  0:
                helper.setVisible(R.id.vipTag,true);
                break;
            case 1:
                helper.setVisible(R.id.vipTag,false);
                break;
            case 2:
            default:
                helper.setVisible(R.id.vipTag,false);
                break;
        }
        // This runs on every bind, so recycled views always get the background that matches the
        // current selection.
        if (position == currentlySelectedItem) {
            helper.itemView.setBackgroundResource(R.drawable.vip_item_bg);

        } else {
            helper.itemView.setBackgroundResource(R.drawable.vip_item_bg1);
        }
        TextView original_price=helper.itemView.findViewById(R.id.originalPrice);
        original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The wx_price text set here is replaced a few lines below by the Xwprice value, which is
        // the one shown.
        helper.setText(R.id.vipName, item.getName())
                .setText(R.id.originalPrice, "原价:" + "¥" + UtilsNew.replace(item.getOriginal()))
                .setText(R.id.wx_price, "¥" + UtilsNew.replace(item.getPrice()));
        TextView wx_price = helper.getView(R.id.wx_price);
        TextView zfb_price = helper.getView(R.id.zfb_price);
        wx_price.setText("微    信:" + "¥" + UtilsNew.replace(item.getXwprice()));
        zfb_price.setText("支付宝:" + "¥" + UtilsNew.replace(item.getPrice()));
        // The wx_price row is visible only when UtilsNew.wxID accepts NewContants.mUpdateBean and
        // the item's payway contains the character "1". For example, payway "1,2" shows it and "2"
        // hides it.
        if (UtilsNew.wxID(NewContants.mUpdateBean) && item.getPayway().indexOf("1") != -1) {
            wx_price.setVisibility(View.VISIBLE);
        } else {
            wx_price.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clicking the row that is already selected skips the background swap but still
                // notifies the listener.
                if (helper.getAdapterPosition()!=currentlySelectedItem) {

                    int oldPos=currentlySelectedItem;
                    currentlySelectedItem = helper.getAdapterPosition();

                    // An old row that is off screen has no holder. notifyItemChanged then rebinds
                    // it later, and convert gives it the plain background.
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(oldPos);

                    if(holder!= null) {
                        holder.itemView.setBackgroundResource(R.drawable.vip_item_bg1);

                    } else{

                        notifyItemChanged(oldPos);
                    }

                    BaseViewHolder holder1 = (BaseViewHolder)recyclerView.findViewHolderForLayoutPosition(currentlySelectedItem);

                    holder1.itemView.setBackgroundResource(R.drawable.vip_item_bg);

                }
                if (onNewClicks != null) {
                    onNewClicks.OnNewClick(item);
                }
            }
        });

    }

    /**
     * Static, so the last listener set applies to every VipAdapter, and it stays until it is
     * replaced.
     */
    public static OnNewClick onNewClicks;

    public static void setOnNewClick(OnNewClick click) {
        onNewClicks = click;
    }

    public interface OnNewClick {
        public void OnNewClick(Gds gds);
    }

}
