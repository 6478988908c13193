package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.TrackerBluFriendsData;

import java.util.List;

public interface IBluFriendsView {
    void notifyDismissDialog();

    void notifyFriendView(boolean hasFriends, List<TrackerBluFriendsData> friends);

    void notifyShowConfirmDlg(String content);

    void notifyShowDialog(String msg);

    void notifyToast(String msg);

    void updateRightView();
}
