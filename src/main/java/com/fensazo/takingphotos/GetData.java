/*
 * Single access point for backend work: it refreshes the goods and VIP data, places orders and
 * hands them to the WeChat or Alipay SDK, and picks an OCR key and reports its use. State is
 * shared through NewContants. UpdateMsg fills mCharsData and mVIPGoodsData, and priceOf later
 * reads them, so an order placed before a successful refresh is sent with price 0. An order goes
 * from WXZF or ToPay through order and postOrder to the backend, and a good answer reaches a Payer
 * lambda. Alipay's blocking result comes back through mHandler to handleMessage, which refreshes
 * the data again after a successful payment.
 */
package com.fensazo.takingphotos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.alipay.sdk.app.PayTask;
import com.fensazo.takingphotos.bean.MessageZF;
import com.fensazo.takingphotos.bean.OrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fensazo.takingphotos.utils.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class GetData implements Handler.Callback {

    /**
     * Message "what" that ToPay uses to post an Alipay result and that handleMessage checks for.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int GET_NEW = 2;

    private Context mContext;
    private static GetData sInstance;
    private static final String TRANSLATE_ORDER = "translate.order";

    /**
     * Delivers the Alipay result map to handleMessage on the looper chosen in the constructor.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    public GetData(Context context) {
        // The application context, so the singleton keeps no activity alive
        this.mContext = context.getApplicationContext();
        //当前线程没有Looper时用主线程的Looper创建Handler
        if (Looper.myLooper() == null) {
            mHandler = new Handler(Looper.getMainLooper(), this);
        } else {
            // Uses the calling thread's own looper, so handleMessage then runs on the thread that
            // first created the singleton.
            mHandler = new Handler(this);
        }
    }

    /**
     * Lazily creates one shared instance under the class lock. Only the first caller's context is
     * kept, and later context arguments are ignored.
     */
    public synchronized static GetData getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new GetData(context);
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }
        return sInstance;
    }

    /**
     * Fetches the update data. Only onSuccess acts on it, and failures and errors are dropped
     * without notice, so the cached lists keep their previous contents.
     */
    public void UpdateMsg() {

        HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, UpdateBean mUpdateBean) {
                // Both caches are emptied first, so that repeated refreshes replace the entries
                // instead of adding duplicates.
                NewContants.mVIPGoodsData.clear();
                NewContants.mCharsData.clear();

                // Sorts the goods list in place before the split, so both cached lists keep the
                // comparator's order.
                Collections.sort(mUpdateBean.getGds(), new VIPSortComparator());
                NewContants.mUpdateBean = mUpdateBean;
                NewContants.mVip = mUpdateBean.getVip();

                List<Gds> mVlist = new ArrayList<>();
                List<Gds> mClist = new ArrayList<>();

                // The split is by a case-sensitive substring test. A name such as "VIP月卡" goes to
                // the VIP list, while "vip月卡" or any name without "VIP" goes to mCharsData.
                for (int i = 0; i < mUpdateBean.getGds().size(); i++) {
                    if (mUpdateBean.getGds().get(i).getName().contains("VIP")) {
                        mVlist.add(mUpdateBean.getGds().get(i));
                    } else {
                        mClist.add(mUpdateBean.getGds().get(i));
                    }
                }

                NewContants.mVIPGoodsData.addAll(mVlist);
                NewContants.mCharsData.addAll(mClist);

                // Posted only after both caches and mVip are set, so subscribers that react to
                // code 111 read the refreshed data.
                EventBus.getDefault().post(new MessageZF(111));
                Log.i("getData", "onSuccess >>> ResultBean: " + mUpdateBean.toString());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    /**
     * The base URL comes from the stored "common_url" preference, with a built-in default, and the
     * order endpoint is appended to it. The caller's callback receives the raw backend answer.
     */
    public void postOrder(int id, int paytype, float money, int count, BaseCallback baseCallback) {
        String url = SpUtils.getInstance().getString("common_url", "http://app.vendor.example/app/") + TRANSLATE_ORDER;
        Map<String, String> params = MapUtils.getOrder(id, paytype, money, count);
        HttpUtils.getInstance().post(url, params, baseCallback);
    }

    /** The cached goods' price for a goods id (WeChat's own price when it has one), 0 when unknown. */
    private float priceOf(int gid, boolean wechat) {
        // Copies into a new list, so that addAll does not change the shared
        // NewContants.mCharsData. mCharsData entries are searched before the VIP entries, and the
        // first gid match wins. For example, with wechat true and xwprice "9.9" the result is
        // 9.9f, and with an empty xwprice it falls back to price. A price string that is not a
        // number throws NumberFormatException out of here.
        List<Gds> goods = new ArrayList<>(NewContants.mCharsData);
        goods.addAll(NewContants.mVIPGoodsData);
        for (Gds g : goods) {
            if (g.getGid() == gid) {
                return Float.parseFloat(wechat && !TextUtils.isEmpty(g.getXwprice()) ? g.getXwprice() : g.getPrice());
            }
        }
        return 0;
    }

    /** Hands the backend's answer to an order to a pay SDK. */
    private interface Payer {
        /**
         * Runs inside onSuccess, only for an order that has already passed the null, issucc and
         * channel-payload checks.
         */
        void pay(OrderBean order);
    }

    /** Posts the order of one goods (count 1) and hands a good answer to payer; failures show as toasts. */
    private void order(int gid, int payway, Activity activity, Payer payer) {
        // Payway 1 (WeChat) is priced with the WeChat price, and any other payway uses the normal
        // price. The count is always 1.
        postOrder(gid, payway, priceOf(gid, payway == 1), 1, new BaseCallback<OrderBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(activity, "网络连接出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, OrderBean order) {
                // Rejects a null order, an unsuccessful one, or one without the payload for the
                // chosen channel (wx for payway 1, ali otherwise). A non-null order shows the
                // backend's own msg as the toast.
                if (order == null || !order.issucc || (payway == 1 ? order.wx : order.ali) == null) {
                    Toast.makeText(activity, order == null ? "支付失败" : order.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                payer.pay(order);
            }
        });
    }

    public void WXZF(int paytype, Activity mContext) {
        // paytype is the goods id; pay type 1 is WeChat, at the goods' WeChat price
        order(paytype, 1, mContext, order -> {
            // Creates a WeChat API handle for each payment, using the appId that the backend
            // returned with the order.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, order.wx.appId);
            PayReq req = new PayReq();
            req.appId = order.wx.appId;
            req.partnerId = order.wx.partnerId;
            req.prepayId = order.wx.prepayId;
            req.packageValue = order.wx.packageValue;
            req.nonceStr = order.wx.nonceStr;
            req.timeStamp = order.wx.timeStamp;
            req.sign = order.wx.sign;
            // This only reports whether the request was registered and handed to WeChat. The
            // payment outcome itself is not handled in this method.
            if (!api.registerApp(order.wx.appId) || !api.sendReq(req)) {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void ToPay(int paytype, Activity mContext) {
        // paytype is the goods id; pay type 2 is Alipay, whose result reaches handleMessage
        order(paytype, 2, mContext, order -> new Thread(() -> {
            Map<String, String> result = new PayTask(mContext).payV2(order.ali, true);
            mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
        }).start());
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Maps Alipay's resultStatus string to a local code, then picks a toast by that code. A
        // status that is not listed leaves the code at -1 and reaches the default payment-failed
        // toast. For example, "9000" gives 0 (success plus a data refresh), and "6001" gives 4
        // (cancelled).
        if (msg.what == SDK_PAY_FLAG) {

            PayResult mPayResult = new PayResult((Map<String, String>) msg.obj);
            Log.i("getData", "PayResult: " + mPayResult.toString());
            String resultStatus = mPayResult.getResultStatus();
            int code = -1;
            switch (resultStatus) {
                case "9000":
                    code = 0;
                    break;
                case "8000":
                    code = 1;
                    break;
                case "4000":
                    code = 2;
                    break;
                case "5000":
                    code = 3;
                    break;
                case "6001":
                    code = 4;
                    break;
                case "6002":
                    code = 5;
                    break;
                case "6004":
                    code = 6;
                    break;
            }

            switch (code) {
                case 0:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    // After a confirmed payment, the goods and VIP data are fetched again, so the
                    // cached vip state matches the backend.
                    UpdateMsg();
                    break;
                case 1:
                    Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mContext, "订单支付失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(mContext, "重复请求", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }


        }
        // Returning false lets the Handler's own handleMessage run as well, and for these plain
        // Handlers that is the empty default.
        return false;
    }


    //获取百度key
    public void getBaiduKey(int useForType) {
        HttpNewUtils.getBaiduKey(useForType, new BaseCallback<BaiduKeyBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.i("测试一下", "onFailure");
            }

            @Override
            public void onSuccess(Response response, BaiduKeyBean baiduKeyBean) {
                try {
                    // Acts only on a successful answer that has data. Copying into a new list lets
                    // the filter remove entries without touching the bean's own list.
                    if (baiduKeyBean.isIssucc() && baiduKeyBean.getData() != null) {
                        List<BaiduKeyBean.DataBean> list = new ArrayList<>(baiduKeyBean.getData());
                        for (int i = 0; i < list.size(); i++) {
                            // Drops keys whose day_count is above free_count, and keeps keys where
                            // the two are equal. After a removal, i-- keeps the index on the
                            // element that shifted into place. For example, with [a(5>3), b(1<3)],
                            // a is removed at 0, i becomes -1 and then 0, and b is checked and
                            // kept.
                            if (list.get(i).getDay_count() > list.get(i).getFree_count()) {
                                list.remove(i);
                                i--;
                            }
                        }


                        Collections.sort(list, new SortComparator());


                        // If every key was filtered out, baiduOCRData keeps its previous value
                        // instead of being cleared.
                        if (list.size() <= 0) {
                            return;
                        }

                        Log.i("GetData", "图片识别： " + list.toString());

                        // The first key in SortComparator's order becomes the one shared through
                        // NewContants.
                        NewContants.baiduOCRData = list.get(0);
                    }


                } catch (Exception e) {
                    // Any exception while filtering or sorting is logged and swallowed, so the
                    // callback never throws back into HttpUtils.
                    Log.e("GetData", "getBaiduKey", e);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

            }
        });
    }

    public void updateBaiduApiUse(int id, int count) {
        // Reports how many times key id was used. Every callback is empty, so neither success nor
        // failure has any effect here.
        HttpNewUtils.updateBaiduApiUse(id, count, new BaseCallback<ResultBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, ResultBean resultBean) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

}
