/*
 * Keeps a list of a wearer's friends on the view and sends query, rename and delete requests for
 * it over SocketManager. loadWearer picks the wearer and sends the first query. Every reply
 * arrives later as a broadcast to the receiver, which either reloads the list from LoveSdk or asks
 * the server again. The constructor registers that receiver, so unregister must be called when the
 * view goes away; after that, context and view are null. selectedImeis collects entries between
 * addSelected and deleteSelected.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IBluFriendsView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BluFriendsPresenter {
    private Context context;
    private Wearer wearer;
    private IBluFriendsView view;
    /**
     * The list last read from LoveSdk for the wearer; it can become null when LoveSdk has nothing.
     * Positions given to updateFriendName index into this list, so they are only valid for the
     * list the view was last given.
     */
    private List<TrackerBluFriendsData> friends = new ArrayList<>();
    /**
     * IMEIs chosen for deletion; the list is not cleared after a delete is sent, only by
     * clearSelection.
     */
    private List<String> selectedImeis = new ArrayList<>();

    public BluFriendsPresenter(Context context, IBluFriendsView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    //显示列表
    private void refreshFriends() {
        friends = new ArrayList<>();
        friends.clear();
        // Reads the stored list rather than the network; the view gets true and the list when it
        // has entries, and false and null when it is null or empty.
        friends = LoveSdk.getLoveSdk().getBluFriends(wearer.imei);
        if (friends != null && friends.size() > 0) {
            view.notifyFriendView(true, friends);
        } else {
            view.notifyFriendView(false, null);
        }
    }

    //注册广播
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.trackerblufriendsquery");
        filter.addAction("com.teldalia.kt.trackerblufriendsupdate");
        filter.addAction("com.teldalia.kt.trackerblufriendsdel");
        filter.addAction("com.teldalia.kt.trackerblufriendspush");
        context.registerReceiver(receiver, filter);
    }

    //创建根目录
    public static void makeRootDirectory() {
        try {
            // mkdir creates only the last path element, so this fails quietly if the parent is
            // missing; any exception is swallowed.
            File file = new File(Utils.IMAGE_BLUFRIE);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    //修改名字
    public void updateFriendName(int position, String name) {
        // Sends the friend's stored id, imei, picId and friendMobile with only the name replaced;
        // the outcome comes back as the trackerblufriendsupdate broadcast.
        SocketManager.addUpdateTrackerBluFriendsPkg(friends.get(position).id, wearer.imei, friends.get(position).imei, friends.get(position).picId, name, friends.get(position).friendMobile);
    }

    //设置删除弹窗
    public void confirmDelete(String name) {
        // The format string receives the wearer's name first and the friend's name second.
        String content = String.format(context.getString(R.string.friends_blu_del_hint), wearer.getWearerName(), name);
        view.notifyShowConfirmDlg(content);
    }

    //执行删除
    public void deleteSelected() {
        // With nothing selected, no dialog is shown and no request is sent; otherwise the waiting
        // dialog stays up until the delete broadcast or the query that follows it dismisses it.
        if (selectedImeis != null && selectedImeis.size() > 0) {
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            SocketManager.addDelTrackerBluFriendsPkg(wearer.imei, selectedImeis);
        }
    }

    //取消选择的号码
    public void clearSelection() {
        selectedImeis.clear();
    }

    public List<TrackerBluFriendsData> getFriends() {
        return friends;
    }

    //选择的IMEI
    public void addSelected(String imei) {
        selectedImeis.add(imei);
    }

    //加载信息
    public void loadWearer(Intent intent) {
        // An intent with extras but no imei key leaves wearer as it was; only a null intent or one
        // without extras falls back to the current wearer.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("imei")) {
                String curImei = intent.getExtras().getString("imei");
                wearer = LoveSdk.getLoveSdk().getWearerByImei(curImei);
            }
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }
        // The dialog is dismissed by the trackerblufriendsquery broadcast that answers this
        // request.
        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
        makeRootDirectory();
    }

    public void unregister() {
        // Must run once, after the last use of the presenter; the receiver may not fire afterwards
        // because view is null.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For every query reply, the dialog is dismissed and refreshFriends runs afterwards. A
            // failed query still shows whatever list LoveSdk already holds.
            if (action.equals("com.teldalia.kt.trackerblufriendsquery")) {
                view.notifyDismissDialog();
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    friends = new ArrayList<>();
                    friends.clear();
                    friends = LoveSdk.getLoveSdk().getBluFriends(wearer.imei);
                } else if (Utils.isNotOnLine(status)) {
                    String offlineFormat = context.getString(R.string.not_online);
                    String offline = "";
                    // Falls back to an empty name when no wearer is loaded.
                    offline = String.format(offlineFormat, wearer != null ? wearer.getWearerName() : "");
                    view.notifyToast(offline);
                } else {
                    String message = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(message)) {
                        view.notifyToast(message);
                    }
                }
                refreshFriends();
            } else if (action.equals("com.teldalia.kt.trackerblufriendsupdate")) {
                String status1 = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // On success, no list is shown here; a new query is sent and its broadcast
                // refreshes the view and closes the dialog.
                if ("0".equals(status1)) {
                    SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                } else {
                    view.notifyDismissDialog();
                    refreshFriends();
                }
                if (Utils.isNotOnLine(status1)) {
                    String imei = "";
                    // The first 15 characters of msg are used as an IMEI fragment. For example,
                    // msg "123456789012345 offline" gives "123456789012345", and the name of the
                    // last friend whose imei contains it replaces the wearer's name in the offline
                    // toast.
                    if (!TextUtils.isEmpty(msg) && msg.length() >= 15 && friends != null) {
                        String offlinetoast = msg.substring(0, 15);
                        for (TrackerBluFriendsData td : friends) {
                            if (td.imei.indexOf(offlinetoast) != -1) {
                                imei = td.name;
                            }
                        }
                    }
                    String offlineFormat = context.getString(R.string.not_online);
                    String offline = String.format(offlineFormat, TextUtils.isEmpty(imei) ? wearer.getWearerName() : imei);
                    view.notifyToast(offline);
                } else if (!"0".equals(status1)) {
                    if (!TextUtils.isEmpty(msg))
                        view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.trackerblufriendsdel")) {
                String status2 = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                if ("0".equals(status2)) {
                    SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
                    // Only a successful delete updates the right-hand view before the new query is
                    // sent.
                    view.updateRightView();
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                } else {
                    view.notifyDismissDialog();
                    refreshFriends();
                }
                // Same offline-name lookup as for updates: 15-character prefix of msg matched
                // against each friend's imei.
                if (Utils.isNotOnLine(status2)) {
                    String imei = "";
                    if (!TextUtils.isEmpty(msg) && msg.length() >= 15 && friends != null) {
                        String offlinetoast = msg.substring(0, 15);
                        for (TrackerBluFriendsData td : friends) {
                            if (td.imei.indexOf(offlinetoast) != -1) {
                                imei = td.name;
                            }
                        }
                    }
                    String offlineFormat = context.getString(R.string.not_online);
                    String offline = String.format(offlineFormat, TextUtils.isEmpty(imei) ? wearer.getWearerName() : imei);
                    view.notifyToast(offline);
                } else if (!"0".equals(status2)) {
                    if (!TextUtils.isEmpty(msg))
                        view.notifyToast(msg);
                }
            } else if (action.equals("com.teldalia.kt.trackerblufriendspush")) {
                String imei = intent.getStringExtra("imei");
                if (wearer != null && wearer.imei != null) {
                    // Pushes for any other wearer are ignored; a matching push triggers a fresh
                    // query instead of editing the list directly.
                    if (imei.equals(wearer.imei)) {
                        SocketManager.addGetTrackerBluFriendsPkg(wearer.imei);
                        String hint = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(hint))
                            view.notifyToast(hint);
                    }
                }
            }
        }
    };
}
