package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.AroundWifiBean;
import com.teldalia.kt.loc.data.WifiSetBean;

import java.util.List;

/**
 * Callbacks for a nearby Wi-Fi list. They extend the mvpbase IBaseView, not the IBaseView in this
 * package.
 */
public interface INewSetWifiListView extends com.teldalia.kt.loc.mvpbase.IBaseView {
    /**
     * Receives the scan result and the saved networks in one call, so the view has both at once.
     */
    void updateWifiListInfo(AroundWifiBean aroundWifiBean, List<WifiSetBean.WifisBean> list);

    void intent2InfoActivity(AroundWifiBean.WifisBean wifi);

}
