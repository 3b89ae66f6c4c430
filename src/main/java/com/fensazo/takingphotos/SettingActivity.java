/*
 * Settings screen whose rows for back, feedback, update, contact and file sending all route to one
 * onClick that switches on the view id. initView finds the views, fills in the contact number and
 * version labels, and registers this activity as the listener for each row.
 */
package com.fensazo.takingphotos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.feed.FeedbackListActivity;
import com.fensazo.takingphotos.utils.UtilsNew;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{



    private ImageView mBackIcon;
    /**
     * 意见
     */
    private RelativeLayout mFeedbackLayout;
    /**
     * 更新版本
     */
    private RelativeLayout mUpdateAppLayout;
    private TextView mAppVersionName;
    /**
     * 发送文件
     */
    private RelativeLayout mFileLayout;
    private RelativeLayout mQQLayout;
    private TextView QQIcon_name;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Makes the status bar translucent with alpha 0 so the layout draws beneath it.
        StatusBarUtil.setTranslucent(this,0);
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        mBackIcon = findViewById(R.id.backIcon);

        imageView=findViewById(R.id.imageView);
        QQIcon_name=findViewById(R.id.QQIcon_name);

        mFeedbackLayout = findViewById(R.id.feedbackLayout);
        mUpdateAppLayout = findViewById(R.id.updateAppLayout);
        mAppVersionName = findViewById(R.id.appVersionName);
        mQQLayout=findViewById(R.id.QQLayout);
        mFileLayout=findViewById(R.id.fileLayout);
        try {
            // Reads the contact number from the saved update data; if any step throws, the label
            // keeps its layout text.
            QQIcon_name.setText("QQ:"+ DataSaveUtils.getInstance().getUpdate().getContract().getNum());
        } catch (Exception e) {

        }
        mBackIcon.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mUpdateAppLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mFileLayout.setOnClickListener(this);


        // Shows the app version name prefixed with "v".
        mAppVersionName.setText("v"+ UtilsNew.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backIcon:
                finish();
                break;
            case R.id.feedbackLayout:
                Intent intent=new Intent(this, FeedbackListActivity.class);
                startActivity(intent);
                break;
            case R.id.updateAppLayout:
                UpdateApp();
                break;
            case R.id.QQLayout:
                try {
                    // Builds the chat URI from NewContants.mUpdateBean, not from the DataSaveUtils
                    // data used for the label.
                    String url="mqqwpa://im/chat?chat_type=wpa&uin="+ NewContants.mUpdateBean.getContract().getNum();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // Any exception, including no app being able to handle the URI, shows this
                    // toast.
                    Toast.makeText(this,"未安装QQ",Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.fileLayout:
                Intent getIntent = new Intent ( Intent.ACTION_GET_CONTENT);
                getIntent.setType("*/*"); // 设置类型，这里设置任意类型，任意后缀的可以这样写。
                getIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(getIntent, 1);
                break;
        }
    }

    public void UpdateApp(){
        // Shows the up-to-date message without checking for a newer version.
        ToastUtils.showLongToast("已是最新版本");

    }
}
