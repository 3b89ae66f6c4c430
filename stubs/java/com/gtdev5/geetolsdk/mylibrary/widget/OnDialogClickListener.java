// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: two-button dialog listener.
package com.gtdev5.geetolsdk.mylibrary.widget;

public interface OnDialogClickListener {
    void OnDialogOK();

    void OnDialogExit();
}
