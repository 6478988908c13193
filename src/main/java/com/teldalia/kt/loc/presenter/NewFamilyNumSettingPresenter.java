/*
 * Presents the current wearer's family-number list for editing, in the same flow as
 * NewFamilyNumSetting2Presenter. The constructor registers a receiver for query, push and set
 * broadcasts, and queryFamilyNumbers sends a query. The receiver loads the wearer's list from
 * LoveSdk along with a snapshot and its size. Edits go through removeFamily and modifyFamily,
 * isUpdate compares them with the snapshot, and submit sends the list. displayList is never null
 * here, because the receiver substitutes an empty list. release must follow to unregister the
 * receiver.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewFamilyNumSettingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewFamilyNumSettingPresenter {
    /**
     * Static, so each new presenter overwrites it. getRelation indexes it by an entry's picId,
     * which must be in range.
     */
    private static String[] relationArray;
    private INewFamilyNumSettingView view;
    private Context context;
    private Wearer wearer;
    private ArrayList<NewFamilyNumData> displayList = new ArrayList<>();
    private ArrayList<NewFamilyNumData> serverList = new ArrayList<>();
    /**
     * Holds the entries as last loaded, in a list separate from displayList, so removals from
     * displayList leave it intact. isUpdate compares against it and originalCount.
     */
    private List<NewFamilyNumData> snapshotList = new ArrayList<>();
    private int originalCount = 0;

    public NewFamilyNumSettingPresenter(@NonNull Context context, INewFamilyNumSettingView view) {
        this.context = context;
        this.view = view;
        relationArray = this.context.getResources().getStringArray(R.array.relations_array2);
        regiestReceiver();
    }

    private void regiestReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.newfamilynumberquery");
        filter.addAction("com.teldalia.kt.newfamilynumberpush");
        filter.addAction("com.teldalia.kt.newfamilynumberset");
        context.registerReceiver(receiver, filter);
    }

    /**
     * 检测name是否已存在
     */
    private boolean containName(String name) {
        for (NewFamilyNumData temp : snapshotList) {
            if (temp.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Allows up to 600 entries. It passes the next free index and the last index of the image-id
     * array chosen by Utils.isODM.
     */
    public void onAddFamily() {
        if (displayList.size() < 600) {
            if (Utils.isODM) {
                view.notifyIntent(displayList.size(), RelationData.imageId1.length - 1);
            } else {
                view.notifyIntent(displayList.size(), RelationData.newFNImageId.length - 1);
            }
        } else {
            view.notifyToast(context.getString(R.string.set_familynum_hint));
        }
    }

    public void removeFamily(int index) {
        displayList.remove(index);
    }

    public ArrayList<NewFamilyNumData> getFamilyList() {
        if (displayList == null) return new ArrayList<>();
        else return displayList;
    }

    public int getPicId(int position) {
        return displayList.get(position).picId;
    }

    public String getRelation(int position) {
        return relationArray[displayList.get(position).picId];
    }

    /**
     * Reads the wearer from LoveSdk's currentWearer field. Without a wearer or imei, nothing is
     * sent and no dialog appears. The query branch of the receiver and submit rely on the wearer
     * set here.
     */
    public void queryFamilyNumbers() {
        wearer = LoveSdk.getLoveSdk().currentWearer;
        if (wearer == null || wearer.imei == null) {
            return;
        }
        view.notifyShowDialog(context.getString(R.string.setting));
        SocketManager.addNewFamilyNumbersQueryPkg(wearer.imei);
    }



    /*
     * 返回结果
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unlike the push branch, this branch has no wearer check and no try block, so it
            // relies on queryFamilyNumbers having set wearer before the reply arrives.
            if ("com.teldalia.kt.newfamilynumberquery".equals(action)) {
                //获取结果
                view.notifyDismissDialog();
                //查询成功
                serverList = (ArrayList<NewFamilyNumData>) LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
                // With no list for this wearer, count and snapshot keep their old values and
                // displayList becomes a new empty list, which getFamilyList then returns.
                if (serverList != null) {
                    originalCount = serverList.size();
                    snapshotList.clear();
                    snapshotList.addAll(serverList);
                }
                displayList = serverList != null ? serverList : new ArrayList<NewFamilyNumData>();
                // The view gets serverList itself, which is null when no list is cached, while
                // displayList holds the empty substitute.
                view.updateAdapterInfo(serverList);
            } else if ("com.teldalia.kt.newfamilynumberpush".equals(action)) {
                // A push that arrives before any wearer is chosen is ignored.
                if (wearer == null) return;
                //获取结果
                serverList = (ArrayList<NewFamilyNumData>) LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
                if (serverList != null) {
                    originalCount = serverList.size();
                    snapshotList.clear();
                    snapshotList.addAll(serverList);
                }
                displayList = serverList != null ? serverList : new ArrayList<NewFamilyNumData>();
                view.updateAdapterInfo(serverList);
            } else if ("com.teldalia.kt.newfamilynumberset".equals(action)) {
                view.notifyDismissDialog();

                String status = intent.getStringExtra("status");
                String msg = intent.getStringExtra("msg");
                // Status "0" closes the screen, then shows the server message or a default. A
                // not-online status shows a message naming the wearer, so wearer must be set. Any
                // other status shows the server message only when it is non-empty.
                if ("0".equals(status)) {
                    //设置成功
                    view.notifyToBack();
                    if (TextUtils.isEmpty(msg)) msg = context.getString(R.string.setting_success);
                    view.notifyToast(msg);
                } else if (Utils.isNotOnLine(status)) {
                    //设备不在线
                    msg = String.format(context.getString(R.string.not_online), wearer.getWearerName());
                    view.notifyToast(msg);
                } else {
                    //服务器异常
                    if (!TextUtils.isEmpty(msg)) view.notifyToast(msg);
                }
            }
        }
    };


    /**
     * 列表是否有改动
     */
    public boolean isUpdate() {
        // Needs no null guard, because displayList is never null in this class. Sizes that differ
        // mean a change. With equal sizes, a change is a displayed name absent from the snapshot,
        // or a same-named snapshot entry with a different mobile or picId.
        if (displayList.size() > originalCount) {
            return true;
        } else if (displayList.size() < originalCount) {
            return true;
        } else {
            for (int i = 0; i < displayList.size(); i++) {
                if (containName(displayList.get(i).name));
                else return true;

                for (NewFamilyNumData temp : snapshotList) {
                    if (displayList.get(i).name.equals(temp.name)) {
                        if (displayList.get(i).mobile.equals(temp.mobile) && displayList.get(i).picId == temp.picId);
                        else return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Missing extras read as 0 or null. With 2 entries, position 0 replaces the first, position 2
     * adds a third, and position 5 changes nothing.
     */
    public void modifyFamily(Intent data) {
        int picId = data.getIntExtra("picId", 0);
        int position = data.getIntExtra("position", 0);
        String name = data.getStringExtra("name");
        String mobile = data.getStringExtra("mobile");
        if (position < displayList.size()) {
            displayList.remove(position);
        }
        if (position <= displayList.size()) {
            displayList.add(position, new NewFamilyNumData(position, mobile, picId, name));
            view.updateAdapterInfo(displayList);
        }
    }

    public void release() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    /**
     * No null-list check is needed here. An empty name on an entry with picId above 5 stops the
     * submit with a toast giving the entry's 1-based place.
     */
    public void submit() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        //检测名称是否为空
        for (int j = 0; j < displayList.size(); j++) {
            if (displayList.get(j).picId > 5) {//显示的图片序号大于5
                if (TextUtils.isEmpty(displayList.get(j).name)) {
                    view.notifyToast(String.format(context.getString(R.string.set_familynum_hint5), (j + 1)));
                    return;
                }
            }
        }
        // Requires a wearer with an imei, both set by queryFamilyNumbers. Any exception from
        // showing the dialog or queuing the request is caught and dropped.
        if (wearer == null || wearer.imei == null) {
            return;
        }
        try {
            view.notifyShowDialog(context.getString(R.string.setting));
            SocketManager.addNewFamilyNumbersSetPkg(wearer.imei, displayList);
        } catch (Exception e) {
            e.getCause();
        }
    }
}
