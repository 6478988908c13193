package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.WiFiData;

import java.util.List;

public interface IPositionToWifiView {
    void notify2PositionToEditActivity();

    void notifyAdapterDataChanged(List<WiFiData> wifiList);

    void notifyAdapterSetIndes(int indexList);

    void notifyToast(String data);

    void updateRightViewTextUI(int visible, String text);

    void updateWifiUI(int listVisible, int hintVisible, String hint);
}
