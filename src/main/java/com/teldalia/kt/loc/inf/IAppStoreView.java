/*
 * App store list screen: the presenter pushes the list of store entries and asks the view to open
 * the detail screen for one chosen entry.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.AbardeenStoreBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;

import java.util.List;

public interface IAppStoreView extends IBaseView {

    /**
     * 更新App页面显示
     *
     * @param list list
     */
    void updateAppList(List<AbardeenStoreBean.DataBean.AppStoreBean> list);

    /**
     * @param app app
     */
    void notify2AppInfoActivity(AbardeenStoreBean.DataBean.AppStoreBean app);
}
