/*
 * Handles the reply to a family-number query. decodeArgs reads the status and, on "0", a JSON list
 * with one entry per device. dataChanged turns each entry into that device's contact list in
 * LoveSdk.getLoveSdk().newFamilyNumbers, leaves the last entry's imei in the imei field, and may
 * replace Utils.URL_PIC_DOWNLOAD. decodeArgs then uses that imei to cache the full reply. respond
 * broadcasts only the status, so listeners read the lists from newFamilyNumbers.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.response.NewFamilyNumResponseData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.ContactsUtil;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * APP应答命令
 */
public class CTTSQueryRes extends Packet {
    public static final String CMD = "R_MG_ALL_CTTS";
    /**
     * Starts empty and is set only inside dataChanged, by each entry in turn. It serves as the key
     * for the cached reply.
     */
    String imei = "";

    @Override
    public void decodeArgs(String[] tmp, int lengthFlag, int length) {
        super.decodeArgs(tmp, lengthFlag, length);
        // With lengthFlag 3, for example, the status is tmp[3] and the JSON list is tmp[5].
        int argIndex = lengthFlag + 1;
        try {
            String rst = tmp[lengthFlag];
            status = rst;
            // 数据位于状态之后的第二个字段
            argIndex++;
            if (rst.equals("0")) {
                mResponse = tmp[argIndex];

                Gson gson = new Gson();
                List<NewFamilyNumResponseData> callResponse = gson.fromJson(mResponse,
                        new TypeToken<List<NewFamilyNumResponseData>>() {
                        }.getType());
                // This must run before the cache write below, because it is what sets the imei
                // field used as the cache key. If the list is null or empty, imei stays "".
                dataChanged(callResponse, imei);

                if (!TextUtils.isEmpty(mResponse)) {
                    // Joins every field, not just the JSON, with "&" and no trailing separator;
                    // for example, {"a","0","x","[..]"} becomes "a&0&x&[..]".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < tmp.length; i++) {
                        if (i == tmp.length - 1) {
                            sb.append(tmp[i]);
                        } else {
                            sb.append(tmp[i]);
                            sb.append("&");
                        }
                    }
                    LoveAroundDataBase.getInstance(SocketManager.context).saveCommandCache("MG_ALL_CTTS", imei, sb.toString(), null);
                }
            } else {
                mResponse = tmp[argIndex];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 构造函数
     */
    private static final int CMD_CODE = 9066 + 2;

    /**
     * Passes the numeric code, 9066 + 2 = 9068, along with CMD to Packet.
     */
    public CTTSQueryRes() {
        super(CMD_CODE, CMD);
    }

    /**
     * 执行相应
     */
    @Override
    public Packet respond(SocketManager context) {
            // Only the status reaches listeners here; the message argument is always empty.
            SendBroadcasts.sendBoastcasts("com.teldalia.kt.newfamilynumberquery", SocketManager.context, status, "");
        return super.respond(context);
    }

    @Override
    protected Packet dup() {
        return this;
    }

    /**
     * 数据处理
     */
    private void dataChanged(List<NewFamilyNumResponseData> sList, String imei) {
        // There are two layouts. Under Utils.isODM, contacts keep server order and friends are
        // appended with offset numbers. Otherwise, contacts are grouped and each group is sorted
        // by initial letter.
        if (Utils.isODM) {
            if (sList != null && sList.size() > 0) {
                for (NewFamilyNumResponseData d : sList) {
                    // 监护号码列表
                    List<NewFamilyNumData> numberList = new ArrayList<NewFamilyNumData>();
                    int no = 0;
                    if (d.ctts != null && d.ctts.size() > 0) {
                        numberList.addAll(d.ctts);
                        // Friend numbers start 100 past the last contact's no, not the largest
                        // one. For example, a last no of 7 gives friends 107, 108 and so on; with
                        // no contacts they start at 0.
                        no = d.ctts.get(d.ctts.size() - 1).no + 100;
                    }
                    // 好友列表.增加到亲友号码列表
                    if (d.friends != null && d.friends.size() > 0) {
                        for (TrackerBluFriendsData tbfd : d.friends) {
                            numberList.add(new NewFamilyNumData(no, tbfd.friendMobile, tbfd.name, tbfd.pic, 3, tbfd.id, tbfd.imei));
                            no++;
                        }
                    }
                    if (numberList.size() > 0) {
                        // 保存亲友号码信息
                        LoveSdk.getLoveSdk().newFamilyNumbers.put(d.imei, numberList);
                    } else {
                        // A device with neither contacts nor friends still gets an empty list, so
                        // put replaces any list an earlier reply stored for that imei.
                        LoveSdk.getLoveSdk().newFamilyNumbers.put(d.imei, new ArrayList<NewFamilyNumData>());
                    }
                    // 保存当前设备IMEI
                    this.imei = d.imei;
                    if (!TextUtils.isEmpty(d.imageServer)) {
                        Utils.URL_PIC_DOWNLOAD = d.imageServer;
                    }
                }
            }
        } else {
            if (sList != null && sList.size() > 0) {
                for (NewFamilyNumResponseData d : sList) {
                    // 亲友号码总列表
                    List<NewFamilyNumData> allList = new ArrayList<NewFamilyNumData>();
                    // 监护人列表
                    List<NewFamilyNumData> gList = new ArrayList<NewFamilyNumData>();
                    // 拼音排序前列表
                    List<NewFamilyNumData> unsortNumList = new ArrayList<NewFamilyNumData>();
                    List<NewFamilyNumData> noIconfamilyNumList = new ArrayList<NewFamilyNumData>();
                    // 好友列表
                    List<NewFamilyNumData> friendsList = new ArrayList<NewFamilyNumData>();

                    if (d.ctts != null && d.ctts.size() > 0) {
                        for (int i = 0; i < d.ctts.size(); i++) {
                            NewFamilyNumData data = d.ctts.get(i);
                            // The order is admins (isAdmin 1) in server order, then type 1 entries
                            // and type 2 entries with a memberId, then all the rest. The last two
                            // groups are each sorted on their own.
                            if (data.isAdmin == 1) {
                                gList.add(data);
                            } else {
                                if (data.type == 1) {
                                    unsortNumList.add(data);
                                } else if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {
                                    unsortNumList.add(data);
                                } else {
                                    noIconfamilyNumList.add(data);
                                }
                            }
                        }
                        allList.addAll(gList);
                        toPinyin(unsortNumList);
                        allList.addAll(unsortNumList);
                        toPinyin(noIconfamilyNumList);
                        allList.addAll(noIconfamilyNumList);
                    }

                    // 好友列表
                    if (d.friends != null && d.friends.size() > 0) {
                        // Friends are numbered from 0 here, independent of contact numbers, and
                        // are appended after all contacts.
                        int no = 0;
                        for (TrackerBluFriendsData tbfd : d.friends) {
                            // no,number,name,pic,type,
                            friendsList.add(new NewFamilyNumData(no, tbfd.friendMobile, tbfd.name, tbfd.pic, 3, tbfd.id, tbfd.imei));
                            no++;
                        }
                        // 转拼音
                        toPinyin(friendsList);
                        allList.addAll(friendsList);
                    }
                    if (allList.size() > 0) {
                        // 保存亲友号码信息
                        LoveSdk.getLoveSdk().newFamilyNumbers.put(d.imei, allList);
                    } else {
                        LoveSdk.getLoveSdk().newFamilyNumbers.put(d.imei, new ArrayList<NewFamilyNumData>());
                    }

                    // 保存当前设备IMEI
                    this.imei = d.imei;
                    if (!TextUtils.isEmpty(d.imageServer)) {
                        Utils.URL_PIC_DOWNLOAD = d.imageServer;
                    }
                }
            }
        }
    }

    private List<NewFamilyNumData> toPinyin(List<NewFamilyNumData> list) {
        if (list.size() == 0) return list;
        // Set when any entry has an empty name. The list then keeps its incoming order, since such
        // entries never receive a key.
        boolean sorted = false;
        for (NewFamilyNumData data : list) {
            if (!TextUtils.isEmpty(data.name)) {
                String pinyin = ContactsUtil.getInstance().getPinyin(data.name);
                data.pinyin = pinyin;
                // Reduces the key to one letter: pinyin starting "zhang" gives "Z", and pinyin
                // starting with a digit or symbol gives "#".
                String firstChar = pinyin.substring(0, 1).toUpperCase();

                if (firstChar.matches("[A-Z]")) {
                    data.pinyin = firstChar.toUpperCase();
                } else {
                    data.pinyin = "#";//放在最后
                }
            } else {
                sorted = true;
            }
        }
        // 排序
        if (!sorted)
            Collections.sort(list, new PinyinComparator());
        return list;
    }

    /**
     * "@" sorts before every other key, "#" after every other key, and the rest by
     * String.compareTo; for example, ["#","B","A"] becomes ["A","B","#"]. Collections.sort is
     * stable, so entries sharing a letter keep their earlier order.
     */
    public class PinyinComparator implements Comparator<NewFamilyNumData> {

        @Override
        public int compare(NewFamilyNumData lhs, NewFamilyNumData rhs) {
            if (lhs.pinyin.equals(rhs.pinyin)) {
                return 0;
            } else if (lhs.pinyin.equals("@") || rhs.pinyin.equals("#")) {
                return -1;
            } else if (lhs.pinyin.equals("#") || rhs.pinyin.equals("@")) {
                return 1;
            } else {
                return lhs.pinyin.compareTo(rhs.pinyin);
            }
        }
    }
}
