/*
 * Drives a dialog where the user picks a relation name, a relation photo and a phone number for a
 * child wearer, then sends the result over the long socket. The caller constructs the presenter,
 * calls loadArguments with the dialog bundle, lets the user change choices through setNameIndex
 * and setPhotoIndex, then calls submit. Submit sends an update or add package through
 * SocketManager and leaves a waiting dialog open. The outcome arrives as a broadcast to
 * resultReceiver, which may chain an avatar upload before closing the dialog. Fields set in
 * loadArguments and submit, such as currentWearer, nameIndex, phoneNumber and imageUrl, are read
 * again inside the receiver.
 */
package com.teldalia.kt.loc.presenter;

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
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IRelationDialogBWView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.RegExp;

import java.io.File;
import java.util.List;

public class RelationDialogBWPresenter implements BasePresenter {

    private Context context;
    private IRelationDialogBWView view;

    private RelationData relationData;
    /**
     * Both maps go from an index to a colour resource id. The selected index gets
     * color_relation_select and every other index gets color_main_white.
     */
    private SparseIntArray nameColors;
    private SparseIntArray photoColors;
    private int nameIndex;
    private int photoIndex;
    /**
     * Position of the edited wearer in trackerData.mWearers. Submit only copies stored values from
     * that wearer when the index is not -1, is inside the list and the dialog is not in adding
     * mode.
     */
    private int wearerIndex;
    /**
     * When true, submit takes the first branch, which keeps the wearer's profile and changes only
     * relation data. It is tested before adding, so it wins if both flags are set.
     */
    private boolean fromCm;
    private boolean adding;
    private String familyNumber;
    private String relationLabel;
    private String[] relationNames;

    private List<Wearer> wearers;
    private Wearer currentWearer;
    /**
     * These four values are copied from the stored wearer at the start of submit and reused by the
     * update branches.
     */
    private int markPicId;
    private String phoneNumber;
    private String userMobile;
    private String oldRelationName;
    private String addCode;
    private int relationPic;
    /**
     * 添加儿童需使用的数据
     */
    private String wearerName, imei, gender, height, weight, birthday, watchNumber, code, imageUrl;

    /**
     * The receiver is registered here, before any other call, so onDestroy must run to unregister
     * it. The relation names are loaded once, and nameIndex indexes into them.
     */
    public RelationDialogBWPresenter(Context context, IRelationDialogBWView view) {
        this.context = context;
        this.view = view;
        relationData = new RelationData(context);
        relationNames = relationData.getRelationArray();
        registerReceiver();
    }

