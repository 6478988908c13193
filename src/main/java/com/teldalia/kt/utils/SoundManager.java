/*
 * Requests and releases audio focus for ringtone-style playback and passes focus changes on to one
 * registered listener. A shared instance comes from getManager. requestFocus and abandonFocus pick
 * the platform API by CheckVersion.isVersion26(). On the newer path both use the cached
 * AudioFocusRequest; on the older path both use this object as the listener. That is why a release
 * must go through the same object that made the request, so the platform can match the two. The
 * platform calls onAudioFocusChange, which forwards each change to whatever setFocusListener last
 * stored.
 */
package com.teldalia.kt.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class SoundManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Built on the first getManager call with that call's context; contexts passed on later calls
     * are ignored, and the static field holds the first context for the life of the process.
     */
    private static SoundManager sManager;
    /**
     * Built once and static, so every instance shares one request whose focus listener is the
     * instance that first built it; abandonAudioFocusRequest must receive the same object that
     * requestAudioFocus did.
     */
    private static AudioFocusRequest sRequest;

    private SoundFocusChange focusListener;
    private Context context;
    public SoundManager(Context context)
    {
        this.context = context;
    }
    /**
     * Not synchronized, so two threads making the first call at once can each create an instance.
     */
    public static SoundManager getManager(Context ctx)
    {
        if(sManager == null)
        {
            sManager = new SoundManager(ctx);
        }
        return sManager;
    }

    public boolean requestFocus()
    {
        if(context == null)
        {
            // Dropping the shared instance lets the next getManager call build a fresh one with
            // the context it is given.
            sManager = null;
            return false;
        }

        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(manager == null)
        {
            return false;
        }

        if(CheckVersion.isVersion26())
        {
            //sdk 26以上版本
            return manager.requestAudioFocus(getFocusRequest()) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        else
        {
            // On the legacy API, focus is tied to this listener object, which abandonFocus passes
            // again to release it.
            return manager.requestAudioFocus(this, AudioManager.STREAM_RING,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public AudioFocusRequest getFocusRequest() {
        // Below API 26 nothing is built, so this returns null.
        if(sRequest == null && CheckVersion.isVersion26())
        {
            AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
            attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            builder.setOnAudioFocusChangeListener(this);
            sRequest = builder.build();
        }
        return sRequest;
    }

    public void abandonFocus()
    {
        if(context == null)
        {
            return;
        }

        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(manager == null)
        {
            return;
        }

        if(CheckVersion.isVersion26())
        {
            //sdk 26以上版本
            manager.abandonAudioFocusRequest(getFocusRequest());
        }
        else
        {
            manager.abandonAudioFocus(this);
        }
    }
    /************************回调处理*****************************/
    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no listener set, focus changes are dropped.
        if(focusListener != null)
        {
            focusListener.onFocusChange(focusChange);
        }
    }
    public void setFocusListener(SoundFocusChange listener)
    {
        this.focusListener = listener;
    }

    public interface SoundFocusChange{
        public void onFocusChange(int focusChange);
    }
}
