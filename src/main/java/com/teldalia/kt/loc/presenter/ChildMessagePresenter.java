/*
 * Shows and edits the details of one tracked wearer on a child-info screen, driving an
 * IChildMessageView. It reads the wearer list and the status maps from the LoveSdk singleton and
 * picks the entry at selectedIndex. showChildInfo then pushes the name, sex, battery, signal,
 * photo and guardian data to the view. Edits are validated and queued through SocketManager as
 * update packets; deletions and avatar uploads go out as their own packets. Results come back as
 * broadcasts to wearerReceiver; a successful update with a pending cropped photo first uploads
 * that photo before it reports success. The receiver is registered in the constructor and must be
 * removed with release. Photo capture runs through takePhoto, cropPhoto and handlePhotoResult,
 * which set the photoPath used later by the update and avatar steps.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.inf.IChildMessageView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.utils.BitmapUtils;
import com.teldalia.kt.utils.ActivityTaskUtil;
import com.teldalia.kt.utils.FileUtils;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.LocAleartUtil;
import com.teldalia.kt.utils.LocationAlertUtil;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a selection index into the shared wearer list rather than a Wearer reference. Every lookup
 * therefore re-reads wearers.get(selectedIndex) and depends on that index still being in range
 * when the call runs.
 */
public class ChildMessagePresenter {
    private Context context;
    private IChildMessageView view;
    private String activityClassName;

    /**
     * Assigned from trackerData.mWearers in isNameAvailable and in both update methods, so it is
     * that same list object. loadChildData fills it from getWearers() instead. Removals in the
     * delete handler act on whichever list is held here.
     */
    private CopyOnWriteArrayList<Wearer> wearers;

    private Drawable signalDrawable;
    private Drawable powerDrawable;
    private RelationData relationData;

    /**
     * Index of the wearer on screen, 0 until setSelectedIndex is called or, in SDK mode, until
     * loadChildData finds the current wearer's IMEI. isNameAvailable treats a negative value as
     * having no own entry.
     */
    private int selectedIndex;
    /**
     * Latest signal level and battery value read from trackerLeastMap for the selected IMEI.
     * showChildInfo maps them to icons; they keep their old values when the map has no entry.
     */
    private int signalLevel;
    private int powerLevel;
    private int markPicId = 0;

    /**
     * Snapshots of the selected wearer's userMobile and relationshipName, taken just before an
     * update. userMobileBackup is passed to setWearer next to the new phone, and it is cleared
     * when neither the phone nor the relation changed.
     */
    private String userMobileBackup = "";
    private String relationshipNameBackup = "";
    /**
     * Localized boy or girl label last shown by showChildInfo. handlePhotoResult reads it to
     * choose a default head, so it is null until showChildInfo has run once.
     */
    private String sexLabel;
    private int relationshipPic;

    /**
     * Registers wearerReceiver on the given context before returning, so each instance must later
     * go through release to unregister it.
     */
    public ChildMessagePresenter(Context context, String className, IChildMessageView view) {
        this.powerLevel = 0;
        this.photoPath = "";
        this.finishOnExit = false;
        this.context = context;
        this.activityClassName = className;
        this.view = view;
        // ODM builds load the two relation-name arrays the other way round from other builds, and
        // they also load publicRelationNames, which stays null elsewhere. showChildInfo indexes
        // these arrays by Wearer.relationship.
        if (Utils.isODM) {
            relationNamesAlt = this.context.getResources().getStringArray(R.array.relations_array);
            relationNames = this.context.getResources().getStringArray(R.array.relations_array2);
            publicRelationNames = this.context.getResources().getStringArray(R.array.relations_public);
        } else {
            relationNames = this.context.getResources().getStringArray(R.array.relations_array);
            relationNamesAlt = this.context.getResources().getStringArray(R.array.relations_array2);
        }
        registerReceivers();
    }

