/*
 * Shows a form for registering a tracked wearer (name, gender, birthday, height, weight, watch
 * number, IMEI and a verification code) and, when the presenter reports edit mode, for showing an
 * existing wearer's values. The activity is a passive view of HandAddChildPresenter: clicks and
 * field values go to the presenter, which calls back the notify and update methods to change
 * widgets, show dialogs or open other screens. The presenter must exist before findView runs and
 * is released in onDestroy. The fields relationName, editMobileNum and mGenderStr hold values set
 * by callbacks and listeners until a save click sends them with the form text. Choosing a relation
 * opens one of several screens picked by the device platform, passing the form values along.
 */
package com.teldalia.kt.loc.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ImeiData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IHandAddChildView;
import com.teldalia.kt.loc.presenter.HandAddChildPresenter;
import com.teldalia.kt.loc.widget.ClearEditText;
import com.teldalia.kt.loc.widget.ZpPhoneEditText;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandAddChildActivity extends BaseActivity implements IHandAddChildView,
        View.OnClickListener, DatePickerDialog.OnDateSetListener, MyDialog.OnMyDialogListener {

    /**
     * Request codes for the photo flow. Only PHOTO_REQUEST_CUT is launched from this class,
     * through notifyStartActivityForResult; all three are handled in onActivityResult.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Created in onCreate and set to null in onDestroy. Callbacks that run after onDestroy, apart
     * from the phone-field reminder which checks for null, would dereference it.
     */
    private HandAddChildPresenter handAddChildPresenter;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private CircleImageView mPhotoObject;
    private RadioGroup mRadioGender;
    private RadioButton mChildBoyCb;
    private RadioButton mChildGirlCb;
    private RelativeLayout mRelationRl2;
    private TextView centerView;
    private EditText mEditHeight;
    private EditText mEditWeight;
    private EditText mEditCode;
    private RelativeLayout mRelationRl1;
    private ClearEditText mEditName;
    private ZpPhoneEditText mEditWatchNum;
    private ClearEditText mEditIMEI;
    private TextView mTextBirthday;
    private TextView mBtnCode;
    private RelativeLayout mDeviceInfoLook;
    private RelativeLayout mDeviceInfoEdit;
    private MyDialog mEditHintDialog;
    private MyDialog mWhatDialog;
    private MyDialog mEditPhoneDialog;
    private RelativeLayout mRlCode;
    private RelativeLayout mObjectmsgPhotoAdd;
    private Button btn_save;
    /**
     * Label arrays indexed by Wearer.relationship in selectRelation. mRelation2 is used for one
     * platform group, mRelation for the rest.
     */
    private String[] mRelation;
    private String[] mRelation2;
    /**
     * Stays empty until the radio group listener or updateTextViewOutEdit sets it to one of the
     * two gender strings. It is sent on save and copied into every relation bundle as dGender.
     */
    private String mGenderStr = "";
    private List<Wearer> mWearers;

    /**
     * Only updateTextViewOutEdit assigns this.
     */
    private int relationId = 0;
    /**
     * Request codes for the relation screens. onActivityResult finishes this activity when any of
     * the four returns, whatever the result code.
     */
    private static final int SELECT_RELATION_VERSIONS4 = 114;
    private static final int SELECT_RELATION_VERSIONS5 = 115;
    private static final int SELECT_RELATION_VERSIONS6 = 116;
    private static final int SELECT_RELATION_VERSIONSBW = 117;

    /**
     * editMobileNum comes from the presenter or from the edited wearer's userMobile. relationName
     * is overwritten by several presenter callbacks. Both are sent to the presenter on save.
     */
    private String editMobileNum = "";
    private String relationName = "";

    /**
     * Binds the widgets and wires their listeners. It calls the presenter twice, so it must run
     * after the presenter is created.
     */
    private void findView() {
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        mObjectmsgPhotoAdd = findViewById(com.teldalia.kt.loc.R.id.objectmsg_photo_add);
        mObjectmsgPhotoAdd.setOnClickListener(this);
        mRadioGender = (RadioGroup) findViewById(com.teldalia.kt.loc.R.id.radio_gender);
        mChildBoyCb = findViewById(com.teldalia.kt.loc.R.id.child_boy_cb);
        mChildGirlCb = findViewById(com.teldalia.kt.loc.R.id.child_girl_cb);
        mChildGirlCb.setOnClickListener(this);
        mChildBoyCb.setOnClickListener(this);
        // Keeps mGenderStr in step with the checked button. Any id other than the boy button,
        // including -1 when the group is cleared, takes the girl branch.
        mRadioGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == mChildBoyCb.getId()) {
                    mGenderStr = getString(R.string.objectmsg_boy);
                    mChildBoyCb.setChecked(true);
                } else {
                    mGenderStr = getString(R.string.objectmsg_girl);
                    mChildGirlCb.setChecked(true);
                }
            }
        });

        mDeviceInfoLook = findViewById(com.teldalia.kt.loc.R.id.device_info_look);
        // Starts in edit layout: the read-only block and the delete control are hidden.
        mDeviceInfoLook.setVisibility(View.GONE);
        mDeviceInfoEdit = findViewById(com.teldalia.kt.loc.R.id.device_info_edit);
        mDeviceInfoEdit.setVisibility(View.VISIBLE);
        TextView delete_device = findViewById(com.teldalia.kt.loc.R.id.delete_device);
        delete_device.setVisibility(View.GONE);
        mPhotoObject = findViewById(com.teldalia.kt.loc.R.id.objectmsg_photo_edit);

        // A default girl image is shown until the presenter supplies a photo.
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl);
        mPhotoObject.setImageBitmap(myBitmap);
        mEditName = findViewById(com.teldalia.kt.loc.R.id.device_name_et);
        // The name length limit depends on a global flag: 20 characters when it is set, 8
        // otherwise. Longer input is cut off by the filter.
        if (Utils.IS_FOREIGN_VERSION) {
            mEditName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            mEditName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
        mTextBirthday = findViewById(com.teldalia.kt.loc.R.id.device_birth_tv);
        mEditHeight = findViewById(com.teldalia.kt.loc.R.id.device_heigh_et);
        mEditWeight = findViewById(com.teldalia.kt.loc.R.id.device_weight_et);
        mEditWatchNum = findViewById(com.teldalia.kt.loc.R.id.device_phone_et);
        // The reminder callback asks the presenter to show its wait dialog. It checks for null
        // because the field can outlive the presenter.
        mEditWatchNum.setOnRemindEditListener(new ZpPhoneEditText.OnRemindEditListener() {
            @Override
            public void onRemindToast() {
                if (handAddChildPresenter != null) {
                    handAddChildPresenter.showWaitDialog(true);
                }
            }
        });
        mEditIMEI = findViewById(com.teldalia.kt.loc.R.id.device_imei_et);
        mRlCode = findViewById(com.teldalia.kt.loc.R.id.objectmsg_code_rl);
        mEditCode = findViewById(com.teldalia.kt.loc.R.id.ed_objectmsg_code);
        mBtnCode = findViewById(com.teldalia.kt.loc.R.id.objectmsg_code);
        // Both presenter calls need the views above to exist already, because the presenter
        // reports back through this view's update and notify methods.
        handAddChildPresenter.updateRelationArray();

        handAddChildPresenter.createCodeTimer();

        mEditIMEI.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The relation lookup fires only when the trimmed IMEI is exactly 15 characters;
                // the first check is implied by the second. Setting the text from code, as
                // updateTextViewInEdit does, also triggers it.
                if (s.toString().trim().length() > 0
                        && s.toString().trim().length() == 15) {
                    handAddChildPresenter.requestTrackerRelations(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
    }

    /**
     * Sets up the custom top bar. Its action text is wired to save, but it is hidden.
     */
    private void initCustomActionBar() {
        ImageView imgExit = findViewById(R.id.img_exit);
        imgExit.setOnClickListener(this);
        TextView textTitle = findViewById(R.id.txt_activity_title);
        textTitle.setText(com.teldalia.kt.loc.R.string.addobject_title);
        TextView textAction = findViewById(R.id.txt_action);
        textAction.setVisibility(View.GONE);
        textAction.setText(R.string.btn_save);
        textAction.setOnClickListener(this);
    }

    /**
     * Sets up the other title bar, where the left button goes back and the right image button
     * saves.
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(R.id.ivTitleName);
        centerView.setText(getString(com.teldalia.kt.loc.R.string.addobject_title));
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        mRightImageView.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);
    }

    private void setOnClickListener() {
        mTextBirthday.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }

    /**
     * Asks for confirmation before leaving. The message depends on presenter.isEdit(), and this
     * activity is the listener, so OK ends up in doOk and cancel in doCancel.
     */
    private void toBack() {
        if (handAddChildPresenter.isEdit()) {
            mEditHintDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
        } else {
            mEditHintDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.objectmsg_add_hint));
        }
        mEditHintDialog.setMyDialogListener(this);
        mEditHintDialog.show();
    }

    /**
     * Closes the leave dialog and stays on the form.
     */
    @Override
    public void doCancel() {
        if (mEditHintDialog != null) {
            if (mEditHintDialog.isShowing()) {
                mEditHintDialog.dismiss();
            }
        }
    }

    /**
     * Closes the leave dialog and then finishes, which discards the form.
     */
    @Override
    public void doOk() {
        if (mEditHintDialog != null) {
            if (mEditHintDialog.isShowing()) {
                mEditHintDialog.dismiss();
            }
        }
        finish();
    }

    /**
     * Called when the code countdown ends. It restores the button label and background and makes
     * it clickable again.
     */
    @Override
    public void notifyCodeTimerFinish() {
        mBtnCode.setText(getString(R.string.addobject_code));
        mBtnCode.setBackgroundResource(com.teldalia.kt.loc.R.drawable.get_imeicode);
        mBtnCode.setClickable(true);
    }

    /**
     * Disables the code button while counting down. The label is the whole seconds left,
     * truncated, followed by the unit string: 59500 ms shows as 59 plus the unit.
     */
    @Override
    public void notifyCodeTimerTick(long millisUntilFinished) {
        mBtnCode.setClickable(false);
        mBtnCode.setBackgroundResource(com.teldalia.kt.loc.R.drawable.get_imeicode_ing);
        mBtnCode.setText((millisUntilFinished / 1000) + getString(R.string.second_unit));
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * Sends the typed code, trimmed, to the presenter's addWearer.
     */
    @Override
    public void notifyEditCode() {
        String code = mEditCode.getText().toString().trim();
        handAddChildPresenter.addWearer(code);
    }

    /**
     * Opens the relation screen that can update the relation image and expects a result; when it
     * returns, onActivityResult finishes this activity. The bundle's isAdd is the opposite of
     * isEdit, while its isEdit key is always true. The current form values, with spaces removed
     * from the watch number, go along under the d-prefixed keys.
     */
    public void notifyGo2AddContactsActivity(int photoId, String nameId, String url, String imei, boolean updateRelationImg, boolean isEdit, int flag, int index) {
        Log.e("20200114", "notifyGo2AddContactsActivity475");
        Intent intent = new Intent(HandAddChildActivity.this,
                BindRelationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", photoId);
        bundle.putString("name", nameId);
        bundle.putBoolean("isFromCM", false);
        bundle.putString("imgurl", url);
        bundle.putString("phoneNum", "");
        bundle.putInt("index", index);
        bundle.putString("imei", imei);
        if (isEdit) {
            bundle.putBoolean("isAdd", false);
        } else {
            bundle.putBoolean("isAdd", true);
        }
        bundle.putBoolean("isFromBind", updateRelationImg);
        bundle.putBoolean("isEdit", true);
        bundle.putString("dName", this.mEditName.getText().toString().trim());
        bundle.putString("dGender", this.mGenderStr);
        bundle.putString("dHeight", this.mEditHeight.getText().toString().trim());
        bundle.putString("dWeight", this.mEditWeight.getText().toString().trim());
        bundle.putString("dBirth", this.mTextBirthday.getText().toString().trim());
        bundle.putString("dWatchNum", this.mEditWatchNum.getText().toString().replace(" ", "").trim());
        bundle.putString("dCode", this.mEditCode.getText().toString().trim());
        bundle.putString("dImgUrl", handAddChildPresenter.getAvatarPath());
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONS6);
    }

    /**
     * Opens the second relation dialog for a result. The num argument is stored under name and
     * isAdd is copied as given. The form values and the IMEI are passed so the dialog can carry on
     * with the entry.
     */
    public void notifyGo2RelationDialog2Activity(int flag, String num, int name, boolean isAdd, int index, String imei) {
        Intent intent = new Intent(HandAddChildActivity.this,
                RelationDialog2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", flag);
        bundle.putString("name", num);
        bundle.putBoolean("isFromCM", false);
        if (isAdd) {
            bundle.putBoolean("isAdd", true);
        } else {
            bundle.putBoolean("isAdd", false);
        }
        bundle.putInt("index", index);
        bundle.putString("num", "");
        bundle.putString("dName", this.mEditName.getText().toString().trim());
        bundle.putString("dGender", this.mGenderStr);
        bundle.putString("dHeight", this.mEditHeight.getText().toString().trim());
        bundle.putString("dWeight", this.mEditWeight.getText().toString().trim());
        bundle.putString("dBirth", this.mTextBirthday.getText().toString().trim());
        bundle.putString("dWatchNum", this.mEditWatchNum.getText().toString().replace(" ", "").trim());
        bundle.putString("dCode", this.mEditCode.getText().toString().trim());
        bundle.putString("dImgUrl", handAddChildPresenter.getAvatarPath());
        bundle.putString("imei", imei);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONS5);
    }

    /**
     * Same bundle layout as the second dialog variant, but for the first relation dialog, under
     * request code 114.
     */
    public void notifyGo2RelationDialogActivity(int flag, String num, int name, boolean isAdd, int index, String imei) {
        Intent intent = new Intent(HandAddChildActivity.this,
                RelationDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", flag);
        bundle.putString("name", num);
        bundle.putInt("index", index);
        bundle.putString("num", "");
        bundle.putBoolean("isFromCM", false);
        if (isAdd) {
            bundle.putBoolean("isAdd", true);
        } else {
            bundle.putBoolean("isAdd", false);
        }
        bundle.putString("dName", this.mEditName.getText().toString().trim());
        bundle.putString("dGender", this.mGenderStr);
        bundle.putString("dHeight", this.mEditHeight.getText().toString().trim());
        bundle.putString("dWeight", this.mEditWeight.getText().toString().trim());
        bundle.putString("dBirth", this.mTextBirthday.getText().toString().trim());
        bundle.putString("dWatchNum", this.mEditWatchNum.getText().toString().replace(" ", "").trim());
        bundle.putString("dCode", this.mEditCode.getText().toString().trim());
        bundle.putString("dImgUrl", handAddChildPresenter.getAvatarPath());
        bundle.putString("imei", imei);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONS4);
    }

    /**
     * Opens the relation dialog for the default platform group for a result. The bundle's isAdd is
     * the negation of the argument: selectRelation passes true when editing, so an edit sends
     * isAdd false.
     */
    public void notifyGo2RelationDialogBWActivity(int id, int photoId, int index, boolean isAdd, String imei) {
        Intent intent = new Intent(HandAddChildActivity.this, RelationDialogBWActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("nameIdIndex", id);
        bundle.putInt("photoIndex", photoId);
        bundle.putInt("index", index);
        bundle.putString("num", "");
        bundle.putBoolean("isFromCM", false);
        if (isAdd) {
            bundle.putBoolean("isAdd", false);
        } else {
            bundle.putBoolean("isAdd", true);
        }
        bundle.putString("imei", imei);
        bundle.putString("dName", this.mEditName.getText().toString().trim());
        bundle.putString("dGender", this.mGenderStr);
        bundle.putString("dHeight", this.mEditHeight.getText().toString().trim());
        bundle.putString("dWeight", this.mEditWeight.getText().toString().trim());
        bundle.putString("dBirth", this.mTextBirthday.getText().toString().trim());
        bundle.putString("dWatchNum", this.mEditWatchNum.getText().toString().replace(" ", "").trim());
        bundle.putString("dCode", this.mEditCode.getText().toString().trim());
        bundle.putString("dImgUrl", handAddChildPresenter.getAvatarPath());
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION_VERSIONSBW);
    }

    /**
     * In edit mode the verification code row is hidden, because only new bindings need a code.
     */
    @Override
    public void notifyIsEdit(boolean isEdit) {
        if (isEdit) {
            mRlCode.setVisibility(View.GONE);
        } else {
            setTitle(getString(com.teldalia.kt.loc.R.string.addobject_title));
            mRlCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a confirmation before a dynamic code is requested. The dialog has its own listener, so
     * it does not touch mEditHintDialog, and only OK sends the request.
     */
    @Override
    public void notifyMyDialog() {
        final MyDialog dialog = new MyDialog(HandAddChildActivity.this)
                .createDialog(getString(R.string.dialog_title),
                        getString(com.teldalia.kt.loc.R.string.addobject_getcode_hint));
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                dialog.dismiss();
            }

            @Override
            public void doOk() {
                dialog.dismiss();
                handAddChildPresenter.requestDynamicCode();

            }
        });
        dialog.show();
    }

    /**
     * The presenter supplies the wearer index. selectRelation uses it to read the wearer's data
     * when isAdd is false.
     */
    @Override
    public void notifyRelationDialog(boolean isAdd, String imei) {
        selectRelation(handAddChildPresenter.getWearerIndex(), imei, isAdd);
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    /**
     * Used after a binding finishes: it opens the relation dialog for the last wearer in the
     * shared list and finishes without waiting for a result. An empty list would make get(size -
     * 1) throw.
     */
    @Override
    public void notifyShowRelationDialog(RelationData relationData) {
        Intent intent = new Intent(HandAddChildActivity.this,
                RelationDialogBWActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("nameIdIndex", relationData.getNameId());
        bundle.putInt("photoIndex", relationData.getPhotoId());
        bundle.putInt("index", LoveSdk.getLoveSdk().getWearers().size() - 1);
        bundle.putString(
                "num",
                LoveSdk.getLoveSdk().getWearers()
                        .get(LoveSdk.getLoveSdk().getWearers().size() - 1).userMobile);
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Creates a new dialog on every call and keeps only the latest in mWhatDialog.
     */
    @Override
    public void notifyShowWaitDialog(String message) {
        mWhatDialog = new MyDialog(this).createDialog(getResources().getString(R.string.dialog_title), message, "");
        mWhatDialog.show();
    }

    /**
     * Maps the presenter's request codes onto this activity's codes: 1 to PHOTO_REQUEST_CUT, 2
     * to 116, 3 to 115 and 4 to 114. Any other code launches nothing.
     */
    @Override
    public void notifyStartActivityForResult(Intent intent, int requestCode) {
        if (requestCode == 1) {
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } else if (requestCode == 2) {
            startActivityForResult(intent, SELECT_RELATION_VERSIONS6);
        } else if (requestCode == 3) {
            startActivityForResult(intent, SELECT_RELATION_VERSIONS5);
        } else if (requestCode == 4) {
            startActivityForResult(intent, SELECT_RELATION_VERSIONS4);
        }
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    /**
     * Parses the argument as JSON into ImeiData and searches the shared tracker list for a wearer
     * with the same IMEI. If none matches, position stays 0. The guard checks getWearers(), while
     * the search runs over trackerData.mWearers. The local list hides the field of the same name.
     */
    @Override
    public void notifyToInfo(String userMobile) {
        if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
            ImeiData imei = new Gson().fromJson(userMobile, ImeiData.class);
            int i = 0, a = 0;
            CopyOnWriteArrayList<Wearer> mWearers = LoveSdk.getLoveSdk().trackerData.mWearers;
            for (a = 0; a < mWearers.size(); a++) {
                Wearer w = mWearers.get(a);
                if (mWearers.get(a).imei.equals(imei.getImei())) {
                    i = a;
                    break;
                }
            }
            Intent mIntent = new Intent(HandAddChildActivity.this, ChildMessageActivity.class);
            mIntent.putExtra("position", i);
            mIntent.putExtra("ISFROMGETMORE", true);
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    public void notifyToast(String errorMessage) {
        Toast.makeText(HandAddChildActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyUploadWearInfoToServer(Wearer w) {
        uploadWearInfoToServer(w);
    }

    /**
     * A camera result is handled only on RESULT_OK. A gallery result needs both an intent and a
     * URI before cropping starts. A crop result needs an intent. Every relation request code
     * finishes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    handAddChildPresenter.takePhoto();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    if (data.getData() != null) {
                        handAddChildPresenter.startCrop(data.getData());
                    }
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    handAddChildPresenter.handleCropResult(data);
                }
                break;
            case SELECT_RELATION_VERSIONS4:
                finish();
                break;
            case SELECT_RELATION_VERSIONS5:
                finish();
                break;
            case SELECT_RELATION_VERSIONS6:
                finish();
                break;
            case SELECT_RELATION_VERSIONSBW:
                finish();
                break;
        }
    }

    /**
     * Both save controls send the same trimmed values. The watch number is passed here with its
     * internal spaces, unlike the bundles, which strip them. The gender buttons pass 1 for boy and
     * 0 for girl.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTitleBtnRightButton || view.getId() == R.id.txt_action) {
            handAddChildPresenter.saveWearerWithRelation(mEditName.getText().toString().trim(), mTextBirthday.getText().toString().trim(), mEditHeight.getText().toString().trim(), mEditWeight.getText().toString().trim(), mGenderStr, mEditWatchNum.getText().toString().trim(), editMobileNum, mEditIMEI.getText().toString().trim(), relationName, mEditCode.getText().toString().trim());
        } else if (view.getId() == R.id.btn_save) {
            handAddChildPresenter.saveWearerWithRelation(mEditName.getText().toString().trim(), mTextBirthday.getText().toString().trim(), mEditHeight.getText().toString().trim(), mEditWeight.getText().toString().trim(), mGenderStr, mEditWatchNum.getText().toString().trim(), editMobileNum, mEditIMEI.getText().toString().trim(), relationName, mEditCode.getText().toString().trim());
        } else if (view.getId() == R.id.ivTitleBtnLeftButton
                || view.getId() == R.id.img_exit) {
            toBack();
        } else if (view.getId() == com.teldalia.kt.loc.R.id.objectmsg_photo_add) {
            SelectImageDialog dialog = new SelectImageDialog(HandAddChildActivity.this);
            dialog.show();
        } else if (view.getId() == com.teldalia.kt.loc.R.id.device_birth_tv) {
            handAddChildPresenter.showDatePicker(mTextBirthday.getText().toString().trim());
        } else if (view.getId() == com.teldalia.kt.loc.R.id.objectmsg_code) {
            handAddChildPresenter.setImei(mEditIMEI.getText().toString().trim());
        } else if (view.getId() == com.teldalia.kt.loc.R.id.objectmsg_relation || view.getId() == com.teldalia.kt.loc.R.id.objectmsg_myphoto) {
            handAddChildPresenter.onRelationClick(relationName, mEditIMEI.getText().toString().trim());
        } else if (view.getId() == com.teldalia.kt.loc.R.id.child_boy_cb) {
            handAddChildPresenter.setGender(1);
        } else if (view.getId() == com.teldalia.kt.loc.R.id.child_girl_cb) {
            handAddChildPresenter.setGender(0);
        }
    }

    /**
     * The order of steps matters: the presenter is built before findView, which calls into it, and
     * presenter.init runs last, after the widgets and listeners exist, so its callbacks can fill
     * them. A missing phone-state permission only shows a warning and does not stop the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_childmessage);
        if (PermissonUtils.getInstance().lacksReadPhoneStatePermission(this)) {
            Toast.makeText(HandAddChildActivity.this, com.teldalia.kt.loc.R.string.permission_warn_phone, Toast.LENGTH_LONG).show();
        }
        mRelation = getResources().getStringArray(R.array.relations_array);
        mRelation2 = getResources().getStringArray(R.array.relations_array2);
        handAddChildPresenter = new HandAddChildPresenter(getApplicationContext(), getClass().getName(), this);
        initCustomActionBar();
        findView();
        setOnClickListener();
        handAddChildPresenter.init(getIntent().getExtras());
    }

    /**
     * Builds yyyy-MM-dd with zero padding. The month from the picker is zero-based, so 1 is added:
     * monthOfYear 8 and day 5 give "09" and "05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mTextBirthday.setText(year + "-" + ((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)));
    }

    /**
     * Releases the presenter before nulling it and closes any progress dialog still open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handAddChildPresenter.release();
        handAddChildPresenter = null;
        dismissProgressDlg();
    }

    /**
     * For the back key the super call is skipped, so the default close does not run. The
     * confirmation dialog decides whether the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Page timing calls for the analytics SDK. They are paired with the ones in onResume under the
     * same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TU");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TU");
        MobclickAgent.onResume(this);          // 统计时长
    }

    /**
     * When bool is true (adding) the IMEI comes from imeiBack. Otherwise it comes from the wearer
     * at imeiIn, and that wearer's relation label and avatar are read. The field relationName, not
     * the local name, goes to the overload as the title; url and imeiBack go along with imeiIn.
     */
    public void selectRelation(int imeiIn, String imeiBack, boolean bool) {
        String name = "", url = "", imei = "";
        if (LoveSdk.getLoveSdk().trackerData != null) {
            // Refreshes the list from the shared tracker data. If trackerData is null, the field
            // keeps whatever value it had before.
            mWearers = LoveSdk.getLoveSdk().trackerData.mWearers;
        }
        if (bool) {
            imei = imeiBack;
        } else {
            imei = mWearers.get(imeiIn).imei;
        }
        if (FunUtils.isSupport3rdRelation(imei)) {// 需要更新关系头像的平台
            if (!bool) {
                name = mWearers.get(imeiIn).relationshipName;
            }
        } else if (FunUtils.isSupport2rdRelation(imei)) {// 不需要更新关系头像的平台
            if (!bool) {
                if (null == mWearers.get(imeiIn).relationshipName ||
                        "" == mWearers.get(imeiIn).relationshipName) {
                    name = mRelation2[mWearers.get(imeiIn).relationship];
                } else {
                    // A custom relationshipName is used only when relationship is above 5; indexes
                    // 0 to 5 take the label from mRelation2.
                    if (mWearers.get(imeiIn).relationship > 5) {
                        name = mWearers.get(imeiIn).relationshipName;
                    } else {
                        name = mRelation2[mWearers.get(imeiIn).relationship];
                    }
                }
            }
        } else {
            if (!bool) {
                name = mRelation[mWearers.get(imeiIn).relationship];
            }
        }

        if (FunUtils.isTrackerSupportCTTS(imei)) {
            if (!bool) {
                // An avatar URL is built only when editing a wearer whose relationshipPic is the
                // last index of cttsImageId and whose avatarFn is not empty. It is imageServer
                // followed by avatarFn.
                if (mWearers.get(imeiIn).relationshipPic == RelationData.cttsImageId.length - 1) {
                    if (!TextUtils.isEmpty(mWearers.get(imeiIn).avatarFn)) {
                        url = mWearers.get(imeiIn).imageServer + mWearers.get(imeiIn).avatarFn;
                    }
                }
            }
        }

        selectRelation(relationName, url, imeiBack, imeiIn);
    }

    /**
     * The stored date parts are one-based for the month, so 1 is subtracted for the picker. The
     * array must hold at least three numeric parts or parseInt throws. Without an earlier change,
     * fixed values are used, with a zero-based month.
     */
    @Override
    public void showDatePickerDialog(String[] timePopup, boolean hasModify) {
        if (hasModify) {
            new DatePickerDialog(this, 3, this, Integer.parseInt(timePopup[0]), Integer.parseInt(timePopup[1]) - 1, Integer.parseInt(timePopup[2])).show();
        } else {
            new DatePickerDialog(this, 3, this, 2014, 3, 1).show();
        }
    }

    @Override
    public void updateBtnRelation(String relation) {
        this.relationName = relation;
    }

    @Override
    public void updateEditMobileNum(String num) {
        editMobileNum = num;
    }

    /**
     * A number the user has already typed is kept, and only the caret moves to its end. The
     * presenter's number fills the field only when the field is empty.
     */
    @Override
    public void updateEditWatchNum(String phoneNum) {
        if (mEditWatchNum.getText().toString().trim().length() > 0) {
            mEditWatchNum.setSelection(mEditWatchNum.getText().toString().trim().length());
        } else {
            mEditWatchNum.setText(phoneNum);
            mEditWatchNum.setSelection(mEditWatchNum.getText().toString().trim().length());
        }
    }

    @Override
    public void updatePhotoObject(Bitmap bitmap) {
        mPhotoObject.setImageBitmap(bitmap);
    }

    @Override
    public void updateRelationArray(String photoIndex, int type) {
        this.relationName = photoIndex;
    }

    @Override
    public void updateRelationInfo(String photoIndex, int nameIndex) {
        this.relationName = photoIndex;
    }

    /**
     * Any value other than the girl string checks the boy button. Checking a button fires the
     * group listener, which updates mGenderStr.
     */
    @Override
    public void updateTextSex(String gender) {
        if (gender.equals(getString(R.string.objectmsg_girl))) {
            mChildGirlCb.setChecked(true);
        } else {
            mChildBoyCb.setChecked(true);
        }
    }

    /**
     * Fills the form from the chosen wearer. Height and weight of zero or less show 120 and 25,
     * and fractions are dropped by the int cast. The IMEI field is locked, and setting its text
     * can start the 15-character relation lookup.
     */
    @Override
    public String updateTextViewInEdit(List<Wearer> wearers, int i, String birth) {
        mEditName.setText(wearers.get(i).getWearerName());
        mEditName.setSelection(mEditName.getText().toString().trim().length());
        mTextBirthday.setText(birth);
        int tempheight = wearers.get(i).height <= 0 ? 120 : (int) wearers.get(i).height;
        int tempweight = wearers.get(i).weight <= 0 ? 25 : (int) wearers.get(i).weight;
        mEditHeight.setText(String.valueOf(tempheight));
        mEditWeight.setText(String.valueOf(tempweight));
        mEditWatchNum.setText(wearers.get(i).mobile);
        editMobileNum = wearers.get(i).userMobile;
        mEditIMEI.setText(wearers.get(i).imei);
        mEditIMEI.setEnabled(false);
        return mEditIMEI.getText().toString().trim();
    }

    /**
     * Resets the form for a new wearer with girl selected. relationName and relationId come from
     * the presenter's RelationData.
     */
    @Override
    public void updateTextViewOutEdit(RelationData relationData, String birth) {
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_girl);
        mPhotoObject.setImageBitmap(myBitmap);
        mGenderStr = getString(R.string.objectmsg_girl);
        mChildGirlCb.setChecked(true);
        mTextBirthday.setText(birth);
        relationName = relationData.getNameByNameId();
        relationId = relationData.getPhotoByPhotoId();
    }

    @Override
    public void addAliosDataEvent(String toString, int i, String imgPath, String imei, String text) {

    }

    @Override
    public void updatePhotoObject(int id) {
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), id);
        mPhotoObject.setImageBitmap(myBitmap);
    }

    @Override
    public void updatePhotoRelation(int id) {

    }

    @Override
    public void updatePhotoRelation(Bitmap bitmap) {

    }

    @Override
    public void updatePhotoRelationByUrl(String url) {

    }

    @Override
    public void updateRelationNameEt(String name) {

    }

    @Override
    public void updateTitle(String title) {

    }

    /**
     * Picks the relation screen by platform check, in order, and passes isEdit through so that
     * each screen's bundle ends up with isAdd true only when adding. The title argument is not
     * used in any branch.
     */
    public void selectRelation(String title, String url, String imei, int index) {
        if (FunUtils.isSupport3rdRelation(imei)) {// 需要更新关系头像的平台
            if (handAddChildPresenter.isEdit()) {
                notifyGo2AddContactsActivity(8, "", url, imei, true, true, 2, index);
            } else {
                notifyGo2AddContactsActivity(8, "", url, imei, true, false, 2, index);
            }
        } else if (FunUtils.isSupport2rdRelation(imei)) {// 不需要更新关系头像的平台
            if (handAddChildPresenter.isEdit()) {
                notifyGo2RelationDialog2Activity(8, "", 3, false, index, imei);
            } else {
                notifyGo2RelationDialog2Activity(8, "", 3, true, index, imei);
            }
        } else {
            if (handAddChildPresenter.isEdit()) {
                notifyGo2RelationDialogBWActivity(8, 8, index, true, imei);
            } else {
                notifyGo2RelationDialogBWActivity(8, 8, index, false, imei);
            }
        }
    }

    /**
     * Like notifyShowRelationDialog but for the second dialog. It targets the last wearer, sends
     * isFromCM true, and finishes without waiting for a result.
     */
    @Override
    public void notifyGo2RelationDialog2Activity(int index, String num, int flag) {
        Intent intent = new Intent(HandAddChildActivity.this,
                RelationDialog2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", index);
        bundle.putString("name", num);
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        bundle.putInt("index", LoveSdk.getLoveSdk().getWearers().size() - 1);
        bundle.putString(
                "num",
                LoveSdk.getLoveSdk().getWearers()
                        .get(LoveSdk.getLoveSdk().getWearers().size() - 1).userMobile);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * The same flow for the first relation dialog: last wearer, isFromCM true, isAdd false, then
     * finish.
     */
    @Override
    public void notifyGo2RelationDialogActivity(int index, String num, int flag) {
        Intent intent = new Intent(HandAddChildActivity.this,
                RelationDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", index);
        bundle.putString("name", num);
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        bundle.putInt("index", LoveSdk.getLoveSdk().getWearers().size() - 1);
        bundle.putString(
                "num",
                LoveSdk.getLoveSdk().getWearers()
                        .get(LoveSdk.getLoveSdk().getWearers().size() - 1).userMobile);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Opens the image-capable relation screen for the last wearer in the shared list, passing that
     * wearer's userMobile as phoneNum, then finishes. Unlike the other overload, isEdit is copied
     * from the argument and the send flag goes in as isV328Pro.
     */
    @Override
    public void notifyGo2AddContactsActivity(int photoId, String nameId, String url, String imei, boolean answer, boolean isEdit, int flag, boolean send) {
        Log.e("20200114", "notifyGo2AddContactsActivity743");
        Intent intent = new Intent(HandAddChildActivity.this,
                BindRelationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", photoId);
        bundle.putString("name", nameId);
        bundle.putString("imgurl", url);
        bundle.putString(
                "phoneNum",
                LoveSdk.getLoveSdk().getWearers()
                        .get(LoveSdk.getLoveSdk().getWearers().size() - 1).userMobile);
        bundle.putBoolean("isAdd", false);
        bundle.putBoolean("isFromCM", true);
        bundle.putInt("index", LoveSdk.getLoveSdk().getWearers().size() - 1);
        bundle.putString("imei", imei);
        bundle.putBoolean("isFromBind", answer);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putBoolean("isV328Pro", send);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

}
