package com.fensazo.takingphotos.utils;

import com.fensazo.takingphotos.BaiduKeyBean;

import java.util.Comparator;

public class SortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        BaiduKeyBean.DataBean s1 = (BaiduKeyBean.DataBean) o1;
        BaiduKeyBean.DataBean s2 = (BaiduKeyBean.DataBean) o2;
        // Ascending by day count; subtraction is fine for small counts but would overflow near the
        // int limits.
        return s1.getDay_count() - s2.getDay_count();
    }
}
