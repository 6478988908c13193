/*
 * Declares callbacks for a temperature history view: dialogs, toasts, history data, a max-limit
 * line with a Celsius flag, load animation and navigation to control.
 */
package com.teldalia.kt.loc.inf.temper;

import com.teldalia.kt.loc.data.temper.TemperHistoryResBean;

import java.util.List;

public interface ITemperView {

    void notifyDismissDialog();

    void notifyShowDialog(String msg);

    void notifyToast(String msg);

    void notifyData(List<TemperHistoryResBean.DataBean> responseBeanList);

    void updateLimitLine(double maxTemperLimit, boolean isCelsius);

    void notifyLoadAnimate(boolean isShow);

    void go2ControlActivity(boolean isMaxLimit);
}
