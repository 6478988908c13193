// Stand-in for the Umeng SDK (not served): old (v4) share service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {

    SocializeConfig getConfig();

    boolean setShareMedia(BaseShareContent content);
}
