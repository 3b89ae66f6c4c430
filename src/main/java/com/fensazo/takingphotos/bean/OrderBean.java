package com.fensazo.takingphotos.bean;

/** The backend's answer to an order: the Alipay order string, or the fields of a WeChat pay request. */
public class OrderBean {
    public boolean issucc;
    public String msg;
    public String ali;
    public Wx wx;

    public static class Wx {
        public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
    }
}
