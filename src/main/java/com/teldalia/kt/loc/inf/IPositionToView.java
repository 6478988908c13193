package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.LocationMark;

import java.util.List;

public interface IPositionToView {
    void notify2PositionToEditActivity(String data, int index);

    void notifyAdapterDataChanged(List<LocationMark> marks);

    void notifyAdapterDeleteShow(boolean edit);

    void notifyDismissDialog();

    void notifyRightViewVisible(int visible);

    void notifyShowDialog(String msg);

    void notifyStartActivity();

    void notifyToast(String data);

    void updatePositionUI(int listVisible, int hintVisible, String hint);

    void updateRightViewText(String text);
}
