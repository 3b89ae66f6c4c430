/*
 * Collects a type from a grid of five fixed labels, a title, a text and pictures, then sends them
 * through HttpHelper.addFeedback. Picking goes through GTMatisseUtil with two request codes:
 * REQUEST_PERMISSION comes back to onRequestPermissionsResult, which retries the pick after a
 * grant, and REQUEST_PICTURES comes back to onActivityResult, which appends the chosen paths
 * clipped to the free slots. Tapping a chosen picture opens the full-screen pager at that position
 * with all current paths.
 */
package com.fensazo.takingphotos.feed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fensazo.takingphotos.R;
import com.fensazo.takingphotos.feedback.ImagesVIewActivity;
import com.fensazo.takingphotos.feedback.adapter.TypeChoseAdapter;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Writes a new feedback: a type, a title, a text and up to MAX_PICTURES pictures. Sending it
 * returns RESULT_OK to the list.
 */
public class SuAddActivity extends AppCompatActivity {
    /**
     * The picture cap also sets the grid's column count; the two request codes differ so each
     * answer is routed to its own handler.
     */
    private static final int MAX_PICTURES = 4, REQUEST_PERMISSION = 11, REQUEST_PICTURES = 12;
    private TypeChoseAdapter typeAdapter;
    private ImageChoseAdapter imageAdapter;
    private EditText titleEdit, contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.su_add_layout);
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_send).setOnClickListener(v -> send());

        RecyclerView types = findViewById(R.id.rv_type);
        types.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new TypeChoseAdapter(Arrays.asList("程序BUG", "内容建议", "网络问题", "功能建议", "其他"));
        // A tap only moves the adapter's selection; send() reads the chosen label back through
        // getCurentType().
        typeAdapter.setOnItemClickListener((adapter, view, position) -> typeAdapter.setCurrentPosition(position));
        types.setAdapter(typeAdapter);

        RecyclerView images = findViewById(R.id.rv_image);
        images.setLayoutManager(new GridLayoutManager(this, MAX_PICTURES));
        imageAdapter = new ImageChoseAdapter(this, MAX_PICTURES, new ArrayList<>(), new ImageChoseAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Each path becomes an object with a single "path" key, so the JSON the pager
                // receives is a list of such objects in the adapter's order.
                List<Map<String, String>> datas = new ArrayList<>();
                for (String path : imageAdapter.getDatas()) {
                    datas.add(Collections.singletonMap("path", path));
                }
                startActivity(new Intent(SuAddActivity.this, ImagesVIewActivity.class)
                        .putExtra("datas", new Gson().toJson(datas)).putExtra("pos", position));
            }

            @Override
            public void OnAddItemClick(int count) {
                // The adapter's count is passed on with both request codes, so the permission
                // answer and the picker answer both return to this activity.
                GTMatisseUtil.getPhoto(SuAddActivity.this, count, REQUEST_PERMISSION, REQUEST_PICTURES);
            }
        });
        images.setAdapter(imageAdapter);
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty; the title is checked
     * first and the type is not checked at all.
     */
    private void send() {
        String title = titleEdit.getText().toString().trim(), content = contentEdit.getText().toString().trim();
        if (title.isEmpty()) {
            ToastUtils.showShortToast("请输入标题");
            return;
        }
        if (content.isEmpty()) {
            ToastUtils.showShortToast("请输入反馈内容");
            return;
        }
        try {
            // Pictures are read inside addFeedback before the request; a read failure jumps to the
            // catch below and nothing is sent.
            HttpHelper.addFeedback(typeAdapter.getCurentType(), title, content, imageAdapter.getDatas(), new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    ToastUtils.showShortToast("网络连接失败");
                }

                @Override
                public void onSuccess(Response response, ResultBean result) {
                    // On success RESULT_OK tells the list to reload; on a refused answer the
                    // screen stays open with its inputs, so the user can retry.
                    ToastUtils.showShortToast(result.isIssucc() ? "提交成功" : result.getMsg());
                    if (result.isIssucc()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    ToastUtils.showShortToast("提交失败");
                }
            });
        } catch (Exception e) {
            ToastUtils.showShortToast("图片读取失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK) {
            // The system picker may return more than the free slots.
            List<String> paths = Matisse.obtainPathResult(data);
            // The picker can return more than fits: with 3 pictures held and 2 returned, free is 1
            // and only the first new path is added; with no free slot subList(0, 0) adds nothing.
            int free = MAX_PICTURES - imageAdapter.getDatas().size();
            imageAdapter.AddDatas(paths.subList(0, Math.min(free, paths.size())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted starts false for an empty result array, as after a cancelled request, and every
        // entry must be a grant, so a single denial fails the whole request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Answers for any other request code match neither branch and are ignored.
        if (requestCode == REQUEST_PERMISSION && !granted) {
            ToastUtils.showShortToast("需要存储权限才能选择图片");
        } else if (requestCode == REQUEST_PERMISSION) {
            // The free slot count is recomputed here, since the pictures held may have changed
            // while the permission dialog was up.
            GTMatisseUtil.getPhoto(this, MAX_PICTURES - imageAdapter.getDatas().size(), REQUEST_PERMISSION, REQUEST_PICTURES);
        }
    }
}
