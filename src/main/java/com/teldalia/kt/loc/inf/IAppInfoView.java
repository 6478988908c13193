/*
 * Screen for one app store entry: it shows the entry's details and a list of intro image strings,
 * and switches to the uninstall display, on top of the base view contract.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.AbardeenStoreBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;

import java.util.List;

public interface IAppInfoView extends IBaseView {
    /**
     * 刷新显示信息
     *
     * @param data data
     */
    void updateShowInfoView(AbardeenStoreBean.DataBean.AppStoreBean data);

    /**
     * @param list list
     */
    void updateIntroImgView(List<String> list);

    /**
     * 卸载显示
     */
    void updateDeleteView();
}
