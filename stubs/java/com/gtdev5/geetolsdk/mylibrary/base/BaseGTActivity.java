// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: base activity.
package com.gtdev5.geetolsdk.mylibrary.base;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseGTActivity extends AppCompatActivity {
}
