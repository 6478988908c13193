/*
 * Models a reverse-geocoding result. It holds a status plus a result with the coordinates,
 * formatted address and a description. The address is also broken into country, province, city,
 * district, town and street parts.
 */
package com.teldalia.kt.loc.data.response;

import java.util.List;

public class BaiduLocationBean {

    public int status;
    public ResultBean result;

    public static class ResultBean {
        public LocationBean location;
        public String formatted_address;
        public String business;
        public String sematic_description;
        public int cityCode;
        public AddressComponentBean addressComponent;
        /**
         * Roads, regions and points of interest are kept as untyped lists, so their elements have
         * no fixed shape here.
         */
        public List<?> roads;
        public List<?> poiRegions;
        public List<?> pois;

        public static class LocationBean {
            public double lng;
            public double lat;
        }

        public static class AddressComponentBean {
            public String country; //	国家
            public int country_code;	//国家代码
            public String country_code_iso;	 //国家代码iso
            public String country_code_iso2;	 //国家代码iso2
            public String province;	//省名
            public String city;	//城市名
            public int city_level;	//城市级别
            public String district;	//区县名
            public String town;	//乡镇名
            public String town_code;	//乡镇id
            /**
             * distance and direction are strings, unlike the numeric country code and city level
             * above.
             */
            public String distance;
            public String direction;
            public String adcode;	//行政区划代码
            public String street;	//街道名
            public String street_number;	//门牌
        }
    }
}
