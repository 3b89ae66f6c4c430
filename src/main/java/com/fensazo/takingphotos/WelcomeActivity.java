package com.fensazo.takingphotos;

import android.content.Intent;
import android.os.Bundle;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

/**
 * Launcher screen: asks for consent until it is stored, then registers the device, fetches the
 * update info and opens the main screen.
 */
public class WelcomeActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SpUtils.getInstance().getBoolean("service_agreement", false)) {
            initData();
        } else {
            showServiceAgreementDialog(this);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void jumpToNext() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
