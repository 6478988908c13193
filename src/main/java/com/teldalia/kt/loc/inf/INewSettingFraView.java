package com.teldalia.kt.loc.inf;

import android.graphics.Bitmap;

import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks for a settings screen: user name, avatar, menu lists, badge and dot counts, version
 * text, an empty view and a reset. It extends this package's IBaseView.
 */
public interface INewSettingFraView extends IBaseView {

    void updateUserName(String username);

    void notifyZrjb();

    void updateAvatarImage(Bitmap bitmap);

    void updateAdapter(List<Integer> list);

    void updateMoreMenu(List<GetMoreData> listData);

    void updateRedDotCount(int redIndex);

    void setNotifyEnabled(boolean enabled);

    /**
     * Visibility is passed in as an int, not a boolean.
     */
    void updateMenuVisibility(int visibility);

    void updateVersionText(String version);

    void updateUnreadBadge(int visibility);

    void showEmptyView();

    void resetSettingView();

    /**
     * Takes the concrete CopyOnWriteArrayList type, so callers cannot pass another List. Iterating
     * it sees a snapshot even while another thread changes the list.
     */
    void updateWearerList(CopyOnWriteArrayList<Wearer> list);

}
