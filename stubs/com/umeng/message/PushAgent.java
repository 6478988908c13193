// Stand-in for the Umeng SDK (not served): push agent. No push service is reachable here: registration reports a failure,
// tags are kept in this process only; a run plays a push with playPush / playNotificationClick.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;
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

    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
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

    /**
     * For runs and tests: a push arrives as the push service would hand it over, to the message
     * handler the app set (a custom message when it carries only custom text, else a notification
     * message).
     */
    public void playPush(Context context, UMessage msg) {
        if (messageHandler == null || msg == null) {
            return;
        }
        if (msg.title == null && msg.text == null) {
            messageHandler.dealWithCustomMessage(context, msg);
        } else {
            messageHandler.dealWithNotificationMessage(context, msg);
        }
    }

    /**
     * For runs and tests: the user taps a push notification. The click handler the app set gets it
     * as the SDK routes a tap: custom text to dealWithCustomAction, else a url, an activity or the
     * app itself.
     */
    public void playNotificationClick(Context context, UMessage msg) {
        if (notificationClickHandler == null || msg == null) {
            return;
        }
        if (msg.custom != null) {
            notificationClickHandler.dealWithCustomAction(context, msg);
        } else if (msg.url != null) {
            notificationClickHandler.openUrl(context, msg);
        } else if (msg.activity != null) {
            notificationClickHandler.openActivity(context, msg);
        } else {
            notificationClickHandler.launchApp(context, msg);
        }
    }
}
