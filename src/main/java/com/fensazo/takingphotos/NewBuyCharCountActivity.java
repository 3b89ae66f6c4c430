/*
 * Screen for buying character counts: it shows the remaining count from NewContants.mVip, lists
 * the goods in NewContants.mCharsData, and starts a WeChat or Alipay payment for one goods id. gid
 * starts at the first goods item and changes when a row is tapped through the adapter's static
 * click callback. Both payment buttons pay for whatever gid holds at click time. Each payment
 * attempt is wrapped so that any exception shows a payment-failed toast.
 */
package com.fensazo.takingphotos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.util.ArrayList;
import java.util.List;

public class NewBuyCharCountActivity extends AppCompatActivity {
    private List<Gds> gdsList = new ArrayList<>();
    private ImageView backImage;
    private TextView remainCount;
    private TextView wechat_payment, pay_by_alipay;


    private RecyclerView mVipPriceRV;
    /**
     * Goods id sent to the payment calls; it stays 0 when mCharsData is empty, and then both
     * buttons send 0.
     */
    private int gid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_char_count_new);
        StatusBarUtil.setColor(NewBuyCharCountActivity.this, getResources().getColor(R.color.main_color), 0);
        // initView is called straight after this and reads the NewContants values present at that
        // moment.
        GetData.getInstance(NewBuyCharCountActivity.this).UpdateMsg();
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        mVipPriceRV = findViewById(R.id.vipPriceRV);
        backImage = findViewById(R.id.backIcon);
        remainCount = findViewById(R.id.remainCount);
        // Reads the shared Vip directly; this screen shows the count once and does not refresh it.
        remainCount.setText("剩余字符数:" + NewContants.mVip.getCount());
        wechat_payment = findViewById(R.id.wechat_payment);
        pay_by_alipay = findViewById(R.id.pay_by_alipay);
        gdsList.clear();
        List<Gds> list = NewContants.mCharsData;
        // With no goods, gid stays 0 and the WeChat button keeps the visibility set in its layout.
        if (list != null && list.size() > 0) {
            gid = list.get(0).getGid();
            // indexOf("1") is a substring test, so a payway of "1", "1,2" or "21" all show the
            // WeChat button, while "2" hides it.
            if (UtilsNew.wxID(NewContants.mUpdateBean) && list.get(0).getPayway().indexOf("1") != -1) {
                wechat_payment.setVisibility(View.VISIBLE);
            } else {
                wechat_payment.setVisibility(View.GONE);
            }
        }
        wechat_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The WeChat client check runs before the recharge check; without the client,
                    // no payment is attempted.
                    if (!UtilsNew.isWXAppInstalledAndSupported(NewBuyCharCountActivity.this)) {
                        Toast.makeText(NewBuyCharCountActivity.this, "请先安装微信客户端", Toast.LENGTH_LONG).show();
                    } else {
                        // isRecharge with this code decides whether a payment may go ahead; when
                        // it returns false, the click does nothing.
                        if (UtilsNew.isRecharge("S1110459", NewBuyCharCountActivity.this)) {
                            Log.e("请求", "微信支付当前GID为" + gid);
                            GetData.getInstance(NewBuyCharCountActivity.this).WXZF(gid, NewBuyCharCountActivity.this);
                        }
                    }
                } catch (Exception exception) {
                    Toast.makeText(NewBuyCharCountActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        pay_by_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The Alipay path skips the WeChat install check and goes straight to the
                    // recharge check.
                    if (UtilsNew.isRecharge("S1110459", NewBuyCharCountActivity.this)) {
                        Log.e("请求", "支付宝支付当前GID为" + gid);
                        GetData.getInstance(NewBuyCharCountActivity.this).ToPay(gid, NewBuyCharCountActivity.this);
                    }
                } catch (Exception exception) {
                    Toast.makeText(NewBuyCharCountActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        backImage.setOnClickListener(view -> {
            finish();
        });
        mVipPriceRV.setLayoutManager(new LinearLayoutManager(NewBuyCharCountActivity.this));
        // The adapter gets the shared mCharsData list object itself rather than gdsList.
        NewBuyCharCountAdapter adapter = new NewBuyCharCountAdapter(R.layout.vip_item, list, mVipPriceRV);
        mVipPriceRV.setAdapter(adapter);
        // Shown by the adapter whenever the list has no items.
        adapter.setEmptyView(LayoutInflater.from(NewBuyCharCountActivity.this).inflate(R.layout.vip_empty_layout, null));
        // Stored in a static field on the adapter class, so row taps reach the screen that
        // registered most recently.
        NewBuyCharCountAdapter.setOnNewClick(new NewBuyCharCountAdapter.OnNewClick() {
            @Override
            public void OnNewClick(Gds gds) {
                try {
                    gid = gds.getGid();
                    // Uses the same rule as at startup to show or hide the WeChat button for the
                    // tapped item.
                    if (UtilsNew.wxID(NewContants.mUpdateBean) && gds.getPayway().indexOf("1") != -1) {
                        wechat_payment.setVisibility(View.VISIBLE);
                    } else {
                        wechat_payment.setVisibility(View.GONE);
                    }
                    // A row tap updates gid and then goes straight to the Alipay ToPay call.
                    if (UtilsNew.isRecharge("S1110459", NewBuyCharCountActivity.this)) {
                        Log.e("请求", "当前GID为" + gid);
                        GetData.getInstance(NewBuyCharCountActivity.this).ToPay(gid, NewBuyCharCountActivity.this);
                    }
                } catch (Exception exception) {
                    Toast.makeText(NewBuyCharCountActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
