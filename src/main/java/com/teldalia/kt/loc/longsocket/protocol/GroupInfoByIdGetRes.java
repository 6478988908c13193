/*
 * Decodes the group member reply. On status "0" the JSON array at args[3] is parsed into
 * GroupInfoData and handed to replaceGroupInfo in the database. Unlike GroupChatGetRes, respond
 * sends no broadcast, so msg is only kept on the packet.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GroupInfoByIdGetRes extends Packet {

    public static final String CMD = "R_GET_GROUP_MEMBER";

    private String msg;

    public GroupInfoByIdGetRes() {
        super(CMD);
    }


    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        try {
            Gson gson = new Gson();
            // Fixed indexes ignore offset: status is args[1] and the payload args[3].
            status = args[1];
            if (status.equals("0")) {
                msg = args[3];
                List<GroupInfoData> soOps = gson.fromJson(msg, new TypeToken<List<GroupInfoData>>() {

                }.getType());
                // Nothing is cleared first, so a null or empty list leaves the stored member info
                // untouched.
                if (soOps != null && soOps.size() > 0) {
                    // Both callbacks are empty, so the result of the replace is not observed here.
                    LoveAroundDataBase.getInstance(SocketManager.context).replaceGroupInfo(soOps, new LoveAroundDataBase.InotifyDBhasChange() {
                        @Override
                        public void onChange(Object... objectsInThread) {

                        }

                        @Override
                        public void err(int... errCodeCallBack) {

                        }
                    });
                }
            } else {
                // A non-zero status keeps an empty message instead of any reply text.
                msg = "";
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
