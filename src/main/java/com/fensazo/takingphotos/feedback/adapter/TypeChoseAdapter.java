/*
 * Single-choice list of type names in which exactly one position counts as selected, row 0 at
 * first. Rows compare their own position with currentPosition to pick a checked or unchecked icon,
 * and getCurentType returns the chosen name.
 */
package com.fensazo.takingphotos.feedback.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fensazo.takingphotos.R;

import java.util.List;

public class TypeChoseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private int currentPosition=0;

    public TypeChoseAdapter(@Nullable List<String> data) {
        super(R.layout.su_item_typelayout_new, data);

    }

    /**
     * Notifies both the old and the new row so only those two rebind; picking the same row
     * notifies it twice.
     */
    public void setCurrentPosition(int currentPosition) {
        int lastSelect=this.currentPosition;
        this.currentPosition = currentPosition;
        notifyItemChanged(lastSelect);
        notifyItemChanged(currentPosition);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_type,item);
        // Uses the holder's adapter position, which must match the index stored by
        // setCurrentPosition.
        if(helper.getAdapterPosition()==currentPosition){
            helper.setImageResource(R.id.iv_icon,R.drawable.su_xuanzhong);

        }else{
            helper.setImageResource(R.id.iv_icon,R.drawable.su_weixuanzhong);
        }
    }

    /**
     * Falls back to "其他" (other) when there is no data or the index is out of range, e.g. an empty
     * list with position 0.
     */
    public String getCurentType(){
        if(mData!=null&&mData.size()>currentPosition) {
            return mData.get(currentPosition);
        }
        return "其他";
    }
}
