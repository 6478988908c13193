package com.teldalia.kt.utils;

import java.security.MessageDigest;

/**
 * Account name and password of a third-party (QQ, WeChat, Weibo) login, made from its open id.
 */
public class OauthPassword {

    /** MD5 of the open id, lower-case hex. */
    public static String getMD5Psw(String openId) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(openId.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return openId;
        }
    }

    /** The login name: source type, "_", open id. */
    public static String getOauthName(String source, String openId) {
        return source + "_" + openId;
    }
}
