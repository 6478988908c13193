/*
 * Decodes the function feature reply. args[0] is parsed as FunctionFeatureResBean. When its code
 * is "0", the raw JSON text from the server, not a re-serialised bean, is saved as the function
 * configuration through PreferenceUtil. Any exception only prints a stack trace.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.teldalia.kt.loc.data.response.FunctionFeatureResBean;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.PreferenceUtil;
import com.google.gson.Gson;

public class GetFunctionFeatureRes extends Packet {
    public static final String CMD = "R_M_G_T_FUNCTION_FEATURE";

    public FunctionFeatureResBean bean;
    public GetFunctionFeatureRes() {
        super("R_M_G_T_FUNCTION_FEATURE");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void decodeArgs(String[] args,int pos,int len) {
        super.decodeArgs(args, pos, len);
        try{
            Gson gson = new Gson();
            // The first field is read whatever pos is, so the whole reply is expected in args[0].
            bean = gson.fromJson(args[0], FunctionFeatureResBean.class);
            if(bean != null){
                // "0".equals does not throw on a null code; a missing code just skips saving.
                if("0".equals(bean.code)) {
                    PreferenceUtil.setFunctionConfig(SocketManager.context,args[0]);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Packet respond(SocketManager conn) {
        return super.respond(conn);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
