// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: centred dialog.
package com.gtdev5.geetolsdk.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** A dialog of the given layout; a click on any listed view id goes to the listener. */
public class CenterDialog extends Dialog implements View.OnClickListener {
    private OnCenterItemClickListener listener;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CenterDialog dialog, View view);
    }

    public CenterDialog(Context context, int layoutResID, int[] listenedItems, boolean cancelOnTouchOutside) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        for (int id : listenedItems) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setOnCenterClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    public void setText(int id, String text) {
        View v = findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.OnCenterItemClick(this, view);
        }
    }
}
