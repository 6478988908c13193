/*
 * Wraps a MediaPlayer, starts its asynchronous preparation and records when it finishes, so
 * callers can poll isPrepared or register a callback. load (or the private constructor) stores the
 * player and data source, installs an internal prepared listener, then calls prepareAsync. When
 * the player reports prepared, that listener sets the flag and forwards to any registered
 * listener, both under lock.
 */
package com.anythink.expressad.foundation.player;

import android.media.MediaPlayer;

public final class VideoPlayer {
    /**
     * Guards prepared and preparedListener, so a listener set concurrently either receives the
     * forwarded callback or sees prepared already true.
     */
    Object lock;
    private String dataSource;
    private MediaPlayer player;
    private volatile MediaPlayer.OnPreparedListener preparedListener;
    private volatile boolean prepared;
    private volatile boolean ready;

    private VideoPlayer(String dataSource, final MediaPlayer mediaPlayer) {
        this.lock = new Object();
        this.dataSource = dataSource;
        this.player = mediaPlayer;
        this.ready = true;
        this.prepared = false;
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                synchronized (VideoPlayer.this.lock) {
                    VideoPlayer.this.prepared = true;
                    if (VideoPlayer.this.preparedListener != null) {
                        VideoPlayer.this.preparedListener.onPrepared(mediaPlayer);
                    }
                }
            }
        });
        this.player.prepareAsync();
    }

    /**
     * Leaves player null and ready false until load is called.
     */
    public VideoPlayer() {
        this.lock = new Object();
        this.prepared = false;
    }

    private boolean isReady() {
        synchronized (this.lock) {
            return this.ready;
        }
    }

    private String getDataSource() {
        return this.dataSource;
    }

    public final void load(MediaPlayer mediaPlayer, String dataSource) {
        this.player = mediaPlayer;
        this.dataSource = dataSource;
        this.ready = true;
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                synchronized (VideoPlayer.this.lock) {
                    VideoPlayer.this.prepared = true;
                    if (VideoPlayer.this.preparedListener != null) {
                        VideoPlayer.this.preparedListener.onPrepared(mediaPlayer);
                    }
                }
            }
        });
        // The listener is installed before this call so it is in place before preparation can
        // complete.
        this.player.prepareAsync();
    }

    public final MediaPlayer getPlayer() {
        return this.player;
    }

    public final boolean isPrepared() {
        synchronized (this.lock) {
            return this.prepared;
        }
    }

    /**
     * A listener set after preparation has finished is not called for it, so check isPrepared as
     * well.
     */
    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        synchronized (this.lock) {
            this.preparedListener = onPreparedListener;
        }
    }
}
