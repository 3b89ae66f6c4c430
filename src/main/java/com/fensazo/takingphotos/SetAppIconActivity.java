/*
 * Switches which launcher entry of the app is enabled by turning two activity components on or off
 * through PackageManager. Tapping the text view calls setAppIcon(2), which enables WelcomeActivity
 * and disables this activity.
 */
package com.fensazo.takingphotos;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SetAppIconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_app_icon);
        findViewById(R.id.textView)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setAppIcon(2);
                            }
                        });
    }

    /**
     * 通过启用/禁用 WelcomeActivity 和 SetAppIconActivity 两个入口来切换桌面图标。
     */
    private void setAppIcon(int icon) {
        try {
            // icon为2时启用WelcomeActivity，为1时启用SetAppIconActivity，为3时不做修改
            if(icon == 3){
                return;
            }

            PackageManager pm = getPackageManager();

            ComponentName componentName1 =
                    new ComponentName(getBaseContext(), "com.fensazo.takingphotos.WelcomeActivity");

            boolean isWelcome = icon == 2;

            // Any value other than 2 disables WelcomeActivity.
            int enabled1 =
                    isWelcome
                            ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // Writes only when the state differs. A component never changed at runtime reports
            // COMPONENT_ENABLED_STATE_DEFAULT, so its first call always writes. DONT_KILL_APP
            // keeps the process alive during the change.
            if (pm.getComponentEnabledSetting(componentName1) != enabled1) {
                pm.setComponentEnabledSetting(
                        componentName1, enabled1, PackageManager.DONT_KILL_APP);
            }

            ComponentName componentName2 =
                    new ComponentName(getBaseContext(), "com.fensazo.takingphotos.SetAppIconActivity");
            // Only value 1 enables this activity. With 2, WelcomeActivity is enabled and this one
            // is disabled. Any value other than 1, 2 or 3 disables both.
            int enabled2 =
                    icon == 1
                            ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            if (pm.getComponentEnabledSetting(componentName2) != enabled2) {
                pm.setComponentEnabledSetting(
                        componentName2, enabled2, PackageManager.DONT_KILL_APP);
            }

        } catch (Exception e) {
        }
    }
}
