package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.WishesData;

import java.util.List;

public interface ISettingMagicLampView {
    void notifyAdapterDataChanged(List<WishesData> wishes);

    void notifyAdapterFresh();

    void notifyAdapterFreshByCurpos(int curpos);

    void notifyDismissDialog();

    void notifyShowDialog(String msg);
}
