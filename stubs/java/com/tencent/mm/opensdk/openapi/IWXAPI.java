// Stand-in for the WeChat open SDK's IWXAPI (only what GetData.WXZF calls).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** true when the request was handed to WeChat. */
    boolean sendReq(PayReq req);
}
