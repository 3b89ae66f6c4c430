/*
 * Robolectric tests of the feedback flow. They cover opening the list from settings, writing
 * feedback with an optional picture, the three status tabs, staff and user replies, marking
 * solved, pull-to-refresh and paging. FeedbackApi is reset before each test. It is also called
 * directly to add staff replies, and HttpHelper seeds items without going through the screens.
 * Helpers build each next screen from the Intent its parent started, and they wait for
 * asynchronous loads by polling view state.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensazo.takingphotos.feed.FeedbackListActivity;
import com.fensazo.takingphotos.feed.GTMatisseUtil;
import com.fensazo.takingphotos.feed.HttpHelper;
import com.fensazo.takingphotos.feed.SuAddActivity;
import com.fensazo.takingphotos.feed.SuDetailsActivity;
import com.fensazo.takingphotos.feedback.ImagesVIewActivity;
import com.gtdev5.geetolsdk.mylibrary.beans.ImageBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ReplyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceItemBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.FeedbackApi;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.resetSingletons();
        FeedbackApi.reset();
        // Granting the picture permission up front lets the add screen start the system picker
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GTMatisseUtil.PICTURE_PERMISSION);
    }

    static FeedbackListActivity openList() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.feedbackLayout).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, intent).setup().get();
        // The list loads over the network; the progress bar turning GONE means the first page is
        // shown.
        TestSupport.waitUntil(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(Activity a, int id) {
        // Reads the adapter's backing list rather than its views, so items scrolled off screen
        // count too.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(id)).getAdapter()).getData();
    }

    /** Selects a tab (0 replied, 1 pending, 2 solved) and returns the titles shown under it. */
    static String titles(FeedbackListActivity list, int tab) {
        ((TabLayout) list.findViewById(R.id.table_layout)).getTabAt(tab).select();
        // Titles are joined by spaces in adapter order, which is newest first in these tests; an
        // empty tab gives an empty string.
        StringBuilder titles = new StringBuilder();
        for (Object item : data(list, R.id.recyclerView)) titles.append(((ServiceItemBean) item).getTitle()).append(' ');
        return titles.toString().trim();
    }

    static void pull(Activity a, float dy) {
        View layout = a.findViewById(R.id.pullToRefresh);
        TestSupport.waitUntil(() -> !layout.isLayoutRequested());
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 200, then two moves and an up at 200 + dy (action 0 is ACTION_DOWN). A
            // positive dy drags down to refresh, and a negative one drags up to load more.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 200 + (action == 0 ? 0 : dy), 0));
        }
    }

    static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static View row(Activity a, int list, int position) {
        RecyclerView view = a.findViewById(list);
        // Waits until the RecyclerView has laid out a holder at that position, which happens only
        // after the data arrives.
        TestSupport.waitUntil(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes a feedback from the list's add screen, with the picture (if any) picked from the system picker. */
    static void add(FeedbackListActivity list, int type, String title, File picture) {
        list.findViewById(R.id.iv_add).performClick();
        // The add screen is started for a result. Its Intent is reused at the end to hand
        // RESULT_OK back to the list, after which the tests wait for the new item.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        SuAddActivity add = Robolectric.buildActivity(SuAddActivity.class, open.intent).setup().get();
        // The type is picked by its row position; position 0 comes back from the server as 程序BUG.
        row(add, R.id.rv_type, type).performClick();
        text(add, R.id.et_title, title);
        text(add, R.id.et_content, title + "的详情");
        if (picture != null) {
            row(add, R.id.rv_image, 0).findViewById(R.id.iv).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            assertEquals("image/*", pick.intent.getType());
            shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        add.findViewById(R.id.tv_send).performClick();
        TestSupport.waitUntil(add::isFinishing);
        // The add screen finishes with RESULT_OK only after the server accepts the post.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
    }

    static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // Eight arbitrary bytes; later they are compared byte for byte with what the server
        // serves, so a real image is not needed.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        return file;
    }

    @Test
    public void writeListOpenAnswerAndSolveFeedback() throws Exception {
        FeedbackListActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        File picture = picture();
        add(list, 0, "拍照闪退", picture);
        add(list, 3, "希望加快识别", null);
        // Both new items land under tab 1 (pending), newest first; tab 0 (replied) stays empty
        // until staff answer.
        TestSupport.waitUntil(() -> titles(list, 1).equals("希望加快识别 拍照闪退"));
        ServiceItemBean crash = (ServiceItemBean) data(list, R.id.recyclerView).get(1);
        assertEquals("程序BUG", crash.getType());
        assertEquals("", titles(list, 0));

        // A staff reply moves the item to tab 0, but the list only sees the change after a
        // pull-to-refresh.
        FeedbackApi.staffReply(crash.getId(), "请更新后再试");
        pull(list, 300);
        TestSupport.waitUntil(() -> titles(list, 0).equals("拍照闪退"));
        assertEquals("希望加快识别", titles(list, 1));

        // Selects tab 0 so that row 0 of the shared RecyclerView is the replied item before its
        // detail link is clicked.
        titles(list, 0);
        row(list, R.id.recyclerView, 0).findViewById(R.id.tv_detail).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        SuDetailsActivity details = Robolectric.buildActivity(SuDetailsActivity.class, open.intent).setup().get();
        TestSupport.waitUntil(() -> data(details, R.id.rv_reply).size() == 1);
        assertEquals("拍照闪退", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请更新后再试", ((TextView) row(details, R.id.rv_reply, 0).findViewById(R.id.tv_context)).getText().toString());
        // Fetches the uploaded picture's URL directly; it must serve exactly the bytes that were
        // picked.
        String url = ((ImageBean) data(details, R.id.rc_img).get(0)).getPath();
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.body().bytes());
        }
        row(details, R.id.rc_img, 0).performClick();
        Activity viewer = Robolectric.buildActivity(ImagesVIewActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());

        text(details, R.id.et_reply, "更新后还是闪退");
        details.findViewById(R.id.tv_send).performClick();
        TestSupport.waitUntil(() -> data(details, R.id.rv_reply).size() == 2);
        // The user's own reply is appended as the second entry, with item type 1.
        assertEquals(1, ((ReplyBean) data(details, R.id.rv_reply).get(1)).getItemType());
        details.findViewById(R.id.tv_solve).performClick();
        // Solving hides the reply box, changes the state text and sets RESULT_OK. The list then
        // uses that result to move the item to tab 2.
        TestSupport.waitUntil(() -> details.findViewById(R.id.ll_reply).getVisibility() == View.GONE);
        assertEquals("已解决", ((TextView) details.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> titles(list, 2).equals("拍照闪退"));
        assertEquals("", titles(list, 0));
    }

    @Test
    public void emptyTitleOrTextIsRefused() {
        FeedbackListActivity list = openList();
        list.findViewById(R.id.tv_add).performClick();
        SuAddActivity add = Robolectric.buildActivity(SuAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_title, "标题");
        text(add, R.id.et_content, "   ");
        add.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /**
     * Runs one HttpHelper request with a callback that records whether the server reported
     * success, and waits until it does.
     */
    static void call(java.util.function.Consumer<BaseCallback<ResultBean>> request) {
        AtomicBoolean ok = new AtomicBoolean();
        request.accept(new BaseCallback<ResultBean>() {
            public void onRequestBefore() {}
            public void onFailure(Request r, Exception e) {}
            public void onSuccess(Response r, ResultBean result) { ok.set(result.isIssucc()); }
            public void onError(Response r, int code, Exception e) {}
        });
        TestSupport.waitUntil(ok::get);
    }

    /**
     * Seeds one feedback of type 其他 with no pictures straight through HttpHelper. A checked
     * exception inside the lambda is rethrown as an AssertionError.
     */
    static void add(String title) throws Exception {
        call(cb -> {
            try {
                HttpHelper.addFeedback("其他", title, "内容", Collections.emptyList(), cb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void tabsFilterByStatus() throws Exception {
        // The list shows them newest first, so positions 0 to 2 hold solved, replied and again.
        for (String title : new String[]{"new", "again", "replied", "solved"}) add(title);
        FeedbackListActivity list = openList();
        assertEquals("solved replied again new", titles(list, 1));
        List<ServiceItemBean> items = data(list, R.id.recyclerView);
        int solved = items.get(0).getId(), replied = items.get(1).getId(), again = items.get(2).getId();
        FeedbackApi.staffReply(replied, "ok");
        FeedbackApi.staffReply(again, "ok");
        // again gets a staff reply and then a user reply, which puts it back under pending.
        // replied keeps only the staff reply, and solved moves to tab 2.
        call(cb -> HttpHelper.replyFeedback(again, "still", cb));
        call(cb -> HttpHelper.solveFeedback(solved, cb));
        pull(list, 300);
        TestSupport.waitUntil(() -> titles(list, 1).equals("again new"));
        assertEquals("replied", titles(list, 0));
        assertEquals("solved", titles(list, 2));
    }

    @Test
    public void loadMoreStopsPastTheEnd() throws Exception {
        // 25 items with a page size of 20 make two pages, the second holding 5; the oldest, f1,
        // ends up last.
        for (int i = 1; i <= 25; i++) add("f" + i);
        FeedbackListActivity list = openList();
        titles(list, 1);
        assertEquals(20, data(list, R.id.recyclerView).size());
        pull(list, -300); // not at the end yet: nothing loads
        TestSupport.waitUntil(() -> true);
        assertEquals(20, data(list, R.id.recyclerView).size());
        RecyclerView view = list.findViewById(R.id.recyclerView);
        view.scrollToPosition(19);
        TestSupport.waitUntil(() -> !view.canScrollVertically(1));
        TestSupport.stopBackend(); // a failed page is asked for again
        pull(list, -300);
        // With the backend down the load fails and the bar hides. The next pull, with the backend
        // back up, must fetch the same page, bringing the count to 25.
        TestSupport.waitUntil(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        TestSupport.startBackend();
        pull(list, -300);
        TestSupport.waitUntil(() -> data(list, R.id.recyclerView).size() == 25);
        assertEquals("f1", ((ServiceItemBean) data(list, R.id.recyclerView).get(24)).getTitle());
        view.scrollToPosition(24);
        TestSupport.waitUntil(() -> !view.canScrollVertically(1));
        pull(list, -300);
        // Past the last page, another pull shows the no-more-data toast and adds nothing.
        TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, data(list, R.id.recyclerView).size());
    }
}
