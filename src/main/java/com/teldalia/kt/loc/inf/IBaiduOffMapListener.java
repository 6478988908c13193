package com.teldalia.kt.loc.inf;

/**
 * 百度离线地图监听器接口
 */
public interface IBaiduOffMapListener {
    /**
     * 更新点击
     */
    void onUpdateClick();

    /**
     * 删除点击
     */
    void onDeleteClick();

    /**
     * 进度更新
     *
     * @param cityId 城市ID
     */
    void onProgressUpdate(int cityId);
}
