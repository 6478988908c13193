package com.teldalia.kt.loc.inf;

import android.content.Intent;

import com.baidu.mapapi.model.LatLng;

/**
 * 地理围栏地图界面接口声明
 */
public interface ILocationAlertAmapView {

    /**
     * 更新标题名称
     *
     * @param string 地理围栏名称
     */
    void updateTitleName(String title);

    /**
     * 更新地图界面组件
     *
     * @param latLng   经纬度
     * @param radius   地理围栏的半径
     * @param strokeId 描边ID
     * @param fillId   背景ID
     * @param iconId   图标ID
     */
    void updataLocation(LatLng latLng, float radius, int strokeId, int fillId, int iconId);

    /**
     * notify dialog
     * @param msg show msg
     * */
    void notifyShowDialog(String msg);

    /**
     * notify dismiss dialog
     * */
    void notifyDismissDialog();

    /**
     * notify toast
     * @param msg show msg
     * */
    void notifyToast(String msg);

    /**
     * notify back to last view
     * */
    void notifyToBack();

    /**
     * notify back to last view by result
     * */
    void notifyToBackByResult(Intent intent);

    /**
     * notify search default address dialog
     * */
    void notifyShowSearchDialog(String address);

    /**
     * notify used to get latLng
     * */
    void notifyGetLoc(double lat, double lon);

    /**
     * 修改TvAddress内容
     * @param s 地址
     * */
    void updateTVAddress(String address);

    /**
     * 设置TvAddress选择
     * */
    void updateTVAddressSelection();

    /**
     * set title
     * @param titlename title
     * */
    void updateTVAddressTitle(String titlename);

    /**
     * update posi address
     * @param address address
     * */
    void updatePosiAddress(String address);
}
