package com.teldalia.kt.player;

import android.app.Activity;
import android.text.TextUtils;

import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;

/**
 * Turns a program of the third-party story catalogue into a Music the player can stream.
 * Subclasses get onPrepare before, then onExecuteSuccess or onExecuteFail.
 */
public abstract class PlayzshkOnlineMusic {
    private Activity activity;
    private ZSHKAlbumChildBean.DataBean.ListBean program;

    public PlayzshkOnlineMusic(Activity activity, ZSHKAlbumChildBean.DataBean.ListBean program) {
        this.activity = activity;
        this.program = program;
    }

    public void execute() {
        onPrepare();
        if (program == null || TextUtils.isEmpty(program.programUrl)) {
            onExecuteFail(new IllegalArgumentException("program has no play url"));
            return;
        }
        Music music = new Music();
        music.setPath(program.programUrl);
        music.setTitle(program.programName);
        music.setArtist(program.albumName);
        music.setCoverPath(program.thumbnailUrl);
        music.setDuration(program.duration * 1000L);
        onExecuteSuccess(music);
    }

    public abstract void onPrepare();

    public abstract void onExecuteSuccess(Music music);

    public abstract void onExecuteFail(Exception e);
}
