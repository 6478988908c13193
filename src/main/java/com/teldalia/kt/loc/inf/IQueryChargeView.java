/*
 * Callbacks for a balance and data query screen. They cover dialog control, button enable state
 * and colour, amount text, a bill list, the visibility of two panels, a popup, and going back with
 * an Intent.
 */
package com.teldalia.kt.loc.inf;

import android.content.Intent;

import com.teldalia.kt.loc.data.PhoneBillBean;

import java.util.List;

public interface IQueryChargeView {

    /**
     * Dialogs can be closed through this method or through dismissCustomProgressDialog, so
     * implementers must provide both.
     */
    void notifyDismissDialog();

    void notifyShowDialog(String waitOperate);

    void dismissCustomProgressDialog();

    void notifyToast(String tipOperateOverTime);

    /**
     * Each button update takes an enable flag and a colour id together, so the enabled state and
     * the colour change in one call.
     */
    void updateBtnSendUI(boolean isEnable, int colorId);

    void updateBtnQChargeUI(boolean isEnable, int colorId);

    void updateBtnQFlowUI(boolean isEnable, int colorId);

    /**
     * Both arguments are int visibility values for two separate parts of the panel.
     */
    void updatePanel(int invisible, int balanceInvisible);

    void updateTvChargeText(String amount);

    void updateTvFlowText(String flowinfo);

    void updateTvChargeColor(int orangeColor);

    void updateTvFlowColor(int orangeColor);

    void updateTvTimeHintText(String amount);

    /**
     * The size is passed separately from the list, so the two values can differ.
     */
    void updateData(List<PhoneBillBean> list, int size);

    void updateQueryLogTv(String query_phone_charge_num);

    void updateQueryChargeRlVisible(int visible);

    void updateQueryFlowRlVisible(int visible);

    /**
     * Goes back with the given Intent, which carries the result.
     */
    void notifyToBack(Intent mIntent);

    void updateBtnQChargeText(String queryCharge);

    void updateBtnQFlowText(String queryFlow);

    void notifyShowNumErrorDialog();

    void notifyDelayResetStatus();

    void notifyShowPopup(List<String> listPopup);

    void updateObjectName(String objectName);
}
