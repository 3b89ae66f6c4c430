// Stand-in for the vendor SDK (com.gtdev5.geetolsdk), written from its callers in this app: kept update info.
package com.gtdev5.geetolsdk.mylibrary.util;

import com.gtdev5.geetolsdk.mylibrary.beans.Swt;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.beans.Vip;

import java.util.List;

/** The last successful update info, kept in SpUtils as JSON and read back once per application. */
public final class DataSaveUtils {
    private static final String KEY = "geetol_update_bean";
    private static final DataSaveUtils INSTANCE = new DataSaveUtils();
    private UpdateBean update;
    private boolean loaded;
    private final Vip noVip = new Vip();

    private DataSaveUtils() {
    }

    public static DataSaveUtils getInstance() {
        return INSTANCE;
    }

    /** Forgets the in-memory copy (a new application starts). */
    public synchronized void reset() {
        update = null;
        loaded = false;
    }

    public synchronized void keepUpdate(UpdateBean bean) {
        update = bean;
        loaded = true;
        SpUtils.getInstance().putString(KEY, GsonUtils.toJson(bean));
    }

    /** The kept update info, or null when none was kept. */
    public synchronized UpdateBean getUpdate() {
        if (!loaded) {
            loaded = true;
            String json = SpUtils.getInstance().getString(KEY);
            update = json.isEmpty() ? null : GsonUtils.getFromClass(json, UpdateBean.class);
        }
        return update;
    }

    /** The kept update's Vip (the same object each time); an unpaid one when there is none. */
    public synchronized Vip getVip() {
        UpdateBean u = getUpdate();
        if (u == null) {
            return noVip;
        }
        if (u.getVip() == null) {
            u.setVip(new Vip());
        }
        return u.getVip();
    }

    public synchronized List<Swt> getSwt() {
        UpdateBean u = getUpdate();
        return u == null ? null : u.getSwt();
    }
}
