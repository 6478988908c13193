package com.teldalia.kt.loc.inf;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度离线地图视图接口
 */
public interface IBaiduOffMapView {
    /**
     * 更新数据列表视图
     *
     * @param allCity             所有城市记录
     * @param elementHashMap      元素哈希表
     * @param localElementHashMap 本地元素列表
     */
    void updateDataListView(List<MKOLSearchRecord> allCity, HashMap<Integer, List<MKOLSearchRecord>> elementHashMap, ArrayList<MKOLUpdateElement> localElementHashMap);
    /**
     * 更新下载列表视图
     *
     * @param listElement 元素列表
     */
    void updateDownListView(ArrayList<MKOLUpdateElement> listElement);

    /**
     * 显示对话框
     *
     * @param msg msg
     */
    void notifyShowDialog(String msg);

    /**
     * 通知关闭对话框
     */
    void notifyDismissDialog();

    /**
     * 更新元素列表
     *
     * @param listElement 列表元素
     */
    void updateElementList(ArrayList<MKOLUpdateElement> listElement);

    /**
     * @param position 位置
     * @param cityName 城市名
     */
    void notifyShowConfirmDialog(int position, String cityName);

    /**
     * @param position 位置
     * @param cityName 城市名
     */
    void showDeleteConfirmDialog(int position, String cityName);

    /**
     * 创建ExpandableListView的适配器
     *
     * @param data    所有城市的数据
     * @param local   本地数据
     */
    void notifyCreateAdapter(List<Map<String, MKOLSearchRecord>> data, ArrayList<MKOLUpdateElement> local);
}
