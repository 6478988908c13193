/*
 * Lets the user set a device relation by picking a relation icon or a custom picture from a grid,
 * then entering a name, phone number and short number and saving. The activity is the view side of
 * a presenter pair. onCreate builds a BindRelationPresenter, which reads the launch intent and
 * then holds the state the screen draws from: per-slot highlight colours, the chosen photo index,
 * any custom bitmap or image URL, and any existing family record. Grid taps, image results and
 * save clicks go to the presenter. The presenter answers through the IBindRelationView methods
 * here, which refresh the grid, show dialogs or toasts, and hand the result back through
 * notifyIntent.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IBindRelationView;
import com.teldalia.kt.loc.presenter.BindRelationPresenter;
import com.teldalia.kt.loc.widget.ClearEditText;
import com.teldalia.kt.loc.widget.ZpPhoneEditText;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置设备关系界面
 *
 */
public class BindRelationActivity extends com.teldalia.kt.loc.common.BaseActivity implements IBindRelationView {
    /**
     * Request codes that onActivityResult matches to route camera, gallery and crop results to the
     * matching presenter handler.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;

    private Button btn_save;
    private ImgAdapter imgAdapter;

    /**
     * Holds the dialog made by the most recent notifyShowWaitDialog call; each call replaces it
     * with a new one.
     */
    private MyDialog mWhatDialog;

    private TextView centerView,rightViewText;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private RelativeLayout shortnum_rl;
    private TextView short_phone;//短号
    private ImageView phone_hint;
    private GridView mCttsGridView;
    private ClearEditText mDeviceRelationEt;   //设备名称
    private ZpPhoneEditText mDevicePhoneNumEt;   //设备号码
    private BindRelationPresenter mPresenter;
    /**
     * Caches the child views of one recycled grid cell; getView stores it as the cell's tag so a
     * reused cell skips the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout itemRL; //item布局背景容器
        ImageView itemIcon1; //图标1
        ImageView itemIcon2; //图标2
        TextView itemName; //名字
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_relation);
        // The presenter must exist and must have read the intent before initView runs, because
        // initView reads its family data, edit flag and stored name, phone and short number.
        mPresenter = new BindRelationPresenter(this, this, this);
        mPresenter.readIntent(getIntent());
        initCustomActionBar();
        initView();

    }

    /**
     * Sets up the top bar: the exit icon and the hidden save text both route to onClick, which
     * tells them apart by view id.
     */
    private void initCustomActionBar() {
        ImageView img = (ImageView) findViewById(R.id.img_exit);
        img.setOnClickListener(this);

        TextView txt = (TextView) findViewById(R.id.txt_activity_title);
        txt.setText(com.teldalia.kt.loc.R.string.set_familynum_new_name1);
        TextView mBtnRight = (TextView) findViewById(R.id.txt_action);
        mBtnRight.setVisibility(View.GONE);
        mBtnRight.setText(R.string.action_bar_save);
        mBtnRight.setOnClickListener(this);
        ImageView menu = (ImageView) findViewById(R.id.img_menu);
        menu.setVisibility(View.GONE);
    }

