package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 手表一天的使用记录. i 日期, ut 更新时间; each DataBean is one app/function: k key, n name,
 * t times used, d duration in seconds.
 */
public class WatchUseRecordData {
    public String imei;
    private String i;
    private String ut;
    private List<DataBean> data;

    public static class DataBean {
        private String k;
        private String n;
        private int t;
        private int d;

        public String getK() {
            return k;
        }

        public void setK(String k) {
            this.k = k;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public int getT() {
            return t;
        }

        public void setT(int t) {
            this.t = t;
        }

        public int getD() {
            return d;
        }

        public void setD(int d) {
            this.d = d;
        }
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    public List<DataBean> getData() {
        return data;
    }
}
