// Stand-in for the Umeng SDK (not served): old (v4) share service: holds the share content set per platform.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

class SocialService implements UMSocialService {
    final String descriptor;
    private final Map<Class<?>, BaseShareContent> contents = new HashMap<Class<?>, BaseShareContent>();

    SocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    @Override
    public synchronized boolean setShareMedia(BaseShareContent content) {
        if (content == null) {
            return false;
        }
        contents.put(content.getClass(), content);
        return true;
    }
}
