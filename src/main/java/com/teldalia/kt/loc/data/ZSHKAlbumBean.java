/*
 * Models an album list response: status, message and time around a data block whose list holds
 * entries with an album id, name, thumbnail link and two counts.
 */
package com.teldalia.kt.loc.data;

import java.util.List;

public class ZSHKAlbumBean {

    public int status;
    public String msg;
    public DataBean data;
    public long time;

    public static class DataBean {

        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public String albumId;
            public int pcount;
            public String thumbnailUrl;
            public int times;
            public String albumName;

        }
    }
}
