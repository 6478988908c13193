/*
 * Declares callbacks for an album classification screen: toasts, progress dialogs, back
 * navigation, title, a show-more visibility flag, and opening album list or search screens.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryAlbumClassifyBean;
import com.teldalia.kt.loc.data.ZSHKAlbumBean;

import java.util.List;

public interface IStoryAlbumClassifyView {
    void notifyToast(String toast);

    void notifyGo2StoryAlbumListActivity(String id, String wearerId, String albumName);

    void notifyGo2SearchActivity(String contactId);

    void notifyShowDialog(String msg);

    void notifyDismissDialog();

    void notifyToBack();

    void notifyAdapterDataChanged(List<StoryAlbumClassifyBean.AlbumsBean> list);

    /**
     * Create and data-changed callbacks come in pairs, once for story-album beans and again for
     * ZSHK album items.
     */
    void notifyCreateAdapter(List<StoryAlbumClassifyBean.AlbumsBean> list);

    void updateShowMoreGvVisible(int visible);

    void showStoryAlbumListActivity(String contactId, StoryAlbumClassifyBean.AlbumsBean bean);

    void notifyCreateZSHKAdapter(List<ZSHKAlbumBean.DataBean.ListBean> list);

    void notifyZSHKAdapterDataChanged(List<ZSHKAlbumBean.DataBean.ListBean> list);

    void updateTitle(String value);

    void showZSHKStoryAlbumListActivity(ZSHKAlbumBean.DataBean.ListBean bean);
}
