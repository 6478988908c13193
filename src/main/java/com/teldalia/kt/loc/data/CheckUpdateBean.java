package com.teldalia.kt.loc.data;

/**
 * 应用版本检查结果. isUpdate 1 有新版本
 */
public class CheckUpdateBean {
    private DataBean data;

    public static class DataBean {
        private int isUpdate;
        private int versionCode;
        private String versionName;
        private String desc;
        private String link;

        public int getIsUpdate() {
            return isUpdate;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }
    }

    public DataBean getData() {
        return data;
    }
}
