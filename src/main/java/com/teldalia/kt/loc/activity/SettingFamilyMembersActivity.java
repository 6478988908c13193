/*
 * Shows a watch's family members: a header with the manager's relation image, name and mobile
 * number and the tracker's image and name, plus a list of the other members. The activity only
 * displays data: SettingFamilyMembersPresenter loads the wearer from the launching intent and
 * pushes data and state back through the notify and update callbacks. The presenter holds the
 * edit-mode flag, and the adapter only mirrors what notifyAdapterEditMode passes. Row buttons
 * approve or refuse bind requests, transfer the manager role or unbind a member. Each of these
 * queues a socket package through SocketManager and shows a progress dialog, which stays up until
 * notifyDismissDialog is called.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingFamilyMembersView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.SettingFamilyMembersPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员页面
 */
public class SettingFamilyMembersActivity extends BaseActivity implements ISettingFamilyMembersView, AdapterView.OnItemClickListener {
    /**
     * 家庭成员列表控件
     */
    private ListView mFMListView;
    /**
     * 家庭成员列表适配器
     */
    private FamilyMemberAdapter mAdapter;
    /**
     * 家庭成员中关系人与手表的关系图片控件
     */
    private ImageView mRelationImg;
    /**
     * 家庭成员中手表图片控件
     */
    private ImageView mFmTrackerImg;
    /**
     * 家庭成员中关系人与手表的关系名控件
     */
    private TextView mRelatonName;
    /**
     * 家庭成员中手表名字控件
     */
    private TextView mTrackerName;

    /**
     * Created in onCreate and released and set to null in onDestroy. The title-bar click handlers
     * and onKeyDown call it.
     */
    private SettingFamilyMembersPresenter settingFamilyMembersPresenter;
    /**
     * 家庭成员中关系人的手机号码控件
     */
    private TextView mUserMobile;
    /**
     * 标题栏按钮文字
     */
    private TextView mAction;
    private TextView rightViewText;

    // 初始化控件
    private void findView() {
        // The adapter is created here, before onCreate asks the presenter to load data, so later
        // notifyAdapterDataChanged calls find an adapter to fill.
        mFMListView = (ListView) findViewById(R.id.familymems_lv);
        mAdapter = new FamilyMemberAdapter(this);
        mFMListView.setAdapter(mAdapter);
        mFMListView.setOnItemClickListener(this);
        mRelationImg = (ImageView) findViewById(R.id.fm_manager_head_iv);
        mFmTrackerImg = (ImageView) findViewById(R.id.fm_tracker_img);
        mRelatonName = (TextView) findViewById(R.id.fm_manager_name_tv);
        mTrackerName = (TextView) findViewById(R.id.fm_tracker_tv);
        mUserMobile = (TextView) findViewById(R.id.fm_manager_mobile_tv);
    }

