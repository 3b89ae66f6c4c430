/*
 * Data holder whose field names match the answer's JSON keys: the success flag, and per key its
 * id, day_count and free_count. It has getters only, so values arrive by deserialisation; toString
 * of an entry shows all three numbers for logging.
 */
package com.fensazo.takingphotos;

import java.util.List;

/** Answer of baidu.get_aikey_list: the AI keys with their use counts. */
public class BaiduKeyBean {
    private boolean issucc;
    private List<DataBean> data;

    public boolean isIssucc() {
        return issucc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int day_count;
        private int free_count;

        public int getId() {
            return id;
        }

        public int getDay_count() {
            return day_count;
        }

        public int getFree_count() {
            return free_count;
        }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", day_count=" + day_count + ", free_count=" + free_count + "}";
        }
    }
}
