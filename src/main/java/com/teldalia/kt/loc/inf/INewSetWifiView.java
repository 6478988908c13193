package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.WifiSetBean;

import java.util.List;

/**
 * Callbacks for Wi-Fi settings that extend the mvpbase IBaseView; the saved list, the full list
 * and the selected entry all use WifiSetBean.WifisBean.
 */
public interface INewSetWifiView extends com.teldalia.kt.loc.mvpbase.IBaseView {
    void updateSaveConnectListData(List<WifiSetBean.WifisBean> wifis);

    void updateWifiListInfo(List<WifiSetBean.WifisBean> list);

    void notify2WifiInfoActivity(WifiSetBean.WifisBean wifisBean);
}
