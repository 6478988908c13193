/*
 * Decodes the server's reply to a family number query. The status field decides how the payload,
 * two fields further on, is handled: on "0" it is trimmed, parsed with Gson into a
 * FamilyNumberQueryResponseData and kept in para. Otherwise it is kept only as raw text in
 * mResponse. When the parsed list is not null it replaces the entry for that imei in LoveSdk's
 * shared familyNumbers map, and the whole argument line is stored in the database command cache
 * under "Q_FN". respond then broadcasts only the status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.response.FamilyNumberQueryResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class FamilyNumbersQueryRes extends Packet {
    public static final String CMD = "R_Q_FN";

    public FamilyNumberQueryResponseData para;

    public FamilyNumbersQueryRes() {
        super(9005, CMD);
    }

    @Override
    public void decodeArgs(String[] args, int offset, int length) {
        super.decodeArgs(args, offset, length);
        // i starts one past the status field and is incremented again before use, so the payload
        // is read from args[offset + 2], skipping the field in between.
        int i = offset + 1;
        try {
            status = args[offset];
            i++;
            if (status.equals("0")) {
                // The first and last character of the field are dropped before parsing, so a field
                // of length n yields its n-2 inner characters; a field shorter than two characters
                // throws, and the empty catch leaves para null.
                String json = args[i].substring(1, args[i].length() - 1);
                mResponse = json;
                Gson gson = new Gson();
                this.para = gson.fromJson(json, FamilyNumberQueryResponseData.class);
                this.para.status = status;
                if (this.para.fns != null) {
                    // put replaces any list stored earlier for the same imei.
                    Map<String, List<FamilyNumber>> familyNumbers = LoveSdk.getLoveSdk().familyNumbers;
                    familyNumbers.put(this.para.imei, this.para.fns);

                    StringBuffer sb = new StringBuffer();
                    // Every argument is rejoined, not only those from offset on; for args
                    // {"a","b","c"} the cached text is "a&b&c", with no trailing separator.
                    for (int j = 0; j < args.length; j++) {
                        if (j == (args.length - 1)) {
                            sb.append(args[j]);
                        } else {
                            sb.append(args[j]).append("&");
                        }
                    }
                    LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("Q_FN", this.para.imei, sb.toString(), null);
                }
            } else {
                // On a non-zero status the payload is kept untrimmed and para stays null.
                String json = args[i];
                mResponse = json;
            }


        } catch (Exception e) {
        }
    }

    @Override
    public Packet respond(SocketManager socketManager) {
        // The broadcast carries the decoded status and an empty message.
        SendBroadcasts.sendBoastcasts("com.teldalia.kt.familynumberquery", SocketManager.context, status, "");
        return super.respond(socketManager);
    }

    @Override
    protected Packet dup() {
        return this;
    }
}
