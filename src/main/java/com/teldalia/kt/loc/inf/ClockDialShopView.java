/*
 * Declares one callback that hands the screen a dial style data bean plus an int array of
 * positions.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.mvpbase.IBaseView;

public interface ClockDialShopView extends IBaseView {

    /**
     * 刷新Adapter
     *
     * @param dataBean dataBean
     */
    void updateAdapter(ClockDialStyleBean.DataBean dataBean, int[] positions);
}
