package com.teldalia.kt.loc.data.response;

import java.util.List;

/**
 * Reply listing a device's watch faces. Each dial carries its id, name, state, background count as
 * an int, and its front, background and thumbnail image links.
 */
public class ClockDialGetResBean {

    public String id;
    public String code;
    public String cmd;
    public ParamsBean params;

    public static class ParamsBean {

        public List<DialsBean> dials;

        public static class DialsBean {
            public String dialId;
            public String name;
            public String state;
            public int bkCount;
            public String frontUrl;
            public String bkUrl;
            public String bkZipFilesPath;
            public String frontThumbUrl;
            /**
             * Defaults to false for each new dial entry, marking it as not selected.
             */
            public boolean isSelect = false;
        }
    }
}