    /**
     * Linear scan for the first wearer whose imei equals the argument. It returns -1 when the list
     * is null, empty or has no match. The argument must be non-null because equals is called on
     * it.
     */
    private int indexOfImei(String imei) {
        if (this.wearers != null && this.wearers.size() > 0) {
            for (int i = 0; i < wearers.size(); ++i) {
                if (imei.equals(wearers.get(i).imei)) {

                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * One receiver listens for five SDK actions. RECEIVER_NOT_EXPORTED means only broadcasts from
     * this app can reach it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.teldalia.kt.wearerdel");
        filter.addAction("com.teldalia.kt.trackerldpush");
        filter.addAction("com.teldalia.kt.trackerldget");
        filter.addAction("com.teldalia.kt.wearerupdate");
        filter.addAction("com.teldalia.kt.weareravatarupload");
        ContextCompat.registerReceiver(this.context, this.wearerReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the receiver and drops the context, view and cached drawables. Call it once,
     * last; later calls that touch the context or the view would dereference null.
     */
    public void release() {
        context.unregisterReceiver(this.wearerReceiver);
        context = null;
        signalDrawable = null;
        powerDrawable = null;
        view = null;
    }

    /**
     * Runs on the main thread for each registered broadcast and dispatches on the action; a status
     * extra of "0" means success. Any exception inside, including index errors on wearers, is
     * caught and dropped, so the broadcast ends quietly.
     */
    BroadcastReceiver wearerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            try {
                if ("com.teldalia.kt.wearerdel".equals(action)) {
                    view.notifyDismissDialog();
                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {

                        // On a successful delete, the alerts, logs, stored voice rows and BLE scan
                        // for the selected IMEI are cleared before the entry is removed. Each of
                        // these steps reads wearers.get(selectedIndex), so they must run first.
                        if (wearers != null && wearers.size() > 0) {

                            LocAleartUtil.clearLogType(context, wearers.get(selectedIndex).imei);
                            LoveSdk.getLoveSdk().clearWearerAlerts(wearers.get(selectedIndex).imei);
                            LocationAlertUtil.clearLogTypeInfo(context, wearers.get(selectedIndex).imei);

                            /** 清空该设备的语音消息**/
                            LoveAroundDataBase.getInstance(context).deleteRowsByColumn("v_imei",
                                    wearers.get(selectedIndex).imei, "lovearound_voice", null);
                            /** 关闭蓝牙扫描 */
                            if (LoveSdk.getLoveSdk().isBleEnabled(wearers.get(selectedIndex).imei)) {
                                LoveSdk.getLoveSdk().openBluScan(context, wearers.get(selectedIndex).imei, false);
                            }

                            // Removing the entry shifts later entries down. The SDK's current
                            // wearer falls back to the first remaining one, or to null when the
                            // list is now empty. selectedIndex is not adjusted here.
                            wearers.remove(selectedIndex);
                            if (wearers.size() > 0) {
                                LoveSdk.getLoveSdk().currentWearer=wearers.get(0);
                            } else {
                                LoveSdk.getLoveSdk().currentWearer = null;
                            }
                        }

                        // Set after every successful delete, whether or not a local entry was
                        // removed.
                        LoveSdk.getLoveSdk().reconnecting=true;

                        view.notifyToast(context.getString(R.string.deleted_childsuccess));
                        // Depending on finishOnExit, this either finishes the view or navigates
                        // with code 3.
                        exitPage();
                    } else if ("TA001".equals(status)) {
                        // Status TA001 gets its own view callback. Any other failure shows the
                        // server's msg extra as it is.
                        view.notifyZrjb();
                    } else {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToast(msg);
                    }
                } else if ("com.teldalia.kt.trackerldpush".equals(action)) {
                    // Status push for a tracker: re-reads battery and signal for the selected IMEI
                    // and redraws every field.
                    refreshDeviceStatus();
                } else if ("com.teldalia.kt.wearerupdate".equals(action)) {
                    // Ignored unless this presenter's activity is on top, so a screen in the
                    // background does not react to an update result meant for another screen.
                    if (!ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                        return;
                    }

                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {

                        LoveSdk.getLoveSdk().loggedOut = true;

                        // A pending photo from handlePhotoResult turns success into a second step.
                        // The avatar is uploaded and the waiting dialog stays up until the avatar
                        // upload broadcast arrives, and that handler reports the success.
                        if (photoPath != null
                                && photoPath.length() > 0 && wearers.get(selectedIndex) != null) {

                            uploadAvatar(wearers.get(selectedIndex).getWearerId());
                            return;
                        }

                        view.notifyDismissDialog();

                        // The data event is raised here only outside foreign builds, while the
                        // avatar branch below raises it in every build.
                        if (!Utils.IS_FOREIGN_VERSION) {
                            view.addAliosDataEvent();
                        }
                        notifyUpdateSuccess();

                    } else {
                        view.notifyDismissDialog();
                        String msg = intent.getStringExtra("msg");
                        // Server messages that are empty or the literal text null are not shown.
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.notifyToast(msg);
                        }
                    }
                } else if ("com.teldalia.kt.weareravatarupload".equals(action)) {
                    if (!ActivityTaskUtil.isTopActivity(context, activityClassName)) {
                        return;
                    }

                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        // Reads the selected entry straight from trackerData.mWearers, the list
                        // the update methods assigned to wearers, then caches the uploaded photo
                        // under that wearer's id.
                        Wearer wearer = LoveSdk.getLoveSdk().trackerData.mWearers.get(selectedIndex);
                        if (wearer != null) {
                            cacheHeadImage(wearer.getWearerId());
                        }

                        view.notifyDismissDialog();
                        view.addAliosDataEvent();

                        notifyUpdateSuccess();
                    } else {
                        view.notifyDismissDialog();

                        String msg = intent.getStringExtra("msg");
                        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
                            view.notifyToast(msg);
                        }
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    };

    //通知更新信息成功
    private void notifyUpdateSuccess() {
        view.notifyToast(context.getString(R.string.update_childsuccess));
    }

    public void openChildSettings() {
        // Passes code 4 and the selected index to notifyIntent(int, int); exitPage uses code 3 on
        // the same call.
        view.notifyIntent(4, selectedIndex);
    }

    public void openDeviceDetail() {
        // The network check comes first, so no detail screen opens while offline. With no wearers
        // nothing happens; otherwise only the IMEI goes to the String overload of notifyIntent.
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        if (wearers != null && wearers.size() > 0) {
            view.notifyIntent(wearers.get(selectedIndex).imei);
        }
    }

    /**
     * Localized relation names, indexed by Wearer.relationship and filled in the constructor.
     * publicRelationNames is loaded only in ODM builds.
     */
    private String[] relationNames;
    private String[] relationNamesAlt;
    private String[] publicRelationNames;


    /**
     * Validates the edit form in a fixed order and stops at the first failing field with a hint
     * toast. It then writes the values into the selected Wearer in place and queues an update
     * packet; the outcome arrives later as the wearerupdate broadcast. Unlike submitChildInfo, it
     * checks the name pattern, needs a watch phone of at least two characters, keeps spaces in
     * relativePhone and leaves currentWearer alone.
     */
    public void updateChildInfo(String name, String altName, String height, String weight,
                                String sex, String relativePhone, String wearPhone,
                                String imei, String relation, String relationName) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        float wHeight;
        float wWeight;
        int wSex;
        String wRelation;
        try {
            // Dashes are stripped before the value is stored, so 123-456 becomes 123456.
            String phoneAltName = altName.replace("-", "");
            // Empty height and weight fall back to 120 and 25. Non-numeric text throws
            // NumberFormatException, which the outer catch ends silently, with no packet and no
            // toast.
            wHeight = ((height != "") && (height.length() > 0)) ? Float
                    .parseFloat(height) : 120f;
            wWeight = ((weight != "") && (weight.length() > 0)) ? Float
                    .parseFloat(weight) : 25f;

            // An empty sex falls back to a fixed default label. Only an exact match with the
            // localized boy label gives wSex 1; any other text gives 0.
            String wear = ((sex != "") && (sex.length() > 0)) ? sex
                    : "女";

            wSex = wear.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;
            // The relation counts only when an IMEI was entered. With no IMEI the relation check
            // below fires first, so the relation hint appears before the IMEI hint.
            if (!TextUtils.isEmpty(imei)) {
                wRelation = relation;
            } else {
                wRelation = "";
            }


            if (TextUtils.isEmpty(name)) {
                view.notifyToast(context.getString(R.string.addobject_name_hint));
                return;
            } else if (!RegExp.PersonNameRegExp(name)) {
                view.notifyToast(context.getString(R.string.edit_hint_personname));
                return;
            } else if (!isNameAvailable(name)) {
                view.notifyToast(context.getString(R.string.addobject_checkname_hint));
                return;
            }
            if (TextUtils.isEmpty(relativePhone)) {
                view.notifyToast(context.getString(R.string.addobject_wphone_hint));
                return;
            } else if (TextUtils.isEmpty(wearPhone)) {
                view.notifyToast(context.getString(R.string.addobject_mphone_hint));
                return;
            } else if (wearPhone.length() < 2) {
                view.notifyToast(context.getString(R.string.addobject_mphone_hint));
                return;
            } else if (TextUtils.isEmpty(wRelation)) {
                view.notifyToast(context.getString(R.string.addobject_relation_hint2));
                return;
            } else if (TextUtils.isEmpty(imei)) {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
                return;
            } else if (imei.length() != 15) {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
                return;
            } else if (!(RegExp.IMEIRegExp(imei))) {
                view.notifyToast(context.getString(R.string.edit_hint_imei));
                return;
            } else if (name.length() > 0 && imei.length() > 0 && relativePhone.length() > 0
                    && imei.length() > 0 && imei.length() == 15) {

                if (LoveSdk.getLoveSdk().trackerData != null) {
                    wearers = LoveSdk.getLoveSdk().trackerData.mWearers;

                    if (wearers != null && wearers.size() > 0) {
                        markPicId = wearers.get(selectedIndex).markPicID;
                        userMobileBackup = wearers.get(selectedIndex).userMobile == null ? "" : wearers.get(selectedIndex).userMobile;
                        relationshipNameBackup = wearers.get(selectedIndex).relationshipName == null ? "" : wearers.get(selectedIndex).relationshipName;
                        relationshipPic = wearers.get(selectedIndex).relationshipPic;
                    }
                }

                // Edits the shared Wearer object itself, so the SDK list holds the new values
                // before the server answers. If trackerData was null, wearers keeps its earlier
                // value.
                Wearer wearer = wearers.get(selectedIndex);

                // Example: stored userMobile 111 and relation R, and the form also has 111 and R,
                // so the snapshot is cleared to empty. If either one differs, the old phone 111 is
                // passed on.
                if (userMobileBackup.equals(wearPhone) && relationshipNameBackup.equals(wRelation)) {
                    userMobileBackup = "";
                }
                // Keeps the wearer id, relationship and relationshipPic from the current object;
                // only the form fields change.
                wearer.setWearer(wearer.getWearerId(), name, wSex, wHeight, wWeight,
                        phoneAltName, relativePhone, wearPhone, userMobileBackup,
                        imei, markPicId, wearer.relationship, wearer.relationshipPic, wRelation);

                // The waiting dialog stays up until the wearerupdate receiver dismisses it.
                SocketManager.addWearerUpdatePkg(wearer);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));

                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as updateChildInfo but with looser checks. There is no name pattern and no
     * watch-phone check, and spaces are removed from relativePhone. The edited wearer becomes
     * LoveSdk's currentWearer before the packet is queued.
     */
    public void submitChildInfo(String name, String altPhone, String height, String weight,
                                String sex, String relativePhone, String watchPhone,
                                String imei, String relation, String relationName) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }

        float wHeight;
        float wWeight;
        int wSex;
        String wRelation;
        try {
            String phoneAltName = altPhone.replace("-", "");
            wHeight = ((height != "") && (height.length() > 0)) ? Float
                    .parseFloat(height) : 120f;
            wWeight = ((weight != "") && (weight.length() > 0)) ? Float
                    .parseFloat(weight) : 25f;

            String wear = ((sex != "") && (sex.length() > 0)) ? sex
                    : "女";

            wSex = wear.equals(context.getString(R.string.objectmsg_boy)) ? 1 : 0;

            if (!TextUtils.isEmpty(imei)) {
                wRelation = relation;
            } else {
                wRelation = "";
            }

            if (TextUtils.isEmpty(name)) {
                view.notifyToast(context.getString(R.string.addobject_name_hint));
                return;
            } else if (name.contains("&")) {
                Toast.makeText(context, context.getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                return;
            } else if (!isNameAvailable(name)) {
                view.notifyToast(context.getString(R.string.addobject_checkname_hint));
                return;
            } else if (TextUtils.isEmpty(relativePhone)) {
                view.notifyToast(context.getString(R.string.addobject_wphone_hint));
                return;
            }
            // Removes every space, so 138 0000 1111 becomes 13800001111. The empty case cannot
            // reach this line after the check above.
            String trimmedPhone = !TextUtils.isEmpty(relativePhone) ? relativePhone.replace(" ", "") : relativePhone;
            if (TextUtils.isEmpty(wRelation)) {
                view.notifyToast(context.getString(R.string.addobject_relation_hint2));
                return;
            } else if (TextUtils.isEmpty(imei)) {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
                return;
            } else if (imei.length() != 15) {
                view.notifyToast(context.getString(R.string.addobject_imei_hint));
                return;
            } else if (!(RegExp.IMEIRegExp(imei))) {
                view.notifyToast(context.getString(R.string.edit_hint_imei));
                return;
            } else if (name.length() > 0 && imei.length() > 0
                    && imei.length() > 0 && imei.length() == 15) {

                if (LoveSdk.getLoveSdk().trackerData != null) {
                    wearers = LoveSdk.getLoveSdk().trackerData.mWearers;

                    if (wearers != null && wearers.size() > 0) {
                        markPicId = wearers.get(selectedIndex).markPicID;
                        userMobileBackup = wearers.get(selectedIndex).userMobile == null ? "" : wearers.get(selectedIndex).userMobile;
                        relationshipNameBackup = wearers.get(selectedIndex).relationshipName == null ? "" : wearers.get(selectedIndex).relationshipName;
                        relationshipPic = wearers.get(selectedIndex).relationshipPic;
                    }
                }

                Wearer wearer = wearers.get(selectedIndex);
                if (userMobileBackup.equals(watchPhone) && relationshipNameBackup.equals(wRelation)) {
                    userMobileBackup = "";
                }
                wearer.setWearer(wearer.getWearerId(), name, wSex, wHeight, wWeight,
                        phoneAltName, trimmedPhone, watchPhone, userMobileBackup,
                        imei, markPicId, wearer.relationship, wearer.relationshipPic, wRelation);
                // Set before the server confirms, so the SDK treats this wearer as current even if
                // the update later fails.
                LoveSdk.getLoveSdk().currentWearer = wearer;
                SocketManager.addWearerUpdatePkg(wearer);
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Queues a delete only when the index is below the list size. The list entry and local data
     * are removed later, in the wearerdel success branch.
     */
    public void deleteChild() {
        if (wearers != null && wearers.size() > selectedIndex) {
            SocketManager.addWearerDelPkg(wearers.get(selectedIndex).getWearerId());
        }
    }

    /**
     * Reloads wearers from trackerData, then compares the name with the stored names. With
     * selectedIndex below 0, any equal name fails. Otherwise the loop returns true as soon as it
     * reaches the selected entry holding that same name, so only earlier indexes are compared in
     * that case. Example with names A, B, A and name A: index 0 gives true at i 0, index 2 gives
     * false at i 0, and -1 gives false. No trackerData gives true.
     */
    public boolean isNameAvailable(String name) {
        if (LoveSdk.getLoveSdk().trackerData != null) {
            wearers = LoveSdk.getLoveSdk().trackerData.mWearers;

            if (wearers != null && wearers.size() > 0) {
                for (int i = 0; i < wearers.size(); i++) {
                    if (selectedIndex < 0) {
                        if (selectedIndex < 0 && wearers.get(i).name.equals(name)) {
                            return false;
                        }
                    } else {
                        if (selectedIndex == i) {
                            if (wearers.get(i).name.equals(name)) {
                                return true;
                            } else {
                                continue;
                            }
                        } else if (wearers.get(i).name.equals(name)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    /**
     * true maps to photo flag 1, which picks default_img_boy; the view gets the same boolean.
     */
    public void setEditSex(boolean isPublic) {
        if (isPublic) {
            view.updateTextChildEditSex(true);
            updateDefaultPhoto(1);
        } else {
            view.updateTextChildEditSex(false);
            updateDefaultPhoto(0);
        }
    }

    /**
     * Replaces the edit photo only when the wearer has no cached head bitmap and no pending
     * photoPath, so a sex change here never overwrites a chosen or existing avatar. A failed
     * lookup, such as a null wearers, counts as no cached bitmap.
     */
    private void updateDefaultPhoto(int flag) {
        Bitmap bitmap = null;
        try {
            bitmap = LoveSdk.mHeadImgMap.get(wearers.get(selectedIndex).getWearerId());
        } catch (Exception e) {
        }

        if (bitmap != null) {
            return;
        }

        if (!TextUtils.isEmpty(photoPath)) {
            return;
        }

        if (flag == 1) { //男
            bitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.default_img_boy);
            view.updatePhotoEditObject(bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.default_img_girl);
            view.updatePhotoEditObject(bitmap);
        }
    }

    /**
     * Puts the decoded pending photo into LoveSdk.mHeadImgMap under the wearer id and copies the
     * file to HEAD_PATH as id.jpg. The copy runs even when decoding gives null. Errors are
     * ignored, and photoPath stays set.
     */
    private void cacheHeadImage(String wearerId) {
        try {
            if (photoPath != null && !"".equals(photoPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                if (bitmap != null) {
                    LoveSdk.mHeadImgMap.put(wearerId, bitmap);
                }
                File file = new File(Utils.HEAD_PATH + wearerId + ".jpg");
                FileUtils.fileChannelCopy(new File(photoPath), file);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns early when nothing is loaded at the index. Levels are updated only when the SDK has
     * an entry for the selected IMEI; otherwise the previous levels are redrawn.
     */
    private void refreshDeviceStatus() {
        if (wearers == null || wearers.size() <= selectedIndex) {
            return;
        }

        if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.get(wearers.get(selectedIndex).imei) != null) {
            powerLevel = LoveSdk.getLoveSdk().trackerLeastMap.get(wearers.get(selectedIndex).imei).power;
            signalLevel = LoveSdk.getLoveSdk().trackerLeastMap.get(wearers.get(selectedIndex).imei).getSignal();
        }

        try {
            showChildInfo();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the pending photo's file name, length and bytes. A null read shows the head error
     * toast and sends nothing.
     */
    private void uploadAvatar(String wearerId) {
        final File file = new File(photoPath);
        byte[] fileToByteArray = FileUtils.file2Bytes(file);
        if (fileToByteArray == null) {
            view.notifyToast(context.getString(R.string.objectmsg_head_error));
            return;
        }

        SocketManager.addWearerAvatarUploadPkg(wearerId, file.getName(), file.length(), FileUtils.file2Bytes(file));
    }

    /**
     * Pushes every field of the selected wearer to the view. It throws when wearers is null or the
     * index is out of range, and both callers catch that. Any gender other than 1 gets the girl
     * label.
     */
    private void showChildInfo() throws Exception {
        if (wearers.get(selectedIndex).gender == 1) {
            sexLabel = context.getString(R.string.objectmsg_boy);
        } else if (wearers.get(selectedIndex).gender == 0) {
            sexLabel = context.getString(R.string.objectmsg_girl);
        } else {
            sexLabel = context.getString(R.string.objectmsg_girl);
        }

        view.updateTextChildSex(sexLabel);
        // Battery values 0–24, 25–49, 50–74 and 75–100 map to power icons 0 to 3, so 60 picks
        // icon_power_2. A value outside 0–100 keeps the previously held drawable.
        if (powerLevel >= 0 && powerLevel < 25) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_0);
        } else if (powerLevel >= 25 && powerLevel < 50) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_1);
        } else if ((powerLevel >= 50) && (powerLevel < 75)) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_2);
        } else if ((powerLevel >= 75) && (powerLevel <= 100)) {
            powerDrawable = context.getResources().getDrawable(R.drawable.icon_power_3);
        }

        powerDrawable.setBounds(0, 0, powerDrawable.getMinimumWidth(), powerDrawable.getMinimumHeight());
        view.updateTextBattery(powerDrawable, powerLevel, context.getString(R.string.objectmsg_battery));

        // Signal levels 1 to 5 map to icon_signal_0 to icon_signal_4. Zero, negative values and
        // anything above 5 share icon_signal_0 with level 1.
        switch (signalLevel) {
            case 1:
                signalDrawable = context.getResources().getDrawable(
                        R.drawable.icon_signal_0);
                break;
            case 2:
                signalDrawable = context.getResources().getDrawable(
                        R.drawable.icon_signal_1);
                break;
            case 3:
                signalDrawable = context.getResources().getDrawable(
                        R.drawable.icon_signal_2);
                break;
            case 4:
                signalDrawable = context.getResources().getDrawable(
                        R.drawable.icon_signal_3);
                break;
            case 5:
                signalDrawable = context.getResources().getDrawable(
                        R.drawable.icon_signal_4);
                break;
            default:
                signalDrawable = context.getResources().getDrawable(
                        R.drawable.icon_signal_0);
                break;
        }
        signalDrawable.setBounds(0, 0, signalDrawable.getMinimumWidth(), signalDrawable.getMinimumHeight());
        view.updateTextSignal(signalDrawable, context.getString(R.string.objectmsg_signal));

        Bitmap bitmap = null;
        try {
            bitmap = LoveSdk.mHeadImgMap.get(wearers.get(selectedIndex).id);
        } catch (Exception e) {
        }

        // A cached head bitmap wins. Otherwise the default follows gender, and only gender 0 gets
        // the girl image, while the label above treats any gender other than 1 as girl.
        if (bitmap != null) {
            view.updatePhotoObject(bitmap);
        } else {
            if (wearers.get(selectedIndex).gender == 0) {
                view.updatePhotoObject(R.drawable.default_img_girl);
            } else {
                view.updatePhotoObject(R.drawable.default_img_boy);
            }
        }

        if (wearers.get(selectedIndex).id != null) {
            view.updateTextChildName(wearers.get(selectedIndex).name);
        } else {
            view.updateTextChildName("");
        }

        // Height and weight are truncated to whole numbers, so 120.7 shows as 120. Negative values
        // show as empty.
        if (wearers.get(selectedIndex).height >= 0) {
            view.updateTextChildHeight(String.valueOf((int) wearers.get(selectedIndex).height));
        } else {
            view.updateTextChildHeight("");
        }

        // dob is split by position: characters 0–4 are the year, 4–6 the month and 6–8 the day,
        // joined with dashes. A shorter non-empty string throws, and the fields after it are not
        // updated.
        if ((wearers.get(selectedIndex).dob != null) && !"".equals(wearers.get(selectedIndex).dob)) {
            String year = wearers.get(selectedIndex).dob.substring(0, 4);
            String month = wearers.get(selectedIndex).dob.substring(4, 6);
            String day = wearers.get(selectedIndex).dob.substring(6, 8);
            view.updateTextChildBirthday(year + "-" + month + "-" + day);
        } else {
            // With no dob, the current date minus 8 years is shown in yyyy-MM-dd form.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Date currentDate = new Date();
            try {
                Calendar c = new GregorianCalendar();
                c.setTime(currentDate);
                int changeYear = 8;
                c.add(Calendar.YEAR, -changeYear);
                currentDate = c.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            view.updateTextChildBirthday(sdf.format(currentDate));
        }


        if (wearers.get(selectedIndex).weight >= 0) {
            view.updateTextChildWeight(String.valueOf((int) wearers.get(selectedIndex).weight));
        } else {
            view.updateTextChildWeight("");
        }

        if (wearers.get(selectedIndex).mobile != null) {
            view.updateTextChildWatchNum(wearers.get(selectedIndex).mobile);
        } else {
            view.updateTextChildWatchNum("");
        }

        if (wearers.get(selectedIndex).userMobile != null) {
            view.updateTextChildMobileNum(wearers.get(selectedIndex).userMobile);
        } else {
            view.updateTextChildMobileNum("");
        }

        if (wearers.get(selectedIndex).familyMobile != null) {
            view.updateTextShortNum(wearers.get(selectedIndex).familyMobile);
        } else {
            view.updateTextShortNum("");
        }

        String id;

        // updateTextChildIMEI returns a string, but id is then replaced by the wearer's own imei
        // whenever the entry exists. The relation checks below therefore use the stored IMEI.
        if (wearers.get(selectedIndex).imei != null) {
            id = view.updateTextChildIMEI(wearers.get(selectedIndex).imei);
        } else {
            id = view.updateTextChildIMEI("");
        }

        if (wearers.get(selectedIndex) != null) {
            id = wearers.get(selectedIndex).imei;
        }

        // Devices with 3rd-relation support show the custom avatar imageServer plus avatarFn when
        // relationshipPic is the last slot of the image set and avatarFn is set. The last slot
        // without avatarFn gets icon_new_fn0, and any other slot shows that entry of the set. ODM
        // builds use imageId1, others cttsImageId. Example with a set of 10: slot 9 with avatarFn
        // loads the URL, slot 3 shows entry 3.
        if (FunUtils.isSupport3rdRelation(id)) {

            if (Utils.isODM) {
                if (wearers.get(selectedIndex).relationshipPic == RelationData.imageId1.length - 1 &&
                        !TextUtils.isEmpty(wearers.get(selectedIndex).avatarFn)) {
                    view.updateClidePhotoGuardian(wearers.get(selectedIndex).imageServer + wearers.get(selectedIndex).avatarFn);
                } else if (wearers.get(selectedIndex).relationshipPic != RelationData.imageId1.length - 1) {
                    view.updateSourcePhotoGuardian(RelationData.imageId1[wearers.get(selectedIndex).relationshipPic]);
                } else {
                    view.updateSourcePhotoGuardian(R.drawable.icon_new_fn0);
                }
                view.updateTextGuardianName(wearers.get(selectedIndex).relationshipName);
            } else {
                if (wearers.get(selectedIndex).relationshipPic == RelationData.cttsImageId.length - 1 &&
                        !TextUtils.isEmpty(wearers.get(selectedIndex).avatarFn)) {
                    view.updateClidePhotoGuardian(wearers.get(selectedIndex).imageServer + wearers.get(selectedIndex).avatarFn);
                } else if (wearers.get(selectedIndex).relationshipPic != RelationData.cttsImageId.length - 1) {
                    view.updateSourcePhotoGuardian(RelationData.cttsImageId[wearers.get(selectedIndex).relationshipPic]);
                } else {
                    view.updateSourcePhotoGuardian(R.drawable.icon_new_fn0);
                }
                view.updateTextGuardianName(wearers.get(selectedIndex).relationshipName);
            }
        } else {
            // Devices with 2nd-relation support show the stored relationshipName only when it is
            // non-empty and relationship is above 5. For 0–5, or when the name is empty, the array
            // entry is shown. Because of the swap in the constructor, this reads relations_array2
            // in both build types.
            if (FunUtils.isSupport2rdRelation(id)) {
                if (Utils.isODM) {
                    view.updateSourcePhotoGuardian(RelationData.imageId2[wearers.get(selectedIndex).relationshipPic]);
                    if (TextUtils.isEmpty(wearers.get(selectedIndex).relationshipName)) {
                        view.updateTextGuardianName(relationNames[wearers.get(selectedIndex).relationship]);
                    } else if (wearers.get(selectedIndex).relationship > 5) {
                        view.updateTextGuardianName(wearers.get(selectedIndex).relationshipName);
                    } else {
                        view.updateTextGuardianName(relationNames[wearers.get(selectedIndex).relationship]);
                    }
                } else {
                    view.updateSourcePhotoGuardian(RelationData.newFNImageId[wearers.get(selectedIndex).relationshipPic]);
                    if (TextUtils.isEmpty(wearers.get(selectedIndex).relationshipName)) {
                        view.updateTextGuardianName(relationNamesAlt[wearers.get(selectedIndex).relationship]);
                    } else if (wearers.get(selectedIndex).relationship > 5) {
                        view.updateTextGuardianName(wearers.get(selectedIndex).relationshipName);
                    } else {
                        view.updateTextGuardianName(relationNamesAlt[wearers.get(selectedIndex).relationship]);
                    }
                }
            } else {
                // Other devices always take the name from the array. Given the constructor swap,
                // they read relations_array in both ODM and other builds.
                if (Utils.isODM) {
                    view.updateSourcePhotoGuardian(RelationData.imageId2[wearers.get(selectedIndex).relationshipPic]);
                    view.updateTextGuardianName(relationNamesAlt[wearers.get(selectedIndex).relationship]);
                } else {
                    view.updateSourcePhotoGuardian(RelationData.imageId[wearers.get(selectedIndex).relationshipPic]);
                    view.updateTextGuardianName(relationNames[wearers.get(selectedIndex).relationship]);
                }
            }
        }
    }

    private void requestWearerAvatar() {
        SocketManager.addWearerAvatarGetPkg("122456212971776");
    }

    private Uri photoUri = null;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * Entry point for the screen. It sets the temp files for camera and crop images and loads
     * wearers when trackerData has entries. In SDK mode it moves the selection to the current
     * wearer's IMEI, then reads levels, passes FunUtils.isTrackerSupportGen3up to
     * updateTextSignal(boolean) and draws every field.
     */
    public void loadChildData() {
        cameraImageFile = new File(Utils.IMAGE_TEMP, "IMG.jpg");
        cropImageFile = new File(Utils.IMAGE_TEMP, "yu.jpg");

        // When trackerData is empty, wearers keeps whatever was loaded before, possibly null, and
        // the check below then finishes the view.
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
            wearers = LoveSdk.getLoveSdk().getWearers();
        }

        // SDK 模式下定位到当前设备
        if (Utils.IS_SDK && null != LoveSdk.getLoveSdk().getCurrentWearer()) {
            // indexOfImei runs twice; a -1 result keeps the previous selectedIndex.
            selectedIndex = indexOfImei(LoveSdk.getLoveSdk().getCurrentWearer().imei) != -1 ?
                    indexOfImei(LoveSdk.getLoveSdk().getCurrentWearer().imei) : selectedIndex;
        }

        // Example: with 2 wearers and selectedIndex 2, the view is finished and nothing is drawn.
        if (wearers == null || wearers.size() <= selectedIndex) {
            view.notifyFinish();
            return;
        }

        if (wearers != null && wearers.size() > 0) {

            if (LoveSdk.getLoveSdk().trackerLeastMap != null && LoveSdk.getLoveSdk().trackerLeastMap.size() > 0 &&
                    LoveSdk.getLoveSdk().trackerLeastMap.get(wearers.get(selectedIndex).imei) != null) {
                powerLevel = LoveSdk.getLoveSdk().trackerLeastMap.get(wearers.get(selectedIndex).imei).power;
                signalLevel = LoveSdk.getLoveSdk().trackerLeastMap.get(wearers.get(selectedIndex).imei).getSignal();
            }

            if (FunUtils.isTrackerSupportGen3up(wearers.get(selectedIndex).imei)) {
                view.updateTextSignal(true);
            } else {
                view.updateTextSignal(false);
            }

            try {
                showChildInfo();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The type starts as --, is replaced by the deviceTypes entry in upper case, and becomes T3 or
     * V9 when the IMEI's infoMap text contains one of two fixed markers. A missing deviceTypes
     * entry or a null wearers throws into the catch, and the view gets no update.
     */
    public void showDeviceInfo() {
        int drawableId = R.drawable.btn_wearv118_selector;
        try {
            String type = "--";

            if (wearers != null && LoveSdk.getLoveSdk().deviceTypes != null) {
                type = LoveSdk.getLoveSdk().deviceTypes.get(wearers.get(selectedIndex).imei).toUpperCase();
            }

            // 如果能取到手表信息走新的信息方式获取设备类型，取不到，走老的类型方式
            if (!TextUtils.isEmpty(LoveSdk.getLoveSdk().infoMap.get(wearers.get(selectedIndex).imei))) {
                String terminalInfo = LoveSdk.getLoveSdk().infoMap.get(wearers.get(selectedIndex).imei);
                if (!TextUtils.isEmpty(terminalInfo) && terminalInfo.contains("t3e_jscy")) {
                    type = "T3";
                } else if (!TextUtils.isEmpty(terminalInfo) && terminalInfo.contains("t3c_jscy")) {
                    type = "V9";
                }
            }

            view.updateDeviceInfo(type, drawableId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the pending photo, so the next successful update uploads no avatar and
     * updateDefaultPhoto may again set defaults.
     */
    public void clearPhotoPath() {
        photoPath = "";
    }

    /**
     * Builds the relation picker state. Name and photo start at the last index of
     * RelationData.imageId. For a valid selection, 3rd-relation devices switch the photo set to
     * cttsImageId, and every tier copies relationshipPic as photo id. setNameId2 is set from
     * relationship last in every case, replacing the relationshipPic value set for 2nd-relation
     * devices.
     */
    public void initRelationData() {
        relationData = new RelationData(context);
        relationData.setNameId(RelationData.imageId.length - 1);
        relationData.setPhotoId(RelationData.imageId.length - 1);

        if (wearers != null && selectedIndex < wearers.size()) {
            if (FunUtils.isSupport3rdRelation(wearers.get(selectedIndex).imei)) {
                relationData.photoIds = RelationData.cttsImageId;
                relationData.setPhotoId(wearers.get(selectedIndex).relationshipPic);
            } else if (FunUtils.isSupport2rdRelation(wearers.get(selectedIndex).imei)) {
                relationData.setPhotoId(wearers.get(selectedIndex).relationshipPic);
                relationData.setNameId2(wearers.get(selectedIndex).relationshipPic);
            } else {
                relationData.setPhotoId(wearers.get(selectedIndex).relationshipPic);
            }
            relationData.setNameId2(wearers.get(selectedIndex).relationship);
        }
    }

    /**
     * Nothing shows until initRelationData has built relationData.
     */
    private void showRelationDialog() {
        if (relationData != null) {
            view.notifyShowRelationDialog(relationData);
        }
    }

    /**
     * Chooses the editor by device tier. 3rd-relation opens add contacts with the SDK's
     * trackerRelation IMEI when it is set, or else the selected IMEI. 2nd-relation opens the
     * second relation screen with code 3, and other devices use the dialog on this page. wearers
     * must be loaded with a valid index.
     */
    public void addRelation(String name, String mobile) {
        if (FunUtils.isSupport3rdRelation(wearers.get(selectedIndex).imei)) {
            view.notifyGo2AddContactsActivity(wearers.get(selectedIndex).relationshipPic, name, mobile,
                    LoveSdk.getLoveSdk().trackerRelation != null ? LoveSdk.getLoveSdk().trackerRelation.imei : wearers.get(selectedIndex).imei,
                    true, true, 2);
        } else if (FunUtils.isSupport2rdRelation(wearers.get(selectedIndex).imei)) {
            view.notifyGo2RelationDialog2Activity(wearers.get(selectedIndex).relationshipPic, name, 3);
        } else {
            showRelationDialog();
        }
    }

    public boolean isValidRelation(String newName, String newShortNo, String mobile) {
        return false;
    }

    /**
     * 拍照的照片存储位置
     */
    private File cameraImageFile;

    /**
     * 剪切图片的存储位置
     */
    private File cropImageFile;

    /**
     * Sends the camera file straight to cropping. From Android N on, a file Uri cannot be shared
     * with another app, so a FileProvider content Uri under the package name plus .fileprovider is
     * used. It does nothing before loadChildData has set cameraImageFile.
     */
    public void takePhoto() {
        if (cameraImageFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                cropPhoto(Uri.fromFile(cameraImageFile));
            } else {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraImageFile);
                cropPhoto(uri);
            }
            Log.d("zdk", "PHOTO_REQUEST_TAKEPHOTO uri=" + Uri.fromFile(cameraImageFile));
        }
    }

    /**
     * 调用系统的裁剪功能
     */
    public void cropPhoto(Uri uri) {
        try {
            // Starts the crop action with request code 1 and asks for a square 136 by 136 JPEG
            // written to yu01.jpg in IMAGE_TEMP instead of being returned in the intent.
            // cropImageFile is replaced here, so handlePhotoResult reads that file.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // The grant flags let the crop app read the content Uri from takePhoto and write its
            // output.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            // 宽高的比例1:1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 输出图像的宽高
            intent.putExtra("outputX", 136);
            intent.putExtra("outputY", 136);
            cropImageFile = new File(Utils.IMAGE_TEMP, "yu01.jpg");
            intent.putExtra("output", Uri.fromFile(cropImageFile));
            Log.e("tag", "outPut字段：output,MediaStore.ACTION_IMAGE_CAPTURE=android.media.action.IMAGE_CAPTURE");
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            view.notifyStartActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("AddContactsActivity", e.toString());
        }
    }

    /**
     * Sets photoPath from the crop result; data must be non-null. With extras present and an
     * unreadable crop file, it restores the cached head or a default by sex and clears photoPath.
     * In the other branches, photoPath comes from cropImageFile when one exists, or else from the
     * intent's data string, and the view usually shows the file scaled to 136 by 136.
     */
    public void handlePhotoResult(Intent data) {
        if (data.getExtras() != null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(cropImageFile.getAbsolutePath());
            if (myBitmap == null) {
                Bitmap bitmap = null;
                try {
                    bitmap = LoveSdk.mHeadImgMap.get(wearers.get(selectedIndex).getWearerId());
                } catch (Exception e) {
                }

                if (bitmap != null) {
                    view.updatePhotoEditObject(bitmap);
                } else {
                    // Needs sexLabel, which showChildInfo sets. The public_head defaults used here
                    // are different images from the default_img ones in updateDefaultPhoto.
                    if (sexLabel.equals(context.getString(R.string.objectmsg_boy))) {
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.public_head_defaultboy);
                        view.updatePhotoEditObject(bitmap);
                    } else {
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.public_head_defaultgirl);
                        view.updatePhotoEditObject(bitmap);
                    }
                }
                photoPath = "";

            } else {
                if (data.getData() != null) {
                    if (cropImageFile != null) {
                        photoPath = cropImageFile.getAbsolutePath();
                    } else {
                        photoPath = data.getDataString();
                    }
                    if (!TextUtils.isEmpty(photoPath)){
                        view.updatePhotoEditObject(BitmapUtils.getBitmapFromFile(cropImageFile, 136, 136));
                    }
                } else {
                    view.updatePhotoEditObject(myBitmap);
                    if (null != cropImageFile) {
                        photoPath = cropImageFile.getAbsolutePath();
                    } else {
                        Log.e("tag", "outFile==null");
                        cropImageFile = new File(Utils.IMAGE_TEMP, "yu.jpg");
                    }
                }
            }
        } else {
            if (data.getData() != null) {
                if (cropImageFile != null) {
                    photoPath = cropImageFile.getAbsolutePath();
                } else {
                    photoPath = data.getDataString();
                }
                if (!TextUtils.isEmpty(photoPath)){
                    view.updatePhotoEditObject(BitmapUtils.getBitmapFromFile(cropImageFile, 136, 136));
                }
            } else {
                if (cropImageFile != null) {
                    photoPath = cropImageFile.getAbsolutePath();
                } else {
                    photoPath = data.getDataString();
                }
                if (!TextUtils.isEmpty(photoPath)){
                    view.updatePhotoEditObject(BitmapUtils.getBitmapFromFile(cropImageFile, 136, 136));
                }
            }
        }
    }

    /**
     * Absolute path of a cropped photo waiting to be uploaded; empty means none. handlePhotoResult
     * sets it, clearPhotoPath or an unreadable crop clears it, and the wearerupdate handler checks
     * it to chain the avatar upload.
     */
    private String photoPath = "";

    /**
     * Chooses how exitPage leaves: finish the view, or navigate with code 3.
     */
    private boolean finishOnExit = false;

    public void setFinishOnExit(boolean finishOnExit) {
        this.finishOnExit = finishOnExit;
    }

    public void exitPage() {
        if (finishOnExit) {
            view.notifyFinish();
        } else {
            view.notifyIntent(3, 0);
        }
    }

    /**
     * Not range-checked here; loadChildData finishes the view when the index is past the end of
     * the list.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }


    /**
     * Requires initRelationData first, since relationData starts null.
     */
    public void setRelationPhoto(int imageId, int relationsPosition) {
        relationData.setPhotoId(imageId);
        relationData.setNameId(relationsPosition);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(11)
    public void showDatePicker(String birthTime) {
        String[] spYMD;
        // Splitting on dashes yields three parts for Y-M-D text like the one showChildInfo
        // formats, so 1-2-3 passes true. An empty string yields one part and passes false.
        spYMD = birthTime.split("-");
        if (spYMD.length == 3) {
            view.showDatePickerDialog(spYMD, true);
        } else {
            view.showDatePickerDialog(spYMD, false);
        }
    }

    public void showMobileWaitDialog(boolean isWatchPhone) {
        // Picks the watch-phone hint when isWatchPhone is set, or else the mobile hint. The null
        // check guards only the view call, so the context must still be set.
        String hintInfo = !isWatchPhone ? context.getResources()
                .getString(R.string.add_mobile_what_hint) : context
                .getResources().getString(
                        R.string.add_watchmobile_what_hint);
        if (view != null) {
            view.notifyShowWaitDialog(hintInfo);
        }
    }
}
