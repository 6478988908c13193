// Stand-in for the Umeng SDK (not served): push agent. No push service is reachable here: registration reports a failure,
// tags are kept in this process only.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;
import com.umeng.socialize.utils.ContextUtil;

public class PushAgent {
    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private int notificationPlaySound;
    private int notificationPlayLights;
    private int notificationPlayVibrate;
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        if (context != null) {
            ContextUtil.setContext(context);
        }
        return instance;
    }

    /** Shrunk name of {@link #getInstance(Context)}. */
    public static PushAgent a(Context context) {
        return getInstance(context);
    }

    public void onAppStart() {
    }

    /** Shrunk name of {@link #onAppStart()}. */
    public void j() {
        onAppStart();
    }

    public void enable() {
        enabled = true;
    }

    /** Shrunk name of {@link #enable()}. */
    public void a() {
        enable();
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        notificationPlayLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        notificationPlayVibrate = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "push service not available");
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
