/*
 * Shows the user's feedback entries, fetched from the server page by page and split across three
 * status tabs. init binds the views, the adapter and the listeners, then calls initData, which
 * starts the first fetch and adds the tabs. Every page that loads is kept in all_data. change_data
 * then filters that list by the selected tab's index into the adapter. The add and detail screens
 * are opened with request code 121, and an OK result from either reloads the list from page one.
 */
package com.fensazo.takingphotos.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gtdev5.geetolsdk.mylibrary.beans.ListResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.fensazo.takingphotos.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 反馈
 */

public class FeedbackListActivity extends AppCompatActivity {
    TabLayout table_layout;

    /**
     * Tag of the selected tab, 0 to 2. It chooses which statuses change_data keeps.
     */
    int index = 0;
    /**
     * Every item loaded so far across pages, unfiltered. A refresh clears it, and a load-more
     * appends to it.
     */
    List<ServiceItemBean> all_data = new ArrayList<>();

    PullToRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    LinearLayout mEmptyLayout;

    private FeedbackListAdapter mAdapter;
    /**
     * One-based number of the last page requested.
     */
    private int mCurrentPage = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }


    protected void initData() {
        getData(true);

        // Each tag is the index that change_data switches on. onTabSelected casts it back to int,
        // so the tags have to stay Integer values.
        table_layout.addTab(table_layout.newTab().setText("已回复").setTag(0));
        table_layout.addTab(table_layout.newTab().setText("待回复").setTag(1));
        table_layout.addTab(table_layout.newTab().setText("已解决").setTag(2));

        // The listener is attached after the tabs exist, so it does not fire when TabLayout
        // selects the first added tab. index starts at 0 to match that tab.
        table_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                index = (int) tab.getTag();
                change_data();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Builds a fresh list from all_data and hands it to the adapter, so the screen shows a
     * filtered copy while all_data keeps everything. Tab 0 keeps status 2, tab 1 keeps status 0 or
     * 1, and tab 2 keeps status 99. Any other status shows on no tab. For example, statuses 0, 2,
     * 99, 1 on tab 1 give the first and last items. An empty all_data gives an empty list.
     */
    public void change_data() {
        List<ServiceItemBean> datas = new ArrayList<>();
        if (all_data != null && all_data.size() > 0) {
            for (ServiceItemBean bean : all_data) {
                switch (index) {
                    case 0:
                        if (bean.getStatus() == 2) {
                            datas.add(bean);
                        }
                        break;
                    case 1:
                        if (bean.getStatus() == 0 || bean.getStatus() == 1) {
                            datas.add(bean);
                        }
                        break;
                    case 2:
                        if (bean.getStatus() == 99) {
                            datas.add(bean);
                        }
                        break;
                }
            }
        }
        mAdapter.setNewData(datas);
    }

    /**
     * A refresh resets to page 1, and a load-more asks for the next page of 20. For example, after
     * two load-mores the page is 3; if the third load-more fails it steps back to 3 again.
     */
    private void getData(final boolean isRefresh) {

        if (isRefresh) {
            mCurrentPage = 1;
        } else {
            mCurrentPage = mCurrentPage + 1;
        }
        HttpHelper.getFeedbackList(mCurrentPage, 20, new BaseCallback<ListResultBean<ServiceItemBean>>() {
            @Override
            public void onRequestBefore() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both the refresh and the load-more state are ended, because the callback does
                // not know which gesture started the request. A failed page is asked for again.
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (!isRefresh) {
                    mCurrentPage--;
                }
            }

            @Override
            public void onSuccess(Response response, ListResultBean<ServiceItemBean> result) {
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // all_data is cleared before the new first page is stored, so older pages do not
                // linger. An empty first page shows the empty layout and leaves all_data empty.
                if (isRefresh) {
                    all_data.clear();
                    if (result == null || result.getItems() == null || result.getItems().size() <= 0) {

                        // 空布局
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 没有空布局
                        mAdapter.replaceData(result.getItems());
                        mEmptyLayout.setVisibility(View.GONE);
                        all_data.addAll(result.getItems());
                    }
                } else {
                    // For an empty load-more page the counter is not stepped back, so the next
                    // load-more asks for the page after it.
                    if (result == null || result.getItems() == null || result.getItems().size() <= 0) {
                        // 没有更多数据
                        ToastUtils.showShortToast("没有更多数据了");
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        // 显示加载的数据
                        mAdapter.addData(result.getItems());
                        mEmptyLayout.setVisibility(View.GONE);
                        all_data.addAll(result.getItems());
                    }
                }

                // Replaces whatever the adapter was just given with the filtered list for the
                // current tab.
                change_data();
            }

            // Same cleanup as onFailure, including stepping the page back after a failed
            // load-more.
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mProgressBar.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (!isRefresh) {
                    mCurrentPage--;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 121 is the request code for both the add screen and the detail screen, so an OK result
        // from either one reloads the list from page one.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                getData(true);
            }
        }
    }


    /**
     * 初始化
     */
    protected void init() {
        // Views are looked up first because the adapter setup, the listeners and initData all use
        // them.
        setContentView(R.layout.feed_list);

        table_layout = findViewById(R.id.table_layout);
        // findViewById
        mRefreshLayout = findViewById(R.id.pullToRefresh);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEmptyLayout = findViewById(R.id.ll_empty);
        mProgressBar = findViewById(R.id.progressBar);

        // 初始化RecyclerView
        mAdapter = new FeedbackListAdapter(null);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // 刷新
        mRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                getData(false);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current filtered list, not all_data. The id is
                // taken from the row actually shown and sent to the detail screen as the "data"
                // extra.
                int id = mAdapter.getData().get(position).getId();
                Intent intent = new Intent(FeedbackListActivity.this, SuDetailsActivity.class);
                intent.putExtra("data", id);
                startActivityForResult(intent, 121);
            }

        });
        // Both the text and the icon open the add screen with code 121.
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FeedbackListActivity.this, SuAddActivity.class), 121);
            }
        });
        findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FeedbackListActivity.this, SuAddActivity.class), 121);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs last because the fetch and the tab setup use the views and adapter assigned above.
        initData();
    }

}
