/*
 * Contract for an audition player screen. The presenter declares parallel operations over two
 * entry kinds, story track beans and ZSHK album list items: current, next and previous, index
 * lookup, add, remove and list access. It also covers play state, play-event reporting with an
 * action and user id, and receiver registration. The view shows only a pushed tag and toasts.
 */
package com.teldalia.kt.loc.inf.story;

import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;

import java.util.List;

public interface AuditionContact {

    interface Presenter {

        void start();

        /**
         * playTrack and setCurrentTrack are separate calls: one plays, the other only marks the
         * current track.
         */
        void playTrack(StoryAlbumChildListBean.TracksBean tracksBean);

        void addToPlaylist(ZSHKAlbumChildBean.DataBean.ListBean item);

        StoryAlbumChildListBean.TracksBean getCurrentTrack();

        int indexOfItem(ZSHKAlbumChildBean.DataBean.ListBean item);

        ZSHKAlbumChildBean.DataBean.ListBean getCurrentItem();

        void setCurrentTrack(StoryAlbumChildListBean.TracksBean tracksBean);

        ZSHKAlbumChildBean.DataBean.ListBean getNextItem();

        void removeItem(ZSHKAlbumChildBean.DataBean.ListBean item);

        ZSHKAlbumChildBean.DataBean.ListBean getPreviousItem();

        void selectAlbumItem(ZSHKAlbumChildBean.DataBean.ListBean item);

        StoryAlbumChildListBean.TracksBean getNextTrack();

        void reportPlayEvent(String action, String userId);

        boolean isPlaying();

        int indexOfTrack(StoryAlbumChildListBean.TracksBean tracksBean);

        List<StoryAlbumChildListBean.TracksBean> getTrackList();

        List<ZSHKAlbumChildBean.DataBean.ListBean> getAlbumItems();

        void removeTrack(StoryAlbumChildListBean.TracksBean tracksBean);

        void registerReceiver();

        StoryAlbumChildListBean.TracksBean getPreviousTrack();
    }

    interface View {

        void showPushedTag();

        void showToast(String msg);
    }

}
