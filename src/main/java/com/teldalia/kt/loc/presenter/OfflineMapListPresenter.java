package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IOfflineMapListView;
import com.teldalia.kt.utils.OffLineMapManagerEngine;

import java.util.HashMap;
import java.util.List;

/**
 * All offline map provinces with their cities. A tapped city that is not complete yet asks to be
 * downloaded; a confirmed download is queued and the screen returns with the city name.
 */
public class OfflineMapListPresenter {
    private Context context;
    private IOfflineMapListView view;
    private OffLineMapManagerEngine mapEngine;
    private List<OfflineMapProvince> provinceList;
    private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
    private boolean[] groupExpanded = new boolean[0];

    public OfflineMapListPresenter(Context context, IOfflineMapListView view) {
        this.context = context;
        this.view = view;
        mapEngine = OffLineMapManagerEngine.getInstance(context);
    }

    public void loadProvinces() {
        provinceList = mapEngine.getProvinceList();
        cityMap.clear();
        for (int i = 0; i < provinceList.size(); i++) {
            cityMap.put(i, provinceList.get(i).getCityList());
        }
        groupExpanded = new boolean[provinceList.size()];
        view.notifyCreateAdapter(provinceList, cityMap);
    }

    public boolean[] getGroupExpanded() {
        return groupExpanded;
    }

    /**
     * State 4 is a finished download, which is only reported.
     */
    public void onCityClicked(int groupPosition, int childPosition) {
        OfflineMapCity city = cityMap.get(groupPosition).get(childPosition);
        if (city.getState() == 4) {
            view.notifyToast(context.getString(R.string.complete_download));
        } else {
            view.notifyShowConfirmDialog(city.getCity());
        }
    }

    public void requestDownload(String cityName) {
        view.notifyShowDialog(context.getString(R.string.is_loading));
        mapEngine.downloadCity(cityName, OffLineMapManagerEngine.LIST);
        view.notifyToBack(cityName);
    }

    public void release() {
        cityMap.clear();
        context = null;
        view = null;
    }
}
