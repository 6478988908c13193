package com.teldalia.kt.loc.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IChildMessageView;
import com.teldalia.kt.loc.presenter.ChildMessagePresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.Utils;

/**
 * 宝贝资料：显示并修改所选手表的佩戴者资料（头像、名字、性别、生日、身高、体重、手表号码），
 * 也可以删除这块手表。数据、校验和收发都在 ChildMessagePresenter。
 * Extras: "position" 手表序号，"ISFROMGETMORE" 删除后直接关闭本页。
 */
public class ChildMessageActivity extends BaseActivity implements View.OnClickListener, IChildMessageView,
        DatePickerDialog.OnDateSetListener {

    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;
    private static final int SELECT_RELATION = 114;

    private ChildMessagePresenter presenter;

    private ImageView mPhotoObject;
    private ImageView mGuardianPhoto;
    private TextView mGuardianName;
    private TextView mDeviceType;
    private TextView mBattery;
    private TextView mSignal;
    private TextView mShortNum;
    private TextView mUserMobile;
    private RadioButton mChildBoyCb;
    private RadioButton mChildGirlCb;
    private EditText mEditName;
    private EditText mEditHeight;
    private EditText mEditWeight;
    private EditText mEditWatchNum;
    private EditText mEditIMEI;
    private TextView mTextBirthday;

    private String mGenderStr = "";
    private String mUserMobileStr = "";
    private String mRelationName = "";

    private void findView() {
        findViewById(R.id.img_exit).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_activity_title)).setText(R.string.new_set_func_watch_info);
        TextView textAction = (TextView) findViewById(R.id.txt_action);
        textAction.setText(R.string.btn_save);
        textAction.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        findViewById(R.id.objectmsg_photo_add).setOnClickListener(this);
        mPhotoObject = (ImageView) findViewById(R.id.objectmsg_photo_edit);
        mGuardianPhoto = (ImageView) findViewById(R.id.objectmsg_myphoto);
        mGuardianPhoto.setOnClickListener(this);
        mGuardianName = (TextView) findViewById(R.id.objectmsg_relation);
        mGuardianName.setOnClickListener(this);
        mDeviceType = (TextView) findViewById(R.id.device_type_tv);
        mBattery = (TextView) findViewById(R.id.device_battery_tv);
        mSignal = (TextView) findViewById(R.id.device_signal_tv);
        mShortNum = (TextView) findViewById(R.id.device_short_num_tv);
        mUserMobile = (TextView) findViewById(R.id.device_user_phone_tv);

        ((RadioGroup) findViewById(R.id.radio_gender)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                presenter.setEditSex(checkedId == R.id.child_boy_cb);
            }
        });
        mChildBoyCb = (RadioButton) findViewById(R.id.child_boy_cb);
        mChildGirlCb = (RadioButton) findViewById(R.id.child_girl_cb);

        findViewById(R.id.device_info_look).setVisibility(View.VISIBLE);
        findViewById(R.id.device_info_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.delete_device).setOnClickListener(this);

        mEditName = (EditText) findViewById(R.id.device_name_et);
        // 20 characters abroad, 8 at home, as when the watch is added.
        mEditName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Utils.IS_FOREIGN_VERSION ? 20 : 8)});
        mTextBirthday = (TextView) findViewById(R.id.device_birth_tv);
        mTextBirthday.setOnClickListener(this);
        mEditHeight = (EditText) findViewById(R.id.device_heigh_et);
        mEditWeight = (EditText) findViewById(R.id.device_weight_et);
        mEditWatchNum = (EditText) findViewById(R.id.device_phone_et);
        mEditIMEI = (EditText) findViewById(R.id.device_imei_et);
        // The IMEI names the watch and is not edited here.
        mEditIMEI.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childmessage);
        presenter = new ChildMessagePresenter(this, getClass().getName(), this);
        findView();
        presenter.setSelectedIndex(getIntent().getIntExtra("position", 0));
        presenter.setFinishOnExit(getIntent().getBooleanExtra("ISFROMGETMORE", false));
        presenter.loadChildData();
        presenter.showDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.txt_action || id == R.id.btn_save) {
            presenter.updateChildInfo(mEditName.getText().toString().trim(), mTextBirthday.getText().toString().trim(),
                    mEditHeight.getText().toString().trim(), mEditWeight.getText().toString().trim(), mGenderStr,
                    mEditWatchNum.getText().toString().replace(" ", "").trim(), mUserMobileStr,
                    mEditIMEI.getText().toString().trim(), mRelationName, mRelationName);
        } else if (id == R.id.objectmsg_photo_add) {
            new SelectImageDialog(this).show();
        } else if (id == R.id.device_birth_tv) {
            presenter.showDatePicker(mTextBirthday.getText().toString().trim());
        } else if (id == R.id.objectmsg_relation || id == R.id.objectmsg_myphoto) {
            presenter.initRelationData();
            presenter.addRelation(mRelationName, mUserMobileStr);
        } else if (id == R.id.delete_device) {
            show2btnDialog(getString(R.string.dialog_title), getString(R.string.delete_objecthint), new ConfirmDialog.OnBttonClick() {
                @Override
                public void clickOK() {
                    notifyShowDialog(getString(R.string.tips_network_waiting));
                    presenter.deleteChild();
                }

                @Override
                public void clickcan() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (resultCode == RESULT_OK) {
                presenter.takePhoto();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null && data.getData() != null) {
                presenter.cropPhoto(data.getData());
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                presenter.handlePhotoResult(data);
            }
        } else if (requestCode == SELECT_RELATION) {
            // The relation screens save the change themselves; the page shows it again.
            presenter.loadChildData();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        mTextBirthday.setText(year + "-" + ((monthOfYear + 1) > 9 ? (monthOfYear + 1) : ("0" + (monthOfYear + 1))) + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void notifyToast(String msg) {
        showToast(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissDialog();
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showWait(msg, null);
    }

    @Override
    public void notifyShowWaitDialog(String msg) {
        show1btnDialog(getString(R.string.dialog_title), msg, new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
            }

            @Override
            public void clickcan() {
            }
        });
    }

    /**
     * type 3: the watch was deleted, back to the main screen; otherwise this page closes.
     */
    @Override
    public void notifyIntent(int type, int index) {
        if (type == 3) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.teldalia.kt.activity.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void notifyIntent(String imei) {
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }

    private Bundle relationBundle(int photoIndex, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("photoIndex", photoIndex);
        bundle.putString("name", name);
        bundle.putInt("index", presenter.getSelectedIndex());
        bundle.putString("num", mUserMobileStr);
        bundle.putBoolean("isFromCM", true);
        bundle.putBoolean("isAdd", false);
        return bundle;
    }

    @Override
    public void notifyGo2RelationDialogActivity(int photoIndex, String name, int relation) {
        Intent intent = new Intent(this, RelationDialogActivity.class);
        intent.putExtras(relationBundle(photoIndex, name));
        startActivityForResult(intent, SELECT_RELATION);
    }

    @Override
    public void notifyGo2RelationDialog2Activity(int photoIndex, String name, int relation) {
        Intent intent = new Intent(this, RelationDialog2Activity.class);
        intent.putExtras(relationBundle(photoIndex, name));
        startActivityForResult(intent, SELECT_RELATION);
    }

    @Override
    public void notifyGo2AddContactsActivity(int photoIndex, String name, String mobile, String imei, boolean updateRelationImg, boolean isEdit, int flag) {
        Intent intent = new Intent(this, BindRelationActivity.class);
        Bundle bundle = relationBundle(photoIndex, name);
        bundle.putString("phoneNum", mobile);
        bundle.putString("imei", imei);
        bundle.putBoolean("isFromBind", updateRelationImg);
        bundle.putBoolean("isEdit", isEdit);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION);
    }

    @Override
    public void notifyShowRelationDialog(RelationData relationData) {
        Intent intent = new Intent(this, RelationDialogBWActivity.class);
        Bundle bundle = relationBundle(relationData.getPhotoId(), mRelationName);
        bundle.putInt("nameIdIndex", relationData.getNameId());
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_RELATION);
    }

    @Override
    public void updatePhotoObject(int babyPhotos) {
        mPhotoObject.setImageResource(babyPhotos);
    }

    @Override
    public void updatePhotoObject(Bitmap roundBitmapByShader) {
        mPhotoObject.setImageBitmap(roundBitmapByShader);
    }

    @Override
    public void notifyZrjb() {
        final MyDialog either = new MyDialog(this).createZRJBDialog(getString(R.string.dialog_title), getString(R.string.zrjb_hint));
        either.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                startActivity(new Intent(ChildMessageActivity.this, ChangeAdminActivity.class));
                either.dismiss();
            }

            @Override
            public void doCancel() {
                either.dismiss();
            }
        });
        either.show();
    }

    @Override
    public void showDatePickerDialog(String[] currentDate, boolean isBirthday) {
        if (isBirthday) {
            new DatePickerDialog(this, this, Integer.parseInt(currentDate[0]), Integer.parseInt(currentDate[1]) - 1,
                    Integer.parseInt(currentDate[2])).show();
        } else {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            new DatePickerDialog(this, this, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH),
                    calendar.get(java.util.Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public void updateTextChildName(String info) {
        mEditName.setText(info);
    }

    @Override
    public void updateTextChildSex(String info) {
        mGenderStr = info;
        if (getString(R.string.objectmsg_boy).equals(info)) {
            mChildBoyCb.setChecked(true);
        } else {
            mChildGirlCb.setChecked(true);
        }
    }

    @Override
    public void updateTextChildMobileNum(String info) {
        mUserMobileStr = info == null ? "" : info;
        mUserMobile.setText(mUserMobileStr);
    }

    @Override
    public String updateTextChildIMEI(String info) {
        mEditIMEI.setText(info);
        return info;
    }

    @Override
    public void updateTextChildWatchNum(String info) {
        mEditWatchNum.setText(info);
    }

    @Override
    public void updateTextChildBirthday(String info) {
        mTextBirthday.setText(info);
    }

    @Override
    public void updateTextGuardianName(String info) {
        mRelationName = info == null ? "" : info;
        mGuardianName.setText(mRelationName);
    }

    @Override
    public void updateSourcePhotoGuardian(int guardianPhotos) {
        mGuardianPhoto.setImageResource(guardianPhotos);
    }

    @Override
    public void updateClidePhotoGuardian(String url) {
        Glide.with(this).load(url).into(mGuardianPhoto);
    }

    @Override
    public void updatePhotoEditObject(Bitmap bmp) {
        mPhotoObject.setImageBitmap(bmp);
    }

    @Override
    public void updateTextChildEditSex(boolean flag) {
        mGenderStr = getString(flag ? R.string.objectmsg_boy : R.string.objectmsg_girl);
    }

    /**
     * The presenter calls this after a change was saved; the page shows the stored values again.
     */
    @Override
    public void addAliosDataEvent() {
        presenter.loadChildData();
    }

    @Override
    public void updateDeviceInfo(String softVer, int hardVer) {
        mDeviceType.setText(softVer);
        mDeviceType.setCompoundDrawablesWithIntrinsicBounds(hardVer, 0, 0, 0);
    }

    @Override
    public void updateTextBattery(Drawable battery, int electrity, String timeText) {
        mBattery.setText(timeText + " " + electrity + "%");
        mBattery.setCompoundDrawablesWithIntrinsicBounds(null, null, battery, null);
    }

    @Override
    public void updateTextSignal(Drawable signal, String weather) {
        mSignal.setText(weather);
        mSignal.setCompoundDrawablesWithIntrinsicBounds(null, null, signal, null);
    }

    @Override
    public void updateTextSignal(boolean visibility) {
        mSignal.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateTextChildHeight(String info) {
        mEditHeight.setText(info);
    }

    @Override
    public void updateTextChildWeight(String info) {
        mEditWeight.setText(info);
    }

    @Override
    public void updateTextShortNum(String info) {
        mShortNum.setText(info);
    }

    /**
     * The presenter's crop request (1) comes back as PHOTO_REQUEST_CUT.
     */
    @Override
    public void notifyStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode == 1 ? PHOTO_REQUEST_CUT : requestCode);
    }
}
