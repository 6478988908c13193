/*
 * Declares callbacks for an album track list: adapter creation and refresh, title with counts and
 * cover image, footer removal, dialogs, toasts, search and back navigation.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;

import java.util.List;

public interface IStoryAlbumListView {
    /**
     * topPosition travels with the list, as in the ZSHK variant, so the view can position after
     * refresh.
     */
    void notifyAdapterDataChanged(List<StoryAlbumChildListBean.TracksBean> list, int topPosition);

    void showStorySearchView(String contactId);

    void notifyToast(String toast);

    void notifyShowDialog(String msg);

    void notifyRemoveFooterView();

    void notifyDismissDialog();

    void notifyToBack();

    void updateTitle(String albumName, String startSize, String totalSize,String albumImgUrl);

    void notifyCreateAdapter(List<StoryAlbumChildListBean.TracksBean> list);

    void notifyZSHKAdapterDataChanged(List<ZSHKAlbumChildBean.DataBean.ListBean> list, int topPosition);

    void notifyZSHKCreateAdapter(List<ZSHKAlbumChildBean.DataBean.ListBean> list);

    void updateAdapterSelectList(boolean isSelect);
}
