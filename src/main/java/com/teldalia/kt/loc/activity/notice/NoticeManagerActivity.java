/*
 * Shows a list of notice categories and lets the user open, multi-select and delete them, with the
 * work split between this screen and a presenter. onCreate creates the presenter, builds the
 * views, then calls init; the presenter answers through the INoticeManagerView callbacks to fill
 * the list, show or hide the progress dialog and show toasts. The presenter owns choose mode and
 * the selection. The title-bar buttons switch choose mode and start deletes, and the adapter reads
 * both to draw checkboxes. Returning from the detail screen with result 101, or resuming once data
 * has loaded, reloads through init.
 */
package com.teldalia.kt.loc.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.NoticeManagerBean;
import com.teldalia.kt.loc.presenter.notice.INoticeManagerView;
import com.teldalia.kt.loc.presenter.notice.NoticeManagerPresenter;
import com.teldalia.kt.loc.widget.NoticeManagerDialog;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * create the managed class about notice
 */
public class NoticeManagerActivity extends Activity implements View.OnClickListener, INoticeManagerView {

    /**
     * Created in onCreate before initView, and most handlers below use it without a null check, so
     * it must exist before any click or row rendering.
     */
    private NoticeManagerPresenter mPresenter = null;

    /**
     * Copy of the adapter's rows, refilled by the adapter's constructor and setData; the
     * item-click handler indexes it by list position, so it must stay in step with the adapter's
     * own list.
     */
    private List<NoticeManagerBean> mList = new ArrayList<>();
    private NoticeManagerAdapter mAdapter = null;
    private ListView mNoticeList = null;
    private TextView centerView;
    private ImageView mLeftImageView;
    private ImageView rightViewBtn;

    /**
     * Built on the first tap of the right button and reused after that, so its click listener is
     * registered only once.
     */
    private NoticeManagerDialog mDialog = null;

    private Intent mIntent = null;

    /**
     * Replaced on each showProgressDlg and set to null by dismissProgressDlg.
     */
    private CustomProgressDialog dialog;

    /**
     * create the title bar, center title and btn
     */
    private void initTitleBar() {
        // The right button starts visible with the "more" icon; notifyCreateAdapter later hides it
        // when there is no data.
        centerView = (TextView) findViewById(R.id.ivTitleName);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(R.string.my_notice);
        mLeftImageView.setOnClickListener(this);
        rightViewBtn = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        rightViewBtn.setVisibility(View.VISIBLE);
        rightViewBtn.setImageResource(R.drawable.btn_more);
        rightViewBtn.setOnClickListener(this);
    }

