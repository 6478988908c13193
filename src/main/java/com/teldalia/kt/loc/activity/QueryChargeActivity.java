/*
 * A screen for checking charge and flow, which keeps a list of phone bill records with a batch
 * select and delete mode. Clicks come into onClick and are passed to QueryChargePresenter, and the
 * presenter calls back the IQueryChargeView methods to update the buttons, the panels and the
 * list. mBottomBarState records whether the button group or the number-input panel was last shown,
 * so leaving check mode restores that panel. isSelectAll follows the select-all toggle. The
 * presenter is created first in onCreate and is given the intent extras only after the widgets are
 * bound; onPause saves recent numbers, and onDestroy releases the presenter and clears it.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.adapter.PhoneBillAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.inf.IQueryChargeView;
import com.teldalia.kt.loc.presenter.QueryChargePresenter;
import com.teldalia.kt.loc.widget.PhoneBillOperationDialog;
import com.teldalia.kt.loc.widget.SimpleListPopupWindow;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as the presenter's view, the click listener for its own widgets, the item callback for the
 * number popup and the listener of the bill operation dialog, which calls edit().
 */
public class QueryChargeActivity extends BaseActivity implements IQueryChargeView, View.OnClickListener,
        SimpleListPopupWindow.OnItemClick, PhoneBillOperationDialog.OnOperatListener {

    //查询话费按钮
    private TextView mBtnQCharge;
    //查询流量按钮
    private TextView mBtnQFlow;
    // 转换查询按钮
    private ImageView mChangeToInput;
    //按钮整体
    private LinearLayout mBtnPanel;
    //转回查询按钮
    private ImageView mChangeToSel;
    // 输入号码整体
    private RelativeLayout mInputPanel;
    //发送按钮
    private TextView mBtnSend;
    //输入框
    private EditText mEditText;
    /**
     * 提示查询中或者查询失败等状态信息
     */
    private TextView mQueryLogTv;

    // 话费选择后的操作
    private RecyclerView mBillListView;
    /**
     * Holds the check mode and the selection; the delete, cancel and back paths all read it.
     */
    private PhoneBillAdapter mBillAdapter;

    private ImageView mRightImageView;

    /**
     * A new popup is built on each notifyShowPopup call.
     */
    private SimpleListPopupWindow mPopupWindow;

    // 底部操作区域
    // 批量操作选择区域
    private RelativeLayout mMultipleSelect;
    private TextView mSelectAll;
    // 批量取消
    private TextView mCancel;
    /**
     * Value of mBottomBarState while the number-input panel is chosen; 0 stands for the button
     * group.
     */
    private static final int INPUT_STATE = 1;
    // 选择全部
    private boolean isSelectAll = false;

    // 记录底部状态，默认是0-按钮组状态；1-发送按钮状态
    private int mBottomBarState = 0;

    private CustomProgressDialog dialog;
    private QueryChargePresenter mPresenter;
    private MyDialog mLimitDialog;
    // 右上角菜单按钮
    private ImageView mMenu;
    /**
     * Rebuilt each time the menu button is pressed.
     */
    private PhoneBillOperationDialog mOperationDlg;

    /**
     * 绑定id
     */
    private void findView() {
        // Each listener set to this is dispatched by view id in onClick.
        mBtnQCharge = (TextView) findViewById(R.id.btn_queryf_charge);
        mBtnQCharge.setOnClickListener(this);
        mBtnQFlow = (TextView) findViewById(R.id.btn_queryf_flow);
        mBtnQFlow.setOnClickListener(this);
        mChangeToInput = (ImageView) findViewById(R.id.btn_change_input);
        mChangeToInput.setOnClickListener(this);
        mBtnPanel = (LinearLayout) findViewById(R.id.ll_queryf_charge);

        mChangeToSel = (ImageView) findViewById(R.id.btn_change_sel);
        mChangeToSel.setOnClickListener(this);
        mInputPanel = (RelativeLayout) findViewById(R.id.rl_queryf_input);
        mBtnSend = (TextView) findViewById(R.id.btn_send_code);
        mBtnSend.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.queryf_et);
        mQueryLogTv = (TextView) findViewById(R.id.queryf_log);

        // 话费选择后的操作列表
        mBillListView = (RecyclerView) findViewById(R.id.phone_bill_list);
        // Bill records are laid out as a vertical list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBillListView.setLayoutManager(mLayoutManager);
        // Starts empty; updateData fills it with whatever the presenter loads.
        mBillAdapter = new PhoneBillAdapter();
        mBillListView.setAdapter(mBillAdapter);

        // 底部操作菜单
        // 批量操作选择区域
        mMultipleSelect = (RelativeLayout) findViewById(R.id.inc_multiple_select);
        mSelectAll = (TextView) findViewById(R.id.txt_select_all);
        // Only its click is needed, so it stays a local variable.
        TextView mDelete = (TextView) findViewById(R.id.txt_delete);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_charge);
        // The presenter gets the application context rather than the activity, plus this activity
        // as its view.
        mPresenter = new QueryChargePresenter(getApplicationContext(), this);

        this.initCustomActionBar();
        findView();
        // Runs after the widgets are bound, since the presenter may call back into this view while
        // loading.
        mPresenter.loadArguments(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Later callbacks such as the delete confirmation check for null, because the presenter is
        // gone after this.
        mPresenter.release();
        mPresenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QC");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QC");
        MobclickAgent.onPause(this);

        // Recent numbers are saved each time the screen leaves the foreground, not only when it
        // closes.
        mPresenter.saveRecentNumbers();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        TextView centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(R.string.setting_queryf_title);
        ImageView mLeftImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);
        // The right title button starts hidden and shares the menu handling in onClick.
        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setOnClickListener(this);
        mRightImageView.setImageResource(com.teldalia.kt.R.drawable.btn_more);

    }

    /**
     * 初始化ActionBar
     */
    private void initCustomActionBar() {
        ImageView mImageView = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        mImageView.setOnClickListener(this);
        // set default title
        TextView mTextView = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTextView.setText(R.string.setting_queryf_title);

        TextView mTextAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mTextAction.setVisibility(View.GONE);
        // Hidden until updateData gets a non-empty list.
        mMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mMenu.setVisibility(View.GONE);
        mMenu.setOnClickListener(this);
        mMenu.setImageResource(R.drawable.btn_more_black);
        // 批量管理
        mCancel = (TextView) findViewById(R.id.txt_cancel);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both back buttons go through toBack, which leaves check mode before it finishes the
        // screen.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton || v.getId() == com.teldalia.kt.R.id.img_menu) {
            // The dialog reports its choice through OnOperatListener, so edit() runs when batch
            // management is picked.
            mOperationDlg = new PhoneBillOperationDialog(this).setupDialog();
            mOperationDlg.setOperatListener(this);
            mOperationDlg.show();
        } else if (v.getId() == R.id.btn_queryf_charge) {//查询话费
            MobclickAgent.onEvent(QueryChargeActivity.this, "CHF");
            mPresenter.queryCharge();
        } else if (v.getId() == R.id.btn_queryf_flow) {//查询流量
            MobclickAgent.onEvent(QueryChargeActivity.this, "CLL");
            mPresenter.queryFlow();
        } else if (v.getId() == R.id.btn_change_input) {//转换查询按钮
            // The bottom state is set before the presenter switches panels, so showSelectView
            // later restores the same panel.
            mBottomBarState = INPUT_STATE;
            mPresenter.showSendPanel();
        } else if (v.getId() == R.id.btn_change_sel) {//转回查询按钮
            mBottomBarState = 0;
            mPresenter.showQueryPanel();
        } else if (v.getId() == R.id.btn_send_code) {//发送查询
            // The typed number is passed with surrounding spaces trimmed.
            mPresenter.sendQueryToNumber(mEditText.getText().toString().trim(), mEditText.getWindowToken());
        } else if (v.getId() == R.id.txt_select_all) {// 全选
            // Flips the flag, then the label's selected look and the adapter's checks follow the
            // same value.
            if (isSelectAll) {
                isSelectAll = false;
            } else {
                isSelectAll = true;
            }
            mSelectAll.setSelected(isSelectAll);
            mBillAdapter.setAllChecked(isSelectAll);
        } else if (v.getId() == R.id.txt_delete) {// 删除
            if (mPresenter != null) {
                // With every row checked the confirmation dialog clears all records. Otherwise the
                // presenter deletes the checked bills at once, and the screen leaves check mode.
                if (mBillAdapter.isAllChecked()) {
                    deleteAll();
                } else {
                    mPresenter.deleteSelectedBills(mBillAdapter.getBills());
                    mBillAdapter.setCheckMode(false);
                    showSelectView();
                }
            }
        } else if (v.getId() == R.id.txt_cancel) {// 取消
            // Does nothing unless the list is in check mode.
            if (mBillAdapter != null && mBillAdapter.isCheckMode()) {
                showSelectView();
                mBillAdapter.setCheckMode(false);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back goes through toBack instead of the default handling; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * 返回
     */
    private void toBack() {
        // In check mode the first back only leaves check mode; a second back finishes the
        // activity.
        if (mBillAdapter != null && mBillAdapter.isCheckMode()) {
            showSelectView();
            mBillAdapter.setCheckMode(false);
        } else {
            this.finish();
        }
    }

    @Override
    public void updateBtnQChargeText(String text) {
        mBtnQCharge.setText(text);
    }

    @Override
    public void updateBtnQChargeUI(boolean isEnable, int resId) {
        mBtnQCharge.setEnabled(isEnable);
    }

    @Override
    public void updateBtnQFlowText(String text) {
        mBtnQFlow.setText(text);
    }

    @Override
    public void updateBtnQFlowUI(boolean isEnable, int resId) {
        mBtnQFlow.setEnabled(isEnable);
    }

    @Override
    public void updateBtnSendUI(boolean isEnable, int resId) {
        mBtnSend.setEnabled(isEnable);
    }

    @Override
    public void updatePanel(int mBtnPanelVisible, int mInputPanelVisible) {
        this.mBtnPanel.setVisibility(mBtnPanelVisible);
        this.mInputPanel.setVisibility(mInputPanelVisible);

    }

    @Override
    public void updateQueryChargeRlVisible(int visible) {
    }

    @Override
    public void updateTvChargeText(String text) {
    }

    @Override
    public void updateTvFlowText(String text) {
    }

    @Override
    public void updateTvTimeHintText(String text) {
    }

    @Override
    public void updateQueryFlowRlVisible(int visible) {
    }

    @Override
    public void updateTvChargeColor(int color) {
    }

    @Override
    public void updateTvFlowColor(int color) {
    }

    @Override
    public void updateObjectName(String name) {

    }

    @Override
    public void updateQueryLogTv(String text) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(text)) {
            notifyToast(text);
        }
    }

    @Override
    public void deleteAll() {
        // Asks before deleting; on OK all records are cleared if the presenter is still alive, and
        // cancel does nothing.
        new ConfirmDialog(this).createDialog(getString(com.teldalia.kt.R.string.text_record_del_hint), getString(R.string.btn_del), new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickOK() {
                if (mPresenter != null) {
                    mPresenter.clearBillRecords();
                }
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    @Override
    public void notifyToBack(Intent intent) {
    }

    @Override
    public void notifyDelayResetStatus() {
        // Skipped once the activity is finishing, so a delayed reset does not touch a closing
        // screen.
        if (!isFinishing()) {
            mPresenter.resetQueryUi();
            mPresenter.loadSavedTariffs();
        }

    }

    @Override
    public void notifyDismissDialog() {
    }

    @Override
    public void notifyShowDialog(String msg) {
    }

    @Override
    public void dismissCustomProgressDialog() {
        // Dismisses only while the screen is alive and the dialog is actually showing.
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void notifyToast(String msg) {
        ToastCustom.getToast(this).showToast(msg, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void notifyShowNumErrorDialog() {
        // An error dialog whose OK closes the dialog and then the whole screen.
        mLimitDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title),
                getString(R.string.query_charge_error), "", true);
        mLimitDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                if (mLimitDialog != null && mLimitDialog.isShowing()) {
                    mLimitDialog.dismiss();
                }
                finish();
            }

            @Override
            public void doCancel() {
            }
        });
        mLimitDialog.show();

    }

    @Override
    public void updateData(List<PhoneBillBean> data, int position) {
        // The adapter takes the data first. The menu shows only for a non-empty list, and the list
        // scrolls to the given index; for example, three records with position 2 bring the third
        // into view.
        mBillAdapter.setData(data);
        if (data != null && data.size() > 0) {
            mMenu.setVisibility(View.VISIBLE);
            mBillListView.scrollToPosition(position);
        } else {
            mMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyShowPopup(List<String> listNum) {
        mPopupWindow = new SimpleListPopupWindow(this, listNum, this);
        if (!mPopupWindow.isShowing()) {
            // Anchors the popup below the number field, shifted 5dp right and 5dp down after
            // dip-to-pixel conversion.
            mPopupWindow.showAsDropDown(mEditText, Utils.dip2px(this, 5), Utils.dip2px(this, 5));
        } else {
            mPopupWindow.dismiss();
        }
    }


    @Override
    public void onItemClick(String num) {
        // An empty pick is ignored; otherwise the number fills the field with the cursor at its
        // end.
        if (!TextUtils.isEmpty(num)) {
            mEditText.setText(num);
            mEditText.setSelection(num.length());
        }
    }

    // 显示选择按钮
    private void showSelectView() {
        // Clears select-all and hides the batch bar and cancel, then shows the input panel or the
        // button group according to mBottomBarState.
        isSelectAll = false;
        mSelectAll.setSelected(false);
        mMenu.setVisibility(View.VISIBLE);
        mCancel.setVisibility(View.GONE);
        mMultipleSelect.setVisibility(View.GONE);
        if (mBottomBarState == INPUT_STATE) {
            this.mBtnPanel.setVisibility(View.GONE);
            this.mInputPanel.setVisibility(View.VISIBLE);
        } else {
            this.mInputPanel.setVisibility(View.GONE);
            this.mBtnPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void edit() {
        // Enters check mode and hides both bottom panels so only the batch select bar is shown.
        if (mBillAdapter != null) {

            mMenu.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            mBillAdapter.setCheckMode(true);
            mBtnPanel.setVisibility(View.GONE);
            mInputPanel.setVisibility(View.GONE);
            mMultipleSelect.setVisibility(View.VISIBLE);
        }
    }

}
