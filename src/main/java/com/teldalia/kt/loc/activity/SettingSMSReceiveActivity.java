/*
 * Shows received SMS entries (phone, date, content) in a list, with an on/off switch, an
 * explanation dialog and a multi-select edit mode for deleting entries. The activity is the view
 * for SettingSMSReceivePresenter: the presenter pushes rows through updateData and the switch
 * state through updateBtnStatus, and the activity calls setSmsSwitch, deleteSelectedSms and
 * clearSmsList on it. Edit mode lives in the inner adapter's isEdit flag, each row's selection in
 * its bean's isCheck field, and whole-list selection in the activity's isSelectAll, which the
 * adapter also writes. A long press or the menu dialog's edit callback enters edit mode. Cancel,
 * back and delete leave it.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.inf.ISettingSMSReceiveView;
import com.teldalia.kt.loc.presenter.SettingSMSReceivePresenter;
import com.teldalia.kt.loc.widget.PhoneBillOperationDialog;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 *短信接收服务
 */
public class SettingSMSReceiveActivity extends BaseActivity implements ISettingSMSReceiveView, View.OnClickListener, PhoneBillOperationDialog.OnOperatListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Switch image; updateBtnStatus draws it from status 0 (off) or 1 (on).
     */
    private ImageView mBtnOnOff;
    private ImageView mRightImageView;
    /**
     * Menu dialog; a new one is built each time the menu is tapped outside edit mode.
     */
    private PhoneBillOperationDialog mOperationDlg;
    private ImageView mBtnExplain;
    private ListView mBillListView;
    /**
     * Adapter that holds its own copy of the rows and the edit-mode flag.
     */
    private SmsesAdapter mBillAdapter;

    /**
     * Bar holding select-all and delete, visible only in edit mode.
     */
    private RelativeLayout mSelectLayout;
    private TextView mCancel;
    private ImageView mMenu;
    private TextView mAllSelect;

    /**
     * True when every row is checked. The select-all button toggles it, adapter.setSelect
     * recomputes it, and delete uses it to choose the clear-all confirmation over deleting the
     * checked rows.
     */
    private boolean isSelectAll = false;

    private SettingSMSReceivePresenter mPresenter;

    private void findView() {
        mBtnOnOff = (ImageView) findViewById(R.id.sms_switch);
        mBtnOnOff.setOnClickListener(this);
        mBtnExplain = (ImageView) findViewById(R.id.sms_r_desc);
        mBtnExplain.setOnClickListener(this);

        // The list also receives tap and long-press events, which select rows or enter edit mode.
        mBillListView = (ListView) findViewById(R.id.rcy_phone);
        mBillAdapter = new SmsesAdapter();
        mBillListView.setAdapter(mBillAdapter);
        mBillListView.setOnItemClickListener(this);
        mBillListView.setOnItemLongClickListener(this);

        mSelectLayout = (RelativeLayout) findViewById(R.id.inc_select);
        mAllSelect = (TextView) findViewById(R.id.txt_select_all);
        TextView txtDelete = (TextView) findViewById(R.id.txt_delete);

        mAllSelect.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
    }

    /**
     * 初始化自定义的ActionBar
     */
    private void initCustomActionBar() {
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(com.teldalia.kt.R.string.sms_receive);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_action)).setVisibility(View.GONE);
        // The menu starts hidden; updateData shows it only when there are rows.
        mMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mMenu.setVisibility(View.GONE);
        mMenu.setOnClickListener(this);

        mMenu.setImageResource(R.drawable.btn_more_black);

        // Cancel stays hidden until edit mode begins.
        mCancel = (TextView) findViewById(R.id.txt_cancel);
        mCancel.setVisibility(View.GONE);
        mCancel.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView mTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleName.setText(com.teldalia.kt.R.string.sms_receive);
        ImageView mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setOnClickListener(this);
        mRightImageView.setImageResource(com.teldalia.kt.R.drawable.btn_more);
    }

    /**
     * Both button callbacks are empty, so the dialog only shows the explanation text.
     */
    private void showExplaination() {
        ConfirmDialog mDesDialog = new ConfirmDialog(SettingSMSReceiveActivity.this).createOkDialog(getString(R.string.sms_receive_explain), getString(R.string.dialog_info), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
            }

            @Override
            public void clickcan() {
            }
        });
        mDesDialog.show();
    }

    /**
     * Asks for confirmation before clearing every entry; the null check covers a presenter already
     * cleared in onDestroy. This method does not leave edit mode itself.
     */
    @Override
    public void deleteAll() {
        ConfirmDialog mOptionDialog = new ConfirmDialog(SettingSMSReceiveActivity.this).createDialog(getString(com.teldalia.kt.R.string.text_record_del_hint), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                if (mPresenter != null) {
                    mPresenter.clearSmsList();
                }
            }

            @Override
            public void clickcan() {

            }
        });
        mOptionDialog.show();
    }

    /**
     * Switches rows to show checkboxes, hides the menu and shows cancel and the select bar; does
     * nothing if the adapter is not yet built.
     */
    @Override
    public void edit() {
        if (mBillAdapter != null) {
            mBillAdapter.setEdit(true);

            mCancel.setVisibility(View.VISIBLE);
            mMenu.setVisibility(View.GONE);
            mSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back works in two stages: in edit mode it clears all checks, select-all and the bar, and
     * stays open; otherwise it finishes.
     */
    private void toBack() {
        if (mBillAdapter != null && mBillAdapter.isEdit()) {
            mSelectLayout.setVisibility(View.GONE);
            mMenu.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mBillAdapter.resetSelect();
            mBillAdapter.setEdit(false);
            isSelectAll = false;
            mAllSelect.setSelected(false);
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {// return
            toBack();
        } else if (v.getId() == R.id.sms_switch) {//开关
            if (mPresenter != null) {
                int status;
                // The new state is computed from the presenter's current one: 0 becomes 1, and any
                // other value becomes 0. The image is updated before the presenter is told.
                if (mPresenter.getSwitchStatus() == 0) {
                    status = 1;
                    MobclickAgent.onEvent(this, "KQDS");
                } else {
                    status = 0;
                    MobclickAgent.onEvent(this, "GBDS");
                }
                updateBtnStatus(status);
                mPresenter.setSmsSwitch(status);
            }
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton || v.getId() == com.teldalia.kt.R.id.img_menu) {//菜单
            // The menu opens only outside edit mode.
            if (mBillAdapter != null && !mBillAdapter.isEdit()) {
                mOperationDlg = new PhoneBillOperationDialog(SettingSMSReceiveActivity.this).setupDialog();
                mOperationDlg.setOperatListener(this);
                mOperationDlg.show();
            }
        } else if (v.getId() == R.id.sms_r_desc) {//说明
            showExplaination();
        } else if (v.getId() == R.id.txt_cancel) {//取消选择 批量删除
            // Same reset as the edit branch of toBack, minus the null check.
            mSelectLayout.setVisibility(View.GONE);
            mMenu.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mBillAdapter.resetSelect();
            mBillAdapter.setEdit(false);
            isSelectAll = false;
            mAllSelect.setSelected(false);
        } else if (v.getId() == R.id.txt_select_all) {
            // Toggles the flag, e.g. false becomes true and checks every row, then mirrors it on
            // the button.
            isSelectAll = !isSelectAll;
            mBillAdapter.setSelectAll(isSelectAll);
            mAllSelect.setSelected(isSelectAll);
        } else if (v.getId() == R.id.txt_delete) {
            if (mBillAdapter != null && mBillAdapter.isEdit() && mPresenter != null) {
                // With every row selected, delete goes through the clear-all confirmation.
                // Otherwise only the checked beans go to the presenter, with no confirmation, and
                // edit mode ends at once.
                if (isSelectAll) {
                    deleteAll();
                } else {
                    mPresenter.deleteSelectedSms(mBillAdapter.getSelectList());
                    mMenu.setVisibility(View.VISIBLE);
                    mCancel.setVisibility(View.GONE);
                    mSelectLayout.setVisibility(View.GONE);
                    mBillAdapter.setEdit(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_receiver);
        // The activity is passed as both the context and the view.
        mPresenter = new SettingSMSReceivePresenter(this, this);
        initCustomActionBar();
        findView();
        // Runs after findView, so if the presenter answers at once, updateData and updateBtnStatus
        // find their views and adapter already set.
        mPresenter.initWithIntent(getIntent());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before clearing the reference.
        mPresenter.unregisterReceivers();
        mPresenter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode a tap does nothing.
        if (mBillAdapter.isEdit()) {
            mBillAdapter.setSelect(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press enters edit mode and consumes the event; once in edit mode it returns false
        // and the event is not consumed.
        if (!mBillAdapter.isEdit()) {
            edit();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode (see toBack) and returns false in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateBtnStatus(int status) {
        // Values other than 0 and 1 leave the image unchanged.
        if (status == 0) {
            mBtnOnOff.setImageResource(com.teldalia.kt.R.drawable.new_switch_off);
        } else if (status == 1) {
            mBtnOnOff.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
        }
    }

    @Override
    public void updateData(List<PhoneBillBean> list) {
        mBillAdapter.setData(list);

        // An empty or null list hides the menu, so the menu route to editing is shown only when
        // there are rows.
        if (list != null && list.size() > 0) {
            mMenu.setVisibility(View.VISIBLE);

        } else {
            mMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class, so it can read the layout inflater and write the activity's isSelectAll.
     */
    class SmsesAdapter extends BaseAdapter {
        /**
         * setData clears this list and copies the incoming references into it. Rows stay the same
         * if the caller's list changes later, but the beans, and their isCheck flags, are the same
         * objects.
         */
        private List<PhoneBillBean> mList = new ArrayList<>();
        private boolean isEdit = false;

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        /**
         * Builds a new list of the checked beans, in list order; an empty list when nothing is
         * checked.
         */
        public List<PhoneBillBean> getSelectList() {
            List<PhoneBillBean> checkList = new ArrayList<>();
            for (PhoneBillBean bean : mList) {
                if (bean.isCheck) {
                    checkList.add(bean);
                }
            }
            return checkList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row returns its holder through the view tag set when it was inflated.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_item_sms_receiver, parent, false);
                holder.mPhone = (TextView) convertView.findViewById(R.id.txt_phone_number);
                holder.mDate = (TextView) convertView.findViewById(R.id.txt_sms_date);
                holder.mContent = (TextView) convertView.findViewById(R.id.txt_sms_content);
                holder.mSelect = (ImageView) convertView.findViewById(R.id.img_select);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhoneBillBean bean = mList.get(position);

            holder.mPhone.setText(bean.phone);
            holder.mDate.setText(DateUtil.formatDateSms(bean.date));
            holder.mContent.setText(bean.content);

            // The checkbox shows only in edit mode, drawn from the bean's isCheck.
            if (isEdit()) {
                holder.mSelect.setVisibility(View.VISIBLE);
                if (bean.isCheck) {
                    holder.mSelect.setImageResource(com.teldalia.kt.R.drawable.check_button_positive);
                } else {
                    holder.mSelect.setImageResource(com.teldalia.kt.R.drawable.check_button_negative);
                }
            } else {
                holder.mSelect.setVisibility(View.GONE);
            }


            return convertView;
        }

        public boolean isEdit() {
            return isEdit;
        }

        /**
         * Clears checks without redrawing; callers follow it with setEdit(false), which does the
         * redraw.
         */
        public void resetSelect() {
            for (PhoneBillBean bean : mList) {
                bean.isCheck = false;
            }
        }

        public void setData(List<PhoneBillBean> list) {
            // Clears and refills, treating a null list as empty, then redraws.
            if (mList == null) {
                mList = new ArrayList<>();
            } else {
                mList.clear();
            }
            if (list != null) {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
            notifyDataSetChanged();
        }

        /**
         * Toggles one row, then sets isSelectAll by comparing counts. For example, with 3 rows and
         * 2 checked, checking the third gives 3 == 3, so it becomes true.
         */
        public void setSelect(int position) {
            if (mList != null) {
                PhoneBillBean ligation = mList.get(position);
                ligation.isCheck = !ligation.isCheck;
                notifyDataSetChanged();

                if (getSelectList().size() == mList.size()) {
                    isSelectAll = true;
                } else {
                    isSelectAll = false;
                }
            }
        }

        /**
         * Sets every row to the same state and redraws; isSelectAll is left to the caller.
         */
        public void setSelectAll(boolean isCheck) {
            for (PhoneBillBean ligation : mList) {
                ligation.isCheck = isCheck;
            }
            notifyDataSetChanged();
        }

        class ViewHolder {

            private TextView mPhone;
            private TextView mDate;
            private TextView mContent;
            private ImageView mSelect;
        }
    }
}
