/*
 * Exercises the buy screen against the test backend. It covers listing goods, placing orders by
 * Alipay or WeChat, a switch that demands login, and a paid answer refreshing the account. open()
 * first fills the goods cache through GetData.UpdateMsg, then opens the screen and waits for the
 * screen's own refresh, which shows as NewContants.mVip becoming a different object. Orders that
 * reach the backend are read through OrderApi.orders(). Each test counts them before a tap so
 * paidOrder can check for exactly one new order and its pay way. PayTask.testAnswer decides what
 * the payment call answers, and tearDown clears it and the device switches.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.DeviceApi;
import backend.OrderApi;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.resetSingletons();
        DeviceApi.reset();
    }

    @After
    public void tearDown() {
        // Clears the canned payment answer so a paid answer set by one test does not carry into
        // the next.
        PayTask.testAnswer = null;
        DeviceApi.reset();
    }

    /** As after the main screen's start-up: goods cached from the backend, then the buy screen opened. */
    private NewBuyCharCountActivity open() {
        // UpdateMsg only sends the request, so the goods list is polled until it is non-empty.
        GetData.getInstance(RuntimeEnvironment.getApplication()).UpdateMsg();
        TestSupport.waitUntil(() -> !NewContants.mCharsData.isEmpty());
        // The reference is kept because the wait below compares identity: only a new Vip object
        // ends it, not changed content in the old one.
        Vip before = NewContants.mVip;
        NewBuyCharCountActivity buy = Robolectric.buildActivity(NewBuyCharCountActivity.class).setup().get();
        TestSupport.waitUntil(() -> NewContants.mVip != before); // the screen's own refresh
        return buy;
    }

    private static View row(NewBuyCharCountActivity buy, int position) {
        RecyclerView rv = buy.findViewById(R.id.vipPriceRV);
        // Rows off screen have no view holder, so the list is scrolled and polled until the holder
        // for that position is bound.
        rv.scrollToPosition(position);
        TestSupport.waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Map<String, String> paidOrder(int orders, String pway) {
        // orders is the count taken before the tap. The wait ends on any new order, then the count
        // must be exactly orders + 1. For example, with 3 before, the size must be 4 and element 3
        // is the new order whose pway is checked.
        TestSupport.waitUntil(() -> OrderApi.orders().size() > orders);
        List<Map<String, String>> all = OrderApi.orders();
        assertEquals(orders + 1, all.size());
        assertEquals(pway, all.get(orders).get("pway"));
        return all.get(orders);
    }

    /** Taps and waits for the one toast the tap leads to. */
    private static void tap(View view, String toast) {
        // Counting toasts before the click lets the wait end on a new toast, even when its text
        // equals the previous one.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first goods whose payway contains "1" when wechat is true, or the first that
     * lacks it when false.
     */
    private static int index(boolean wechat) {
        for (int i = 0; i < NewContants.mCharsData.size(); i++) {
            if (NewContants.mCharsData.get(i).getPayway().contains("1") == wechat) return i;
        }
        // Fails the test when the backend's goods list has no goods of the wanted kind.
        throw new AssertionError("backend data lacks such goods");
    }

    @Test
    public void tappingListedGoodsOrdersItAndShowsTheUnpaidAnswer() {
        NewBuyCharCountActivity buy = open();
        // The last goods is used so the row must be scrolled into view first.
        int last = NewContants.mCharsData.size() - 1;
        Gds gds = NewContants.mCharsData.get(last);
        assertEquals(gds.getName(), ((TextView) row(buy, last).findViewById(R.id.vipName)).getText().toString());
        int orders = OrderApi.orders().size();
        // Tapping a row alone places an order. With no canned answer the payment call yields the
        // unpaid toast.
        tap(row(buy, last), "已取消支付");
        // This path orders with pway "2".
        Map<String, String> order = paidOrder(orders, "2");
        assertEquals(String.valueOf(gds.getGid()), order.get("gid"));
        // The amount is compared as floats with a small tolerance, so differing number formats of
        // the same price still match.
        assertEquals(Float.parseFloat(gds.getPrice()), Float.parseFloat(order.get("amount")), 0.001);
        assertEquals("1", order.get("count"));
    }

    @Test
    public void switchS1110459DemandsLoginBeforePaying() {
        // The switch is set before open() so the screen reads it when it opens.
        DeviceApi.setSwitch("S1110459", 1);
        NewBuyCharCountActivity buy = open();
        int orders = OrderApi.orders().size();
        tap(buy.findViewById(R.id.pay_by_alipay), "您还未登录，请先登录后在充值");
        assertEquals(CodeLoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        // While logged out the tap only leads to the login screen; no order reaches the backend.
        assertEquals(orders, OrderApi.orders().size());

        // With the stored user_name flag set to true, the same tap goes on to place an order.
        SpUtils.getInstance().putBoolean("user_name", true);
        tap(buy.findViewById(R.id.pay_by_alipay), "已取消支付");
        paidOrder(orders, "2");
    }

    @Test
    public void weChatButtonShowsForWeChatGoodsAndItsRefusalIsShown() {
        NewBuyCharCountActivity buy = open();
        View wechat = buy.findViewById(R.id.wechat_payment);
        int plain = index(false), wx = index(true);
        tap(row(buy, plain), "已取消支付");
        // The WeChat button stays GONE after picking goods without "1" in its payway, and shows
        // once such goods is picked.
        assertEquals(View.GONE, wechat.getVisibility());
        tap(row(buy, wx), "已取消支付");
        assertEquals(View.VISIBLE, wechat.getVisibility());

        // Without the com.tencent.mm package installed the tap only toasts. Installing a
        // PackageInfo with that name lets the next tap place an order with pway "1", which then
        // answers as failed.
        tap(wechat, "请先安装微信客户端");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(buy.getPackageManager()).installPackage(weChat);
        int orders = OrderApi.orders().size();
        tap(wechat, "支付失败");
        Map<String, String> order = paidOrder(orders, "1");
        // The order carries the gid of the goods picked last, the WeChat one.
        assertEquals(String.valueOf(NewContants.mCharsData.get(wx).getGid()), order.get("gid"));
    }

    @Test
    public void aPaidAnswerIsShownAndRefreshesTheAccount() {
        NewBuyCharCountActivity buy = open();
        // A canned resultStatus of 9000 makes the screen report a paid order.
        PayTask.testAnswer = orderInfo -> Collections.singletonMap("resultStatus", "9000");
        Vip before = NewContants.mVip;
        tap(buy.findViewById(R.id.pay_by_alipay), "支付成功");
        // A paid answer triggers an account refresh, seen as a new Vip object.
        TestSupport.waitUntil(() -> NewContants.mVip != before);
        assertNotNull(NewContants.mVip);
        assertTrue(NewContants.mVip != before);
    }
}
