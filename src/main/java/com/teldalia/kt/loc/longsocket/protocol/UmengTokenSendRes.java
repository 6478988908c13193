/*
 * Handles the server's reply to the token send. The first array element is parsed as a JSON result
 * bean, and on code "0" the current device token from Utils is saved to preferences. respond adds
 * nothing to Packet's handling.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.content.Context;

import com.teldalia.kt.loc.data.temper.JsonResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

public class UmengTokenSendRes extends Packet {
    private JsonResBean bean;
    private String msg;


    public static final String CMD = "R_S_3TH_PUSH";

    public UmengTokenSendRes() {
        super(CMD);
    }

    @Override
    public void decodeArgs(String[] array, int index, int end) {
        super.decodeArgs(array, index, end);
        try {

            // Reads array[0] whatever index is.
            bean = new Gson().fromJson(array[0], JsonResBean.class);
            // If Gson yields no bean or the code is not "0", nothing is saved. Parse exceptions
            // are swallowed by the catch.
            if (bean != null && "0".equals(bean.code)) {
                Context context = SocketManager.context;
                // Saves the token as Utils returns it when the reply arrives.
                PreferenceUtil.setUmengDeviceToken(context, Utils.getDeviceToken(context));
            }

        } catch (Exception e) {

        }
    }

    @Override
    public Packet respond(SocketManager sm) {

        return super.respond(sm);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
