/*
 * Runs the add-or-edit screen for a wearer, meaning a child linked to a tracker watch by a
 * 15-digit IMEI, and drives the view through the IHandAddChildView calls. The constructor
 * registers a receiver for five socket-result broadcasts; init(bundle) then picks add or edit mode
 * and fills the form. saveWearer or saveWearerWithRelation checks the fields and builds
 * editWearer. They then send an add or update package, or first upload a new relation photo, whose
 * result comes back through avatarHandler to updateAvatar. When the add or update succeeds, the
 * receiver uploads the cropped head image if there is one, then opens the relation screen for the
 * last wearer. State shared across these callbacks includes editWearer, avatarPath, wearerIndex,
 * relationQueried and shouldShowImeiHint. Call createCodeTimer before a code request can succeed,
 * and release() when the screen closes.
 */
package com.teldalia.kt.loc.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IHandAddChildView;
import com.teldalia.kt.loc.longsocket.LongSocketCmd;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.widget.NewRelationDialog;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.res.utils.UploadUtil;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * One instance serves one screen. It holds the form state between view calls and broadcast
 * results, and it stays tied to the context it registered its receiver on.
 */
public class HandAddChildPresenter {
    private IHandAddChildView view;
    private Context context;
    /**
     * Set only from the "isEdit" bundle key in init. It stays false, meaning add mode, when the
     * key is absent.
     */
    private boolean isEdit;
    /**
     * Points at the SDK's trackerData.mWearers list rather than a copy of it. It is assigned in
     * init (edit mode) and on every isNameAvailable call, and navigateToRelation reads its last
     * element.
     */
    private List<Wearer> wearers;
    /**
     * Local file path of a custom relation photo set by updateRelationAvatar. When it is
     * non-empty, a save uploads this file through UploadUtil before sending the add or update
     * package.
     */
    private String newAvatarPath = "";
    /**
     * Stays -1 in add mode. isNameAvailable treats a negative value as having no own entry to
     * skip. In add mode it is set to the last wearer only after an avatar upload succeeds.
     */
    private int wearerIndex = -1;
    /**
     * 1 goes with the boy label and 0 with the girl label. The save methods send this value, and
     * reset it to 0 only when the sex text is empty.
     */
    private int gender;
    /**
     * Default relation slot: 11 on ODM builds and 8 otherwise. Edit mode replaces it with the
     * wearer's relationship value, and updateRelationArray uses it as an index into both a name
     * array and an image array.
     */
    private int relationIndex = 8;
    private Wearer editWearer;
    /**
     * The original* fields are captured in init in edit mode, so a save can tell whether the
     * mobile, relation name, relation photo and avatar are all unchanged.
     */
    private int originalPhotoId;
    private String originalMobile = "";
    private String originalRelationName = "";
    /**
     * Birth date in yyyy-MM-dd form, used only to fill the edit form.
     */
    private String dob;
    private boolean unusedFlag = false;
    /**
     * Reset at the start of each requestDynamicCode. It becomes true when the IMEI matches a
     * wearer that is already bound.
     */
    private boolean alreadyAdded = false;
    private RelationData relationData;
    private static final int DECIMAL_DIGITS = 1;   //小数的位数
    /**
     * IMEI of the tracker being added or edited. It is set by setImei, by onRelationClick, and in
     * edit mode by initRelationView from the stored wearer.
     */
    private String imei;