    // 初始化标题栏
    private void initCustomActionBar() {
        ImageView img_exit;
        TextView txt_activity_title;
        ImageView img_menu;
        // These views use ids and strings from the com.teldalia.kt R class rather than this
        // module's R, because they come from the shared title bar.
        img_exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_activity_title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txt_activity_title.setText(com.teldalia.kt.R.string.setting_fm_title);
        mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mAction.setVisibility(View.VISIBLE);
        mAction.setText(com.teldalia.kt.R.string.btn_edit);
        // The action text does not switch edit mode itself. The presenter flips its flag and is
        // expected to report back through notifyAdapterEditMode and updateRightViewText.
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingFamilyMembersPresenter.toggleEditMode();
            }
        });
        img_menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    @Override
    public void notifyAdapterDataChanged(List<Wearer> wearers) {
        // Data pushed before findView has run is dropped rather than queued.
        if (mAdapter != null) {
            mAdapter.setData(wearers);
        }
    }

    @Override
    public void notifyAdapterEditMode(boolean isEdit) {
        if (mAdapter != null) {
            mAdapter.setEditMode(isEdit);
        }
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyRightViewTextVisible(int visible) {
        // The presenter uses this to hide or show the edit button, for example when there is
        // nothing to edit.
        if(null != mAction){
            mAction.setVisibility(visible);
        }
    }

    @Override
    public void notifyToBack() {
        // RESULT_OK tells the calling screen that the member set changed, so it can refresh.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(SettingFamilyMembersActivity.this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the com.teldalia.kt title bar. This handler only acts if some other
        // code registers the activity as their click listener.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            settingFamilyMembersPresenter.toggleEditMode();
        } else if(v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton){
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familymembers);
        // The application context is passed so the presenter does not hold the activity as its
        // context. The activity is passed separately as the view callback.
        settingFamilyMembersPresenter = new SettingFamilyMembersPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // The wearer has to be loaded from the intent before refreshWearerInfo can fill the header
        // and list for it.
        settingFamilyMembersPresenter.loadWearer(getIntent());
        settingFamilyMembersPresenter.refreshWearerInfo();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, so it stops calling back into a
        // destroyed activity.
        settingFamilyMembersPresenter.destroy();
        settingFamilyMembersPresenter = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, back only leaves edit mode and consumes the key. The screen closes only
        // when back is pressed outside edit mode.
        if (keyCode == KeyEvent.KEYCODE_BACK && settingFamilyMembersPresenter.isEditMode()) {
            settingFamilyMembersPresenter.exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng page "FM" is ended here and started in onResume, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd("FM");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FM");
        MobclickAgent.onResume(this);
    }

    /**
     * Caches one row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated, not on every rebind.
     */
    static class ViewHolder {
        TextView TvItemNum;
        TextView TvItemName;
        ImageView itemIcon;
        TextView itemIconNum;
        RelativeLayout itemDelete;
        LinearLayout mTransferManagerLL;
        TextView mFmManagerTv;
        TextView mTransManagerTv;
        ImageView mTransManagerIv;
        LinearLayout apply_ll;
        TextView refuse_bind_imv;
        TextView ok_bind_imv;
    }

    // wearer列表适配器
    public class FamilyMemberAdapter extends BaseAdapter {
        /**
         * Controls whether rows show the delete and transfer controls or the apply buttons. See
         * getView.
         */
        private boolean isEdit = false;
        private Context mContext;
        /**
         * Replaced by reference in setData. It must never become null, because getCount calls
         * size() on it.
         */
        public List<Wearer> mOthers = new ArrayList<>();
        private LayoutInflater inflater;

        public FamilyMemberAdapter(Context c) {
            mContext = c;
        }

        /**
         * The list reference is stored as given, not copied, and the ListView is redrawn at once.
         */
        public void setData(List<Wearer> wearers) {
            mOthers = wearers;
            notifyDataSetChanged();
        }

        public void setEditMode(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        public int getCount() {
            return mOthers.size();
        }

        public Object getItem(int position) {
            // An empty list gives null instead of an index error. A non-empty list with a position
            // out of range still throws.
            if (mOthers.size() < 1) {
                return null;
            }
            return mOthers.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                // The row is inflated without a parent, so the list lays out its size rather than
                // the root's layout attributes.
                convertView = inflater.inflate(R.layout.familymember_list_item, null);

                holder.mTransferManagerLL = (LinearLayout) convertView.findViewById(R.id.family_item_manager_ll);
                holder.TvItemNum = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
                holder.itemIconNum = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
                holder.TvItemName = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
                holder.itemDelete = (RelativeLayout) convertView.findViewById(R.id.new_familynum_item_delete);
                holder.mFmManagerTv = (TextView) convertView.findViewById(R.id.fm_manager_tv);
                holder.mTransManagerIv = (ImageView) convertView.findViewById(R.id.family_item_manager_check);
                holder.mTransManagerTv = (TextView) convertView.findViewById(R.id.family_item_manager_check_tv);
                holder.apply_ll = (LinearLayout) convertView.findViewById(R.id.apply_ll);
                holder.refuse_bind_imv = (TextView) convertView.findViewById(R.id.refuse_bind_imv);
                holder.ok_bind_imv = (TextView) convertView.findViewById(R.id.ok_bind_imv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so every listener below is set again on each bind to capture this
            // position's wearer and not the previous one's.
            final Wearer wear = mOthers.get(position);
            // Delete and transfer appear only for enabled members in edit mode. A member that is
            // not yet enabled gets the apply buttons, and only outside edit mode. So in edit mode
            // a pending member shows none of these controls.
            if (isEdit && wear.enabled) {
                holder.itemDelete.setVisibility(View.VISIBLE);
                holder.mTransferManagerLL.setVisibility(View.VISIBLE);
            } else {
                holder.itemDelete.setVisibility(View.GONE);
                holder.mTransferManagerLL.setVisibility(View.GONE);
            }
            // 处理绑定申请：拒绝 / 同意
            holder.refuse_bind_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing shows the progress dialog with an empty message, while approving
                    // shows the "setting" text. The last argument to addAppBindApproveSetPkg tells
                    // approval (true) from refusal (false).
                    notifyShowDialog("");
                    SocketManager.addAppBindApproveSetPkg(wear.wearerId, wear.member.id, wear.imei, false);
                }
            });
            holder.ok_bind_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyShowDialog(getString(com.teldalia.kt.R.string.setting));
                    SocketManager.addAppBindApproveSetPkg(wear.wearerId, wear.member.id, wear.imei, true);
                }
            });
            if (!isEdit && !wear.enabled) {
                holder.apply_ll.setVisibility(View.VISIBLE);
            } else {
                holder.apply_ll.setVisibility(View.GONE);
            }
            // Transfer and delete only open a confirmation dialog here. The network check and the
            // socket package happen in the dialog's OK handler.
            holder.mTransferManagerLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAssignmentDlg(wear.imei, wear.wearerId);
                }
            });
            holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnBindDlg(wear.imei, wear.wearerId, wear.member.id);
                }
            });
            // The avatar or relation image is used only when LoveSdk returns a wearer for this imei;
            // otherwise the default icon is shown.
            if (FunUtils.isSupport3rdRelation(wear.imei)) {
                if (LoveSdk.getLoveSdk().getWearerByImei(wear.imei) != null) {
                    if (!TextUtils.isEmpty(wear.avatarFn)) {
                        // The avatar URL is the wearer's image server prefix joined to the avatar
                        // file name. The default icon covers both loading and failure.
                        Glide.with(SettingFamilyMembersActivity.this)
                                .load(wear.imageServer + wear.avatarFn)
                                .placeholder(com.teldalia.kt.R.drawable.icon_new_fn0)
                                .error(com.teldalia.kt.R.drawable.icon_new_fn0)
                                .into(holder.itemIcon);
                    } else {
                        // relationshipPic indexes cttsImageId, and its last index is treated as
                        // "no picture", so the default icon is shown instead. For example, with a
                        // 10-entry array, index 9 shows icon_new_fn0 and 0 to 8 show their own
                        // image.
                        if (wear.relationshipPic != RelationData.cttsImageId.length - 1) {
                            holder.itemIcon.setImageResource(RelationData.cttsImageId[wear.relationshipPic]);
                        } else {
                            holder.itemIcon.setImageResource(com.teldalia.kt.R.drawable.icon_new_fn0);
                        }
                    }
                } else {
                    holder.itemIcon.setImageResource(com.teldalia.kt.R.drawable.icon_new_fn0);
                }
            } else {
                // Watches without third-generation relation support pick the picture from
                // newImageId or imageId, depending on second-generation support. The same
                // relationshipPic value is used as the index in each array.
                if (FunUtils.isSupport2rdRelation(wear.imei)) {
                    holder.itemIcon.setImageResource(RelationData.newImageId[wear.relationshipPic]);
                } else {
                    holder.itemIcon.setImageResource(RelationData.imageId[wear.relationshipPic]);
                }
            }
            holder.TvItemNum.setText(wear.userMobile);
            holder.TvItemName.setText(wear.relationshipName);

            // Numbering starts at 2 because the header holds member 1. Positions 0 and 1 are shown
            // as 2 and 3 with the first badge background, and from 4 on the second badge is used.
            holder.itemIconNum.setText(String.valueOf(position + 2));
            if (position < 2) {
                holder.itemIconNum.setBackgroundResource(R.drawable.icon_newfn_num_bg1);
            } else {
                holder.itemIconNum.setBackgroundResource(R.drawable.icon_newfn_num_bg2);
            }
            return convertView;
        }
    }

    /**
     * 转让管理员确定提示框
     *
     * @param imei
     * @param wearId
     */
    public void showAssignmentDlg(final String imei, final String wearId) {

        // Asks before handing the manager role to this member. Cancel does nothing.
        ConfirmDialog cd = new ConfirmDialog(SettingFamilyMembersActivity.this);
        cd.createDialog(getString(com.teldalia.kt.R.string.setting_fm_assignment_hint),
                getString(com.teldalia.kt.R.string.setting_fm_assignment),
                getString(com.teldalia.kt.R.string.btn_ok),
                getString(com.teldalia.kt.R.string.btn_cancel), new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        // Without a network connection, only a toast is shown and nothing is
                        // queued, so no progress dialog is left open.
                        if (!SocketUtils.hasNetwork(SettingFamilyMembersActivity.this)) {
                            notifyToast(getString(com.teldalia.kt.R.string.err_network));
                            return;
                        }
                        SocketManager.addWearerAdminChangePkg(imei, wearId);
                        // The dialog is shown after the package is queued. It waits for the
                        // presenter to report the result and call notifyDismissDialog.
                        showProgressDlg(getString(com.teldalia.kt.R.string.setting));
                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
    }

    /**
     * 解绑确定提示框
     *
     * @param imei
     * @param wearId
     * @param mId
     */
    public void showUnBindDlg(final String imei, final String wearId, final String mId) {

        // Asks before unbinding the member. It takes the member id as well as the imei and wearer
        // id, because addWearerUnbindPkd needs all three.
        ConfirmDialog cd = new ConfirmDialog(SettingFamilyMembersActivity.this);
        cd.createDialog(getString(com.teldalia.kt.R.string.setting_fm_unbind_hint),
                getString(com.teldalia.kt.R.string.setting_fm_unbind),
                getString(com.teldalia.kt.R.string.btn_ok),
                getString(com.teldalia.kt.R.string.btn_cancel), new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {
                        // Same network guard as the transfer dialog: it toasts and returns before
                        // anything is sent.
                        if (!SocketUtils.hasNetwork(SettingFamilyMembersActivity.this)) {
                            notifyToast(getString(com.teldalia.kt.R.string.err_network));
                            return;
                        }
                        SocketManager.addWearerUnbindPkd(imei, wearId, mId);
                        showProgressDlg(getString(com.teldalia.kt.R.string.setting));
                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
    }

    @Override
    public void updateFmTrackerImg(int resId) {
        mFmTrackerImg.setImageResource(resId);
    }

    @Override
    public void updateRelationImg(String url) {
        // Loads the manager's relation image from a URL. The int overload below sets a local
        // drawable when no avatar URL is used.
        Glide.with(SettingFamilyMembersActivity.this).load(url).into(mRelationImg);
    }

    @Override
    public void updateRelationImg(int resId) {
        mRelationImg.setImageResource(resId);
    }

    @Override
    public void updateRelatonName(String s) {
        mRelatonName.setText(s);
    }

    @Override
    public void updateRightViewText(String s) {
        // Lets the presenter switch the action text, for example between edit and done, as edit
        // mode changes.
        mAction.setText(s);
    }

    @Override
    public void updateTrackerName(String s) {
        mTrackerName.setText(s);
    }

    @Override
    public void updateUserMobile(String s) {
        mUserMobile.setText(s);
    }
}
