package com.teldalia.kt.loc.data;

import java.util.List;

/**
 * 地点搜索联想. Gson fills predictions from the autocomplete reply; each becomes a PlacesGoogleData
 * with title, address and place id.
 */
public class PlacesGoogleData {
    public String title;
    public String address;
    public String Idlocation;
    public List<PredictionsBean> predictions;

    public static class PredictionsBean {
        public String description;
        public String place_id;
        public List<TermsBean> terms;
    }

    public static class TermsBean {
        public String value;
    }

    public PlacesGoogleData(String title, String address, String Idlocation) {
        this.title = title;
        this.address = address;
        this.Idlocation = Idlocation;
    }
}
