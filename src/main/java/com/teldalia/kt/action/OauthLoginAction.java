/*
 * Wraps a third-party login request: the constructor parses the login type into an int, builds an
 * OauthLoginMessage from the uid and the raw type string, and the getters read uid and server time
 * back from that message.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.OauthLoginMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class OauthLoginAction extends KtAction {

    private int loginType;
    public OauthLoginAction(Activity context, NetTask.IHttpHandler handler, String uid, String type) {
        super(context, handler);
        // Integer.parseInt throws NumberFormatException for null or non-numeric input, so a bad
        // type fails before any message is set; "2" becomes 2.
        loginType = Integer.parseInt(type);
        setMessage(new OauthLoginMessage(context,uid,type));
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public boolean isIgnoreActivityFinish() {
        return  false;
    }

    public String getUid2() {
        return ((OauthLoginMessage) getKtMessage()).getUid();
    }

    public String getServerTime2() {
        return ((OauthLoginMessage) getKtMessage()).getServerTime();
    }
}
