package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.response.CitySetResponseData;

import java.util.List;

public interface ICitySetView {
    void notifyCreateAdapter(boolean empty, List<CitySetResponseData> mList);

    void notifyDismissDialog();

    void notifyShowDialog(String text);

    void notifyToBack();

    void notifyToast(String text);

    void updateAdapter(List<CitySetResponseData> list);

    void updateCurrentCityTv(String city);

    void updateItemClick(int position, String cityname, int readyLength);
}
