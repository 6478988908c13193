/*
 * Backs a dialog where the user picks or renames a relation for a wearer and then submits a phone
 * number, which is sent as a wearer-update or wearer-add request through SocketManager.
 * restoreState loads the relation labels, fills relationMap and builds colorMap, so it must run
 * before selectRelation, refreshRelationList, setRelationName, returnResult or submit, all of
 * which read those fields. After a submit, the view shows a waiting dialog, and the receiver
 * registered in the constructor picks up the outcome broadcasts. On success it can chain an avatar
 * upload from imgUrl; otherwise it dismisses the dialog and reports back through the view. release
 * unregisters that receiver and clears context and view, so it has to be the last call.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IRelationDialogView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.RegExp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationDialogPresenter {
    /**
     * Static, so the value is shared by every instance. restoreState sets it to the restored
     * photoIndex. Later rebuilds put photoName back at this slot, and isRelationDisabled never
     * blocks this index.
     */
    private static int lastPhotoIndex;
    private IRelationDialogView view;
    private Context context;
    private String[] relationNames;
    private SparseIntArray colorMap;
    private String number;//守护号码
    /**
     * restoreState builds nine color slots, 0 to 8, so with no saved index the last of them starts
     * highlighted.
     */
    private int photoIndex = 8;// 存储选择的关系索引,从0开始
    private String relationName;
    private int relationshipPic;
    private String code;
    private String relationshipName; // 对方备注
    private String userMobile; // 关注人手机号码
    private String watchNumber;

    private int markPicId;

    private String phoneNumber;
    private String childName;
    private String childHeight;
    private String childWeight;
    private String childGender;
    private String childBirth;
    private String childCode;
    private String imgUrl;

    private String imei;
    private Wearer wearer;
    private List<Wearer> wearers;

    private int wearerIndex;//父界面传来的当前关注人索引
    private String photoName;//父界面传来的关系名名称
    private boolean fromCm;//父界面传来的isFromCM标志
    private boolean isAdd;//父界面是否为添加关注人

    /**
     * Maps each list position to its label: the default labels, with photoName or a typed name
     * placed over one slot.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> relationMap = new HashMap<>();

    /**
     * Registering here means every instance must reach release, or the receiver stays registered
     * on the context.
     */
    public RelationDialogPresenter(Context context, IRelationDialogView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.teldalia.kt.wearerupdate");
        mIntentFilter.addAction("com.teldalia.kt.weareravatarupload");
        mIntentFilter.addAction("com.teldalia.kt.weareradd");
        context.registerReceiver(updateReceiver, mIntentFilter);
    }

    /**
     * For all three actions, status "0" is treated as success. On failure the dialog is dismissed
     * and the "msg" extra is shown, unless it is empty or the literal text "null".
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            String status;
            String msg;
            if (action.equals("com.teldalia.kt.wearerupdate")) {
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {

                    LoveSdk.getLoveSdk().loggedOut = true;
                    // Avatar upload is chained only when a readable local image path exists. In
                    // that case the dialog stays open until the avatar-upload result arrives, and
                    // that result closes it.
                    if (imgUrl != null && imgUrl.length() > 0 && wearer != null
                            && FileUtils.file2Bytes(new File(imgUrl)) != null) {
                        uploadAvatar(wearer.getWearerId(), imgUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(context.getString(R.string.update_childsuccess));
                        // Reports the chosen index, relation name and the number captured by
                        // submit, with an empty string in the third slot.
                        view.notifyIntent(photoIndex, relationName, "", phoneNumber);
                    }
                } else {
                    view.notifyDismissDialog();
                    msg = intent.getStringExtra("msg");
                    if (TextUtils.isEmpty(msg)) {

                    } else {
                        if (msg.equals("null")) {
                        } else {
                            view.notifyToast(msg);
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.weareravatarupload")) {    //头像上传结果
                // This result ends both the update flow and the add flow. Even after an add,
                // success goes through notifyIntent rather than notifyToBack.
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyDismissDialog();
                    view.notifyToast(context.getString(R.string.update_childsuccess));
                    view.notifyIntent(photoIndex, relationName, "", phoneNumber);
                } else {
                    view.notifyDismissDialog();
                    msg = intent.getStringExtra("msg");
                    if (TextUtils.isEmpty(msg)) {

                    } else {
                        if (msg.equals("null")) {
                        } else {
                            view.notifyToast(msg);
                        }
                    }
                }
            } else if (action.equals("com.teldalia.kt.weareradd")) {
                status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // wearer still holds the form values built in submit. They are copied onto the
                    // last entry of the SDK list, which is taken as the newly added wearer, while
                    // that entry's own id and name are kept.
                    LoveSdk.getLoveSdk().reconnecting = true;
                    if (LoveSdk.getLoveSdk().getWearers() != null && wearer != null) {
                        Wearer _wearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                        _wearer.setWearer(_wearer.getWearerId(), _wearer.getWearerName(), wearer.gender, wearer.height, wearer.weight,
                                wearer.dob, wearer.mobile, wearer.userMobile, wearer.imei, wearer.markPicID, wearer.relationship, wearer.relationshipPic, wearer.relationshipName);
                    }
                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        // Sends the CMD_CXWZ command for the new wearer's imei, with the payload
                        // "kt*cxwz*" + imei + "*".
                        final String _imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, _imei, "kt*cxwz*" + _imei + "*");
                    }
                    // Unlike the update branch, the file is not checked here; uploadAvatar
                    // performs that check itself and ends the dialog if the file cannot be read.
                    if (imgUrl != null && imgUrl.length() > 0) {
                        uploadAvatar(LoveSdk.getLoveSdk().trackerData.mWearers.get(LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1).getWearerId(), imgUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(context.getString(R.string.add_childsuccess));
                        view.notifyToBack(null);
                    }
                } else {
                    view.notifyDismissDialog();
                    msg = intent.getStringExtra("msg");
                    if (TextUtils.isEmpty(msg)) {

                    } else {
                        if (msg.equals("null")) {
                        } else {
                            view.notifyToast(msg);
                        }
                    }
                }
            }

        }
    };


    private void showCustomDialog(int position) {
        view.notifyShowMyDialog(position);
    }

    /**
     * Dismisses the waiting dialog and returns with a toast when the file cannot be read into
     * bytes. Nothing is queued in that case.
     */
    private void uploadAvatar(String id, String url) {
        File avataFile2 = new File(url);
        if (FileUtils.file2Bytes(avataFile2) == null) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
            return;
        }
        // The file is read into bytes a second time to build the payload, and is sent with its
        // name and File.length().
        SocketManager.addWearerAvatarUploadPkg(id, avataFile2.getName(), avataFile2.length(), FileUtils.file2Bytes(avataFile2));
    }

    /**
     * Rebuilds the map from the default labels plus photoName at lastPhotoIndex, so a name typed
     * earlier through setRelationName is dropped.
     */
    public void refreshRelationList() {
        view.dismissEditNameDialog();
        relationMap.clear();
        for (int i = 0; i < relationNames.length; i++) {
            relationMap.put(i, relationNames[i]);
        }
        if (photoName != null && photoName != "") {
            relationMap.put(RelationDialogPresenter.lastPhotoIndex, photoName);
        }
        view.notifyAdapterDataChanged();
    }

    public Map<Integer, String> getRelationMap() {
        return relationMap;
    }

    public String getNumber() {
        return number;
    }

    public SparseIntArray getColorMap() {
        return colorMap;
    }

    /**
     * Positions 0 to 5 are checked against the flag string in trackerRelation and are refused with
     * a toast when blocked. relationCount must not exceed relationNames.length, because the chosen
     * position is used to index it.
     */
    public void selectRelation(int position, int relationCount) {
        if (position < 6 && LoveSdk.getLoveSdk().trackerRelation != null && isRelationDisabled(LoveSdk.getLoveSdk().trackerRelation.relationship, position)) {
            view.notifyToast(context.getString(R.string.ac_relation_dialog_hint3));
            return;
        }
        for (int i = 0; i < relationCount; i++) {
            if (position == i) {
                // SparseIntArray.append overwrites a key that already exists, so this loop
                // recolors the slots built in restoreState instead of adding to them.
                colorMap.append(i, R.color.color_relation_select);
            } else {
                colorMap.append(i, R.color.color_gray_line);
            }
        }
        photoIndex = position;
        relationName = relationNames[photoIndex];
        view.notifyAdapterDataChanged();
        // Positions 6 and above also open the custom-name dialog for that slot.
        if (position > 5) {
            showCustomDialog(position);
        }
    }

    /**
     * A null bundle keeps the field defaults, and each key is applied only when present. The
     * labels and colors are rebuilt afterwards in every case.
     */
    public void restoreState(Bundle savedInstanceState) {
        int i;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("photoIndex"))
                photoIndex = savedInstanceState.getInt("photoIndex");
            if (savedInstanceState.containsKey("name")) photoName = savedInstanceState.getString("name");
            if (savedInstanceState.containsKey("index")) wearerIndex =  savedInstanceState.getInt("index");
            if (savedInstanceState.containsKey("num")) number = savedInstanceState.getString("num");
            if (savedInstanceState.containsKey("isFromCM")) fromCm = savedInstanceState.getBoolean("isFromCM", false);
            if (savedInstanceState.containsKey("isAdd")) isAdd = savedInstanceState.getBoolean("isAdd", false);
            if (savedInstanceState.containsKey("dName")) childName = savedInstanceState.getString("dName");
            if (savedInstanceState.containsKey("dGender"))
                childGender = savedInstanceState.getString("dGender");
            if (savedInstanceState.containsKey("dHeight"))
                childHeight = savedInstanceState.getString("dHeight");
            if (savedInstanceState.containsKey("dBirth"))
                childBirth = savedInstanceState.getString("dBirth");
            if (savedInstanceState.containsKey("dWeight"))
                childWeight = savedInstanceState.getString("dWeight");
            if (savedInstanceState.containsKey("dWatchNum"))
                watchNumber = savedInstanceState.getString("dWatchNum");
            if (savedInstanceState.containsKey("dCode")) childCode = savedInstanceState.getString("dCode");
            if (savedInstanceState.containsKey("dImgUrl")) imgUrl = savedInstanceState.getString("dImgUrl");
            if (savedInstanceState.containsKey("imei")) imei = savedInstanceState.getString("imei");
        }
        relationNames = context.getResources().getStringArray(R.array.relations_array2);
        for (i = 0; i < relationNames.length; i++) {
            relationMap.put(i, relationNames[i]);
        }
        if (photoName != null && photoName != "") {
            // Uses the restored photoIndex here; the later rebuilds use lastPhotoIndex, which is
            // set to this same value at the end of this method.
            relationMap.put(photoIndex, photoName);
        }
        colorMap = new SparseIntArray();
        // Always nine entries. Example: with photoIndex 2, entry 2 gets the select color and
        // entries 0, 1 and 3 to 8 get the gray line color.
        for (i = 0; i < 9; i++) {
            if (photoIndex == i) {
                colorMap.append(i, R.color.color_relation_select);
            } else {
                colorMap.append(i, R.color.color_gray_line);
            }
        }
        lastPhotoIndex=photoIndex;
    }

    /**
     * flags holds one flag character per position, and '1' means blocked. A null or empty flags never
     * blocks. index must be below flags.length() unless it equals lastPhotoIndex. Example: with flags
     * "010000", index 1 is blocked and index 0 is not.
     */
    public boolean isRelationDisabled(String flags, int index) {
        if (flags == null) return false;
        if (TextUtils.isEmpty(flags))
            return false;
        if (RelationDialogPresenter.lastPhotoIndex == index)
            return false;
        String flag = "" + flags.charAt(index);
        if (flag.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * name must be non-null, since its length is read first; an empty name only shows the hint
     * toast. The typed name is put last, so when relationIndex equals lastPhotoIndex it replaces
     * photoName.
     */
    public void setRelationName(String name, int relationIndex) {
        int i;
        relationName = name;
        if (relationName.length() > 0) {
            if (relationName != "" && relationName != null) {
                view.dismissEditNameDialog();
                relationMap.clear();
                for (i = 0; i < relationNames.length; i++) {
                    relationMap.put(i, relationNames[i]);
                }
                if (photoName != null && photoName != "") {
                    relationMap.put(lastPhotoIndex, photoName);
                }
                if (relationName != null && relationName != "") {
                    relationMap.put(relationIndex, relationName);
                }
                view.notifyAdapterDataChanged();
                return;
            }
        }
        view.notifyToast(context.getString(R.string.ac_relation_dialog_hint2));
    }

    /**
     * After this, context and view are null, so no other method of this presenter may be called.
     */
    public void release() {
        context.unregisterReceiver(updateReceiver);
        context = null;
        view = null;
    }

    /**
     * When no name was chosen, the default label at photoIndex is used and also kept in
     * relationName. The intent carries the extras "photoIndex" and "name".
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("photoIndex", photoIndex);
        if (!TextUtils.isEmpty(relationName)) {
            intent.putExtra("name", relationName);
        } else {
            relationName = relationNames[photoIndex];
            intent.putExtra("name", relationName);
        }
        view.notifyToBack(intent);
    }

    /**
     * The order of steps is: record the number, fill in a default relation name, take a snapshot
     * of the selected wearer, validate the number, then take one of three paths. The paths are
     * fromCm (relation only), isAdd (new wearer) and edit (existing wearer).
     */
    public void submit(String mNumber) {
        phoneNumber = mNumber;
        if (TextUtils.isEmpty(relationName)) {
            relationName = relationNames[photoIndex];
        }
        wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        // If the SDK list is null or empty, markPicId, userMobile, relationshipName and
        // relationshipPic keep whatever values they had before.
        if (wearers != null && wearers.size() > 0) {
            markPicId = wearers.get(wearerIndex).markPicID;
            userMobile = wearers.get(wearerIndex).userMobile == null ? "" : wearers.get(wearerIndex).userMobile;
            relationshipName = wearers.get(wearerIndex).relationshipName == null ? "" : wearers.get(wearerIndex).relationshipName;
            relationshipPic = wearers.get(wearerIndex).relationshipPic;
        }
        // The RegExp check runs first. The empty and length checks only run for numbers that pass
        // it.
        if (!RegExp.MobileNoRegExp(mNumber)) {
            Toast.makeText(context, context.getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mNumber)) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mNumber.length() < 2) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        }//判断结束
        // Only the relation and number fields change on this path. If both the number and the
        // relation name match what the wearer already had, userMobile is sent as "".
        if (fromCm) {
            final Wearer thisWearer = wearers.get(wearerIndex);
            wearer = thisWearer;
            if (userMobile.equals(mNumber) && relationshipName.equals(relationName)) {
                userMobile = "";
            }
            wearer.setWearer(thisWearer.getWearerId(), thisWearer.name, thisWearer.gender, thisWearer.height,
                    thisWearer.weight, thisWearer.dob, thisWearer.mobile, mNumber, userMobile, thisWearer.imei,
                    markPicId, thisWearer.relationship, photoIndex, relationName);
            SocketManager.addWearerUpdatePkg(wearer);
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        } else {
            // childCode is required on this path; without it a toast is shown and nothing is sent.
            if (isAdd) {
                code = childCode;
                if (code == "" || code.length() <= 0) {
                    view.notifyToast(context.getString(R.string.addobject_code_hint));
                    return;
                } else {
                }
                // Defaults are used when the field is empty. Example: childHeight "" keeps 120f,
                // while "130" parses to 130f. Text that is not a number makes parseFloat throw.
                float height = 120;
                float weight = 25;
                if (childHeight != "" && childHeight.length() > 0) {
                    height = Float.parseFloat(childHeight);
                }
                if (childWeight != "" && childWeight.length() > 0) {
                    weight = Float.parseFloat(childWeight);
                }
                if (childGender != "" && childGender.length() > 0) {
                }
                int sex = 0;
                // sex is 1 only when childGender exactly matches the objectmsg_boy string, and 0
                // for any other text.
                if (childGender.equals(context.getString(R.string.objectmsg_boy))) {
                    sex = 1;
                } else {
                    sex = 0;
                }
                // Removes every dash from the birth text, for example "1-2-3" becomes "123".
                childBirth = childBirth.replace("-", "");
                // The new wearer has an empty id and photoIndex in two slots. The request carries
                // the code, and the waiting dialog stays until the weareradd broadcast arrives.
                wearer = new Wearer("", childName, sex, height, weight, childBirth, watchNumber, phoneNumber, imei, 0, photoIndex, photoIndex, relationName);
                SocketManager.addWearerAddPkg(wearer, code, "");
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            } else {
                // Edit path: the SDK's own Wearer object at wearerIndex is changed in place with
                // all form fields, then sent as an update.
                wearer = LoveSdk.getLoveSdk().trackerData.mWearers.get(wearerIndex);
                float height = 120;
                float weight = 25;
                if (childHeight != "" && childHeight.length() > 0) {
                    height = Float.parseFloat(childHeight);
                }
                if (childWeight != "" && childWeight.length() > 0) {
                    weight = Float.parseFloat(childWeight);
                }
                if (childGender != "" && childGender.length() > 0) {
                }
                int sex = 0;
                if (childGender.equals(context.getString(R.string.objectmsg_boy))) {
                    sex = 1;
                } else {
                    sex = 0;
                }
                childBirth = childBirth.replace("-", "");
                wearer.setWearer(wearer.getWearerId(), childName, sex, height, weight, childBirth, watchNumber, mNumber, userMobile, imei, markPicId, wearer.relationship, photoIndex, relationName);

                SocketManager.addWearerUpdatePkg(wearer);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }
        }
    }


}
