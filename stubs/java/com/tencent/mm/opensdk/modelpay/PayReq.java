// Stand-in for the WeChat open SDK's PayReq: the fields GetData.WXZF fills.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
