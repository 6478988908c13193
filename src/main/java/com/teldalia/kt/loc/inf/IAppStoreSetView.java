/*
 * Store settings screen; its only own callback hands over the store configuration bean, beyond the
 * base view.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.AppStoreConfigBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;

public interface IAppStoreSetView extends IBaseView {

    /**
     * 更新APPStoreConfig
     *
     * @param appStoreConfigBean appStoreConfigBean
     */
    void updateInitConfigBean(AppStoreConfigBean appStoreConfigBean);

}
