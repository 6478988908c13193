/*
 * Presenter for a wearer device's contact-number screen. It picks the wearer, asks the socket
 * layer for that wearer's contact list, and listens for broadcast results so it can rebuild the
 * list, show toasts or send a fresh query. It keeps three pieces of state: familyNums (the
 * filtered list the view shows), nonFriendNums (the entries that are not friends) and
 * pendingDelImeis (friend deletions queued until the next save). The constructor registers the
 * receiver, loadWearer must run before any path that reads wearer.imei, and release unregisters
 * the receiver and clears context and view.
 */
package com.teldalia.kt.loc.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingCTTSView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.CttsOperateDialog;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingCTTSPresenter {
    /**
     * Compared against both NewFamilyNumData.source and .type; the literal 3 used later for source
     * checks matches CONTACT_TYPE_WATCH and marks a friend entry.
     */
    private static final int CONTACT_TYPE_FRIEND = 1;
    private static final int CONTACT_TYPE_MOBILE = 2;
    private static final int CONTACT_TYPE_WATCH = 3;

    /**
     * The owning Activity; it registers the receiver and resolves strings, and is set to null by
     * release.
     */
    private Context context;
    /**
     * Null until loadWearer finds one. onFriendsDeleted, onFriendsUpdated, sendFriendUpdate,
     * sendDelFriends and the save methods read wearer.imei without a null check, so they depend on
     * loadWearer having succeeded.
     */
    private Wearer wearer;
    private ISettingCTTSView view;
    /**
     * Rebuilt by refreshFamilyNums from the LoveSdk cache; positions passed in from the view index
     * into this list.
     */
    private List<NewFamilyNumData> familyNums = new ArrayList<>();    //母表数据
    /**
     * The entries of familyNums whose source is not 3; saveFamilyNums compares its size with the
     * submitted list.
     */
    private List<NewFamilyNumData> nonFriendNums = new ArrayList<>();

    /**
     * friendImei values queued by showDeleteDialog, sent together by sendDelFriends and emptied
     * only when a friend-delete result arrives.
     */
    private List<String> pendingDelImeis = new ArrayList<>();       //list that been removed, but had not upload delete request
    /**
     * Set by loadWearer from FunUtils.isT2; it keeps its old value when no wearer is found.
     */
    private boolean isT2Wearer = false;
    /**
     * Class name of the owning activity, passed to isTopActivity so that most broadcasts are
     * handled only while this screen is in front.
     */
    private String activityName;

    /**
     * Registers the receiver at once, so every instance needs a matching release call.
     */
    public SettingCTTSPresenter(Activity context, ISettingCTTSView view) {
        this.context = context;
        activityName = context.getClass().getName();
        this.view = view;
        registerReceiver();
    }

    /**
     * Dispatches on the broadcast action; each branch except appbindapprove first checks that this
     * screen is the top activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The query result has landed in the LoveSdk cache, so the list is rebuilt from it.
            if ("com.teldalia.kt.newfamilynumberquery".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    refreshFamilyNums();
                }
            } else if ("com.teldalia.kt.newfamilynumberpush".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    if (wearer != null) {
                        SocketManager.addCTTSQueryPkg(wearer.imei, false);
                    }
                }
            } else if ("com.teldalia.kt.newfamilynumberset".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    // On ODM builds the waiting dialog closes as soon as the result arrives;
                    // otherwise it stays open on success until the follow-up query reaches
                    // refreshFamilyNums, which dismisses it.
                    if (Utils.isODM) {
                        view.notifyDismissDialog();
                    }

                    // "0" means success; any other value, null included, takes the failure branch.
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        if (!Utils.isODM && wearer != null) {
                            SocketManager.addCTTSQueryPkg(wearer.imei, false);
                        }
                        if (ActivityTaskUtil.isTopActivity(context, activityName) && Utils.isODM) {
                            view.notifyToast(context.getString(R.string.setting_success));
                        }
                    } else {
                        if (!Utils.isODM) {
                            view.notifyDismissDialog();
                        }
                        // For both failure kinds, familyNums is handed back to the adapter;
                        // showDeleteDialog showed a trimmed copy, so this brings back the row the
                        // user removed.
                        if (Utils.isNotOnLine(status)) {
                            if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                                // The wearer's name fills the not_online format, or an empty
                                // string if there is no wearer.
                                view.notifyToast(String.format(context.getString(R.string.not_online), wearer != null ? wearer.getWearerName() : ""));
                                view.notifyAdapterDataChanged(familyNums);
                            }
                        } else {
                            if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                                String smg = intent.getStringExtra("msg");
                                view.notifyToast(smg);
                                view.notifyAdapterDataChanged(familyNums);
                            }
                        }
                    }
                }
            } else if ("com.teldalia.kt.trackerblufriendsupdate".equals(action)) {         //修改/添加好友
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    onFriendsUpdated(context, intent);
                }
            } else if ("com.teldalia.kt.trackerblufriendsdel".equals(action)) {            //删除好友
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    onFriendsDeleted(context, intent);
                }
            } else if ("com.teldalia.kt.trackerblufriendspush".equals(action)) {            //删除/添加好友 通知
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    String imei = intent.getStringExtra("imei");
                    // Re-queries only when the push concerns the wearer shown here; pushes for
                    // other devices are ignored.
                    if (wearer != null && wearer.imei != null && wearer.imei.equals(imei)) {
                        SocketManager.addCTTSQueryPkg(wearer.imei, false);
                    }
                }
            } else if ("com.teldalia.kt.weareradminchange".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    onAdminChanged(context, intent);
                }
            } else if ("com.teldalia.kt.wearerunbind".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    onWearerUnbound(intent);
                }
            } else if ("com.teldalia.kt.appbindapprove".equals(action)) {
                // This branch does not check for the top activity, so the waiting dialog is
                // dismissed even while another screen is in front; view is null-checked before
                // use.
                String status = intent.getStringExtra("status");

                if (view != null) view.notifyDismissDialog();

                if ("0".equals(status)) {
                    if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                        SocketManager.addCTTSQueryPkg(wearer.imei, false);                  //send query package ,for confirm setting
                    }
                }
            } else if ("com.teldalia.kt.appadminapprovepush".equals(action)) {
                if (ActivityTaskUtil.isTopActivity(context, activityName)) {
                    // An approval changes who appears on the list, so the list is queried again
                    // when a wearer imei is known.
                    if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
                        SocketManager.addCTTSQueryPkg(wearer.imei, false);
                    }
                }
            }
        }
    };

    /**
     * add a new pending imei to delete array
     *
     * @param imei
     */
    private void addPendingDelImei(String imei) {
        // No duplicate check is made; each call appends one entry.
        pendingDelImeis.add(imei);
    }

    /**
     * send friend update request
     *
     * @param imei
     * @param watchName
     * @param source
     * @param id
     * @param deviceName
     */
    private void sendFriendUpdate(String imei, String watchName, int source, String id, String deviceName) {
        // The current wearer's imei is passed as the second argument, after the imei given by the
        // caller.
        SocketManager.addUpdateTrackerBluFriendsPkg(imei, wearer.imei, watchName, source, id, deviceName);
    }

    /**
     * send friend delete request
     *
     * @return whether a delete request was sent
     */
    private boolean sendDelFriends() {
        // All queued imeis go out in one package. The list is not cleared here, so until
        // onFriendsDeleted runs, a later save sends the same imeis again.
        if (pendingDelImeis != null && pendingDelImeis.size() > 0) {
            SocketManager.addDelTrackerBluFriendsPkg(wearer.imei, pendingDelImeis);
            return true;
        }

        return false;
    }


    /**
     * Registered on the Activity context with no permission or handler, so onReceive runs on the
     * main thread.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldalia.kt.newfamilynumberquery");
        intentFilter.addAction("com.teldalia.kt.newfamilynumberpush");
        intentFilter.addAction("com.teldalia.kt.newfamilynumberset");

        intentFilter.addAction("com.teldalia.kt.trackerblufriendsupdate");
        intentFilter.addAction("com.teldalia.kt.trackerblufriendsdel");
        intentFilter.addAction("com.teldalia.kt.trackerblufriendspush");

        intentFilter.addAction("com.teldalia.kt.weareradminchange");
        intentFilter.addAction("com.teldalia.kt.wearerunbind");
        intentFilter.addAction("com.teldalia.kt.wearerupdate");

        intentFilter.addAction("com.teldalia.kt.appbindapprove");
        intentFilter.addAction("com.teldalia.kt.appadminapprovepush");

        context.registerReceiver(receiver, intentFilter);
    }

    private void openContactEditor(int position) {
        // Positions outside 0..size-1 or equal to -1 do nothing. Friend entries (source 3) get the
        // rename dialog. Type 1 entries, and type 2 entries with a memberId, open the
        // related-contact editor. Example: source 1, type 2 and an empty memberId opens the plain
        // editor.
        if (familyNums != null && familyNums.size() > position && position != -1) {
            if (familyNums.get(position).source == CONTACT_TYPE_WATCH) {                   //edit the friend
                showFriendEditDialog(familyNums.get(position));
            } else {
                if (familyNums.get(position).type == CONTACT_TYPE_FRIEND) {                //friend type
                    view.notifyGo2AddContactsActivityByRela(position);
                } else if (familyNums.get(position).type == CONTACT_TYPE_MOBILE && !TextUtils.isEmpty(familyNums.get(position).memberId)) {    //mobile type
                    view.notifyGo2AddContactsActivityByRela(position);
                } else {    //edit normal family num by normal way
                    view.notifyGo2AddContactsActivity(position);
                }
            }
        }
    }

    /**
     * On success isAdmin is set to 0 on the local wearer object before querying again. Any message
     * from the server is shown whatever the status.
     */
    private void onAdminChanged(Context context, Intent intent) {
        String status = intent.getStringExtra("status");
        if ("0".equals(status)) {
            if (wearer != null) {
                wearer.isAdmin = 0;
                SocketManager.addCTTSQueryPkg(wearer.imei, false);
            }
        }

        String smg = intent.getStringExtra("msg");
        if (!TextUtils.isEmpty(smg)) {
            view.notifyToast(smg);
        }
    }

    /**
     * Dismisses the waiting dialog opened by loadWearer or a save, then rebuilds both lists from
     * the cache.
     */
    private void refreshFamilyNums() {
        view.notifyDismissDialog();

        if (familyNums != null) {
            familyNums.clear();
        } else {
            familyNums = new ArrayList<>();
        }

        if (wearer != null && !TextUtils.isEmpty(wearer.imei)) {
            List<NewFamilyNumData> subNums = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
            if (subNums != null) {
                // A new list object replaces familyNums. Entries lacking a name or a mobile number
                // are dropped. Example: the cache holds A (complete), B (no mobile) and C (friend,
                // source 3); this gives familyNums [A, C] and nonFriendNums [A].
                familyNums = new ArrayList<>();
                for (NewFamilyNumData info : subNums) {        //filter invalid data
                    if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.mobile)) {
                        familyNums.add(info);
                    }
                }

                if (familyNums != null) {
                    nonFriendNums.clear();
                    for (NewFamilyNumData info : familyNums) {
                        //remove friend data
                        if (info.source != 3) {
                            nonFriendNums.add(info);
                        }
                    }
                }
            }

            // When the filtered list is empty the view is not notified and keeps whatever it
            // showed before.
            if (familyNums != null && familyNums.size() > 0) {
                view.notifyAdapterDataChanged(familyNums);
            }
        }
    }

    private void onFriendsDeleted(Context context, Intent intent) {
        // Cleared before the status is read, so friend deletions that failed are not sent again by
        // the next save.
        pendingDelImeis.clear();

        String status = intent.getStringExtra("status");
        String smg = intent.getStringExtra("msg");

        view.notifyDismissDialog();

        if ("0".equals(status)) {

            // Re-queries, and refreshFamilyNums then replaces the list with the server's view of
            // it.
            SocketManager.addCTTSQueryPkg(wearer.imei, false);

            view.notifyToast(context.getString(R.string.setting_success));
        } else {
            if (!TextUtils.isEmpty(smg)) {
                view.notifyToast(smg);
            }

            // Restores the rows that showDeleteDialog hid, because familyNums itself was never
            // changed.
            view.notifyAdapterDataChanged(familyNums);
        }

    }


    private void onWearerUnbound(Intent intent) {
        String status = intent.getStringExtra("status");
        // On success the waiting dialog stays open until the follow-up query result dismisses it;
        // on failure it closes here.
        if ("0".equals(status)) {
            if (wearer != null) {
                SocketManager.addCTTSQueryPkg(wearer.imei, false);
            }
        } else {
            view.notifyDismissDialog();
        }
        String smg = intent.getStringExtra("msg");
        if (!TextUtils.isEmpty(smg)) {
            view.notifyToast(smg);
        }
    }

    private void onFriendsUpdated(Context context, Intent intent) {
        // Unlike the delete result, this does not re-send familyNums on failure, since a rename
        // removes no rows.
        view.notifyDismissDialog();

        String status = intent.getStringExtra("status");
        String smg = intent.getStringExtra("msg");

        if ("0".equals(status)) {
            SocketManager.addCTTSQueryPkg(wearer.imei, false);

            view.notifyToast(context.getString(R.string.setting_success));
        } else {
            if (!TextUtils.isEmpty(smg)) {
                view.notifyToast(smg);
            }
        }

    }

    /**
     * The network check runs when OK is pressed, not when the dialog opens. The waiting dialog is
     * closed by the weareradminchange result handled in onAdminChanged.
     */
    private void showAdminChangeDialog(final String imei, final String watchId) {

        ConfirmDialog dialog = new ConfirmDialog(context).createDialog(context.getString(R.string.setting_fm_assignment_hint),
                context.getString(R.string.setting_fm_assignment), context.getString(R.string.btn_ok),
                context.getString(R.string.btn_cancel), new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickOK() {
                        if (!SocketUtils.hasNetwork(context)) {
                            view.notifyToast(context.getString(R.string.err_network));
                            return;
                        }
                        SocketManager.addWearerAdminChangePkg(imei, watchId);
                        view.notifyShowDialog(context.getString(R.string.setting));
                    }

                    @Override
                    public void clickcan() {
                    }
                });

        view.handleItemClickDialog(dialog);
    }

    //show blu friend edit dialog
    private void showFriendEditDialog(final NewFamilyNumData info) {
        // The dialog edits the local name of a friend device, starting from its current name when
        // there is one.
        final MyDialog dialog = new MyDialog(context).createDialog(context.getString(R.string.friends_blu_hint));
        if (Utils.IS_FOREIGN_VERSION) {     //国外版本，增加名称长度至20个字符
            dialog.setEditTextLenght(20);
        } else {
            dialog.setEditTextLenght(8);    //国内版本，限制名称长度8个字符
        }

        if (!TextUtils.isEmpty(info.name)) {
            dialog.setEditText(info.name);
        } else {
            dialog.setEditTextHint(context.getString(R.string.friends_blu_name_hint2));
        }
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                // The dialog closes before the name is checked, so an invalid name needs the user
                // to open it again.
                view.notifyDismissFriendDlg(dialog);

                String name = dialog.getEditText().trim();
                if (!TextUtils.isEmpty(name)) {
                    // Names that fail RegExp.PersonNameRegExp are rejected with a toast, and no
                    // request is sent.
                    if (!RegExp.PersonNameRegExp(name)) {
                        view.notifyToast(context.getString(R.string.position_editname_hint));
                        return;
                    }
                    view.notifyShowDialog(context.getString(R.string.tips_network_waiting));

                    // The source argument is -1; the waiting dialog shown above is dismissed by
                    // the trackerblufriendsupdate result.
                    sendFriendUpdate(info.id, info.friendImei, -1, name, info.mobile);
                } else {
                    view.notifyToast(context.getString(R.string.friends_blu_name_hint));
                }

            }

            @Override
            public void doCancel() {
                view.notifyDismissFriendDlg(dialog);
            }
        });

        view.notifyShowFriendEditDlg(dialog);
    }

    public void loadWearer(Intent intent) {
        // The watch index from the intent selects from LoveSdk's wearer list; if that list is
        // null, wearer keeps its previous value. Without the extra, the SDK's current wearer is
        // used.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(NoticeMessage.INTENT_KEY_WATCH_INDEX)) {
            if (LoveSdk.getLoveSdk().getWearers() != null) {
                wearer = LoveSdk.getLoveSdk().getWearers().get(intent.getIntExtra(NoticeMessage.INTENT_KEY_WATCH_INDEX, 0));
            }
        } else {
            wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        }

        if (wearer != null) {
            //发送查询紧急号码的接口
            SocketManager.addCTTSQueryPkg(wearer.imei, false);
            // This waiting dialog stays open until the query result reaches refreshFamilyNums.
            view.notifyShowDialog(context.getString(R.string.setting));
        }

        if (wearer != null) {
            if (FunUtils.isT2(wearer.imei)) {
                isT2Wearer = true;
            } else {
                isT2Wearer = false;
            }
        }
    }

    public String getWearerImei() {
        // Returns an empty string instead of null when no wearer or imei is available.
        return wearer != null && !TextUtils.isEmpty(wearer.imei) ? wearer.imei : "";
    }

    public boolean isT2() {
        return isT2Wearer;
    }

    /**
     * The delete works on a copy. The row is removed from the copy and the copy is shown, while
     * familyNums stays untouched until the server result triggers a re-query or a restore.
     */
    private void showDeleteDialog(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context).createDialog(context.getString(R.string.text_record_del_hint),
                context.getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickOK() {
                        List<NewFamilyNumData> subNewFamilyNums = new ArrayList<>();
                        List<NewFamilyNumData> tmpGlobal = new ArrayList<>();

                        subNewFamilyNums.addAll(familyNums);

                        //add delete flag
                        if (familyNums != null && familyNums.size() > position) {
                            NewFamilyNumData delNum = null;
                            // Friend entries are only queued by imei, and delNum stays null for
                            // them. Example: deleting position 2 of [A, B, C(friend)] queues
                            // C.friendImei, shows [A, B] and calls saveFamilyNum(null), which
                            // sends just the friend delete.
                            if (familyNums.get(position).source == 3)               //如果是好友
                                addPendingDelImei(familyNums.get(position).friendImei); //add it to delete list
                            else
                                delNum = familyNums.get(position);

                            subNewFamilyNums.remove(position);
                            view.notifyAdapterDataChanged(subNewFamilyNums);

                            for (int i = 0; i < subNewFamilyNums.size(); i++) {
                                if (subNewFamilyNums.get(i).type != 1 && TextUtils.isEmpty(subNewFamilyNums.get(i).memberId)) {
                                    tmpGlobal.add(subNewFamilyNums.get(i));
                                }
                            }
                            saveFamilyNum(delNum);
                        }
                    }

                    @Override
                    public void clickcan() {
                    }
                });

        view.handleItemClickDialog(dialog);
    }

    /**
     * Same flow as showAdminChangeDialog; the wearerunbind result, handled in onWearerUnbound,
     * ends the wait.
     */
    private void showUnbindDialog(final String imei, final String watchId, final String memberId) {
        ConfirmDialog dialog = new ConfirmDialog(context).createDialog(context.getString(R.string.setting_fm_unbind_hint),
                context.getString(R.string.setting_fm_unbind), context.getString(R.string.btn_ok),
                context.getString(R.string.btn_cancel), new ConfirmDialog.OnBttonClick() {

                    @Override
                    public void clickOK() {
                        if (!SocketUtils.hasNetwork(context)) {
                            view.notifyToast(context.getString(R.string.err_network));
                            return;
                        }
                        SocketManager.addWearerUnbindPkd(imei, watchId, memberId);
                        view.notifyShowDialog(context.getString(R.string.setting));
                    }

                    @Override
                    public void clickcan() {
                    }
                });

        view.handleItemClickDialog(dialog);
    }

    public void showOperateDialog(final int position) {
        // Checks the SDK's current wearer rather than the wearer field; an empty list returns
        // without any message.
        if (LoveSdk.getLoveSdk().getCurrentWearer() == null) {
            if (context != null) {
                view.notifyToast(context.getString(R.string.wear_null_warn));
            }
            return;
        }

        if (familyNums.isEmpty()) {
            return;
        }
        // The clamped index picks the entry shown in the dialog; for example, size 3 and position
        // 5 shows entry 2. The callbacks still receive the original position, which
        // openContactEditor and showDeleteDialog test against the list size.
        int fixedPos = position;
        if (fixedPos >= familyNums.size()) {
            fixedPos = familyNums.size() - 1;
        }

        CttsOperateDialog operateDialog = new CttsOperateDialog(context).setupDialog(familyNums.get(fixedPos), wearer);
        operateDialog.setOperatListener(new CttsOperateDialog.OnCttsOperatListener() {
            @Override
            public void onDelete(int type, NewFamilyNumData familyNum, String imei) {
                // Entries the dialog reports as type 3 are unbound from the wearer instead of
                // being deleted from the number list.
                if (type == CONTACT_TYPE_WATCH) {       //friend
                    showUnbindDialog(imei, familyNum.wearerId, familyNum.memberId);
                } else {
                    showDeleteDialog(position);
                }
            }

            @Override
            public void onEdit() {
                openContactEditor(position);
            }

            @Override
            public void onMove(NewFamilyNumData moveToData, String imei) {
                // Passes the chosen entry's wearerId as the target of the admin change.
                showAdminChangeDialog(imei, moveToData.wearerId);
            }
        });

        view.handleItemClickDialog(operateDialog);
    }

    public void release() {
        // Afterwards context and view are null, so the presenter must not be used again; a second
        // call would reach unregisterReceiver on a null context.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

    public void saveFamilyNum(NewFamilyNumData delInfo) {
        // The early return happens only when the view is still attached; with no view and no
        // network, execution goes on to build packages.
        if (!SocketUtils.hasNetwork(context)) {
            if (view != null) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
        }

        boolean isSet = false;

        if (delInfo != null) {           //有删除操作
            // A non-friend deletion goes out as one extended set package built by getDelJson for
            // this wearer.
            SocketManager.addCTTSSetExPkg(delInfo.getDelJson(wearer.imei));

            isSet = true;
        }

        if (sendDelFriends()) {
            isSet = true;
        }

        // The waiting dialog opens if either kind of request was sent; if neither was, the user is
        // told nothing changed.
        if (isSet) {
            view.notifyShowDialog(context.getString(R.string.setting));
        } else {
            view.notifyToast(context.getString(R.string.set_familynum_ctts_no_change));
        }
    }

    public void saveFamilyNums(List<NewFamilyNumData> familyNumList) {
        if (!SocketUtils.hasNetwork(context)) {
            if (view != null) {
                view.notifyToast(context.getString(R.string.err_network));
                return;
            }
        }

        boolean isSet = false;

        for (int i = 0; i < familyNumList.size(); i++) {
            // Every entry needs a name. The toast gives its 1-based index, so an empty third entry
            // reports 3, and nothing is sent.
            if (TextUtils.isEmpty(familyNumList.get(i).name)) {
                view.notifyToast(String.format(context.getResources().getString(R.string.set_familynum_hint5), (i + 1)));
                return;
            }
        }

        List<NewFamilyNumData> numList = new ArrayList<>();
        for (NewFamilyNumData info : familyNumList) {
            numList.add(info);
        }

        //数据数量不一样，则发送服务器请求
        if (nonFriendNums.size() != numList.size()) {
            SocketManager.addCTTSSetPkg(wearer.imei, numList);

            isSet = true;
        }

        if (sendDelFriends()) {
            isSet = true;
        }

        if (isSet) {
            view.notifyShowDialog(context.getString(R.string.setting));
        } else {
            view.notifyToast(context.getString(R.string.set_familynum_ctts_no_change));
        }

    }
}
