/*
 * Wraps a user-info request for one account: the constructor builds a GetUserInfoMessage and hands
 * it to the KtAction base, and each getter reads a field back from that same message, returning
 * whatever it holds when called.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.GetUserInfoMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class GetUserInfoAction extends KtAction  {

    public GetUserInfoAction(Activity context, NetTask.IHttpHandler handler, String account){
        super(context,handler);
        setMessage(new GetUserInfoMessage(context,account));
    }

    /**
     * The cast only holds while the stored message is the GetUserInfoMessage set in the
     * constructor; any other type there would throw ClassCastException.
     */
    public String getEmail2() {
        return ((GetUserInfoMessage) getKtMessage()).getEmail();
    }

    public String getMemName2() {
        return ((GetUserInfoMessage) getKtMessage()).getMemName();
    }

    public String getPhone2() {
        return ((GetUserInfoMessage) getKtMessage()).getPhone();
    }

    public String getQq2() {
        return ((GetUserInfoMessage) getKtMessage()).getQq();
    }

    public int getSource2() {
        return ((GetUserInfoMessage) getKtMessage()).getSource();
    }
}
