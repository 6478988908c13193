/*
 * Drives the settings screen that lists the members bound to a wearer, and keeps the view in step
 * with replies that arrive as broadcasts. The constructor registers one receiver for four actions.
 * Bound-member replies reload the list through loadWearer. Admin-change, unbind and bind-approval
 * replies close the progress dialog or request a fresh member list through SocketManager. The
 * wearer set in loadWearer is read by the receiver and by refreshWearerInfo, so loadWearer has to
 * run before those paths can do useful work. destroy must be the last call.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingFamilyMembersView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingFamilyMembersPresenter {

    private Context context;
    /**
     * Wearer whose members are shown. It is null until loadWearer finds one, and it can be
     * replaced on each member-list reply.
     */
    private Wearer wearer;
    /**
     * True while the adapter shows edit controls. toggleEditMode flips it on, and exitEditMode
     * forces it off.
     */
    private boolean editMode = false;
    private ISettingFamilyMembersView view;
    private Intent intent = null;
    /**
     * For these replies, a status extra of "0" marks success.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals("com.teldalia.kt.wearerboundget")) {
                    view.notifyDismissDialog();
                    if ("0".equals(intent.getStringExtra("status"))) {
                        // The broadcast intent goes straight to loadWearer. An imei extra reloads
                        // that wearer. Extras without an imei keep the current field. No extras at
                        // all falls back to the SDK's current wearer.
                        loadWearer(intent);
                    } else {
                        String errMsg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            view.notifyToast(errMsg);
                        }
                    }
                } else if (action.equals("com.teldalia.kt.weareradminchange")) {
                    view.notifyDismissDialog();
                    // Edit mode is left whatever the status, so the adapter never stays in edit
                    // mode after an admin-change reply.
                    exitEditMode();
                    if ("0".equals(intent.getStringExtra("status"))) {
                        // Marks the cached wearer as no longer admin locally before closing the
                        // screen.
                        wearer.isAdmin = 0;
                        view.notifyToBack();
                    }
                    // The server message is shown on success and failure alike.
                    String errMsg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    }
                } else if (action.equals("com.teldalia.kt.wearerunbind")) {
                    if ("0".equals(intent.getStringExtra("status"))) {
                        // On a successful unbind the dialog stays open and a new bound-member
                        // query is sent. Its wearerboundget reply dismisses the dialog and reloads
                        // the list.
                        SocketManager.addWearerBoundGetPkg(wearer.imei);
                    } else {
                        view.notifyDismissDialog();
                    }
                    exitEditMode();
                    String errMsg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.notifyToast(errMsg);
                    }
                } else if ("com.teldalia.kt.appbindapprove".equals(action)) {
                    String status = intent.getStringExtra("status");
                    // Unlike the other branches, this one checks view and wearer for null before
                    // using them.
                    if (view != null) view.notifyDismissDialog();
                    if ("0".equals(status)) {
                        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                            SocketManager.addWearerBoundGetPkg(wearer.imei);
                        }
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }

        }

    };

    public SettingFamilyMembersPresenter(Context context, ISettingFamilyMembersView view) {
        this.context = context;
        this.view = view;
        // The receiver is live from construction, so destroy has to be called to unregister it.
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.wearerboundget");
        intentFilter.addAction("com.teldalia.kt.weareradminchange");
        intentFilter.addAction("com.teldalia.kt.wearerunbind");
        intentFilter.addAction("com.teldalia.kt.appbindapprove");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Entering edit mode relabels the right button with the complete text and tells the adapter. A
     * second call goes through exitEditMode, which restores the edit label.
     */
    public void toggleEditMode() {
        if (!editMode) {
            view.updateRightViewText(context.getString(R.string.btn_complete));
            editMode = !editMode;
            view.notifyAdapterEditMode(editMode);
        } else {
            exitEditMode();
        }
    }

    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Picks the wearer, then shows each cached member whose isAdmin is not 1. For example, cached
     * members with isAdmin 1, 0, 0 give a list of two and a visible right button. A list holding
     * only the admin gives an empty list and hides the button.
     */
    public void loadWearer(Intent intent) {
        this.intent = intent;

        if (null != intent && null != intent.getExtras()) {
            if (intent.getExtras().containsKey("imei")) {
                wearer = LoveSdk.getLoveSdk().getWearerByImei(intent.getExtras().getString("imei"));
            }
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }

        if (wearer != null) {
            List<Wearer> wearers = LoveSdk.getLoveSdk().wearersByKey.get(wearer.imei);

            // members other than the admin
            List<Wearer> temp = new ArrayList<Wearer>();
            // When nothing is cached for this imei, the adapter keeps its previous data, but the
            // right button is still hidden below.
            if (wearers != null && wearers.size() > 0) {
                for (Wearer w : wearers) {
                    if (w.isAdmin != 1)
                        temp.add(w);
                }
                view.notifyAdapterDataChanged(temp);
            }
            if (temp.size() > 0) {
                view.notifyRightViewTextVisible(View.VISIBLE);
            } else {
                view.notifyRightViewTextVisible(View.GONE);
            }
        }
    }

    /**
     * Restores the edit label and turns edit mode off in the adapter.
     */
    public void exitEditMode() {
        view.updateRightViewText(context.getString(R.string.btn_edit));
        editMode = false;
        view.notifyAdapterEditMode(editMode);
    }

    /**
     * Fills the header from the cached wearer, then always sends a bound-member query. The dialog
     * is shown only when no members are cached yet; the later wearerboundget reply dismisses it.
     */
    public void refreshWearerInfo() {
        if (this.wearer != null) {
            // The picture source depends on which relation generation the device supports and on
            // Utils.isODM. Each combination picks a different image table indexed by
            // relationshipPic.
            if (FunUtils.isSupport3rdRelation(this.wearer.imei)) {
                // The third-generation branch draws only while the SDK still knows this imei.
                if (LoveSdk.getLoveSdk().getWearerByImei(wearer.imei) != null) {
                    if (Utils.isODM) {
                        if (!TextUtils.isEmpty(this.wearer.avatarFn)) {
                            // A custom avatar wins. Its URL is the image server prefix joined
                            // directly to the file name, with no separator added.
                            String relationImgUrl = this.wearer.imageServer + this.wearer.avatarFn;
                            view.updateRelationImg(relationImgUrl);
                        } else {
                            // The table's last index is never drawn from the table. A
                            // relationshipPic equal to length - 1 shows icon_new_fn0 instead, so
                            // for a 9-entry table index 8 falls back and 0 to 7 come from the
                            // table.
                            if (wearer.relationshipPic != RelationData.imageId1.length - 1) {
                                view.updateRelationImg(RelationData.imageId1[wearer.relationshipPic]);
                            } else {
                                view.updateRelationImg(R.drawable.icon_new_fn0);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(this.wearer.avatarFn)) {
                            String relationImgUrl = this.wearer.imageServer + this.wearer.avatarFn;
                            view.updateRelationImg(relationImgUrl);
                        } else {
                            if (wearer.relationshipPic != RelationData.cttsImageId.length - 1) {
                                view.updateRelationImg(RelationData.cttsImageId[wearer.relationshipPic]);
                            } else {
                                view.updateRelationImg(R.drawable.icon_new_fn0);
                            }
                        }
                    }
                }
            } else if (FunUtils.isSupport2rdRelation(this.wearer.imei)) {
                // Older generations index the table with relationshipPic directly, without the
                // avatar or last-slot checks.
                if (Utils.isODM)
                    view.updateRelationImg(RelationData.imageId1[wearer.relationshipPic]);
                else
                    view.updateRelationImg(RelationData.newFNImageId[wearer.relationshipPic]);
            } else {
                if (Utils.isODM)
                    view.updateRelationImg(RelationData.imageId1[wearer.relationshipPic]);
                else
                    view.updateRelationImg(RelationData.imageId[wearer.relationshipPic]);
            }

            view.updateRelatonName(wearer.relationshipName);
            view.updateUserMobile(wearer.userMobile);
            view.updateTrackerName(wearer.getWearerName());

            SocketManager.addWearerBoundGetPkg(wearer.imei);
            List<Wearer> wearers = LoveSdk.getLoveSdk().wearersByKey.get(this.wearer.imei);
            if (wearers == null || wearers.size() < 1) {
                view.notifyShowDialog(context.getString(R.string.setting));
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Unregisters the receiver and nulls the context and view. Later calls that touch either would
     * dereference null, so this must be the last call.
     */
    public void destroy() {
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

}
