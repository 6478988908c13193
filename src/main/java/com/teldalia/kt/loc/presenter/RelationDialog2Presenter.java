/*
 * Drives a dialog where the user picks how they relate to a watch wearer (a preset label, or a
 * custom name typed in) and enters a phone number, then sends a wearer update or add request
 * through SocketManager. The constructor registers wearerReceiver, and initFromBundle has to run
 * next, because it loads the relations array and builds colorStates, which selectRelation,
 * refreshLabels, applyCustomName, returnResult and submit all read. submit sends one of three
 * requests; the receiver then reads the result broadcast. On success it may chain an avatar upload
 * before reporting back to the view. release unregisters the receiver and drops the context and
 * view.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IRelationDialog2View;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.RegExp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationDialog2Presenter {
    private Context context;
    private IRelationDialog2View view;
    /**
     * Used when the bundle has no "photoIndex"; it indexes relations, labels and colorStates,
     * whose positions run 0 to 8 in initFromBundle.
     */
    private int selectedIndex = 8;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> labels = new HashMap<>();
    /**
     * Maps position to a color resource; the selected position gets color_new_title and every
     * other position gets color_main_white.
     */
    private SparseIntArray colorStates;
    private String relationName;
    private String[] relations;
    private String name;
    /**
     * Static, so one value is shared by all instances; it holds the position selected when the
     * dialog was initialised and keeps that position unlocked and labelled with name.
     */
    private static int photoIndex2;

    private String num;
    private String phoneNumber;
    private boolean fromCm = false;//是否从CM中点击的修改家人
    private boolean addMode = false;//是否处于新建手表模式
    private Wearer wearer;
    private List<Wearer> wearers;
    /**
     * The fields from markPicId to oldRelationPic are copied from the wearer at wearerIndex in
     * submit and keep their earlier values if that copy fails.
     */
    private int markPicId;
    private String userMobile;
    private String oldRelationName;
    private int oldRelationPic;
    /**
     * Position of the edited wearer in LoveSdk's trackerData.mWearers.
     */
    private int wearerIndex;
    private String watchNum;//手表编号
    private String childName;//名字
    private String gender;//性别
    private String height;//身高
    private String weight;//体重
    private String birth;//生日
    private String imgUrl;//上传图片

    /**
     * In add mode, code becomes imagePath and is passed as the second argument of addWearerAddPkg;
     * an empty code stops the add.
     */
    private String code;
    private String imei;
    private String imagePath;

    /**
     * Registers the broadcast receiver immediately, so every instance needs a matching release
     * call to unregister it.
     */
    public RelationDialog2Presenter(Context context, IRelationDialog2View view) {
        this.context = context;
        this.view = view;
        registerWearerReceiver();
    }

    /**
     * Listens for the update, avatar-upload and add result actions; on Android 13 and later it
     * registers as not exported, so only broadcasts from this app's own process reach it.
     */
    private void registerWearerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.weareravatarupload");
        filter.addAction("com.teldalia.kt.weareradd");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wearerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wearerReceiver, filter);
        }
    }

    private void showMyDialog(int photoIndex) {
       view.notifyShowMyDialog(photoIndex);
    }

    /**
     * 上传头像
     * @param wearerId
     * @param imgUrl
     */
    private void uploadAvatar(String wearerId, String imgUrl) {
        // 上传手表头像
        File imageFile = new File(imgUrl);
        // If the file cannot be read, the waiting dialog is closed and an error toast is shown; no
        // upload packet is sent.
        byte[] avatar = FileUtils.file2Bytes(imageFile);
        if (avatar == null) {
            // 读取头像失败
            view.notifyDismissDialog();
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
            return;
        }
        // Sends the file name, byte length and content; the result is expected as the
        // weareravatarupload action that wearerReceiver handles.
        SocketManager.addWearerAvatarUploadPkg(wearerId, imageFile.getName(), imageFile.length(), avatar);
    }

    /**
     * Rebuilds labels from the preset names, dropping any custom name typed earlier; relations
     * must already be loaded by initFromBundle.
     */
    public void refreshLabels() {
        view.dismissEditNameDialog();
        labels.clear();
        for (int i = 0; i < relations.length; i++) {
            labels.put(i, relations[i]);
        }
        if (!TextUtils.isEmpty(name)) {
            // The stored name goes back to photoIndex2, the position selected at start, not to the
            // current selection.
            labels.put(photoIndex2, name);
        }
        view.notifyAdapterDataChanged();
    }

    public Map<Integer, String> getLabels() {
        return labels;
    }

    public String getNum() {
        return num;
    }

    public SparseIntArray getColorStates() {
        return colorStates;
    }

    /**
     * 选中与未选中
     *
     * @param photoIndex
     * @param length
     */
    public void selectRelation(int photoIndex, int length) {

        //判定关系是否已被占用 点选的时候，弹出提示
        if (photoIndex < 6 && LoveSdk.getLoveSdk().trackerRelation != null) {
            boolean isLock = isRelationLocked(LoveSdk.getLoveSdk().trackerRelation.relationship, photoIndex);
            if (isLock) {
                view.notifyToast(context.getString(R.string.ac_relation_dialog_hint3));
                return;
            }
        }
        // Recolors positions 0 to length-1; SparseIntArray.append overwrites keys already present,
        // so the previous selection turns white again.
        for (int i = 0; i < length; i++) {
            if (photoIndex == i) {
                colorStates.append(i, R.color.color_new_title);
            } else {
                colorStates.append(i, R.color.color_main_white);
            }
        }

        selectedIndex = photoIndex;
        // Resets relationName to the preset label of the new position, which discards a custom
        // name entered before.
        relationName = relations[selectedIndex];
        view.notifyAdapterDataChanged();

        // Positions above 5 are the custom-name slots, so the view is asked to open its name
        // dialog for that position.
        if (photoIndex > 5) {
            showMyDialog(photoIndex);
        }
    }

    /**
     * 初始化状态
     * @param bundle
     */
    public void initFromBundle(Bundle bundle) {
        // Each key is optional; a missing key leaves the field at its default, for example
        // selectedIndex stays 8.
        if (bundle != null) {
            if (bundle.containsKey("photoIndex")) {
                selectedIndex = bundle
                        .getInt("photoIndex");
            }
            if (bundle.containsKey("name")) {
                name = bundle.getString("name");
            }
            if (bundle.containsKey("index")) {
                wearerIndex = bundle.getInt("index");
            }
            if (bundle.containsKey("num")) {
                num = bundle.getString("num");
            }
            if (bundle.containsKey("isFromCM")) {
                fromCm = bundle.getBoolean("isFromCM", false);
            }
            if (bundle.containsKey("isAdd")) {
                addMode = bundle.getBoolean("isAdd", false);
            }
            if (bundle.containsKey("dName")) {
                childName = bundle.getString("dName");
            }
            if (bundle.containsKey("dGender")) {
                gender = bundle.getString("dGender");
            }
            if (bundle.containsKey("dHeight")) {
                height = bundle.getString("dHeight");
            }
            if (bundle.containsKey("dBirth")) {
                birth = bundle.getString("dBirth");
            }
            if (bundle.containsKey("dWeight")) {
                weight = bundle.getString("dWeight");
            }
            if (bundle.containsKey("dWatchNum")) {
                watchNum = bundle.getString("dWatchNum");
            }
            if (bundle.containsKey("dCode")) {
                code = bundle.getString("dCode");
            }
            if (bundle.containsKey("dImgUrl")) {
                imgUrl = bundle.getString("dImgUrl");
            }
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
            }
        }
        // relations is first assigned here, which is why this method must run before the others
        // that index it.
        relations = context.getResources().getStringArray(R.array.relations_array2);
        for (int i = 0; i < relations.length; i++) {
            labels.put(i, relations[i]);
        }
        if (!TextUtils.isEmpty(name)) {
            // selectedIndex here is also the value copied into photoIndex2 at the end of this
            // method.
            labels.put(selectedIndex, name);
        }

        colorStates = new SparseIntArray();
        // Nine positions are colored. With selectedIndex 2, position 2 gets color_new_title and
        // positions 0, 1 and 3 to 8 get color_main_white.
        for (int i = 0; i < 9; i++) {
            if (selectedIndex == i) {
                colorStates.append(i, R.color.color_new_title);
            } else {
                colorStates.append(i, R.color.color_main_white);
            }
        }
        photoIndex2 = selectedIndex;
    }

    /**
     * 判断是否锁定
     * @param value
     * @param position
     * @return
     */
    public boolean isRelationLocked(String value, int position) {
        // A null or empty flag string means no relation is taken.
        if (value == null) {
            return false;
        }

        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // The position selected when the dialog opened is never locked, so the wearer can keep
        // their own relation.
        if (photoIndex2 == position) {
            return false;
        }

        // value holds one character per position, and '1' marks it as taken. With "010000",
        // position 1 is locked. value must be longer than position, or charAt throws.
        String temp = value.charAt(position) + "";
        if (temp.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * 通过自定义输入关系名称
     * @param relationName
     * @param position
     */
    public void applyCustomName(String relationName, int position) {
        // The name is stored before it is checked, so an empty entry still clears relationName;
        // returnResult and submit then fall back to the preset label.
        this.relationName = relationName;
        if (this.relationName.length() <= 0 || this.relationName == "" || this.relationName == null) {
            view.notifyToast(context.getString(R.string.ac_relation_dialog_hint2));
            return;
        }
        view.dismissEditNameDialog();
        // Rebuild order is preset names, then the original name at photoIndex2, then the custom
        // name at position, so the custom name wins when both land on the same position.
        labels.clear();
        for (int i = 0; i < relations.length; i++) {
            labels.put(i, relations[i]);
        }
        if (name != null && name!="") {
            labels.put(photoIndex2, name);
        }
        if (this.relationName != null && this.relationName!="") {
            labels.put(position, this.relationName);
        }
        view.notifyAdapterDataChanged();
    }

    public void release() {
        // Unregistering first stops result broadcasts from reaching a view that is about to be
        // nulled.
        context.unregisterReceiver(wearerReceiver);//解注册广播
        context = null;
        view = null;
    }

    /**
     * 返回数据
     */
    public void returnResult() {
        // Returns the selected position and a name. With selectedIndex 3 and no custom name,
        // "name" is relations[3].
        Intent intent = new Intent();
        intent.putExtra("photoIndex", selectedIndex);
        if (!TextUtils.isEmpty(relationName)) {
            intent.putExtra("name", relationName);
        } else {
            relationName = relations[selectedIndex];
            intent.putExtra("name", relationName);
        }
        view.notifyToBack(intent);
    }

    /**
     * 发送数据
     * @param pNum
     */
    public void submit(String pNum) {
        phoneNumber = pNum;
        // Spaces are removed before validation, so "138 0013 8000" becomes "13800138000"; pNum
        // must not be null.
        phoneNumber = phoneNumber.replace(" ", "");
        if (TextUtils.isEmpty(relationName)) {
            relationName = relations[selectedIndex];
        }
        // Snapshots the current wearer's mark picture, user mobile and old relation; a failed read
        // keeps the previous values and the method continues.
        wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        if (wearers != null && wearers.size() > 0) {
            try {
                markPicId = wearers.get(wearerIndex).markPicID;
                userMobile = wearers.get(wearerIndex).userMobile == null ? "" : wearers.get(wearerIndex).userMobile;
                oldRelationName = wearers.get(wearerIndex).relationshipName == null ? "" : wearers.get(wearerIndex).relationshipName;
                oldRelationPic = wearers.get(wearerIndex).relationshipPic;
            } catch (Exception e) {
                e.getCause();
            }
        }
        // RegExp.MobileNoRegExp is checked first, then emptiness and a minimum length of 2, each
        // failing with a toast and no request.
        if (!RegExp.MobileNoRegExp(phoneNumber)) {
            Toast.makeText(context, context.getString(R.string.edit_hint_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneNumber.length() < 2) {
            Toast.makeText(context, context.getString(R.string.set_familynum_new_num_hint), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Editing from the family list keeps the wearer's profile fields and replaces only the
            // phone number, relation position and relation name.
            if (fromCm) {//是不是从CM中点击的修改家人
                wearer = wearers.get(wearerIndex);
                // When both the phone number and the relation name are unchanged, userMobile is
                // sent as an empty string.
                if (userMobile.equals(phoneNumber) && oldRelationName.equals(relationName)) {
                    userMobile = "";
                }
                wearer.setWearer(wearer.getWearerId(), wearer.name, wearer.gender, wearer.height, wearer.weight, wearer.dob, wearer.mobile, phoneNumber, userMobile, wearer.imei, markPicId,
                        wearer.relationship, selectedIndex, relationName);
                SocketManager.addWearerUpdatePkg(wearer);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            } else if (addMode) {//是不是处于新建手表模式
                // Adding a new watch needs a non-empty code before anything is built.
                imagePath = code;
                if (imagePath == "" || imagePath.length() <= 0) {
                    view.notifyToast(context.getString(R.string.addobject_code_hint));
                    return;
                }
               // Empty height or weight default to 120 and 25; other text goes through
               // Float.parseFloat, which throws NumberFormatException on non-numeric input.
               float height=0;
               float weight=0;
               if (this.height == "" || this.height.length() <= 0) {
                height=120;
               } else {
                height = Float.parseFloat(this.height);
               }
               if (this.weight == "" || this.weight.length() <= 0) {
                 weight=25;
               } else {
                 weight = Float.parseFloat(this.weight);
               }
                if (this.gender != "") {
                    this.gender.length();
                }
                // Gender is 1 only when it equals the localized boy string, otherwise 0.
                int mGender = this.gender.equals(context.getString(R.string.objectmsg_boy) )? 1 : 0;
                // Dashes are stripped from the birth date, so "yyyy-MM-dd" becomes "yyyyMMdd".
                birth = birth.replace("-", "");
                wearer = new Wearer("", childName, mGender, height, weight, birth, watchNum, phoneNumber, imei, 0,
                        selectedIndex, selectedIndex, relationName);
                // The wearer id is empty because the server has not assigned one yet; the reply
                // arrives as the weareradd action.
                SocketManager.addWearerAddPkg(wearer, imagePath, "");
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            } else {
                // Any other entry point updates the full profile of the wearer at wearerIndex with
                // the values from the bundle and the edited phone and relation.
                wearer = LoveSdk.getLoveSdk().trackerData.mWearers.get(wearerIndex);
                float height=0;
                float weight=0;
                if (this.height == "" || this.height.length() <= 0) {
                    height=120;
                } else {
                    height = Float.parseFloat(this.height);
                }
                if (this.weight == "" || this.weight.length() <= 0) {
                    weight=25;
                } else {
                    weight = Float.parseFloat(this.weight);
                }
                if (this.gender != "") {
                    this.gender.length();
                }
                int mGender = this.gender.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;
                birth = birth.replace("-", "");
                // Keeps the wearer's existing relationship value while replacing the relation
                // position and name.
                wearer.setWearer(wearer.getWearerId(), childName, mGender, height, weight, birth, watchNum, phoneNumber, userMobile, imei, markPicId,
                        wearer.relationship, selectedIndex, relationName);
                SocketManager.addWearerUpdatePkg(wearer);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }
        }
    }

    /**
     * Every branch reads a "status" extra, where "0" is success; any other status closes the
     * waiting dialog and shows "msg" unless it is empty or the literal text "null".
     */
    BroadcastReceiver wearerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if ("com.teldalia.kt.wearerupdate".equals(action)) {

                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().loggedOut = true;
                    // With an image path and a sent wearer, success is reported only after the
                    // avatar upload finishes; without one, the dialog closes and the view gets the
                    // relation, an empty string and the phone number.
                    if (imgUrl != null && imgUrl.length() > 0 && wearer != null) {
                        uploadAvatar(wearer.getWearerId(), imgUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(arg0.getString(R.string.update_childsuccess));
                        view.notifyIntent(selectedIndex, relationName, "", phoneNumber);
                    }
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if ("com.teldalia.kt.weareravatarupload".equals(action)) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    // Final step of the update-then-upload chain, reporting the same values as an
                    // update without an image.
                    view.notifyDismissDialog();
                    view.notifyToast(arg0.getString(R.string.update_childsuccess));
                    view.notifyIntent(selectedIndex, relationName, "", phoneNumber);
                } else {
                    view.notifyDismissDialog();
                    String msg = intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                        view.notifyToast(msg);
                    }
                }
            } else if ("com.teldalia.kt.weareradd".equals(action)) {
                String status = intent.getStringExtra("status");
                if ("0".equals(status)) {
                    LoveSdk.getLoveSdk().reconnecting = true;
                    // The newly added wearer is taken to be the last in LoveSdk's list; the
                    // locally entered fields are copied onto it while its server id and name are
                    // kept.
                    if (LoveSdk.getLoveSdk().getWearers() != null && wearer != null) {
                        Wearer widBean = LoveSdk.getLoveSdk().getWearers().get(
                                LoveSdk.getLoveSdk().getWearers().size() - 1);
                        widBean.setWearer(widBean.getWearerId(), widBean.getWearerName(),
                                wearer.gender, wearer.height, wearer.weight, wearer.dob,
                                wearer.mobile, wearer.userMobile, wearer.imei, wearer.markPicID,
                                wearer.relationship, wearer.relationshipPic, wearer.relationshipName);
                    }
                    if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        String imei = LoveSdk.getLoveSdk().getWearers().get(
                                LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
                        // Sends the CXWZ command to the new wearer's IMEI, using the
                        // "kt*cxwz*<imei>*" payload.
                        SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, imei, "kt*cxwz*" + imei + "*");
                    }
                    if (imgUrl != null && imgUrl.length() > 0) {
                        // The avatar goes to the last wearer in trackerData.mWearers, matching the
                        // assumption that the new wearer is appended.
                        uploadAvatar(LoveSdk.getLoveSdk().trackerData.mWearers.get(LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1).getWearerId(), imgUrl);
                    } else {
                        view.notifyDismissDialog();
                        view.notifyToast(arg0.getString(R.string.add_childsuccess));
                        // Without an avatar to upload, the add finishes at once and the dialog
                        // closes with a null result intent.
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

}
