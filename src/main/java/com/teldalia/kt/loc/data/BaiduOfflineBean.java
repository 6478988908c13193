package com.teldalia.kt.loc.data;

/**
 * Holds one city's id, type, name and downloaded data size as public fields.
 */
public class BaiduOfflineBean {
    public int cityId; //	城市id
    public int cityType;
    public String cityName; //	城市名
    public long dataSize;  //	已下载的离线地图数据大小
}
