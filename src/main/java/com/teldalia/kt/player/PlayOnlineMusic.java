package com.teldalia.kt.player;

import android.app.Activity;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.StoryAlbumChildListBean;

/**
 * Turns a story track of the catalogue into a Music the player can stream. Subclasses get
 * onPrepare before, then onExecuteSuccess or onExecuteFail.
 */
public abstract class PlayOnlineMusic {
    private Activity activity;
    private StoryAlbumChildListBean.TracksBean track;

    public PlayOnlineMusic(Activity activity, StoryAlbumChildListBean.TracksBean track) {
        this.activity = activity;
        this.track = track;
    }

    public void execute() {
        onPrepare();
        if (track == null) {
            onExecuteFail(new IllegalArgumentException("no track"));
            return;
        }
        // Tracks read back from the database only hold play_url_32.
        String url = track.getPlay_url_32();
        if (TextUtils.isEmpty(url)) {
            url = track.getPlay_url_64();
        }
        if (TextUtils.isEmpty(url)) {
            onExecuteFail(new IllegalArgumentException("track has no play url"));
            return;
        }
        Music music = new Music();
        music.setPath(url);
        music.setTitle(track.getTrack_title());
        if (track.getSubordinated_album() != null) {
            music.setArtist(track.getSubordinated_album().getAlbum_title());
        }
        music.setCoverPath(track.getCover_url_large());
        music.setDuration(track.getDuration() * 1000L);
        onExecuteSuccess(music);
    }

    public abstract void onPrepare();

    public abstract void onExecuteSuccess(Music music);

    public abstract void onExecuteFail(Exception e);
}
