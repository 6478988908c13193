package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 附近地点. Gson fills results from the nearby search reply; each kept place becomes a
 * NearByGoogleData with title, address and place id.
 */
public class NearByGoogleData {
    public String title;
    public String address;
    public String Idlocation;
    public List<ResultsBean> results;

    public static class ResultsBean {
        public String name;
        public String vicinity;
        public String place_id;
    }

    public NearByGoogleData(String title, String address, String Idlocation) {
        this.title = title;
        this.address = address;
        this.Idlocation = Idlocation;
    }
}
