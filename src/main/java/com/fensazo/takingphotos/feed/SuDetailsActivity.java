/*
 * Reads the feedback id once, then load() fetches the details and fills the header, state, picture
 * grid and reply list. The reply and solve buttons post through HttpHelper with a Changed
 * callback, which on success clears the reply box, sets RESULT_OK and calls load() again, so the
 * screen shows the server's fresh state instead of patching its views locally.
 */
package com.fensazo.takingphotos.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensazo.takingphotos.R;
import com.fensazo.takingphotos.feedback.ImagesVIewActivity;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One feedback (its id in the "data" extra): its text, pictures and replies, a reply box and
 * "solved". Any change returns RESULT_OK, so the list reloads.
 */
public class SuDetailsActivity extends AppCompatActivity {
    private int id;
    private ReplyBeanAdapter replyAdapter;
    private ImageSeeAdapter imageAdapter;
    private EditText replyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.su_details_layout);
        // A missing extra yields 0, which is still sent as the id in every request.
        id = getIntent().getIntExtra("data", 0);
        replyEdit = findViewById(R.id.et_reply);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        RecyclerView images = findViewById(R.id.rc_img);
        images.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid starts empty and is filled by load().
        imageAdapter = new ImageSeeAdapter(null, this);
        // The adapter's current items are serialised as they are, so the pager receives the same
        // picture objects the grid shows, opening at the tapped one.
        imageAdapter.setOnItemClickListener((adapter, view, position) -> startActivity(new Intent(this, ImagesVIewActivity.class)
                .putExtra("pos", position).putExtra("datas", new Gson().toJson(adapter.getData()))));
        images.setAdapter(imageAdapter);

        RecyclerView replies = findViewById(R.id.rv_reply);
        replies.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new ReplyBeanAdapter(new ArrayList<>(), this);
        replies.setAdapter(replyAdapter);

        findViewById(R.id.tv_send).setOnClickListener(v -> {
            String text = replyEdit.getText().toString().trim();
            // Whitespace-only text is rejected before any request is made.
            if (text.isEmpty()) {
                ToastUtils.showShortToast("请输入回复内容");
            } else {
                HttpHelper.replyFeedback(id, text, new Changed());
            }
        });
        findViewById(R.id.tv_solve).setOnClickListener(v -> HttpHelper.solveFeedback(id, new Changed()));
        load();
    }

    private void load() {
        HttpHelper.getFeedbackDetails(id, new BaseCallback<ServiceItemBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showShortToast("网络连接失败");
            }

            @Override
            public void onSuccess(Response response, ServiceItemBean item) {
                ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) findViewById(R.id.tv_type)).setText(item.getType());
                ((TextView) findViewById(R.id.tv_time)).setText(item.getAddtime());
                ((TextView) findViewById(R.id.tv_content)).setText(item.getDescribe());
                // Status 99 means solved and 2 means replied; any other value, e.g. 1, shows as
                // waiting. Solved hides the reply box, so no further replies can be sent from this
                // screen.
                boolean solved = item.getStatus() == 99;
                ((TextView) findViewById(R.id.tv_state)).setText(solved ? "已解决" : item.getStatus() == 2 ? "已回复" : "待回复");
                findViewById(R.id.ll_reply).setVisibility(solved ? View.GONE : View.VISIBLE);
                // setNewData replaces the lists rather than appending, so reloading after a change
                // does not duplicate pictures or replies.
                imageAdapter.setNewData(item.getImg());
                replyAdapter.setNewData(item.getReplys());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtils.showShortToast("反馈不存在");
            }
        });
    }

    /** After a reply or "solved": on success, tells the list and shows the new state. */
    private class Changed extends BaseCallback<ResultBean> {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            ToastUtils.showShortToast("网络连接失败");
        }

        @Override
        public void onSuccess(Response response, ResultBean result) {
            // A refused answer keeps the typed reply and leaves the result code unchanged.
            if (!result.isIssucc()) {
                ToastUtils.showShortToast(result.getMsg());
                return;
            }
            replyEdit.setText("");
            // Once set, RESULT_OK stays for the rest of the screen's life, even if later actions
            // fail.
            setResult(RESULT_OK);
            load();
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            ToastUtils.showShortToast("操作失败");
        }
    }
}
