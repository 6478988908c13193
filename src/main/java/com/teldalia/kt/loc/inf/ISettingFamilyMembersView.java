package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.Wearer;

import java.util.List;

public interface ISettingFamilyMembersView {
    void notifyAdapterDataChanged(List<Wearer> wearers);

    void notifyAdapterEditMode(boolean isEdit);

    void notifyDismissDialog();

    void notifyRightViewTextVisible(int visible);

    void notifyShowDialog(String message);

    void notifyToBack();

    void notifyToast(String message);

    void updateRelationImg(String url);

    void updateRelationImg(int resId);

    void updateRelatonName(String relationName);

    void updateRightViewText(String text);

    void updateTrackerName(String trackerName);

    void updateUserMobile(String userMobile);

    void updateFmTrackerImg(int resId);
}
