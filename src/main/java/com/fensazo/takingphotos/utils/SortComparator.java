/*
 * Orders BaiduKeyBean.DataBean entries by ascending getDay_count; for example, counts 5 and 2 give
 * 3, so 2 sorts first.
 */
package com.fensazo.takingphotos.utils;

import com.fensazo.takingphotos.BaiduKeyBean;

import java.util.Comparator;

public class SortComparator implements Comparator<BaiduKeyBean.DataBean> {
    @Override
    public int compare(BaiduKeyBean.DataBean s1, BaiduKeyBean.DataBean s2) {
        return s1.getDay_count() - s2.getDay_count();
    }
}