    @Override
    public void init() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor. The view reference is dropped after
        // this.
        context.unregisterReceiver(resultReceiver);
        view = null;
    }

    /**
     * Each key is read only when present, so a missing key leaves the field at its Java default
     * (0, false or null). For example, without "isFromCM" fromCm stays false, despite the true
     * fallback given to getBoolean.
     */
    public void loadArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("nameIdIndex")) {
                nameIndex = bundle.getInt("nameIdIndex");

            }
            if (bundle.containsKey("photoIndex")) {
                photoIndex = bundle.getInt("photoIndex");
            }
            if (bundle.containsKey("index")) {
                wearerIndex = bundle.getInt("index");
            }
            if (bundle.containsKey("isFromCM")) {
                fromCm = bundle.getBoolean("isFromCM", true);
            }
            if (bundle.containsKey("isAdd")) {
                adding = bundle.getBoolean("isAdd", false);
            }
            if (bundle.containsKey("num")) {
                familyNumber = bundle.getString("num");
            }
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
            }
            if (bundle.containsKey("dName")) {
                wearerName = bundle.getString("dName");
            }
            if (bundle.containsKey("dGender")) {
                gender = bundle.getString("dGender");
            }
            if (bundle.containsKey("dHeight")) {
                height = bundle.getString("dHeight");
            }
            if (bundle.containsKey("dWeight")) {
                weight = bundle.getString("dWeight");
            }
            if (bundle.containsKey("dBirth")) {
                birthday = bundle.getString("dBirth");
            }
            if (bundle.containsKey("dWatchNum")) {
                watchNumber = bundle.getString("dWatchNum");
            }
            if (bundle.containsKey("dCode")) {
                code = bundle.getString("dCode");
            }
            if (bundle.containsKey("dImgUrl")) {
                imageUrl = bundle.getString("dImgUrl");
            }

        }
        nameColors = new SparseIntArray();
        // Example: with five relation names and nameIndex 2, index 2 maps to the select colour and
        // indices 0, 1, 3 and 4 map to white.
        for (int i = 0; i < relationNames.length; i++) {
            if (i != nameIndex) {
                nameColors.append(i, R.color.color_main_white);
            } else {
                nameColors.append(i, R.color.color_relation_select);
            }
        }
        photoColors = new SparseIntArray();
        // The photo colour map always has exactly nine entries, 0 to 8, whatever photoIndex holds.
        for (int i = 0; i < 9; i++) {
            if (photoIndex == i) {
                photoColors.append(i, R.color.color_relation_select);
            } else {
                photoColors.append(i, R.color.color_main_white);
            }
        }
        // nameIndex must be a valid index into relationNames, or this line throws.
        relationLabel = relationNames[nameIndex];
        view.updateRelation(nameColors, photoColors, relationNames, familyNumber);
    }

    /**
     * Stores the number, pulls the edited wearer's existing values, validates the number, then
     * sends one of three packages: relation-only update (fromCm), new wearer (adding) or full
     * profile update.
     */
    public void submit(String number) {
        phoneNumber = number;
        wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        if (wearers != null && wearers.size() > 0) {
            if (wearerIndex != -1 && wearerIndex < wearers.size()) {
                if (!adding) {
                    markPicId = wearers.get(wearerIndex).markPicID;
                    // A null mobile or relation name becomes "" so that the equals checks in the
                    // fromCm branch do not fail on null.
                    userMobile = wearers.get(wearerIndex).userMobile == null ? "" : wearers.get(wearerIndex).userMobile;
                    oldRelationName = wearers.get(wearerIndex).relationshipName == null ? "" : wearers.get(wearerIndex).relationshipName;
                    relationPic = wearers.get(wearerIndex).relationshipPic;
                }
            }
        }
        // Validation runs in this order: regex, then empty, then length under two. The first
        // failure shows a toast and returns before anything is sent.
        if (!RegExp.MobileNoRegExp(number)) {
            Toast.makeText(context, context.getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (number.length() < 2) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        }


        if (fromCm) {
            currentWearer = wearers.get(wearerIndex);
            // If the user resubmits the same number with the same relation label, userMobile is
            // sent as "" instead of the stored value.
            if (userMobile.equals(number) && oldRelationName.equals(relationLabel)) {
                userMobile = "";
            }
            // Name, gender, height, weight, birth date, mobile, IMEI and mark picture are passed
            // back unchanged. Only the number, userMobile and the relation index, photo and label
            // come from this dialog.
            currentWearer.setWearer(currentWearer.getWearerId(), currentWearer.name, currentWearer.gender, currentWearer.height,
                    currentWearer.weight, currentWearer.dob, currentWearer.mobile, number, userMobile, currentWearer.imei,
                    markPicId, nameIndex, photoIndex, relationLabel);
            // 完善儿童资料可直接提交
            SocketManager.addWearerUpdatePkg(currentWearer);
            // The waiting dialog stays open until resultReceiver dismisses it.
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        } else if (adding) {
            // The add code comes only from the "dCode" bundle entry. An empty code shows a toast
            // and nothing is sent.
            addCode = code;
            if (addCode == "" || addCode.length() <= 0) {
                view.notifyToast(context.getString(R.string.addobject_code_hint));
                return;
            }
            // Height and weight default to 120 and 25 when the passed strings are empty. Any
            // non-empty value is parsed and sent as entered.
            float h = 120;
            float w = 25;
            if (height != "" && height.length() > 0) {
                h = Float.parseFloat(height);
            }
            if (weight != "" && weight.length() > 0) {
                w = Float.parseFloat(weight);
            }
            if (gender != "" && gender.length() > 0) {
            }
            // Gender becomes 1 only when the text equals the localized boy string. Any other text
            // becomes 0.
            int g = gender.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;
            // Dashes are stripped, so a birthday written as yyyy-MM-dd is sent as yyyyMMdd.
            birthday = birthday.replace("-", "");
            // A new wearer has an empty id and mark picture 0. The entered number becomes its
            // phone field.
            currentWearer = new Wearer("", wearerName, g, h, w, birthday, watchNumber, phoneNumber, imei, 0, nameIndex, photoIndex, relationLabel);
            SocketManager.addWearerAddPkg(currentWearer, addCode, "");
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        } else {
            // Edit path: the wearer is updated in place in the SDK list with the profile values
            // from the bundle plus this dialog's choices.
            currentWearer = LoveSdk.getLoveSdk().trackerData.mWearers.get(wearerIndex);
            float h = 120;
            float w = 25;
            if (height != "" && height.length() > 0) {
                h = Float.parseFloat(height);
            }
            if (weight != "" && weight.length() > 0) {
                w = Float.parseFloat(weight);
            }
            if (gender != "" && gender.length() > 0) {
            }
            int g = gender.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;

            birthday = birthday.replace("-", "");
            // Here userMobile is sent as read from the stored wearer, with no same-value check as
            // in the fromCm branch.
            currentWearer.setWearer(currentWearer.getWearerId(), wearerName, g, h, w, birthday, watchNumber, phoneNumber, userMobile, imei, markPicId,
                    nameIndex, photoIndex, relationLabel);
            SocketManager.addWearerUpdatePkg(currentWearer);
            view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
        }
    }

    /**
     * Keeps relationLabel in step with the index. The colour maps are not rebuilt here.
     */
    public void setNameIndex(int index) {
        nameIndex = index;
        relationLabel = relationNames[nameIndex];
    }

    public void setPhotoIndex(int index) {
        photoIndex = index;
    }

    @Override
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.weareravatarupload");
        filter.addAction("com.teldalia.kt.weareradd");
        context.registerReceiver(resultReceiver, filter);
    }

    /**
     * In every branch a status of "0" is success. Any other status dismisses the dialog and toasts
     * the server message, unless it is empty or the literal text "null".
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.wearerupdate")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().loggedOut = true;
                    // When an image path was passed in, the flow continues with the avatar upload,
                    // and the dialog stays open until the avatar result arrives.
                    if (imageUrl != null && imageUrl.length() > 0 && currentWearer != null) {
                        uploadAvatar(currentWearer.getWearerId(), imageUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(context.getString(R.string.update_childsuccess));
                        view.notifyIntent(nameIndex, photoIndex, relationLabel, "", phoneNumber);
                    }
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.weareravatarupload")) {
                // Reached after an avatar upload started from either the update or the add flow.
                // Success always shows the update message and calls notifyIntent.
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    view.notifyDismissDialog();
                    view.notifyToast(context.getString(R.string.update_childsuccess));
                    view.notifyIntent(nameIndex, photoIndex, relationLabel, "", phoneNumber);
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.weareradd")) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().reconnecting = true;

                    // The newly added wearer is taken as the last entry of the SDK list. It keeps
                    // its server id and name, while the other fields are copied from the locally
                    // built currentWearer.
                    if (LoveSdk.getLoveSdk().getWearers() != null && currentWearer != null) {
                        Wearer wearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                        wearer.setWearer(wearer.getWearerId(), wearer.getWearerName(), currentWearer.gender, currentWearer.height,
                                currentWearer.weight, currentWearer.dob, currentWearer.mobile, currentWearer.userMobile, currentWearer.imei,
                                currentWearer.markPicID, currentWearer.relationship, currentWearer.relationshipPic, currentWearer.relationshipName);
                    }

                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        Wearer wearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                        String imei = wearer.imei;
                        // Sends a location query for the new wearer's IMEI as the text "kt*cxwz*",
                        // then the IMEI, then "*".
                        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, imei, "kt*cxwz*" + imei + "*");
                    }

                    // 上传头像
                    if (imageUrl != null && imageUrl.length() > 0) {
                        // The avatar is uploaded for the last wearer in trackerData.mWearers, the
                        // same last-entry rule used above.
                        uploadAvatar(LoveSdk.getLoveSdk().trackerData.mWearers.get(LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1).getWearerId(), imageUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(context.getString(R.string.add_childsuccess));
                        view.notifyToBack(null);
                    }
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    /**
     * Reads the whole image file into memory. A null read ends the flow with an error toast.
     * Otherwise the name, length and bytes are sent, and the dialog closes when the avatar
     * broadcast arrives.
     */
    private void uploadAvatar(String childId, String imageUrl) {
        File file = new File(imageUrl);
        byte[] imageByte = FileUtils.file2Bytes(file);
        if (imageByte == null) {
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
            return;
        }
        SocketManager.addWearerAvatarUploadPkg(childId, file.getName(), file.length(), FileUtils.file2Bytes(file));
    }
}
