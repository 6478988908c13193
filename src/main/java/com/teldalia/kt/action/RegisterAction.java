/*
 * Wraps a registration request by building a RegisterMessage from the account, password, name,
 * email and phone and passing it to the KtAction base.
 */
package com.teldalia.kt.action;

import android.app.Activity;

import com.teldalia.kt.message.RegisterMessage;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;

public class RegisterAction extends KtAction {

    public RegisterAction(Activity context, NetTask.IHttpHandler handler, String account, String password, String memName, String email, String phone) {
        super(context, handler);
        // Arguments go to the message in the same order they arrive.
        setMessage(new RegisterMessage(context,account,password,memName,email,phone));
    }
}
