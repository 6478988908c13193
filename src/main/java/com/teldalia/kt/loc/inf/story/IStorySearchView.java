package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.SearchStoryBean;

import java.util.List;

public interface IStorySearchView {
    void notifyAdapterDataChanged(List<SearchStoryBean.AlbumsBean> data);

    void notifyAddFooterView();

    void notifyCreateAdapter(List<SearchStoryBean.AlbumsBean> data);

    void notifyDismissDialog();

    void notifyGo2StoryAlbumListActivity(String accessToken, SearchStoryBean.AlbumsBean albumBean);

    void notifyRemoveFooterView();

    void notifyShowDialog(String msg);

    void notifyToast(String msg);

    void updateListUI();

    void updateSearchListVisible(int visible);

    void updateSearchNullVisible(int visible);
}
