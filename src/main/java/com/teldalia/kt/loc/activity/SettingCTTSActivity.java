/*
 * Shows the current wearer's contact list and lets the user add, edit, or approve entries, with
 * SettingCTTSPresenter doing the data work and calling back through the ISettingCTTSView methods.
 * onCreate builds the presenter, wires the views, then asks the presenter to load the wearer from
 * the launching intent. The presenter pushes lists back through notifyAdapterDataChanged, which
 * refills the adapter's list in place. Row taps go to the presenter's operate dialog, and the add
 * and edit screens are started for a result so that RESULT_OK triggers a reload. Approve and
 * refuse buttons on pending rows show a progress dialog and send the decision through
 * SocketManager.
 */
package com.teldalia.kt.loc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.ISettingCTTSView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.SettingCTTSPresenter;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the click listener for the title-bar buttons and list
 * rows.
 */
public class SettingCTTSActivity extends BaseActivity implements ISettingCTTSView,
        OnClickListener, OnItemClickListener {
    /**
     * Request code for both adding and editing a contact. The edit paths pass it too, so
     * any successful result reaches the same reload case in onActivityResult.
     */
    private static final int NEW_FAMILY_NUM = 999;
    /**
     * Created in onCreate and set to null in onDestroy; clickJtcy and the edit-arrow logic check
     * it for null before use.
     */
    private SettingCTTSPresenter mPresenter;
    private NewFamilyNumAdapter mNewFamilyNumAdapter;
    private boolean isRelation = false;
    private Button btn_add_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_familynumlists);
        // The presenter must exist before findView, because row binding and the button handlers
        // read mPresenter.
        mPresenter = new SettingCTTSPresenter(this, this);
        initCustomActionBar();
        findView();
        // Runs after findView so the adapter already exists; notifyAdapterDataChanged drops data
        // while the adapter is null.
        mPresenter.loadWearer(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the field is cleared, so any later callback sees null
        // rather than a released presenter.
        mPresenter.release();
        mPresenter = null;
    }

    /**
     * Binds the list to a fresh adapter and makes the add button open a two-choice dialog.
     */
    private void findView() {
        ListView listview = (ListView) findViewById(R.id.familynum_lists);
        mNewFamilyNumAdapter = new NewFamilyNumAdapter(this);
        listview.setAdapter(mNewFamilyNumAdapter);
        listview.setOnItemClickListener(this);

        btn_add_contact = (Button) findViewById(R.id.btn_add_contact);
        btn_add_contact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog myDialog = new MyDialog(SettingCTTSActivity.this);
                myDialog.createCttsDialog(new MyDialog.OnSelectListener() {
                    @Override
                    public void clickJtcy() {
                        if (mPresenter != null && !TextUtils.isEmpty(mPresenter.getWearerImei())) {
                            Intent intent = new Intent(SettingCTTSActivity.this, QRCodeActivity.class);
                            intent.putExtra("imei", mPresenter.getWearerImei());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void clickLxr() {
                        // Caps the list at 600 entries: with 599 entries one more add is allowed,
                        // while at 600 a hint toast shows and no add screen opens.
                        if (mNewFamilyNumAdapter.mNewFamilyList != null && mNewFamilyNumAdapter.mNewFamilyList.size() >= 600) {
                            ToastCustom.getToast(SettingCTTSActivity.this).showToast(getString(com.teldalia.kt.R.string.set_familynum_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MobclickAgent.onEvent(SettingCTTSActivity.this, "TJLXR");
                        Intent newintent = new Intent(SettingCTTSActivity.this, AddContactsActivity.class);
                        // The isAdd extra marks the add case; the edit paths send a position extra
                        // instead.
                        newintent.putExtra("isAdd", true);
                        startActivityForResult(newintent, NEW_FAMILY_NUM);
                    }
                }).show();

            }
        });
    }

    /**
     * Sets the title, routes the exit icon to this activity's onClick, and hides the action text.
     */
    private void initCustomActionBar() {
        ImageView returnView = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        returnView.setOnClickListener(this);

        TextView title_name = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        title_name.setText(com.teldalia.kt.R.string.set_familynum_ctts);

        TextView txt_action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        txt_action.setVisibility(View.GONE);
    }


    /**
     * Sets up the other title bar, whose ids onClick also handles; the save text stays hidden but
     * keeps its listener, which onClick maps to saving the list.
     */
    private void initTitleBar() {
        TextView title_name = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        title_name.setText(com.teldalia.kt.R.string.set_familynum_ctts);

        ImageView returnview = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        returnview.setVisibility(View.VISIBLE);
        returnview.setOnClickListener(this);
        TextView save = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        save.setVisibility(View.GONE);
        save.setText(getString(com.teldalia.kt.R.string.setting_save));
        save.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes only the row position, which indexes the same order the adapter shows; the
        // presenter decides which dialog to build.
        mPresenter.showOperateDialog(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            // Save hands the presenter the adapter's live list, not a copy; a null list skips the
            // save.
            List<NewFamilyNumData> datas = mNewFamilyNumAdapter.mNewFamilyList;
            if (datas == null) return;
            mPresenter.saveFamilyNums(datas);
        } else if (view.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            finish();
        } else if (view.getId() == com.teldalia.kt.R.id.img_exit) {
            finish();
        }
    }

    /**
     * Repeats clickLxr's 600-entry check, analytics event, and add launch, packaged as a
     * standalone listener.
     */
    class AddFamilyNumOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mNewFamilyNumAdapter.mNewFamilyList != null && mNewFamilyNumAdapter.mNewFamilyList.size() >= 600) {
                ToastCustom.getToast(SettingCTTSActivity.this).showToast(getString(com.teldalia.kt.R.string.set_familynum_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            MobclickAgent.onEvent(SettingCTTSActivity.this, "TJLXR");
            Intent newintent = new Intent(SettingCTTSActivity.this, AddContactsActivity.class);
            newintent.putExtra("isAdd", true);
            startActivityForResult(newintent, NEW_FAMILY_NUM);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of going through super.onKeyDown; other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK reloads, so a cancelled add or edit leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NEW_FAMILY_NUM:
                    // Passes null instead of the result intent, whereas onCreate passes
                    // getIntent().
                    mPresenter.loadWearer(null);
                    break;
            }
        }
    }

    /**
     * Renders each contact row from mNewFamilyList; the list is public so the activity can read it
     * for the size cap and for saving.
     */
    public class NewFamilyNumAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        /**
         * Starts empty and is only cleared and refilled by setData, so references obtained through
         * getData or onClick keep seeing the current contents.
         */
        public List<NewFamilyNumData> mNewFamilyList = new ArrayList<NewFamilyNumData>();
        /**
         * A snapshot taken in the constructor; the approval bar uses this copy's isAdmin, while
         * the edit arrow reads getCurrentWearer() afresh on each bind.
         */
        private Wearer wearer;

        public NewFamilyNumAdapter(Context Context) {
            // Prefers the cached currentWearer field and calls getCurrentWearer() only when that
            // field is null.
            wearer = LoveSdk.getLoveSdk().currentWearer;
            if (wearer == null) {
                wearer = LoveSdk.getLoveSdk().getCurrentWearer();
            }
            mContext = Context;
        }

        @Override
        public int getCount() {
            // A null or empty list yields 0 rows.
            if (mNewFamilyList != null && mNewFamilyList.size() > 0) {
                return mNewFamilyList.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertview;
            // Child views are looked up only for a new row; recycled rows reuse the tagged holder.
            // For that reason every visibility below is set on all branches, which clears state
            // left by the row's previous data.
            if (view == null) {
                holder = new ViewHolder();

                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.layout_ccts_item, parent, false);
                holder.tvitemnum = (TextView) view.findViewById(R.id.new_familynum_item_tv_num);
                holder.itemIcon = (CircleImageView) view.findViewById(R.id.new_familynum_item_icon);
                holder.itemIconNum = (TextView) view.findViewById(R.id.new_familynum_item_icon_num);
                holder.tvitemname = (TextView) view.findViewById(R.id.new_familynum_item_name);
                holder.tvshortnum = (TextView) view.findViewById(R.id.ctts_short_num);
                holder.editArrow = (ImageView) view.findViewById(R.id.edit_arrow);
                holder.itemType = (ImageView) view.findViewById(R.id.new_familynum_item_type);
                holder.cttshintmy = (TextView) view.findViewById(R.id.ctts_hint_my);
                holder.cttshintadmin = (TextView) view.findViewById(R.id.ctts_hint_admin);
                holder.ctts_hint_phone_friend = (TextView) view.findViewById(R.id.ctts_hint_phone_friend);
                holder.cttshintfri = (TextView) view.findViewById(R.id.ctts_hint_friend);
                holder.apply_ll = (LinearLayout) view.findViewById(R.id.apply_ll);
                holder.refuse_bind_imv = (TextView) view.findViewById(R.id.refuse_bind_imv);
                holder.ok_bind_imv = (TextView) view.findViewById(R.id.ok_bind_imv);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Held final so the button listeners below act on this row's entry.
            final NewFamilyNumData data = mNewFamilyList.get(position);

            setAvatar(data, holder.itemIcon);

            // The approve/refuse bar appears only when the cached wearer is admin, the entry is
            // not enabled, and the entry is type 1 or type 2 with a memberId. For example, an
            // admin viewing a disabled type 2 row with an empty memberId gets no bar.
            if (wearer.isAdmin == 1 && !data.enabled) {

                if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {
                    holder.apply_ll.setVisibility(View.VISIBLE);
                } else if (data.type == 1) {
                    holder.apply_ll.setVisibility(View.VISIBLE);
                } else {
                    holder.apply_ll.setVisibility(View.GONE);
                }
            } else {
                holder.apply_ll.setVisibility(View.GONE);
            }
            // Listeners are reattached on every bind so a recycled row acts on its current entry.
            // Refuse sends false and approve sends true, each with the entry's wearerId and
            // memberId and the presenter's imei, after showing a progress dialog with an empty
            // message.
            holder.refuse_bind_imv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    SettingCTTSActivity.this.notifyShowDialog("");
                    SocketManager.addAppBindApproveSetPkg(data.wearerId, data.memberId, mPresenter.getWearerImei(), false);
                }
            });
            holder.ok_bind_imv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingCTTSActivity.this.notifyShowDialog("");
                    SocketManager.addAppBindApproveSetPkg(data.wearerId, data.memberId, mPresenter.getWearerImei(), true);
                }
            });


            String maiden = mNewFamilyList.get(position).mobile;
            // The short-number line shows only when familyMobile is non-empty, formatted through
            // set_familynum_new_short_num1; otherwise it is hidden.
            if (!TextUtils.isEmpty(mNewFamilyList.get(position).familyMobile)) {
                holder.tvshortnum.setVisibility(View.VISIBLE);
                String st = String.format(getString(R.string.set_familynum_new_short_num1), mNewFamilyList.get(position).familyMobile);
                holder.tvshortnum.setText(st);
            } else {
                holder.tvshortnum.setVisibility(View.GONE);
            }

            holder.tvitemnum.setText(maiden);
            holder.tvitemname.setText(mNewFamilyList.get(position).name);
            // Numbering is one-based, so position 0 shows 1.
            holder.itemIconNum.setText(String.valueOf(position + 1));
            // itemType is set GONE on every bind, so the choice below changes only its image.
            holder.itemType.setVisibility(View.GONE);

            setDataType(data, holder.cttshintadmin, holder.cttshintfri, holder.cttshintmy, holder.ctts_hint_phone_friend);

            // The checks run in order, so a type 1 entry, or a type 2 entry with a memberId, gets
            // ctts_app even when its source is 3. For example, type 2, source 3, with a memberId
            // shows ctts_app, not ctts_watch.
            if (data.type == 1) {
                holder.itemType.setImageResource(R.drawable.ctts_app);
            } else if (data.type == 2 && !TextUtils.isEmpty(data.memberId)) {
                holder.itemType.setImageResource(R.drawable.ctts_app);
            } else if (data.source == 3) {
                holder.itemType.setImageResource(R.drawable.ctts_watch);
            } else if (data.type == 2 && TextUtils.isEmpty(data.memberId)) {
                holder.itemType.setImageResource(R.drawable.ctts_phone);
            }

            // The arrow's visibility is decided in layers, each overriding the last: visible by
            // default, then hidden for source 3 when isT2, then set by the current wearer's admin
            // flag or a memberId match, then forced visible for source 3 or a type 2 entry without
            // a memberId. A non-admin viewing another member's app entry ends INVISIBLE, while a
            // phone-only type 2 entry ends VISIBLE.
            holder.editArrow.setVisibility(View.VISIBLE);
            if (data.source == 3) {
                if (mPresenter != null && mPresenter.isT2()) {
                    holder.editArrow.setVisibility(View.GONE);
                } else {
                    holder.editArrow.setVisibility(View.VISIBLE);
                }
            }
            // Reads getCurrentWearer() on every bind rather than the cached wearer; when it
            // returns null, the earlier layer's result stands.
            if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
                if (LoveSdk.getLoveSdk().getCurrentWearer().isAdmin == 1) {
                    holder.editArrow.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(data.memberId)) {
                    if (data.memberId.equals(LoveSdk.getLoveSdk().getUuid())) {
                        holder.editArrow.setVisibility(View.VISIBLE);
                    } else {
                        holder.editArrow.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.editArrow.setVisibility(View.INVISIBLE);
                }
            }
            if (data.source == 3) {
                holder.editArrow.setVisibility(View.VISIBLE);
            } else if (data.type == 2 && TextUtils.isEmpty(data.memberId)) {
                holder.editArrow.setVisibility(View.VISIBLE);
            }


            return view;
        }

        /**
         * Built-in pictures are used for picId 0 to 10 on rows whose source is not 3; an index
         * past the end of cttsImageId falls back to icon_new_fn9. All other rows load
         * URL_PIC_DOWNLOAD plus avatar through Glide, caching the transformed result on disk and
         * showing icon_new_fn0 on failure. A null entry leaves the image untouched.
         */
        private void setAvatar(NewFamilyNumData data, CircleImageView image) {
            if (data != null) {
                if (data.picId >= 0 && data.picId < 11 && data.source != 3) {
                    int imageId = com.teldalia.kt.R.drawable.icon_new_fn9;

                    if (data.picId < RelationData.cttsImageId.length) {
                        imageId = RelationData.cttsImageId[data.picId];
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), imageId);
                    image.setImageDrawable(new BitmapDrawable(bitmap));

                } else {

                    Glide.with(SettingCTTSActivity.this)
                            .load(Utils.URL_PIC_DOWNLOAD + data.avatar)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(com.teldalia.kt.R.drawable.icon_new_fn0)
                            .into(image);
                }
            }
        }

        /**
         * Copies the incoming elements into the existing list instance rather than replacing it,
         * then redraws; a null argument throws at addAll, as ArrayList requires.
         */
        public void setData(List<NewFamilyNumData> list) {
            if (mNewFamilyList == null) {
                mNewFamilyList = new ArrayList<NewFamilyNumData>();
            }
            mNewFamilyList.clear();
            mNewFamilyList.addAll(list);
            notifyDataSetChanged();
        }


        /**
         * Each badge follows one flag: admin on isAdmin 1, friend on source 3, phone-friend on
         * type 2 without a memberId, and "my" when memberId equals the SDK uuid.
         */
        private void setDataType(NewFamilyNumData data, TextView adminBadge, TextView friendBadge, TextView myBadge, TextView phoneFriendBadge) {
            if (data.isAdmin == 1) {
                adminBadge.setVisibility(View.VISIBLE);
            } else {
                adminBadge.setVisibility(View.GONE);
            }

            if (data.source == 3) {
                friendBadge.setVisibility(View.VISIBLE);
            } else {
                friendBadge.setVisibility(View.GONE);
            }
            if (data.type == 2 && TextUtils.isEmpty(data.memberId)) {
                phoneFriendBadge.setVisibility(View.VISIBLE);
            } else {
                phoneFriendBadge.setVisibility(View.GONE);
            }
            // Hidden first, so rows with an empty memberId, or whose uuid check throws, end with
            // the badge hidden.
            myBadge.setVisibility(View.GONE);
            try {
                if (!TextUtils.isEmpty(data.memberId)) {
                    if (data.memberId.equals(LoveSdk.getLoveSdk().getUuid())) {
                        myBadge.setVisibility(View.VISIBLE);
                    } else {
                        myBadge.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }

        /**
         * Returns the live list, so callers see later setData refills.
         */
        public List<NewFamilyNumData> getData() {
            return mNewFamilyList;
        }
    }

    /**
     * Caches one row's child views and is stored as that row view's tag.
     */
    static class ViewHolder {
        TextView tvitemnum;
        CircleImageView itemIcon;
        TextView itemIconNum;
        TextView tvitemname;
        TextView tvshortnum;
        ImageView editArrow;
        ImageView itemType;
        TextView cttshintmy;
        TextView cttshintadmin;
        TextView ctts_hint_phone_friend;
        TextView cttshintfri;
        LinearLayout apply_ll;
        TextView refuse_bind_imv;
        TextView ok_bind_imv;
    }

    @Override
    public void notifyAdapterDataChanged(List<NewFamilyNumData> datas) {
        // Data is dropped if it arrives before findView has created the adapter.
        if (mNewFamilyNumAdapter != null) {
            mNewFamilyNumAdapter.setData(datas);
        }

    }

    @Override
    public void handleItemClickDialog(Dialog dialog) {
        // The presenter builds and owns the dialog; this only shows it, skipping the call when it
        // is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void notifyToast(String message) {
        ToastCustom.getToast(this).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDismissFriendDlg(MyDialog friendEditDlg) {
        if (friendEditDlg.isShowing()) {
            friendEditDlg.dismiss();
        }
    }

    @Override
    public void notifyGo2AddContactsActivity(int position) {
        // Opens the edit form for an existing entry, identified by its list position and sent
        // without the isAdd extra.
        Intent intent = new Intent(this, AddContactsActivity.class);
        intent.putExtra("position", position);
        // A successful edit also reloads the list.
        startActivityForResult(intent, NEW_FAMILY_NUM);
    }

    @Override
    public void notifyGo2AddContactsActivityByRela(int position) {
        // Same as the plain edit launch, with relation=true added so AddContactsActivity can tell
        // the two cases apart.
        Intent intent = new Intent(this, AddContactsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("relation", true);
        startActivityForResult(intent, NEW_FAMILY_NUM);
    }

    @Override
    public void notifyShowFriendEditDlg(MyDialog editfriendnumDlg) {
        if (!editfriendnumDlg.isShowing()) {
            editfriendnumDlg.show();
        }
    }

    @Override
    public void notifyDismissDialog() {
        // Progress dialog handling comes from BaseActivity; the approve and refuse buttons open it
        // through notifyShowDialog.
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start and resume calls pair with the page-end and pause calls in onPause under
        // the same page name, so page tracking covers exactly the visible period.
        MobclickAgent.onPageStart("LXR"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LXR");
        MobclickAgent.onPause(this);
    }
}
