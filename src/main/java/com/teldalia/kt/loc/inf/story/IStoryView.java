package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryChildTagBean;

import java.util.List;

public interface IStoryView {
    void notifyAdapterDataChanged(List<StoryChildTagBean> storyTags);

    void notifyDismissDialog();

    void notifyToast(String message);

    void notifyGo2SearchActivity(String accessToken);

    void notifyGo2StoryAlbumClassifyActivity(String title, String chaildTagName, String accessToken);
}