    /**
     * Checks for null and showing state so it can be called when no dialog is open; the field is
     * cleared in every case.
     */
    public void dismissProgressDlg() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * create the notice manage view
     */
    public void initView() {
        initTitleBar();
        // Needs the content view already set, which is why onCreate calls setContentView before
        // initView.
        mNoticeList = (ListView) findViewById(com.teldalia.kt.loc.R.id.notice_list);
        mNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each remindId from 1 to 4 sends its own analytics event, and other values send
                // none. For example, a row with remindId 3 sends "ZBWZ", then opens
                // MyNoticeActivity with noticeType 3.
                if (mList.get(position).remindId == 4) {
                    MobclickAgent.onEvent(NoticeManagerActivity.this,"GLYTX");
                } else if (mList.get(position).remindId == 2) {
                    MobclickAgent.onEvent(NoticeManagerActivity.this,"SBXX");
                } else if (mList.get(position).remindId == 3) {
                    MobclickAgent.onEvent(NoticeManagerActivity.this,"ZBWZ");
                } else if (mList.get(position).remindId == 1) {
                    MobclickAgent.onEvent(NoticeManagerActivity.this,"SBZT");
                }

                mIntent = new Intent(NoticeManagerActivity.this,MyNoticeActivity.class);
                mIntent.putExtra("noticeType", mList.get(position).remindId);
                // Uses request code 1, but onActivityResult checks only resultCode.
                startActivityForResult(mIntent, 1);
            }
        });
    }

    @Override
    public void notifyCreateAdapter(List<NoticeManagerBean> dataList) {
        // The first delivery creates the adapter and attaches it to the list. Later deliveries
        // reuse it through setData, which copies the data and refreshes the rows.
        if (mAdapter != null) {
            mAdapter.setData(dataList);
        } else {
            mAdapter = new NoticeManagerAdapter(dataList);
            mNoticeList.setAdapter(mAdapter);
        }
        // The right button is shown only when rows exist, so the menu can't be opened on an empty
        // list.
        if (dataList.size() != 0 && dataList != null) {
            rightViewBtn.setVisibility(View.VISIBLE);
        } else {
            rightViewBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }


    @Override
    public void notifyShowDelAllDialog() {
        // Only the OK button starts the delete; cancelling closes the dialog and does nothing
        // else.
        new ConfirmDialog(this)
                .createDialog(getString(R.string.text_record_del_hint), getString(com.teldalia.kt.loc.R.string.btn_del),
                new ConfirmDialog.OnBttonClick() {
                    @Override
                    public void clickOK() {

                        mPresenter.deleteAll();

                    }

                    @Override
                    public void clickcan() {

                    }
                }).show();
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyToast(String message) {
        Toast.makeText(NoticeManagerActivity.this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Caches the view lookups of one row and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView title;
        TextView content;
        ImageView unRead;
        ImageView typeIcon;
        ImageView check;
        RelativeLayout itemRL;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 101 from the detail screen reloads the list through the presenter.
        if (resultCode == 101) {
            if (mPresenter != null) {
                mPresenter.init();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In choose mode the left button leaves the mode: it clears the selection, redraws rows to
        // hide checkboxes and restores the "more" icon. Otherwise it closes the screen.
        if (id == R.id.ivTitleBtnLeftButton) {
            if (mPresenter.isChooseMode()) {
                mPresenter.clearSelected();
                mPresenter.setChooseMode(false);
                mAdapter.notifyDataSetChanged();
                rightViewBtn.setImageResource(R.drawable.btn_more);
            } else {
                finish();
            }
        } else if (id == R.id.ivTitleBtnRightButton) {
            // In choose mode the right button shows the delete icon and deletes the selected rows;
            // otherwise it opens the bottom menu.
            if (mPresenter.isChooseMode()) {
                mPresenter.deleteSelected();
            } else {
                if (mDialog == null) {
                    mDialog = new NoticeManagerDialog(this).showBottomMenu();
                    mDialog.setDialogClickListener(new NoticeManagerDialog.OnDialogClickListener() {
                        @Override
                        public void onDelAll() {
                            mPresenter.requestDeleteAll();
                            mDialog.dismiss();
                        }

                        @Override
                        public void onChoose() {
                            // Turns on choose mode, swaps in the delete icon and redraws, so
                            // getView shows the checkboxes.
                            mPresenter.setChooseMode(true);
                            rightViewBtn.setImageResource(com.teldalia.kt.loc.R.drawable.delete_pr);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            mDialog.dismiss();
                        }

                        @Override
                        public void onRead() {
                        }
                    });
                    mDialog.show();
                } else if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_notice_manager);
        // Order matters: the presenter must exist before initView wires handlers that use it, and
        // init runs last because it can deliver data to notifyCreateAdapter, which needs
        // mNoticeList.
        mPresenter = new NoticeManagerPresenter(this, NoticeManagerActivity.this);
        initView();
        mPresenter.init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the "TXJL" page started in onResume, so each visible stretch is reported as one
        // page view.
        MobclickAgent.onPageEnd("TXJL");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only once an adapter exists, meaning data has been delivered at least once;
        // until then the load started in onCreate is the one in effect.
        if (mAdapter != null && mPresenter != null) {
            mPresenter.init();
        }
        MobclickAgent.onPageStart("TXJL");
        MobclickAgent.onResume(this);
    }

    public void showProgressDlg(String message) {
        // Each call builds a new dialog and overwrites the field, so dismissProgressDlg reaches
        // only the most recent one.
        dialog = new CustomProgressDialog(this).createDialog(R.drawable.refresh_normal).setMessage(message);
        dialog.show();
    }

    @Override
    public void updateRightView(int imgRid) {
        // Ignored if the title bar has not been set up yet.
        if (rightViewBtn != null) {
            rightViewBtn.setImageResource(imgRid);
        }
    }

    public class NoticeManagerAdapter extends BaseAdapter {

        /**
         * Copies the data into its own list and into mList, so later changes to the caller's list
         * do not show until setData is called.
         */
        public NoticeManagerAdapter(List<NoticeManagerBean> dataList) {
            list.clear();
            list.addAll(dataList);
            mList.clear();
            mList.addAll(dataList);
        }

        /**
         * Field initializers run before the constructor body, so this list already exists when the
         * constructor clears it.
         */
        private List<NoticeManagerBean> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        public void setData(List<NoticeManagerBean> dataList) {
            list.clear();
            list.addAll(dataList);
            mList.clear();
            mList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = null;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(NoticeManagerActivity.this).inflate(com.teldalia.kt.loc.R.layout.layout_notice_manager_item, null);
                holder.title = (TextView) v.findViewById(com.teldalia.kt.loc.R.id.notice_item_title);
                holder.content = (TextView)  v.findViewById(com.teldalia.kt.loc.R.id.notice_item_content);
                holder.unRead = (ImageView)  v.findViewById(com.teldalia.kt.loc.R.id.notice_item_unread);
                holder.typeIcon = (ImageView)  v.findViewById(com.teldalia.kt.loc.R.id.remind_type_icon);
                holder.check = (ImageView) v.findViewById(com.teldalia.kt.loc.R.id.notice_item_check);
                v.setTag(holder);
            } else {
                // A recycled row brings its holder in the tag, so only the contents below are
                // rebound.
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            final NoticeManagerBean bean = list.get(position);
            holder.typeIcon.setImageResource(bean.iconId);
            holder.content.setText(bean.content);
            holder.title.setText(bean.title);
            // The unread mark is reset first, so a recycled row never keeps the previous row's
            // mark, and rows in choose mode never show it.
            holder.unRead.setVisibility(View.GONE);
            // The check icon follows the presenter's selected list through contains. It is set
            // even outside choose mode, so the state is already correct when the checkboxes
            // appear.
            holder.check.setImageResource(mPresenter.getSelectedList().contains(bean) ? R.drawable.btn_check_p : R.drawable.btn_check_n);

            if (mPresenter.isChooseMode()) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.check.setVisibility(View.GONE);
                // An unRead value of 0 shows the unread mark.
                if (list.get(position).unRead == 0) {
                    holder.unRead.setVisibility(View.VISIBLE);
                } else {
                    holder.unRead.setVisibility(View.GONE);
                }
            }

            // A fresh listener is attached on every bind and captures this row's bean and holder.
            // It toggles selection only in choose mode and updates the icon in place without
            // redrawing the whole list.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter.isChooseMode()) {
                        if (mPresenter.getSelectedList().contains(bean)) {
                            mPresenter.removeSelected(bean);
                            holder.check.setImageResource(R.drawable.btn_check_n);
                        } else {
                            mPresenter.addSelected(bean);
                            holder.check.setImageResource(R.drawable.btn_check_p);
                        }
                    }
                }
            });

            return v;
        }
    }
}
