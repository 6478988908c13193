// Stand-in for the Umeng SDK (not served): the shrunk name of the v4 share service factory.
package com.umeng.socialize.controller;

public class a_2 {

    public static UMSocialService a(String descriptor) {
        return UMServiceFactory.a(descriptor);
    }
}
