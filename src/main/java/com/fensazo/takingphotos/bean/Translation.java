package com.fensazo.takingphotos.bean;

import java.util.List;

/** Translation API answer: the languages and one source/target pair per line of the query. */
public class Translation {
    public String from;
    public String to;
    public List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public static class TransResultBean {
        public String src;
        public String dst;

        public String getDst() {
            return dst;
        }
    }
}
