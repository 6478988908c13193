package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 手表主题
 */
public class ThemeData {
    public String id;
    public List<ThemeDetail> listDetail;

    public static class ThemeDetail {
        public int no;
        public String url;
        public long size;
    }
}
