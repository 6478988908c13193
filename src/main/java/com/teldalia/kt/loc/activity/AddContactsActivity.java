/*
 * Screen for adding or editing a contact's name, phone and short number, together with an avatar
 * picked from a grid of preset images or a custom picture. The activity is the view for
 * AddContactsPresenter. It forwards grid taps, form submission and picker or camera results to the
 * presenter, and the presenter calls back through the IAddContactsView methods to redraw the grid,
 * show progress or toasts, and close the screen with a result. Grid state lives in the presenter
 * and ImgAdapter reads it on every redraw: the colour of each cell, the selected index, the custom
 * photo and the image URLs.
 */
package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IAddContactsView;
import com.teldalia.kt.loc.presenter.AddContactsPresenter;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class AddContactsActivity extends BaseActivity implements IAddContactsView {
    private EditText nameEt, phoneEt, shortPhoneEt;
    private RelativeLayout choose_contacts;
    private GridView mGridview;
    private RelativeLayout shortPhoneRl;
    private ImgAdapter imgAdapter;
    private Button btn_save;
    private LinearLayout short_position;
    private TextView nameTv;
    private TextView mTitle;
    /**
     * titlebar
     */
    private TextView centerView;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    /**
     * Request codes that onActivityResult switches on. Of the four, only SYSTEM_CONTACTS is passed
     * to startActivityForResult from this class.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 相册
    public static final int PHOTO_REQUEST_CUT = 3;// 结果
    public static final int SYSTEM_CONTACTS = 4;    // 联系人列表
    /**
     * Created in onCreate and set to null in onDestroy. Every view callback and the adapter
     * dereference it, so they must run between those two points.
     */
    private AddContactsPresenter addContactsPresenter;

    /**
     * The title depends on isFromBind. The save text action is hidden but still routed to onClick,
     * where it submits the form like the other save controls.
     */
    private void initCustomActionBar() {
        ImageView imgExit = findViewById(R.id.img_exit);
        imgExit.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_activity_title);
        if (addContactsPresenter.isFromBind()) {
            mTitle.setText(R.string.set_familynum_photo_hint);
        } else {
            mTitle.setText(getString(com.teldalia.kt.loc.R.string.set_familynum_ctts_add_hint));
        }
        TextView txtAction = findViewById(R.id.txt_action);
        txtAction.setVisibility(View.GONE);
        txtAction.setText(R.string.action_bar_save);
        txtAction.setOnClickListener(this);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The right image button submits the form and the left one closes the screen, both through
        // onClick. The title is set to the add hint and then overwritten according to isFromBind.
        centerView = findViewById(R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.loc.R.string.set_familynum_ctts_add_hint);

        mLeftImageView = findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mRightImageView = findViewById(R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.VISIBLE);

        mRightImageView.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);

        mLeftImageView.setOnClickListener(this);
        if (addContactsPresenter.isFromBind()) {
            centerView.setText(R.string.set_familynum_photo_hint);
        } else {
            centerView.setText(getString(com.teldalia.kt.loc.R.string.set_familynum_ctts_add_hint));
        }
    }

    /**
     * Binds the form, installs the phone formatter and the grid listeners, and prefills the fields
     * from the presenter's existing entry and picked contact name.
     */
    private void initView() {
        nameTv = findViewById(com.teldalia.kt.loc.R.id.add_name_tv);
        nameEt = findViewById(com.teldalia.kt.loc.R.id.add_name);
        phoneEt = findViewById(com.teldalia.kt.loc.R.id.add_phone);
        btn_save = findViewById(R.id.btn_save);
        short_position = findViewById(com.teldalia.kt.loc.R.id.short_position);
        // The whole short-number row is hidden when the foreign-version flag is set.
        if (Utils.IS_FOREIGN_VERSION) {
            short_position.setVisibility(View.GONE);
        }
        btn_save.setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 输入文字之前的状态
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 输入文字中的状态，count是一次性输入字符数
                // A lone space is cleared, so the field never starts with a separator.
                if (s.toString().equals(" ")) {
                    phoneEt.setText("");
                    return;
                }
                //代码格式化手机码
                if (s == null || s.length() == 0) {
                    return;
                }
                // Regroups the digits as 3-4-4. Characters at input positions 3 and 8 are kept
                // even if they are spaces, because earlier formatting put separators there; all
                // other spaces are dropped. A space is inserted before the last character whenever
                // the built text reaches length 4 or 9 and ends in a non-space. Example:
                // "13812345678" becomes "138 1234 5678".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // The text is rewritten only when the grouping changed. setText re-enters this
                // callback, and that second pass yields identical text, so the recursion stops
                // there.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor starts one past the edit start. If a space now sits at start,
                    // typing (before == 0) skips past it and deleting moves before it; otherwise
                    // deleting one character steps back one. Example: typing "1" after "138" gives
                    // "138 1", start 3 is the space, so the cursor goes to 5. The value is clamped
                    // to the text length.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    phoneEt.setText(sb.toString());
                    phoneEt.setSelection(Math.min(index, sb.length()));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {// 输入文字后的状态

            }
        });

        shortPhoneEt = findViewById(com.teldalia.kt.loc.R.id.add_ctt_short_phone);
        choose_contacts = findViewById(com.teldalia.kt.loc.R.id.choose_contacts);
        choose_contacts.setOnClickListener(this);
        shortPhoneRl = findViewById(com.teldalia.kt.loc.R.id.addcontacts_shortphonerl);

        if (addContactsPresenter.isFromBind()) {
            findViewById(com.teldalia.kt.loc.R.id.addcontacts_phonerl).setVisibility(View.GONE);
            shortPhoneRl.setVisibility(View.GONE);
            nameTv.setText(com.teldalia.kt.loc.R.string.set_familynum_new_name);
            nameEt.setHint(R.string.set_familynum_new_name_hint);
        }
        mGridview = (GridView) findViewById(com.teldalia.kt.loc.R.id.ctts_gridview);
        // Tapping only changes the colours the adapter draws, because the selector uses the plain
        // white colour.
        mGridview.setSelector(new ColorDrawable(getResources().getColor(R.color.color_main_white)));
        imgAdapter = new ImgAdapter(this);
        mGridview.setAdapter(imgAdapter);
        // 监听gridview 保存选择图片

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置选中背景色
                for (int index = 0; index < imgAdapter.getCount(); index++) {
                    if (position == index) {
                        addContactsPresenter.setColor(index, R.color.color_new_title);
                    } else {
                        addContactsPresenter.setColor(index, R.color.color_main_white);
                    }
                }
                // An empty name field is filled from the existing entry's name first, then from
                // the picked contact's name. For positions below 6 only, it falls back to the
                // relation label at the same index from getRelations. From position 6 on there is
                // no label fallback, so the name can stay empty.
                if (position < 6) {
                    if (TextUtils.isEmpty(nameEt.getText().toString())) {// 输入的是空
                        if (addContactsPresenter.getFamilyNum() != null) {
                            nameEt.setText(addContactsPresenter.getFamilyNum().name);
                            nameEt.setSelection(addContactsPresenter.getFamilyNum().name.length());
                        } else if (!TextUtils.isEmpty(addContactsPresenter.getContactName())) {
                            nameEt.setText(addContactsPresenter.getContactName());
                            nameEt.setSelection(addContactsPresenter.getContactName().length());
                        } else {
                            nameEt.setText(addContactsPresenter.getRelations()[position]);
                            nameEt.setSelection(addContactsPresenter.getRelations()[position].length());
                        }

                    }
                } else {
                    if (TextUtils.isEmpty(nameEt.getText().toString())) {// 输入的是空
                        if (addContactsPresenter.getFamilyNum() != null) {
                            nameEt.setText(addContactsPresenter.getFamilyNum().name);
                            nameEt.setSelection(addContactsPresenter.getFamilyNum().name.length());
                        } else if (!TextUtils.isEmpty(addContactsPresenter.getContactName())) {
                            nameEt.setText(addContactsPresenter.getContactName());
                            nameEt.setSelection(addContactsPresenter.getContactName().length());
                        }
                    }
                }
                imgAdapter.notifyDataSetChanged();
                // The index is stored before position 11 opens SelectImageDialog, so the custom
                // cell stays selected while the dialog is shown.
                addContactsPresenter.setPhotoIndex(position);
                if (position == 11) {// 自定义
                    SelectImageDialog selectImageDialog = new SelectImageDialog(AddContactsActivity.this);
                    selectImageDialog.show();
                }
            }

        });

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim() != null && editable.toString().trim() != "") {
                    editable.toString().trim().length();
                }
            }
        });
        // In edit mode the fields are prefilled and one cell is highlighted. With an empty avatar,
        // cell picId is highlighted, or none when picId is -1. With a non-empty avatar, only cell
        // 11 is highlighted. All twelve cells get a colour either way.
        NewFamilyNumData numData = addContactsPresenter.getFamilyNum();

        if (numData != null) {
            nameEt.setText(numData.name);
            phoneEt.setText(numData.mobile);
            shortPhoneEt.setText(numData.familyMobile);
            for (int i = 0; i < 12; i++) {
                if (TextUtils.isEmpty(numData.avatar) && numData.picId != -1 && i == numData.picId) {
                    addContactsPresenter.setColor(i, R.color.color_new_title);
                } else if (!TextUtils.isEmpty(numData.avatar) && i == 11) {
                    addContactsPresenter.setColor(11, R.color.color_new_title);
                } else {
                    addContactsPresenter.setColor(i, R.color.color_main_white);
                }
            }
        }
        // In bind mode, a picked contact name replaces whatever the prefill above wrote.
        if (addContactsPresenter.isFromBind() && !TextUtils.isEmpty(addContactsPresenter.getContactName())) {
            nameEt.setText(addContactsPresenter.getContactName());
        }
    }

    @Override
    public void adapterNotify() {
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDismiss() {
        dismissProgressDlg();
    }

    @Override
    public void notifyFinish() {
        finish();
    }

    @Override
    public void notifyFinishByResult() {
        // The success path returns RESULT_OK with no extras and shows a success toast.
        // notifyIntent, by contrast, returns the chosen avatar data.
        setResult(RESULT_OK);
        ToastCustom.getToast(this).showToast(getString(R.string.setting_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void notifyIntent(int photoIndex, String name, String imgUrl) {
        // The selection is returned under the keys "photoIndex", "name" and "imgurl".
        Intent returnintent = new Intent();
        returnintent.putExtra("photoIndex", photoIndex);
        returnintent.putExtra("name", name);
        returnintent.putExtra("imgurl", imgUrl);
        // 设置返回数据
        AddContactsActivity.this.setResult(RESULT_OK, returnintent);
        AddContactsActivity.this.finish();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyToast(int type, String message) {
        String msg;
        // Type 1 ignores message and builds the offline text from the current wearer's name via
        // LoveSdk. Type 2 shows message as given. Any other type shows nothing.
        if (type == 1) {
            msg = String.format(getString(R.string.not_online), LoveSdk.getLoveSdk().getCurrentWearer().getWearerName());
            ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT).show();
        } else if (type == 2) {
            ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The gallery result is forwarded even when data is null or the pick was cancelled, so
        // onPhotoPicked must handle that. The camera result is acted on only with RESULT_OK and
        // forwards no intent. Crop and contact results require non-null data.
        switch (requestCode) {
            // 如果是直接从相册获取
            case PHOTO_REQUEST_GALLERY:
                addContactsPresenter.onPhotoPicked(data);
                break;
            // 相机
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    addContactsPresenter.takePhoto();
                }
                break;
            case PHOTO_REQUEST_CUT:
                // 拍照后裁剪
                if (data != null) {
                    addContactsPresenter.onCameraResult(data);
                }
                break;
            case SYSTEM_CONTACTS:
                if (data != null) {
                    addContactsPresenter.readContact(data, this);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBtnLeftButton) {
            finish();

        } else if (id == R.id.ivTitleBtnRightButton) {
            // All three save controls submit the same trimmed fields. trim removes only the outer
            // whitespace, so the phone keeps the formatter's inner spaces, for example "138 1234
            // 5678".
            addContactsPresenter.submitForm(nameEt.getText().toString().trim(), phoneEt.getText().toString().trim(), shortPhoneEt.getText().toString().trim());

        } else if (id == com.teldalia.kt.loc.R.id.choose_contacts) {
            // The picker opens only when requestMultiplePermissions returns false. resolveActivity
            // avoids the ActivityNotFoundException that startActivityForResult throws when no app
            // handles ACTION_PICK.
            if (!PermissonUtils.getInstance().requestMultiplePermissions(this, Manifest.permission.READ_CONTACTS)) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, SYSTEM_CONTACTS);
                }
            }

        } else if (id == R.id.img_exit) {
            finish();

        } else if (id == R.id.txt_action) {
            addContactsPresenter.submitForm(nameEt.getText().toString().trim(), phoneEt.getText().toString().trim(), shortPhoneEt.getText().toString().trim());

        } else if (id == R.id.btn_save) {
            addContactsPresenter.submitForm(nameEt.getText().toString().trim(), phoneEt.getText().toString().trim(), shortPhoneEt.getText().toString().trim());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.teldalia.kt.loc.R.layout.activity_addcontacts);
        // The presenter must exist before initCustomActionBar, which calls isFromBind. initData
        // runs before initView, which reads the presenter's entry and contact name.
        addContactsPresenter = new AddContactsPresenter(this, this);
        initCustomActionBar();
        addContactsPresenter.initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // release runs while the field is still set. The reference is dropped before the
        // superclass teardown.
        addContactsPresenter.release();
        addContactsPresenter = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The "FNE" page is started in onResume and ended here, so the tracked session matches the
        // time the screen is in the foreground.
        MobclickAgent.onPageEnd("FNE");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FNE");
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateContactsNameAndNum(String name, String number) {
        String nsName = name.replaceAll(" ", "");
        String nsNum = number.replaceAll(" ", "");
        if (TextUtils.isEmpty(nameEt.getText())) {
            nameEt.setText(nsName);
        }
        phoneEt.setText(nsNum);
    }

    @Override
    public void updateTitle(boolean isEdit) {
        // Only mTitle changes. true selects the add string and false the edit string.
        if (isEdit) {
            mTitle.setText(getString(com.teldalia.kt.loc.R.string.set_familynum_ctts_add_hint));
        } else {
            mTitle.setText(getString(com.teldalia.kt.loc.R.string.set_familynum_ctts_edit_hint));
        }
    }

    /**
     * The adapter holds no data of its own: the count, cell colours, photo and URLs all come from
     * the presenter, so it redraws only through notifyDataSetChanged. getItem and getItemId return
     * fixed values because the click handling uses the position alone.
     */
    public class ImgAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        public ImgAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return addContactsPresenter.getImageCount();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Cells are recycled through a ViewHolder stored as the view tag. The second icon and the
         * name label are hidden when a cell is inflated and are never shown here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (null == convertView) {
                viewholder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.relation_dialog_item, null);
                viewholder.itemRL = (RelativeLayout) convertView.findViewById(R.id.relation_dialog_item_rl);
                viewholder.itemIcon1 = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon);
                viewholder.itemIcon2 = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.relation_dialog_item_icon2);
                viewholder.itemIcon2.setVisibility(View.GONE);
                viewholder.itemName = (TextView) convertView.findViewById(R.id.relation_dialog_item_name);
                viewholder.itemName.setVisibility(View.GONE);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // The background is read from the presenter's colour for this position on every bind,
            // so a recycled view never keeps another cell's highlight.
            viewholder.itemRL.setBackgroundResource(addContactsPresenter.getColorMap().get(position));
            // The last cell, at index cttsImageId.length - 1, is the custom slot. Its add icon
            // switches to the highlighted variant when its colour is color_new_title. Every other
            // cell shows the preset image at its own index.
            if (position == RelationData.cttsImageId.length - 1) {
                if (addContactsPresenter.getColorMap().get(position) == R.color.color_new_title) {
                    viewholder.itemIcon1.setBackgroundResource(com.teldalia.kt.loc.R.drawable.ic_contact_1add);
                } else {
                    viewholder.itemIcon1.setBackgroundResource(com.teldalia.kt.loc.R.drawable.ic_contact_add);
                }
            } else {
                viewholder.itemIcon1.setBackgroundResource(RelationData.cttsImageId[position]);
            }
            // 最后一个图片
            if (position == RelationData.cttsImageId.length - 1) {
                // Bitmap
                if (addContactsPresenter.getPhoto() != null) {
                    // The custom slot shows the first image available, in this order: the
                    // in-memory photo, the presenter's image URL, the entry's avatar, then the
                    // wearer's avatar. Each branch clears the add-icon background first so it does
                    // not show behind the image. If none applies, the add icon stays.
                    viewholder.itemIcon1.setBackgroundDrawable(null);
                    viewholder.itemIcon1.setImageBitmap(addContactsPresenter.getPhoto());
                } else {
                    if (!TextUtils.isEmpty(addContactsPresenter.getImgUrl())) {
                        // 网络地址
                        viewholder.itemIcon1.setBackgroundDrawable(null);
                        // Glide loads the URL with the memory cache skipped and the default
                        // placeholder shown while loading and on error.
                        Glide.with(AddContactsActivity.this)
                                .load(addContactsPresenter.getImgUrl())
                                .placeholder(R.drawable.icon_new_fn0)
                                .skipMemoryCache(true)
                                .error(R.drawable.icon_new_fn0)
                                .into(viewholder.itemIcon1);
                    } else if (addContactsPresenter.getFamilyNum() != null && !TextUtils.isEmpty(addContactsPresenter.getFamilyNum().avatar)) {
                        //网络
                        viewholder.itemIcon1.setBackgroundDrawable(null);
                        // The stored avatar name is appended to URL_PIC_DOWNLOAD and loaded with
                        // disk caching turned off.
                        Glide.with(AddContactsActivity.this)
                                .load(Utils.URL_PIC_DOWNLOAD + addContactsPresenter.getFamilyNum().avatar)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.icon_new_fn0)
                                .error(R.drawable.icon_new_fn0)
                                .into(viewholder.itemIcon1);
                    } else if (addContactsPresenter.isFromBind() && addContactsPresenter.isEdit()
                            && addContactsPresenter.getPhotoIndex() == addContactsPresenter.getWearer().relationshipPic
                            && addContactsPresenter.getWearer().relationshipPic == RelationData.cttsImageId.length - 1
                            && !TextUtils.isEmpty(addContactsPresenter.getWearer().imageServer)
                            && !TextUtils.isEmpty(addContactsPresenter.getWearer().avatarFn)) {
                        // Used only when editing in bind mode, when the wearer's relationshipPic
                        // is the custom slot and equals the selected index, and both imageServer
                        // and avatarFn are non-empty. The two strings are concatenated into the
                        // URL.
                        viewholder.itemIcon1.setBackgroundDrawable(null);
                        Glide.with(AddContactsActivity.this)
                                .load(addContactsPresenter.getWearer().imageServer + addContactsPresenter.getWearer().avatarFn)
                                .placeholder(R.drawable.icon_new_fn0)
                                .error(R.drawable.icon_new_fn0)
                                .into(viewholder.itemIcon1);
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * Static, so the holder keeps no reference to the activity. It caches the four child views of
     * one grid cell.
     */
    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
    }

}
