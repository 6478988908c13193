/*
 * Holds a device's list of WiFi entries, each with a name, password, status, owner member id, id
 * and creation time.
 */
package com.teldalia.kt.loc.data;

import java.io.Serializable;
import java.util.List;

public class WifiSetBean{

    private List<WifisBean> wifis;

    public List<WifisBean> getWifis() {
        return wifis;
    }

    public void setWifis(List<WifisBean> wifis) {
        this.wifis = wifis;
    }

    /**
     * Only the entry is Serializable; the outer holder of the list is not.
     */
    public static class WifisBean implements Serializable {

        public long createDate;
        public long id;
        public String imei;
        public long memberId;
        public String status;
        public String wifiName;
        public String wifiPassword;

    }
}