    /**
     * Sets up the title bar variant: a back button and a save image button that both go through
     * onClick. The back button asks before leaving, and the save button calls saveRelation.
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.loc.R.string.set_familynum_new_name1);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);
    }


    private void initView() {
        shortnum_rl = (RelativeLayout) findViewById(R.id.shortnum_rl);
        // 海外版本不显示短号
        if (Utils.IS_FOREIGN_VERSION) {
            shortnum_rl.setVisibility(View.GONE);
        }

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        phone_hint = (ImageView) findViewById(com.teldalia.kt.loc.R.id.phone_hint);
        phone_hint.setOnClickListener(this);
        short_phone = (TextView) findViewById(R.id.short_phone);

        mCttsGridView = (GridView) findViewById(com.teldalia.kt.loc.R.id.ctts_gridview);
        //取消列表的选中效果
        mCttsGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.color_main_white)));
        mDeviceRelationEt = (ClearEditText) findViewById(R.id.device_relation_et);
        mDevicePhoneNumEt = (ZpPhoneEditText) findViewById(com.teldalia.kt.loc.R.id.device_phone_num_et);

        // The adapter reads its count, colours and images from the presenter on each draw, so the
        // presenter must be set before the grid is first laid out.
        imgAdapter = new ImgAdapter(this);
        mCttsGridView.setAdapter(imgAdapter);
        //点击头像选择亲情头像
        mCttsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Keeps exactly one slot highlighted: the tapped position gets the title colour
                // and every other slot gets white. getView later reads these colours both as
                // backgrounds and as the selected flag.
                for (int i = 0; i < imgAdapter.getCount(); i++) {
                    if (position == i) {
                        mPresenter.setSparseColor(i, R.color.color_new_title);
                    } else {
                        mPresenter.setSparseColor(i, R.color.color_main_white);
                    }
                }
                // Whatever the position, the name field is filled from the existing family record
                // when one was passed in, and otherwise from the relation name at that position.
                // The cursor is then placed at the end of the text. For example, with no family
                // record, tapping slot 2 shows getRelationNames()[2].
                if (position < 6) {
                    //设备关系名称采用默认
                    if (mPresenter.getFamilyData() != null) {
                        mDeviceRelationEt.setText(mPresenter.getFamilyData().name);
                        mDeviceRelationEt.setSelection(mPresenter.getFamilyData().name.length());
                    } else {
                        mDeviceRelationEt.setText(mPresenter.getRelationNames()[position]);
                        mDeviceRelationEt.setSelection(mPresenter.getRelationNames()[position].length());
                    }
                    mDeviceRelationEt.setTextColor(getResources().getColor(R.color.color_blackgray_text));
                } else if (position < 11) {
                    //设备关系名称采用默认
                    if (mPresenter.getFamilyData() != null) {
                        mDeviceRelationEt.setText(mPresenter.getFamilyData().name);
                        mDeviceRelationEt.setSelection(mPresenter.getFamilyData().name.length());
                    } else {
                        mDeviceRelationEt.setText(mPresenter.getRelationNames()[position]);
                        mDeviceRelationEt.setSelection(mPresenter.getRelationNames()[position].length());
                    }
                    mDeviceRelationEt.setTextColor(getResources().getColor(R.color.color_blackgray_text));
                } else {//自定义
                    //设备关系名称采用默认
                    if (mPresenter.getFamilyData() != null) {
                        mDeviceRelationEt.setText(mPresenter.getFamilyData().name);
                        mDeviceRelationEt.setSelection(mPresenter.getFamilyData().name.length());
                    } else {
                        mDeviceRelationEt.setText(mPresenter.getRelationNames()[position]);
                        mDeviceRelationEt.setSelection(mPresenter.getRelationNames()[position].length());
                    }
                    mDeviceRelationEt.setTextColor(getResources().getColor(R.color.color_blackgray_text));
                }
                //刷新
                imgAdapter.notifyDataSetChanged();
                // The index is stored after the redraw request. Slot 11 is the custom-picture
                // slot, so tapping it also opens the image source dialog, whose result comes back
                // through onActivityResult.
                mPresenter.setPhotoIndex(position);
                if (position == 11) {//调用图片选择对话框
                    new SelectImageDialog(BindRelationActivity.this).show();
                }
            }
        });

        mDeviceRelationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim() != null && s.toString().trim() != "") {
                    s.toString().trim().length();
                }
            }
        });

        // When an existing family record is being edited, its fields fill the form and the
        // highlight is rebuilt across 12 slots. With an empty avatar and picId 3, slot 3 gets the
        // title colour and the rest white. With a non-empty avatar, only slot 11 is highlighted,
        // whatever picId holds.
        NewFamilyNumData data = mPresenter.getFamilyData();
        if (data != null) {
            mDeviceRelationEt.setText(data.name);
            mDevicePhoneNumEt.setText(data.mobile);
            short_phone.setText(data.familyMobile);
            for (int i = 0; i < 12; i++) {
                if (TextUtils.isEmpty(data.avatar) && (data.picId != -1) && i == data.picId) {
                    mPresenter.setSparseColor(i, R.color.color_new_title);
                } else if (!TextUtils.isEmpty(data.avatar) && i == 11) {
                    mPresenter.setSparseColor(11, R.color.color_new_title);
                } else {
                    mPresenter.setSparseColor(i, R.color.color_main_white);
                }
            }
        }

        // These edit-mode values run after the family record, so any non-empty name, phone or
        // short number from the presenter overwrites what the record put in the fields.
        if (mPresenter.isEdit() && !TextUtils.isEmpty(mPresenter.getName()))
            mDeviceRelationEt.setText(mPresenter.getName());
        if (mPresenter.isEdit() && !TextUtils.isEmpty(mPresenter.getPhoneNum()))
            mDevicePhoneNumEt.setText(mPresenter.getPhoneNum());
        if (mPresenter.isEdit() && !TextUtils.isEmpty(mPresenter.getShortNum()))
            short_phone.setText(mPresenter.getShortNum());
    }


    /**
     * ImgAdapter
     * 设备关系图像滑动GridView适配器
     *
     */
    public class ImgAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        public ImgAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // The grid size comes from the presenter. The item click loop and the colour lookups
            // in getView use the same count, so the presenter's colour store must hold an entry
            // for every position below it.
            return mPresenter.getPhotoCount();
        }

        @Override
        public Object getItem(int paramInt) {
            return null;
        }

        @Override
        public long getItemId(int paramInt) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder myViewHolder;
            // New cells inflate the item layout and hide the second icon and the name label, so
            // each cell shows only its main icon over a coloured background.
            if (convertView == null) {
                myViewHolder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.relation_dialog_item, null);
                myViewHolder.itemRL = (RelativeLayout) convertView
                        .findViewById(R.id.relation_dialog_item_rl);
                myViewHolder.itemIcon1 = (ImageView) convertView
                        .findViewById(R.id.relation_dialog_item_icon);//设置图片
                myViewHolder.itemIcon2 = (ImageView) convertView
                        .findViewById(com.teldalia.kt.loc.R.id.relation_dialog_item_icon2);
                myViewHolder.itemIcon2.setVisibility(View.GONE);
                myViewHolder.itemName = (TextView) convertView
                        .findViewById(R.id.relation_dialog_item_name);
                myViewHolder.itemName.setVisibility(View.GONE);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (ViewHolder) convertView.getTag();
            }

            // The stored colour resource doubles as the cell background and, for the last slot, as
            // the selected test in the lines that follow.
            myViewHolder.itemRL.setBackgroundResource(mPresenter.getSparseColors().get(position));

            try {
                // The last slot of cttsImageId is the custom-picture slot. It shows one of two add
                // icons depending on whether it is highlighted, while every other slot shows its
                // fixed relation image.
                if (position == RelationData.cttsImageId.length - 1) {
                    if (mPresenter.getSparseColors().get(position) == R.color.color_new_title) {//被选中
                        myViewHolder.itemIcon1.setBackgroundResource(com.teldalia.kt.loc.R.drawable.ic_contact_1add);
                    } else {
                        myViewHolder.itemIcon1.setBackgroundResource(com.teldalia.kt.loc.R.drawable.ic_contact_add);
                    }
                } else {
                    myViewHolder.itemIcon1.setBackgroundResource(RelationData.cttsImageId[position]);
                }

                //如果点击了自定义图片选项
                if (position == RelationData.cttsImageId.length - 1) {
                    if (mPresenter.getBitmap() != null) {
                        myViewHolder.itemIcon1.setBackgroundDrawable(null);
                        myViewHolder.itemIcon1.setImageBitmap(mPresenter.getBitmap());
                    } else if (!TextUtils.isEmpty(mPresenter.getImgUrl())) {
                        myViewHolder.itemIcon1.setBackgroundDrawable(null);
                        if (new File(mPresenter.getImgUrl()).exists())
                            myViewHolder.itemIcon1.setImageBitmap(BindRelationPresenter.getLoacalBitmap(mPresenter.getImgUrl()));
                        else
                            Glide.with(BindRelationActivity.this).load(mPresenter.getImgUrl()).placeholder(R.drawable.icon_new_fn0).error(R.drawable.icon_new_fn0).into(myViewHolder.itemIcon1);
                    } else if (null != mPresenter.getFamilyData() && !TextUtils.isEmpty(mPresenter.getFamilyData().avatar)) {//从网络获取
                        myViewHolder.itemIcon1.setBackgroundDrawable(null);
                        Glide.with(BindRelationActivity.this).load(Utils.URL_PIC_DOWNLOAD + mPresenter.getFamilyData().avatar).placeholder(R.drawable.icon_new_fn0).error(R.drawable.icon_new_fn0).into(myViewHolder.itemIcon1);
                    } else if (mPresenter.isEdit() && mPresenter.isFromBind() && mPresenter.getPhotoIndex() == mPresenter.getWearer().relationshipPic && mPresenter.getWearer().relationshipPic == RelationData.cttsImageId.length - 1 && !TextUtils.isEmpty(mPresenter.getWearer().imageServer) && !TextUtils.isEmpty(mPresenter.getWearer().avatarFn)) {//显示选择自定义图片
                        myViewHolder.itemIcon1.setBackgroundDrawable(null);
                        Glide.with(BindRelationActivity.this).load(mPresenter.getWearer().imageServer + mPresenter.getWearer().avatarFn).placeholder(R.drawable.icon_new_fn0).error(R.drawable.icon_new_fn0).into(myViewHolder.itemIcon1);
                    }
                }
            } catch (Exception e) {

            }
            return convertView;
        }
    }

    /**
     * Progress dialog helpers called by the presenter around its work; they use the base
     * activity's progress dialog.
     */
    public void notifyShowDialog(String text) {
        showProgressDlg(text);
    }

    public void notifyShowDialog(int stringId) {

    }

    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * Shows presenter messages as a short custom toast tied to this activity.
     */
    public void notifyToast(String text) {
        ToastCustom.getToast(BindRelationActivity.this).showToast(text, Toast.LENGTH_SHORT).show();
    }

    public void notifyToast(int stringId) {

    }

    /**
     * Called by the presenter after its image or colour state changes. The null check covers calls
     * that arrive before initView has built the adapter.
     */
    public void adapterNotify() {
        if (imgAdapter != null)
            imgAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the chosen relation to the caller with RESULT_OK under the extra keys photoIndex,
     * name, num and imgurl, then closes. A caller must read these exact key strings.
     */
    public void notifyIntent(int photoIndex, String name, String imgUrl, String num) {
        Intent intent = new Intent();
        intent.putExtra("photoIndex", photoIndex);
        intent.putExtra("name", name);
        intent.putExtra("num", num);
        intent.putExtra("imgurl", imgUrl);

        setResult(RESULT_OK, intent);
        finish();
    }

    public void notifyIntentProActivity(String phoneNumber) {

    }

    public void notifyToBack() {
        finish();
    }

    /**
     * Shows a titled dialog with the given message and an empty third argument, keeping it in
     * mWhatDialog.
     */
    public void notifyShowWaitDialog(String msg) {
        mWhatDialog = new MyDialog(this).
                createDialog(this.getResources().getString(R.string.dialog_title),
                        msg, "");
        mWhatDialog.show();
    }

    public void notifyFinish() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is handled differently. A camera result is passed on only when it is
        // RESULT_OK. A gallery result is passed on whatever the result code, with data possibly
        // null. A crop result is passed on only when data is present.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO: //拍照返回
                if (resultCode == RESULT_OK)
                    mPresenter.onCameraResult(data);
                break;
            case PHOTO_REQUEST_GALLERY://从相册返回
                mPresenter.onGalleryResult(data);
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    mPresenter.onCropResult(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button asks for confirmation first; OK closes the screen without saving and
        // Cancel only closes the dialog.
        if (id == R.id.ivTitleBtnLeftButton) {//返回
            final MyDialog mEditHintDialog = new MyDialog(this).createDialog(
                    this.getString(R.string.dialog_title),
                    this.getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
            mEditHintDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

                @Override
                public void doCancel() {
                    mEditHintDialog.dismiss();
                }

                @Override
                public void doOk() {
                    mEditHintDialog.dismiss();
                    finish();
                }
            });
            mEditHintDialog.show();
        } else if (id == R.id.btn_save) {
            MobclickAgent.onEvent(BindRelationActivity.this,"JHGX");
            mPresenter.saveRelation(mDeviceRelationEt.getText().toString().trim(),
                    mDevicePhoneNumEt.getText().toString().trim(),
                    short_phone.getText().toString());
        } else if (id == R.id.ivTitleBtnRightButton) {//右边
            MobclickAgent.onEvent(BindRelationActivity.this,"JHGX");
            mPresenter.saveRelation(mDeviceRelationEt.getText().toString().trim(),
                    mDevicePhoneNumEt.getText().toString().trim(),
                    short_phone.getText().toString());
        } else if (id == R.id.img_exit) {
            // The exit icon checks for a changed name by comparing the presenter's name with the
            // field text untrimmed, so a trailing space counts as a change. If the name changed,
            // the dialog's Cancel discards and closes, while OK saves and leaves closing to the
            // presenter's callbacks. If it did not change, the screen closes at once.
            if (!mPresenter.getName().equals(mDeviceRelationEt.getText().toString())){
                final MyDialog mEditHintDialog = new MyDialog(this).createDialog(
                        this.getString(R.string.dialog_title),
                        this.getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
                mEditHintDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

                    @Override
                    public void doCancel() {
                        mEditHintDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void doOk() {
                        MobclickAgent.onEvent(BindRelationActivity.this,"JHGX");
                        mPresenter.saveRelation(mDeviceRelationEt.getText().toString().trim(),
                                mDevicePhoneNumEt.getText().toString().trim(),
                                short_phone.getText().toString());
                        mEditHintDialog.dismiss();
                    }
                });
                mEditHintDialog.show();

            }else
                finish();
        } else if (id == R.id.txt_action) {//保存
            MobclickAgent.onEvent(BindRelationActivity.this, "JHGX");
            mPresenter.saveRelation(mDeviceRelationEt.getText().toString().trim(),
                    mDevicePhoneNumEt.getText().toString().trim(),
                    short_phone.getText().toString());
        } else if (id == com.teldalia.kt.loc.R.id.phone_hint) {
            // The phone hint icon asks the presenter to show its wait dialog.
            if (mPresenter != null){
                mPresenter.showWaitDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after the base teardown so it can release whatever it holds for
        // this screen.
        mPresenter.onDestroy();
    }

}
