/*
 * A screen where the user picks a relation from a grid of icons, can give it a custom name and
 * enters the device phone number before saving. RelationDialog2Presenter is built from the intent
 * extras before the views are bound, because findView reads its number and the grid reads its
 * labels, background colours and lock checks. A tap on a grid cell goes to selectRelation. The
 * presenter answers through the view callbacks: a naming dialog, an adapter refresh, progress
 * dialogs, or a result intent that ends the screen. Save submits the trimmed number, the exit
 * button asks for confirmation first, and the back key finishes at once.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IRelationDialog2View;
import com.teldalia.kt.loc.presenter.RelationDialog2Presenter;
import com.teldalia.kt.loc.widget.ZpPhoneEditText;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the presenter's view; its clicks are routed by view id in onClick.
 */
public class RelationDialog2Activity extends BaseActivity implements IRelationDialog2View {
    // device phone number
    private ZpPhoneEditText mDevicePhoneNumEt;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private GridView mGridview = null;
    /**
     * The field has the same name as its adapter type, imgAdapter.
     */
    private imgAdapter imgAdapter;

    private MyDialog mEditNameDialog;
    private MyDialog mWhatDialog;

    private RelationDialog2Presenter relationDialog2Presenter;
    private TextView centerView;
    private TextView rightViewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_relation_dialog);

        // Must come before findView, which reads getNum, and before the grid draws cells from the
        // presenter's lists.
        relationDialog2Presenter = new RelationDialog2Presenter(getApplicationContext(), this);
        relationDialog2Presenter.initFromBundle(getIntent().getExtras());
        this.initCustomActionBar();
        findView();
    }

    private void findView() {
        mGridview = (GridView) findViewById(com.teldalia.kt.loc.R.id.ac_relation_dialog_gridview);
        // Pressed cells are highlighted with the grey line colour.
        mGridview.setSelector(new ColorDrawable(getResources().getColor(R.color.color_gray_line)));
        mDevicePhoneNumEt = (ZpPhoneEditText) findViewById(com.teldalia.kt.loc.R.id.device_phone_num_et);
        // The field's remind hook opens an information dialog about the mobile number.
        mDevicePhoneNumEt.setOnRemindEditListener(new ZpPhoneEditText.OnRemindEditListener() {
            @Override
            public void onRemindToast() {
                mWhatDialog = new MyDialog(RelationDialog2Activity.this).createDialog(
                        getResources().getString(R.string.dialog_title),
                        getString(R.string.add_mobile_what_hint),
                        "");
                mWhatDialog.show();
            }
        });

        mDevicePhoneNumEt.setText(relationDialog2Presenter.getNum());

        imgAdapter = new imgAdapter(this);
        mGridview.setAdapter(imgAdapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position and the total cell count go to the presenter.
                relationDialog2Presenter.selectRelation(position, imgAdapter.getCount());
            }
        });
    }

    /**
     * 自定义ActionBar
     */
    private void initCustomActionBar() {
        ImageView mImageView = null;
        // Exit and the save action both report to onClick.
        mImageView = (ImageView) findViewById(R.id.img_exit);
        mImageView.setOnClickListener(this);

        TextView mTextView = null;
        // set default title
        mTextView = (TextView) findViewById(R.id.txt_activity_title);
        mTextView.setText(com.teldalia.kt.loc.R.string.ac_relation_dialog_title);

        TextView mTextAction = null;
        mTextAction = (TextView) findViewById(R.id.txt_action);
        // The action text acts as the save button.
        mTextAction.setText(R.string.action_bar_save);
        mTextAction.setOnClickListener(this);

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        centerView = (TextView) findViewById(R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.loc.R.string.ac_relation_dialog_title);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        // The right title button shows a save icon and is handled like the save action.
        mRightImageView.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and dropped once the screen is destroyed.
        relationDialog2Presenter.release();
        relationDialog2Presenter = null;
    }

    @Override
    public void onClick(View v) {
        // Save from either control logs the same event and submits the trimmed number.
        if (v.getId() == R.id.txt_action) {
            MobclickAgent.onEvent(RelationDialog2Activity.this, "JHGX");
            relationDialog2Presenter.submit(mDevicePhoneNumEt.getText().toString().trim());
        } else if (v.getId() == R.id.img_exit) {
            // Leaving asks for confirmation; OK closes the dialog and finishes without setting a
            // result, while cancel only closes it.
            final MyDialog myDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title),
                    getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
            myDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doOk() {
                    myDialog.dismiss();
                    finish();
                }

                @Override
                public void doCancel() {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            final MyDialog myDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title),
                    getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
            myDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doOk() {
                    myDialog.dismiss();
                    finish();
                }

                @Override
                public void doCancel() {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        } else if (v.getId() == R.id.ivTitleBtnRightButton) {
            MobclickAgent.onEvent(RelationDialog2Activity.this, "JHGX");
            relationDialog2Presenter.submit(mDevicePhoneNumEt.getText().toString().trim());
        }
    }


    /**
     * Holds one cell's views so a recycled cell does not look them up again.
     */
    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
    }

    /**
     * The cell count comes from RelationData.newFNImageId, while backgrounds and labels come from
     * presenter lists by the same position, so those lists need at least as many entries as the
     * array.
     */
    public class imgAdapter extends BaseAdapter {

        private Context mContext;

        public imgAdapter(Context ctx) {
            mContext = ctx;
        }

        public int getCount() {
            return RelationData.newFNImageId.length;
        }

        /**
         * The grid click works from the position, not from these lookups.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        private LayoutInflater inflater;

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and tagged with its holder; a recycled cell reuses the tagged
            // holder.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) convertView.findViewById(R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon);
                holder.itemIcon2 = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.relation_dialog_item_icon2);
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) convertView.findViewById(R.id.relation_dialog_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Background, icon and label are set for every cell, so recycled cells show no stale
            // values.
            holder.itemRL.setBackgroundResource(relationDialog2Presenter.getColorStates().get(position));
            holder.itemIcon1.setBackgroundResource(RelationData.newFNImageId[position]);
            holder.itemName.setText(relationDialog2Presenter.getLabels().get(position));
            // Only the first six positions can show the lock icon, and only when a tracker
            // relation exists; every other case hides it, which also resets recycled cells.
            if (position < 6 && LoveSdk.getLoveSdk().trackerRelation != null) {
                if (relationDialog2Presenter.isRelationLocked(LoveSdk.getLoveSdk().trackerRelation.relationship, position)) {
                    holder.itemIcon2.setVisibility(View.VISIBLE);
                } else {
                    holder.itemIcon2.setVisibility(View.GONE);
                }
            } else {
                holder.itemIcon2.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public void notifyAdapterDataChanged() {
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyShowMyDialog(final int position) {
        // The custom-name input allows 20 characters for the foreign version and 7 otherwise.
        mEditNameDialog = new MyDialog(RelationDialog2Activity.this).createDialog(getString(R.string.ac_relation_dialog_hint2));
        if (Utils.IS_FOREIGN_VERSION) {
            mEditNameDialog.setEditTextLenght(20);
        } else {
            mEditNameDialog.setEditTextLenght(7);
        }
        mEditNameDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                // The trimmed name is applied to the cell that opened the dialog.
                String text = mEditNameDialog.getEditText().toString().trim();
                relationDialog2Presenter.applyCustomName(text, position);
            }

            @Override
            public void doCancel() {
                //刷新
                relationDialog2Presenter.refreshLabels();
            }
        });
        mEditNameDialog.show();
    }

    @Override
    public void dismissEditNameDialog() {
        // Dismisses only while the screen is alive and the dialog is showing.
        if (!isFinishing() && mEditNameDialog != null && mEditNameDialog.isShowing()) {
            mEditNameDialog.dismiss();
        }
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void notifyIntent(int relationShip, String rShowName, String imgUrl, String rWatchId) {
        // Returns the chosen relation, name, number and image URL under fixed extra keys, then
        // closes the screen.
        Intent intent = new Intent();
        intent.putExtra("photoIndex", relationShip);
        intent.putExtra("name", rShowName);
        intent.putExtra("num", rWatchId);
        intent.putExtra("imgurl", imgUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void notifyToBack(Intent intent) {
        // The presenter's intent becomes the result before the screen closes.
        setResult(Activity.RESULT_OK, intent);
        toBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key finishes at once, without the confirmation the exit button asks for.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }


    @Override
    public void notifyShowDialog(String msg) {
        // Progress dialogs come from the base activity.
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * Finishes directly; any result must be set before this call.
     */
    private void toBack() {
        this.finish();
    }
}
