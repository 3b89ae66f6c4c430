// Stand-in for the WeChat open SDK's WXAPIFactory. A billing stand-in: there is no WeChat app to hand
// a request to, so the API it makes refuses (registerApp and sendReq answer false: nothing is sent).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