    /**
     * Path of the cropped head image, filled by handleCropResult. When it is non-empty, a
     * successful add or update is followed by uploadAvatar before the screen moves on.
     */
    private String avatarPath = "";
    /**
     * 0 for a new wearer. Edit mode copies the stored markPicID so an update sends it back
     * unchanged.
     */
    private int markPicId = 0;
    /**
     * Image that takePhoto sends to the crop step, set to IMAGE_TEMP/IMG.jpg in init.
     */
    private File photoTempFile;
    private final static int SELECT_RELATION_VERSIONS4 = 114;
    private final static int SELECT_RELATION_VERSIONS5 = 115;
    private final static int SELECT_RELATION_VERSIONS6 = 116;
    /**
     * Passed to ActivityTaskUtil.isTopActivity. Most broadcast results are handled only while this
     * screen is on top, so a second instance of the screen in the back stack ignores them.
     */
    private String activityName;
    //设置输入框位数
    InputFilter decimalFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source means characters are being deleted. Returning null lets the deletion
            // go through unchanged.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            // split drops trailing empty parts. So for "12." the array has one element, and the
            // first decimal digit is accepted.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // Example: dest "12.3" with one typed char gives dotValue "3", so diff = 1 + 1 - 1
                // = 1. Then tend = 1 - 1 = 0, and an empty sequence is returned, which rejects the
                // char.
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                if (diff > 0) {
                    int tend = end - diff;
                    // For input of several characters, only the first end - diff characters from
                    // start are kept. tend below zero falls through and accepts the input as is.
                    if (tend >= 0) {
                        return source.subSequence(start, tend);
                    }
                }
            }
            // Returning null keeps the source exactly as typed.
            return null;
        }
    };
    /**
     * Flipped by toggleGender to decide which gender the next toggle selects. setGender and
     * edit-mode init set it too.
     */
    private boolean isBoy = true;

    /**
     * On ODM builds the constructor loads these two arrays the other way round.
     * getCurrentRelationName relies on that swap.
     */
    private String[] relationArray;
    private String[] relationArray2;
    private String[] publicRelationArray;

    private String requestExtra;
    /**
     * Created only by createCodeTimer. The verification-code success branch starts it, so it must
     * exist before that broadcast arrives.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * True once a relation query returned a productId. It controls whether relation taps and saves
     * without a mobile open the relation picker or query the tracker first.
     */
    private boolean relationQueried = false;
    /**
     * Starts true and is cleared by the first successful relation-query reply, whether or not it
     * has a productId. While it is true, requests re-send the relation query. After that, no
     * further query is sent from checkRelationLoaded, onRelationClick or saveWearerWithRelation.
     */
    private boolean shouldShowImeiHint = true;

    /**
     * Single receiver for the add, update, verification-code, avatar-upload and relation-query
     * results. The whole body runs inside one try block.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        // Last IMEI returned with a successful verification-code reply. It is used to fill the
        // watch-number field.
        private String phoneime;

        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                String action = intent.getAction();
                // Result of the add package sent by saveWearer, saveWearerWithRelation or
                // addWearer.
                if ("com.teldalia.kt.weareradd".equals(action)) {
                    Log.e("20200114", "ACTION_WEARER_ADD");
                    if (ActivityTaskUtil.isTopActivity(ctx, activityName)) {
                        String status = intent.getStringExtra("status");
                        if ("0".equals(status)) {
                            LoveSdk.getLoveSdk().reconnecting = true;
                            // The newly added wearer is taken to be the last entry of the SDK
                            // list. The form values kept in editWearer are copied onto it, while
                            // the server's id and name on that entry are kept.
                            if (LoveSdk.getLoveSdk().getWearers() != null && editWearer != null) {
                                Wearer newWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);

                                newWearer.setWearer(newWearer.getWearerId(), newWearer.getWearerName(), editWearer.gender, editWearer.height,
                                        editWearer.weight, editWearer.dob, editWearer.mobile, editWearer.userMobile, editWearer.imei, editWearer.markPicID, editWearer.relationship, editWearer.relationshipPic,
                                        editWearer.relationshipName);
                                // upload wearer info to server
                                if (Utils.currentProducts.equals("C001")) {
                                    view.notifyUploadWearInfoToServer(newWearer);
                                }
                            }
                            // After a successful add, a "cxwz" command is queued for the new
                            // watch, built as "kt*cxwz*" + imei + "*".
                            if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                                Wearer lastWearer = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1);
                                //send cxwz command
                                String mimei = lastWearer.imei;
                                String packetData = "kt*cxwz*" + mimei + "*";

                                SocketManager.addCMDSendPkg(LongSocketCmd.CMD_CXWZ, mimei, packetData);
                            }
                            // With a cropped head image, the upload result arrives later as the
                            // weareravatarupload action, which finishes the flow. Without one, the
                            // dialog is closed and the relation screen opens now.
                            if (avatarPath != null && avatarPath.length() > 0) {
                                uploadAvatar(LoveSdk.getLoveSdk().trackerData.mWearers.get(LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1).getWearerId());
                            } else {
                                view.notifyDismissDialog();
                                navigateToRelation(getCurrentRelationName(), "", true);
                            }
                        } else if ("tracker-already-bind".equals(status)) {
                            try {
                                String msg = intent.getStringExtra("msg");
                                view.notifyToInfo(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.notifyDismissDialog();
                            String msg = intent.getStringExtra("msg");
                            if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                                view.notifyToast(msg);
                            }
                        }
                    }
                } else if ("com.teldalia.kt.wearerupdate".equals(action)) {
                    // The status is read before the top-activity check, but it is acted on only
                    // when this screen is on top.
                    String status = intent.getStringExtra("status");
                    if (ActivityTaskUtil.isTopActivity(ctx, activityName)) {
                        if ("0".equals(status)) {
                            LoveSdk.getLoveSdk().loggedOut = true;
                            // In edit mode, a new head image is uploaded before leaving. The
                            // weareravatarupload branch then returns to the previous screen.
                            if (avatarPath != null && avatarPath.length() > 0 && editWearer != null) {
                                uploadAvatar(editWearer.getWearerId());
                            } else {
                                view.notifyDismissDialog();
                                backToPrevious();
                            }
                        } else {
                            view.notifyDismissDialog();
                            String msg = intent.getStringExtra("msg");
                            if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                                view.notifyToast(msg);
                            }
                        }
                    }
                } else if ("com.teldalia.kt.gettrackervc".equals(action)) {
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        // Starts the 60-second countdown made by createCodeTimer. The view
                        // receives its ticks and its finish.
                        codeTimer.start();
                        String imei = intent.getStringExtra("imei");
                        phoneime = imei;
                        if (phoneime != null && phoneime != "") {
                            view.updateEditWatchNum(phoneime);
                        }
                        view.notifyToast(ctx.getString(R.string.getcode_success));
                    } else if (Utils.isNotOnLine(status)) {
                        view.notifyToast(ctx.getString(R.string.wears_online));
                    } else {
                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.notifyToast(msg);
                        }
                    }
                    // The waiting dialog is dismissed on every verification-code outcome.
                    view.notifyDismissDialog();
                } else if ("com.teldalia.kt.weareravatarupload".equals(action)) {
                    if (ActivityTaskUtil.isTopActivity(ctx, activityName)) {
                        String status = intent.getStringExtra("status");
                        if ("0".equals(status)) {
                            // In add mode the new wearer is the last list entry, so wearerIndex is
                            // moved there before the saved image is stored under its id.
                            if (!isEdit) {
                                wearerIndex = LoveSdk.getLoveSdk().trackerData.mWearers.size() - 1;
                            }
                            Wearer wearer = LoveSdk.getLoveSdk().trackerData.mWearers.get(wearerIndex);
                            if (wearer != null) {
                                // Caches the cropped bitmap and copies the file under the wearer
                                // id, so the new image shows without downloading it.
                                saveHeadImage(wearer.getWearerId());
                            }
                            view.notifyDismissDialog();
                            backToPrevious();
                        } else {
                            view.notifyDismissDialog();
                            String msg = intent.getStringExtra("msg");
                            if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                                view.notifyToast(msg);
                            }
                        }
                    }

                } else if ("com.teldalia.kt.trackerrelationquery".equals(action)) {
                    if (ActivityTaskUtil.isTopActivity(ctx, activityName)) {

                        String status = intent.getStringExtra("status");
                        // A reply with status "0" but no productId means the tracker gave no
                        // relation data. relationQueried then stays false, and the IMEI hint is
                        // shown only on the first such reply.
                        if ("0".equals(status)) {
                            relationQueried = true;
                            if (LoveSdk.getLoveSdk().trackerRelation != null && LoveSdk.getLoveSdk().trackerRelation.productId != null) {
                                // In add mode the default relation name and photo are shown from
                                // the set chosen by support level: photo set 4 for 3rd-level,
                                // photo set 3 for 2nd-level, and the base set otherwise.
                                if (!isEdit) {
                                    if (FunUtils.isSupport3rdRelation(LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : imei)) {
                                        view.updateRelationInfo(relationData.getNameByNameId2(), relationData.getPhotoByPhotoId4());
                                    } else if (FunUtils.isSupport2rdRelation(LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : imei)) {
                                        view.updateRelationInfo(relationData.getNameByNameId2(), relationData.getPhotoByPhotoId3());
                                    } else {
                                        view.updateRelationInfo(relationData.getNameByNameId(), relationData.getPhotoByPhotoId());
                                    }
                                }
                                shouldShowImeiHint = false;
                            } else {
                                relationQueried = false;
                                if (shouldShowImeiHint) {
                                    view.notifyToast(ctx.getString(R.string.addobject_imei_hint));
                                }
                                shouldShowImeiHint = false;
                            }
                        } else {
                            String msg = intent.getStringExtra("msg");
                            if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                                view.notifyToast(msg);
                            }
                            relationQueried = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    };

    /**
     * Registers the broadcast receiver at once, so every instance needs a matching release().
     */
    public HandAddChildPresenter(Context context, String activityName, IHandAddChildView view) {
        if (Utils.isODM) {
            relationIndex = 11;
        } else {
            relationIndex = 8;
        }
        this.context = context;
        this.activityName = activityName;
        this.view = view;
        relationData = new RelationData(context);
        registerActionReceiver();


        // ODM builds read relations_array2 into relationArray, and the other way round for the
        // rest.
        if (Utils.isODM) {
            relationArray2 = context.getResources().getStringArray(R.array.relations_array);
            relationArray = context.getResources().getStringArray(R.array.relations_array2);
            publicRelationArray = context.getResources().getStringArray(R.array.relations_public);
        } else {
            relationArray = context.getResources().getStringArray(R.array.relations_array);
            relationArray2 = context.getResources().getStringArray(R.array.relations_array2);
        }
    }

    /**
     * Opens the relation screen for the last wearer, then asks the view to close this screen.
     */
    private void backToPrevious() {
        navigateToRelation(getCurrentRelationName(), "", true);
        view.notifyToBack();
    }

    private void showNewRelationDialog() {
        NewRelationDialog dialog = new NewRelationDialog(context, relationData);
        dialog.setDismissListener(new NewRelationDialog.NewDialogDismiss() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(int which) {
                relationData.setPhotoId(which);
                relationData.setNameId(which);

                if (Utils.isODM) {
                    view.updatePhotoRelation(RelationData.imageId1[relationData.getPhotoId()]);
                } else {
                    view.updatePhotoRelation(RelationData.newImageId[relationData.getPhotoId()]);
                }

                view.updateBtnRelation(relationData.getNameByNameId());
            }

        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Lets the view show the built-in relation picker backed by the shared RelationData.
     */
    private void showRelationDialog() {
        if (relationData != null) {
            view.notifyShowRelationDialog(relationData);
        }
    }

    /**
     * Falls back to the default boy or girl drawable only when there is no cached head image for
     * the current wearer and no cropped avatar. In add mode wearerIndex is -1, so the lookup
     * throws and is caught, b stays null, and the default is shown.
     */
    private void updateDefaultHeadImage(int sex) {
        Bitmap b = null;
        try {
            b = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
        } catch (Exception e) {
        }
        if (b != null) {
            return;
        }
        if (!TextUtils.isEmpty(avatarPath)) {
            return;
        }
        if (sex == 1) {
            view.updatePhotoObject(R.drawable.default_img_boy);
        } else {
            view.updatePhotoObject(R.drawable.default_img_girl);
        }
    }

    /**
     * Caches the selected avatar for the wearer and copies it to the head image folder.
     *
     * @param wearId Wearer ID
     */
    private void saveHeadImage(String wearId) {
        // An empty or null avatarPath means no new image was picked, so nothing is cached or
        // copied.
        try {
            if (avatarPath == null || "".equals(avatarPath)) {
                return;
            }
            Bitmap btp = BitmapFactory.decodeFile(avatarPath);
            if (btp != null) {
                // The cache key is the wearer id. Other screens reading LoveSdk.mHeadImgMap with
                // that id get this bitmap.
                LoveSdk.mHeadImgMap.put(wearId, btp);
            }
            // Example: wearer id "42" writes Utils.HEAD_PATH + "42.jpg".
            File outFile = new File(Utils.HEAD_PATH + wearId + ".jpg");
            File file = new File(avatarPath);
            FileUtils.fileChannelCopy(file, outFile);
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Uploads the selected avatar file for the wearer.
     *
     * @param wId the Wearer ID
     */
    private void uploadAvatar(String wId) {
        //send head portrait
        File myfile = new File(avatarPath);
        // A file that cannot be read gives an error toast, and no package is sent.
        if (FileUtils.file2Bytes(myfile) == null) {
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
            return;
        }
        SocketManager.addWearerAvatarUploadPkg(wId, myfile.getName(), myfile.length(), FileUtils.file2Bytes(myfile));
    }

    /**
     * Get the latest relationship
     */
    private String getCurrentRelationName() {
        // Takes the IMEI from the last SDK wearer and the relation fields from the last
        // trackerData wearer. The name comes from the support level: 3rd-level uses the stored
        // name.
        String relationName = "";
        String imei = LoveSdk.getLoveSdk().getWearers().get(LoveSdk.getLoveSdk().getWearers().size() - 1).imei;
        List<Wearer> dispWearers = LoveSdk.getLoveSdk().trackerData.mWearers;

        if (FunUtils.isSupport3rdRelation(imei)) {
            if (Utils.isODM) {
                relationName = dispWearers.get(dispWearers.size() - 1).relationshipName;
            } else {
                relationName = dispWearers.get(dispWearers.size() - 1).relationshipName;
            }
        } else if (FunUtils.isSupport2rdRelation(imei)) {
            // 2nd-level uses the stored name only when it is non-empty and relationship is above
            // 5, which marks a custom relation. Otherwise it indexes the built-in array by
            // relationship, so relationship 3 yields entry 3.
            if (Utils.isODM) {
                if (dispWearers.get(dispWearers.size() - 1).relationshipName != null && dispWearers.get(dispWearers.size() - 1).relationshipName != "") {
                    if (dispWearers.get(dispWearers.size() - 1).relationship > 5) {
                        relationName = dispWearers.get(dispWearers.size() - 1).relationshipName;
                    } else {
                        // Because the constructor swaps the arrays on ODM, the 2nd-level branch
                        // reads relations_array2 and the default branch reads relations_array,
                        // whichever the flag says.
                        relationName = relationArray[dispWearers.get(dispWearers.size() - 1).relationship];
                    }
                } else {
                    relationName = relationArray[dispWearers.get(dispWearers.size() - 1).relationship];
                }
            } else {
                if (dispWearers.get(dispWearers.size() - 1).relationshipName != null && dispWearers.get(dispWearers.size() - 1).relationshipName != "") {
                    if (dispWearers.get(dispWearers.size() - 1).relationship > 5) {
                        relationName = dispWearers.get(dispWearers.size() - 1).relationshipName;
                    } else {
                        relationName = relationArray2[dispWearers.get(dispWearers.size() - 1).relationship];
                    }
                } else {
                    relationName = relationArray2[dispWearers.get(dispWearers.size() - 1).relationship];
                }
            }
        } else {
            // relationship must be a valid index into the chosen array, or get/array access
            // throws.
            if (Utils.isODM) {
                relationName = relationArray2[dispWearers.get(dispWearers.size() - 1).relationship];
            } else {
                relationName = relationArray[dispWearers.get(dispWearers.size() - 1).relationship];
            }
        }

        return relationName;
    }

    private void initRelationView() {
        if (!isEdit) {
            // In add mode the birth date defaults to eight years before today, in yyyy-MM-dd form.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = new Date();
            try {
                Calendar ca_c = new GregorianCalendar();
                ca_c.setTime(myDate);
                ca_c.add(Calendar.YEAR, -8);
                myDate = ca_c.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String nowDate = format.format(myDate);

            // The last slot of the image array is the default relation name and photo for a new
            // wearer.
            if (Utils.isODM) {
                relationData.setNameId(RelationData.imageId1.length - 1);
                relationData.setPhotoId(RelationData.imageId1.length - 1);
            } else {
                relationData.setNameId(RelationData.imageId.length - 1);
                relationData.setPhotoId(RelationData.imageId.length - 1);
            }

            view.updateTextViewOutEdit(relationData, nowDate);

            String m_phone = "";
            try {
                // getLine1Number may throw when the permission is missing or return null. Either
                // way m_phone stays empty and the saved login name is tried next.
                m_phone = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            } catch (Exception e) {
                e.getCause();
            }
            if (!TextUtils.isEmpty(m_phone)) {
                view.updateEditMobileNum("" + m_phone.replace("+86", ""));
            } else {// obtain data from SharedPreferences
                // The saved login name is used as the user's mobile only when it matches the
                // mobile pattern. Its "+" signs are stripped first.
                String nlocal = Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod); //(新)用户名
                if (RegExp.MobileNoRegExpEx(nlocal)) {
                    view.updateEditMobileNum("" + nlocal.replace("+", "").replace("+86", ""));
                }
            }
        }
        // update edit view to edit
        else {
            // Gender values other than 0 and 1 leave isBoy, gender and the label as they were.
            if (wearers.get(wearerIndex).gender == 1) {
                isBoy = true;
                gender = 1;
                view.updateTextSex(context.getString(R.string.objectmsg_boy));
            } else if (wearers.get(wearerIndex).gender == 0) {
                isBoy = false;
                gender = 0;
                view.updateTextSex(context.getString(R.string.objectmsg_girl));
            }

            if (TextUtils.isEmpty(wearers.get(wearerIndex).dob)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date myDate = new Date();
                try {
                    Calendar ca_c = new GregorianCalendar();
                    ca_c.setTime(myDate);
                    ca_c.add(Calendar.YEAR, -8);
                    myDate = ca_c.getTime();
                } catch (Exception e) {
                }
                dob = format.format(myDate);
            } else {
                // Stored dob is read as yyyyMMdd, and characters 0-4, 4-6 and 6-8 are joined with
                // dashes. The value must be at least 8 characters long.
                dob = wearers.get(wearerIndex).dob.substring(0, 4) + "-" + wearers.get(wearerIndex).dob.substring(4, 6) + "-" + wearers.get(wearerIndex).dob.substring(6, 8);
            }

            // Shows the cached head image when one exists, otherwise the default for the stored
            // gender.
            Bitmap b = null;
            try {
                b = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
            } catch (Exception e) {
            }
            if (b != null) {
                view.updatePhotoObject(b);
            } else {
                if (wearers.get(wearerIndex).gender == 1) {
                    view.updatePhotoObject(R.drawable.default_img_boy);
                } else {
                    view.updatePhotoObject(R.drawable.default_img_girl);
                }
            }

            // The view fills the form and returns an IMEI, but the stored wearer's IMEI replaces
            // it whenever the wearer entry is not null.
            String imeiStr = view.updateTextViewInEdit(wearers, wearerIndex, dob);
            if (wearers.get(wearerIndex) != null) {
                imeiStr = wearers.get(wearerIndex).imei;
            }
            imei = imeiStr;
            // 3rd-level trackers use the ODM or non-ODM photo set. The last index marks a custom
            // photo: it is loaded from imageServer + avatarFn when avatarFn is set, otherwise
            // icon_new_fn0 is shown. Example: a set of length 10 with relationshipPic 9 and
            // avatarFn "a.jpg" loads imageServer + "a.jpg".
            if (FunUtils.isSupport3rdRelation(imei)) {
                if (Utils.isODM) {
                    relationData.photoIds = RelationData.imageId1;
                    relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
                    if (wearers.get(wearerIndex).relationshipPic == (RelationData.imageId1.length - 1) && !TextUtils.isEmpty(wearers.get(wearerIndex).avatarFn)) {
                        view.updatePhotoRelationByUrl(wearers.get(wearerIndex).imageServer + wearers.get(wearerIndex).avatarFn);
                    } else if (wearers.get(wearerIndex).relationshipPic != (RelationData.imageId1.length - 1)) {
                        view.updatePhotoRelation(relationData.getPhotoByPhotoId4());
                    } else {
                        view.updatePhotoRelation(R.drawable.icon_new_fn0);
                    }
                    view.updateBtnRelation(wearers.get(wearerIndex).relationshipName);
                } else {
                    relationData.photoIds = RelationData.cttsImageId;
                    relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
                    if (wearers.get(wearerIndex).relationshipPic == (RelationData.cttsImageId.length - 1) && !TextUtils.isEmpty(wearers.get(wearerIndex).avatarFn)) {
                        view.updatePhotoRelationByUrl(wearers.get(wearerIndex).imageServer + wearers.get(wearerIndex).avatarFn);
                    } else if (wearers.get(wearerIndex).relationshipPic != (RelationData.cttsImageId.length - 1)) {
                        view.updatePhotoRelation(relationData.getPhotoByPhotoId4());
                    } else {
                        view.updatePhotoRelation(R.drawable.icon_new_fn0);
                    }
                    view.updateBtnRelation(wearers.get(wearerIndex).relationshipName);
                }
            } else if (FunUtils.isSupport2rdRelation(imei)) {
                relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
                relationData.setNameId2(wearers.get(wearerIndex).relationshipPic);
                view.updatePhotoRelation(relationData.getPhotoByPhotoId3());
                if (wearers.get(wearerIndex).relationshipName != null && wearers.get(wearerIndex).relationshipName != "") {
                    // custom
                    if (wearers.get(wearerIndex).relationship > 5) {
                        view.updateBtnRelation(wearers.get(wearerIndex).relationshipName);
                    } else { // system
                        view.updateBtnRelation(relationData.getNameByNameId2());
                    }
                } else {
                    view.updateBtnRelation(relationData.getNameByNameId2());
                }
            } else {
                relationData.setPhotoId(wearers.get(wearerIndex).relationshipPic);
                view.updateBtnRelation(wearers.get(wearerIndex).relationshipName);
                view.updatePhotoRelation(relationData.getPhotoByPhotoId());
            }
            // Runs for every support level. In the 2nd-level branch it replaces the nameId2 set
            // from relationshipPic above.
            relationData.setNameId2(wearers.get(wearerIndex).relationship);
            view.updateRelationNameEt(wearers.get(wearerIndex).relationshipName);
        }
    }

    private int getFamilyNumberNo(Wearer wearer) {
        if (wearer != null) {
            List<FamilyNumber> familyNumbers2 = LoveSdk.getLoveSdk().familyNumbers.get(wearer.imei);
            if (familyNumbers2 != null && familyNumbers2.size() > 0) {
                for (FamilyNumber f : familyNumbers2) {
                    if (f.mobile.equals(wearer.userMobile)) {
                        return f.no;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * register receiver
     */
    private void registerActionReceiver() {
        // The five actions here are exactly the ones onReceive handles.
        IntentFilter inf = new IntentFilter();
        inf.addAction("com.teldalia.kt.weareradd");
        inf.addAction("com.teldalia.kt.wearerupdate");
        inf.addAction("com.teldalia.kt.gettrackervc");
        inf.addAction("com.teldalia.kt.weareravatarupload");
        inf.addAction("com.teldalia.kt.trackerrelationquery");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        ContextCompat.registerReceiver(context, actionReceiver, inf, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Receives the result of UploadUtil.uploadPic for the relation photo. what 0 carries the
     * uploaded file name in obj, and what 1 means failure. Either way the save goes on through
     * updateAvatar.
     */
    @SuppressLint("HandlerLeak")
    private Handler avatarHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String name = (String) msg.obj;
                    updateAvatar(name);
                    break;
                }
                case 1: {
                    updateAvatar("");
                    break;
                }
            }
            // Pending messages are cleared by release(), so no result reaches a released presenter
            // through this handler.
            super.handleMessage(msg);
        }
    };

    /**
     * Sets the uploaded avatar name on the wearer, then updates it or continues with the code step.
     *
     * @param path uploaded avatar name, empty when the upload failed
     */
    private void updateAvatar(String path) {
        // editWearer must already be built by a save method, which happens before uploadPic is
        // called. In add mode the view then asks for the code, and the add is sent later through
        // addWearer.
        editWearer.avatarFn = path;
        if (isEdit) SocketManager.addWearerUpdatePkg(editWearer);
        else view.notifyEditCode();

    }

    private File cropOutputFile;

    /**
     * data must not be null. With extras present, the crop output file is decoded. A failed decode
     * brings back the cached or default image and clears avatarPath, so no head upload follows.
     */
    public void handleCropResult(Intent data) {
        Bitmap photo = null;
        if (null != data.getExtras()) {
            photo = BitmapFactory.decodeFile(cropOutputFile.getAbsolutePath());
            if (photo == null) {
                Bitmap b = null;
                try {
                    b = LoveSdk.mHeadImgMap.get(wearers.get(wearerIndex).getWearerId());
                } catch (Exception e) {
                }
                if (b != null) {
                    view.updatePhotoObject(b);
                } else {
                    if (gender == 1) {
                        view.updatePhotoObject(R.drawable.default_img_boy);
                    } else {
                        view.updatePhotoObject(R.drawable.default_img_girl);
                    }
                }
                avatarPath = "";
            } else {
                // A result that carries a data URI records the crop file path and shows a 136x136
                // copy. It then returns, so the code below runs only when there is no data URI.
                if (data.getData() != null) {

                    if (cropOutputFile != null) {
                        avatarPath = cropOutputFile.getAbsolutePath();
                    } else {
                        avatarPath = data.getDataString();
                    }
                    if (!TextUtils.isEmpty(avatarPath)) {
                        // Scaled to 136x136, the same size the crop intent asks for.
                        photo = BitmapUtils.getBitmapFromFile(cropOutputFile, 136, 136);

                        //sets data to the View display
                        view.updatePhotoObject(photo);
                    }
                    return;
                } else {
                    view.updatePhotoObject(photo);
                }

                // When cropOutputFile is null, it is recreated as IMAGE_TEMP/yu.jpg but avatarPath
                // is left unchanged.
                if (cropOutputFile != null) {
                    avatarPath = cropOutputFile.getAbsolutePath();
                } else {
                    com.teldalia.kt.utils.Log.e("tag", "outFile==null");
                    cropOutputFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
                }
            }
        } else {

            // Without extras both branches do the same thing: record the crop file path, or the
            // data string when there is no file, and show the scaled image.
            if (data.getData() != null) {
                if (cropOutputFile != null) {
                    avatarPath = cropOutputFile.getAbsolutePath();
                } else {
                    avatarPath = data.getDataString();
                }
                if (!TextUtils.isEmpty(avatarPath)) {
                    photo = BitmapUtils.getBitmapFromFile(cropOutputFile, 136, 136);
                    //sets data to the View display
                    view.updatePhotoObject(photo);
                }
            } else {
                if (cropOutputFile != null) {
                    avatarPath = cropOutputFile.getAbsolutePath();
                } else {
                    avatarPath = data.getDataString();
                }
                if (!TextUtils.isEmpty(avatarPath)) {
                    photo = BitmapUtils.getBitmapFromFile(cropOutputFile, 136, 136);
                    //sets data to the View display
                    view.updatePhotoObject(photo);
                }
            }
        }
    }

    /**
     * Shows the date picker for a date given as yyyy-MM-dd.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDatePicker(String dd) {
        // Exactly three dash-separated parts count as a full date. Otherwise the view gets the
        // parts with false.
        String[] date = dd.split("-");
        if (date.length == 3) {
            view.showDatePickerDialog(date, true);
        } else {
            view.showDatePickerDialog(date, false);
        }
    }

    /**
     * Shows the hint dialog for the watch number or the user's mobile number.
     */
    public void showWaitDialog(boolean isWatch) {
        String what = isWatch ? context.getResources().getString(R.string.add_watchmobile_what_hint) : context.getResources().getString(R.string.add_mobile_what_hint);
        view.notifyShowWaitDialog(what);
    }


    /**
     * start cut photo proc
     */
    public void startCrop(Uri uri) {
        // Asks the system crop activity for a square 136x136 JPEG written to a file rather than
        // returned in the intent. Its result uses request code 1 and is handled by
        // handleCropResult.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.putExtra("crop", "true");
            // aspectX aspectY is a pass aspect ratio
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //crop sets the width of the map
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);


            // Replaces the yu.jpg target set in init, so handleCropResult decodes this file.
            cropOutputFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
            com.teldalia.kt.utils.Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");

            // With return-data false, the cropped image is only in the output file, which
            // handleCropResult reads.
            intent.putExtra("return-data", false);


            intent.putExtra("noFaceDetection", true); // no face recognition


            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            view.notifyStartActivityForResult(intent, 1);
        } catch (Exception e) {
            // Failures while building or starting the intent are only logged. cropOutputFile may
            // already point at the new file.
            com.teldalia.kt.utils.Log.e("AddContactsActivity", e.toString());
        }


    }


    /**
     * request machine code
     */
    public void requestDynamicCode() {
        // imei must already be set by setImei or onRelationClick, since it is compared with equals
        // against each bound wearer.
        alreadyAdded = false;
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        if (wearers != null && wearers.size() > 0) {
            for (int i = 0; i < wearers.size(); i++) {
                if (!TextUtils.isEmpty(wearers.get(i).imei) && imei.equals(wearers.get(i).imei)) {
                    alreadyAdded = true;
                    break;
                }
            }
        }
        if (!alreadyAdded) {
            // The reply arrives as the gettrackervc broadcast, which starts the countdown on
            // success.
            SocketManager.addDynamicCodeGetPkg(imei);
        } else {
            if (view != null) {
                // A watch that is already bound shows a fixed Chinese warning against adding it
                // twice, and no request is sent.
                view.notifyToast("您已经添加过此手表,请勿重复添加!");
                alreadyAdded = true;
            }
        }
    }

    /**
     * Validates the form and adds or updates the wearer.
     */
    public void saveWearer(String child_name, String birthdate, String height_str, String weight_str, String sex,
                           String phoneNo, String withMobile, String imeiStr, String relationshipName2, String code) {
        // Checks run in this order: network, name, name pattern, name uniqueness, watch number,
        // user mobile, relation name, IMEI length and pattern, then the code in add mode. Only the
        // first failure is reported.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        try {
            birthdate = birthdate.replace("-", "");
            //add to the add wearer pkg data
            float height = 120.0f;
            float weight = 25.0f;
            if (height_str != "" && height_str.length() > 0) {
                height = Float.parseFloat(height_str);
            }

            if (weight_str != "" && weight_str.length() > 0) {
                weight = Float.parseFloat(weight_str);
            }

            // The sex text itself is not parsed. When it is non-empty, the gender chosen through
            // toggleGender or setGender is kept.
            if (sex == "" || sex.length() <= 0) {
                gender = 0;
            }

            String relationshipName;
            // With an empty IMEI the relation name is forced empty. That input therefore fails the
            // relation check and shows the relation hint, not the IMEI hint.
            if (!TextUtils.isEmpty(imeiStr)) {
                relationshipName = relationshipName2;
            } else {
                relationshipName = "";
            }

            // check the name info empty
            if (TextUtils.isEmpty(child_name)) {
                view.notifyToast(context.getString(R.string.addobject_name_hint));
                return;
            }

            if (!RegExp.PersonNameRegExp(child_name)) {
                view.notifyToast(context.getString(R.string.edit_hint_personname));
                return;
            }

            if (!isNameAvailable(child_name)) {
                view.notifyToast(context.getString(R.string.addobject_checkname_hint));
                return;
            }

            //judge the phone number empty
            if (TextUtils.isEmpty(phoneNo)) {
                view.notifyToast(context.getString(R.string.addobject_wphone_hint));
                return;
            }
            if (TextUtils.isEmpty(withMobile)) {
                view.notifyToast(context.getString(R.string.addobject_mphone_hint));
                return;
            }

            // A user mobile of one character is rejected with the same hint as an empty one.
            if (withMobile.length() < 2) {
                view.notifyToast(context.getString(R.string.addobject_mphone_hint));
                return;
            }

            if (TextUtils.isEmpty(relationshipName)) {
                view.notifyToast(context.getString(R.string.addobject_relation_hint2));
                return;
            }

            if (TextUtils.isEmpty(imeiStr) || imeiStr.length() != 15) {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
                return;
            }
            if (!RegExp.IMEIRegExp(imeiStr)) {
                view.notifyToast(context.getString(R.string.edit_hint_imei));
                return;
            }
            if (child_name.length() > 0 &&
                    imeiStr.length() > 0 && phoneNo.length() > 0 && withMobile.length() > 0
                    && imeiStr.length() > 0 && imeiStr.length() == 15) {
                //edit wearer
                if (isEdit) {
                    editWearer = wearers.get(wearerIndex);
                    // nothing changed, clear the original mobile
                    if (originalMobile.equals(withMobile) && originalRelationName.equals(relationshipName) && originalPhotoId == relationData.getPhotoId() && TextUtils.isEmpty(newAvatarPath)) {
                        originalMobile = "";
                    }
                    editWearer.setWearer(editWearer.getWearerId(), child_name, gender, height, weight,
                            birthdate, phoneNo, withMobile, originalMobile, imeiStr, markPicId, relationData.getNameId(), relationData.getPhotoId(),
                            relationshipName);
                    if (TextUtils.isEmpty(newAvatarPath)) {
                        SocketManager.addWearerUpdatePkg(editWearer);
                    } else {
                        // With a new relation photo, the update waits for the upload.
                        // avatarHandler then calls updateAvatar, which sends it.
                        UploadUtil.uploadPic(newAvatarPath, Utils.URL_PIC_UPLOAD, avatarHandler);
                    }
                } else {
                    if (code == "" || code.length() <= 0) {
                        view.notifyToast(context.getString(R.string.addobject_code_hint));
                        return;
                    }
                    // The empty id is left for the server to fill. The add-result handler then
                    // reads the new wearer as the last SDK entry and copies these fields onto it.
                    editWearer = new Wearer("", child_name, gender, height, weight,
                            birthdate, phoneNo, withMobile, imeiStr, markPicId, relationData.getNameId(), relationData.getPhotoId(),
                            relationshipName);
                    if (TextUtils.isEmpty(newAvatarPath)) {
                        SocketManager.addWearerAddPkg(editWearer, code, requestExtra);
                    } else {
                        // In add mode the upload result leads to notifyEditCode, not straight to
                        // an add.
                        UploadUtil.uploadPic(newAvatarPath, Utils.URL_PIC_UPLOAD, avatarHandler);
                    }
                }
                // Shown for every path that got through the checks. The receiver dismisses it when
                // the result arrives.
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Validates the form and adds or updates the wearer; without a mobile number the relation
     * dialog is shown or the tracker relations are requested first.
     */
    public void saveWearerWithRelation(String child_name, String birthdate, String height_str, String weight_str, String sex,
                                       String phoneNo, String withMobile, String imeiStr, String relationshipName2, String code) {
        // Differs from saveWearer in four ways: the watch number is not checked, an empty user
        // mobile starts the relation flow instead of failing, spaces are removed from the mobile,
        // and the view gets an addAliosDataEvent before sending.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        try {
            birthdate = birthdate.replace("-", "");
            //add to the add wearer pkg data
            float height = 120.0f;
            float weight = 25.0f;
            if (height_str != "" && height_str.length() > 0) {
                height = Float.parseFloat(height_str);
            }

            if (weight_str != "" && weight_str.length() > 0) {
                weight = Float.parseFloat(weight_str);
            }

            if (sex == "" || sex.length() <= 0) {
                gender = 0;
            }

            String relationshipName;
            if (!TextUtils.isEmpty(imeiStr)) {
                relationshipName = relationshipName2;
            } else {
                relationshipName = "";
            }

            // check the name info empty
            if (TextUtils.isEmpty(child_name)) {
                view.notifyToast(context.getString(R.string.addobject_name_hint));
                return;
            }

            if (!RegExp.PersonNameRegExp(child_name)) {
                view.notifyToast(context.getString(R.string.edit_hint_personname));
                return;
            }

            if (!isNameAvailable(child_name)) {
                view.notifyToast(context.getString(R.string.addobject_checkname_hint));
                return;
            }

            if (TextUtils.isEmpty(relationshipName)) {
                view.notifyToast(context.getString(R.string.addobject_relation_hint2));
                return;
            }

            if (TextUtils.isEmpty(imeiStr) || imeiStr.length() != 15) {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
                return;
            }
            if (!RegExp.IMEIRegExp(imeiStr)) {
                view.notifyToast(context.getString(R.string.edit_hint_imei));
                return;
            }

            // With no mobile yet, the relation picker opens if relations are loaded. In add mode
            // it is passed true. Otherwise the relations are queried once, using the imei field,
            // not imeiStr.
            if (TextUtils.isEmpty(withMobile)) {
                if (relationQueried) {
                    view.notifyRelationDialog(!isEdit ? true : unusedFlag, imeiStr);
                } else if (shouldShowImeiHint) {
                    SocketManager.addGetTrackerRelationsPkg(imei);
                }
                return;
            } else {
                withMobile = withMobile.replace(" ", "");
            }

            if (child_name.length() > 0 &&
                    imeiStr.length() > 0 && imeiStr.length() > 0
                    && imeiStr.length() > 0 && imeiStr.length() == 15) {
                // Height and weight are passed as text built from the float values, for example
                // "120.0".
                view.addAliosDataEvent(imeiStr, gender, birthdate, height + "", weight + "");
                //edit wearer
                if (isEdit) {
                    editWearer = wearers.get(wearerIndex);
                    // nothing changed, clear the original mobile
                    if (originalMobile.equals(withMobile) && originalRelationName.equals(relationshipName) && originalPhotoId == relationData.getPhotoId() && TextUtils.isEmpty(newAvatarPath)) {
                        originalMobile = "";
                    }
                    editWearer.setWearer(editWearer.getWearerId(), child_name, gender, height, weight,
                            birthdate, phoneNo, withMobile, originalMobile, imeiStr, markPicId, relationData.getNameId(), relationData.getPhotoId(),
                            relationshipName);
                    if (TextUtils.isEmpty(newAvatarPath)) {
                        SocketManager.addWearerUpdatePkg(editWearer);
                    } else {
                        UploadUtil.uploadPic(newAvatarPath, Utils.URL_PIC_UPLOAD, avatarHandler);
                    }
                } else {
                    if (code == "" || code.length() <= 0) {
                        view.notifyToast(context.getString(R.string.addobject_code_hint));
                        return;
                    }
                    editWearer = new Wearer("", child_name, gender, height, weight,
                            birthdate, phoneNo, withMobile, imeiStr, markPicId, relationData.getNameId(), relationData.getPhotoId(),
                            relationshipName);
                    if (TextUtils.isEmpty(newAvatarPath)) {
                        SocketManager.addWearerAddPkg(editWearer, code, requestExtra);
                    } else {
                        UploadUtil.uploadPic(newAvatarPath, Utils.URL_PIC_UPLOAD, avatarHandler);
                    }
                }
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Requests the relations supported by the tracker with the given IMEI.
     */
    public void requestTrackerRelations(String mImei) {
        // The reply arrives as the trackerrelationquery broadcast.
        SocketManager.addGetTrackerRelationsPkg(mImei);
    }

    /**
     * add the possessor info to the server,need the machine code
     */
    public void addWearer(String code) {
        // Sends the wearer built by the last save call together with the entered code. In add mode
        // it is meant to follow notifyEditCode, once editWearer exists.
        SocketManager.addWearerAddPkg(editWearer, code, requestExtra);
    }

    /**
     * Also refreshes the wearers field from the SDK. Example: with names "A","B","C" and
     * wearerIndex 1, "A" returns false at index 0, "B" returns true at the own index 1, and in add
     * mode "C" returns false. Names are compared with equals, so case matters.
     */
    public boolean isNameAvailable(String wearerName) {
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
            if (wearers != null && wearers.size() > 0) {
                for (int i = 0; i < wearers.size(); i++) {
                    if (wearerIndex >= 0) {
                        if (wearerIndex == i) {
                            if (wearers.get(i).name.equals(wearerName)) {
                                return true;
                            }
                        } else {
                            if (wearers.get(i).name.equals(wearerName)) {
                                return false;
                            }
                        }
                    } else {
                        if (wearerIndex < 0) {
                            if (wearers.get(i).name.equals(wearerName)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true once relations are loaded. Otherwise it may send one query and returns false,
     * and the answer comes later through the receiver.
     */
    public boolean checkRelationLoaded(String imei) {
        if (relationQueried) {
            return true;
        } else if (shouldShowImeiHint) {
            SocketManager.addGetTrackerRelationsPkg(imei);
        }

        return false;
    }

    /**
     * Each call alternates: isBoy true selects gender 1 with the boy label, and the next call
     * selects gender 0 with the girl label. The default head image then follows the new gender.
     */
    public void toggleGender() {
        if (isBoy) {
            isBoy = false;
            gender = 1;
            view.updateTextSex(context.getString(R.string.objectmsg_boy));
        } else {
            isBoy = true;
            gender = 0;
            view.updateTextSex(context.getString(R.string.objectmsg_girl));
        }
        updateDefaultHeadImage(gender);
    }

    /**
     * Values other than 0 and 1 change nothing but still refresh the default head image.
     */
    public void setGender(int mGender) {
        if (mGender == 1) {
            isBoy = false;
            gender = 1;
            view.updateTextSex(context.getString(R.string.objectmsg_boy));
        } else if (mGender == 0) {
            isBoy = true;
            gender = 0;
            view.updateTextSex(context.getString(R.string.objectmsg_girl));
        }
        updateDefaultHeadImage(gender);
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public int getWearerIndex() {
        return wearerIndex;
    }

    public InputFilter getDecimalFilter() {
        return decimalFilter;
    }

    /**
     * Call after the constructor and before any save. It sets the camera and crop temp files, then
     * reads "index" and "isEdit" from the bundle.
     */
    public void init(Bundle bundle) {
        photoTempFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");

        cropOutputFile = new File(Utils.IMAGE_TEMP, "yu.jpg");


        if (bundle != null) {
            if (bundle.containsKey("index")) {
                wearerIndex = bundle.getInt("index");
            }
            if (bundle.containsKey("isEdit")) {
                isEdit = bundle.getBoolean("isEdit");
            }
        }

        if (isEdit) {
            view.updateTitle(context.getString(R.string.objectmsg_edit_title));

            if (LoveSdk.getLoveSdk().trackerData != null) {
                wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
                if (wearers != null && wearers.size() > 0) {
                    // In edit mode the bundle index must be a valid position in the wearer list,
                    // since it is read with get.
                    markPicId = wearers.get(wearerIndex).markPicID;
                    relationIndex = wearers.get(wearerIndex).relationship;

                    initRelationView();

                    // Snapshots are taken after initRelationView, from the stored wearer, so later
                    // saves can compare against them.
                    originalMobile = wearers.get(wearerIndex).userMobile == null ? "" : wearers.get(wearerIndex).userMobile;
                    originalRelationName = wearers.get(wearerIndex).relationshipName != null ? wearers.get(wearerIndex).relationshipName : "";
                    originalPhotoId = wearers.get(wearerIndex).relationshipPic;
                    editWearer = wearers.get(wearerIndex);
                }
            }
            view.notifyIsEdit(true);
        } else {
            view.notifyIsEdit(false);

            initRelationView();
        }
    }

    /**
     * relationIndex must be inside both arrays. Example: a non-ODM add keeps 8, so
     * relations_array[8] and RelationData.imageId[8] are shown.
     */
    public void updateRelationArray() {
        if (Utils.isODM) {
            relationNames = context.getResources().getStringArray(R.array.relations_public);
            view.updateRelationArray(relationNames[relationIndex], RelationData.imageId1[relationIndex]);
        } else {
            relationNames = context.getResources().getStringArray(R.array.relations_array);
            view.updateRelationArray(relationNames[relationIndex], RelationData.imageId[relationIndex]);
        }
    }

    private String[] relationNames;

    public void createCodeTimer() {
        // 60000 ms in total with 1000 ms ticks, which is about sixty tick updates before onFinish.
        codeTimer = new CodeCountDownTimer(60000, 1000);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setImei(String imei) {
        this.imei = imei;
        // Exactly 15 characters moves on to the next dialog. Any other length shows the IMEI hint.
        if (imei.length() > 0 && this.imei.length() == 15) {
            view.notifyMyDialog();
        } else {
            view.notifyToast(context.getString(R.string.addobject_imei_hint));
        }
    }

    /**
     * Call once when the screen closes. A second call would make unregisterReceiver throw.
     * codeTimer is not cancelled here, which is why its callbacks check view for null.
     */
    public void release() {
        avatarHandler.removeCallbacksAndMessages(null);

        context.unregisterReceiver(actionReceiver);
        context = null;
        view = null;
    }

    /**
     * which must be inside RelationData.newImageId, or imageId1 on ODM, and sets both the photo
     * slot and the name slot.
     */
    public void updateRelationPhoto(int which) {
        relationData.setPhotoId(which);
        relationData.setNameId(which);


        if (Utils.isODM) {
            view.updatePhotoRelation(RelationData.imageId1[relationData.getPhotoId()]);
        } else {
            view.updatePhotoRelation(RelationData.newImageId[relationData.getPhotoId()]);
        }
    }

    /**
     * Same as updateRelationPhoto but with the newFNImageId set on non-ODM builds.
     */
    public void updateFnRelationPhoto(int which) {
        relationData.setPhotoId(which);
        relationData.setNameId(which);

        if (Utils.isODM) {
            view.updatePhotoRelation(RelationData.imageId1[relationData.getPhotoId()]);
        } else {
            view.updatePhotoRelation(RelationData.newFNImageId[relationData.getPhotoId()]);
        }
    }

    /**
     * A non-empty path shows the picked photo and makes the next save upload it. An empty path
     * with a built-in slot shows that image and clears editWearer's avatarFn. An empty path with
     * the last, custom slot changes nothing on screen.
     */
    public void updateRelationAvatar(int which, String avatar) {
        newAvatarPath = avatar;
        relationData.setPhotoId(which);
        relationData.setNameId2(which);

        if (Utils.isODM) {
            if (!TextUtils.isEmpty(newAvatarPath)) {
                Bitmap photo = BitmapFactory.decodeFile(newAvatarPath, null);
                view.updatePhotoRelation(photo);
            } else if (which != RelationData.imageId1.length - 1) {
                view.updatePhotoRelation(RelationData.imageId1[relationData.getPhotoId()]);
                if (editWearer != null) {
                    editWearer.avatarFn = "";
                }
            }
        } else {
            if (!TextUtils.isEmpty(newAvatarPath)) {
                Bitmap photo = BitmapFactory.decodeFile(newAvatarPath, null);
                view.updatePhotoRelation(photo);
            } else if (which != RelationData.cttsImageId.length - 1) {
                view.updatePhotoRelation(RelationData.cttsImageId[relationData.getPhotoId()]);
                if (editWearer != null) {
                    editWearer.avatarFn = "";
                }
            }
        }


    }

    public void onRelationClick(String relationshipName2, String phoneimei) {
        // Editing or loaded relations pick the screen by support level. 3rd-level opens the
        // contacts activity, with an empty name in add mode, 2nd-level opens the dialog activity,
        // and the rest use the built-in picker.
        if (relationQueried || isEdit) {
            if (FunUtils.isSupport3rdRelation(LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : imei)) {
                if (Utils.isODM) {
                    relationData.photoIds = RelationData.imageId1;
                } else {
                    relationData.photoIds = RelationData.cttsImageId;
                }

                view.notifyGo2AddContactsActivity(relationData.getPhotoId(), !isEdit ? "" : relationshipName2, newAvatarPath, LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : imei, true, isEdit, 2, unusedFlag);
            } else if (FunUtils.isSupport2rdRelation(LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : imei)) {
                view.notifyGo2RelationDialog2Activity(relationData.getPhotoId(), relationshipName2, 3);
            } else {
                showRelationDialog();
            }
        } else {
            // Before relations are loaded, the tapped IMEI is stored and queried once if it has 15
            // characters. The picker opens on a later tap.
            imei = phoneimei;
            if (imei.length() > 0 && imei.length() == 15) {
                if (shouldShowImeiHint) {
                    SocketManager.addGetTrackerRelationsPkg(imei);
                }
            } else {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
            }
        }
    }

    /**
     * Uses the last entry of the wearers field, so init or isNameAvailable must have set it. The
     * view check keeps late broadcasts after release() from reaching a null view.
     */
    public void navigateToRelation(String relationshipName2, String avatarPath, boolean unifiedFlag) {
        if (view != null) {
            if (FunUtils.isSupport3rdRelation(wearers.get(wearers.size() - 1).imei)) {
                view.notifyGo2AddContactsActivity(wearers.get(wearers.size() - 1).relationshipPic,
                        relationshipName2, avatarPath, LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : wearers.get(wearers.size() - 1).imei, true, true, 2,
                        unifiedFlag);
            } else if (FunUtils.isSupport2rdRelation(wearers.get(wearers.size() - 1).imei)) {
                view.notifyGo2RelationDialog2Activity(wearers.get(wearers.size() - 1).relationshipPic,
                        relationshipName2, 3);
            } else {
                showRelationDialog();
            }
        }
    }

    public void takePhoto() {
        if (photoTempFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                startCrop(Uri.fromFile(photoTempFile));
            } else {
                startCrop(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoTempFile));

            }
            com.teldalia.kt.utils.Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(photoTempFile));
        }
    }

    /**
     * Forwards countdown ticks and the finish to the view. Both callbacks check view because the
     * timer can outlive release().
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (view != null) {
                view.notifyCodeTimerFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (view != null) {
                view.notifyCodeTimerTick(millisUntilFinished);
            }
        }
    }

}
