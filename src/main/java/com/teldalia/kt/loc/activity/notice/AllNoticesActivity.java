/*
 * Shows the user's tracker notices in a list and hands loading, opening, selection and deletion to
 * AllNoticesPresenter through the AllNoticesContact interface. The presenter calls back into this
 * activity (refreshView, enableSelectDelete, afterAllDeleted, showNoticeDetailView and the rest)
 * to redraw rows, switch the footer and menu, or open a map screen. Selection state lives in three
 * places that the adapter keeps in step: each item's isCheck flag, the presenter's
 * selected-notices list, and the isSelectAll field. mList mirrors the adapter's rows index for
 * index so that list click handlers can look items up by position.
 */
package com.teldalia.kt.loc.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.BaseActivity;
import com.teldalia.kt.loc.activity.CommonGMapActivity;
import com.teldalia.kt.loc.activity.NewLocationAlertAmapActivity;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.presenter.notice.AllNoticesContact;
import com.teldalia.kt.loc.presenter.notice.AllNoticesPresenter;
import com.teldalia.kt.loc.widget.NoticeManagerDialog;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.TimeUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the shared click listener for the title bar, menu, cancel,
 * select-all and delete controls, which onClick tells apart by view id.
 */
public class AllNoticesActivity extends BaseActivity implements View.OnClickListener, AllNoticesContact.View {
    private AllNoticesContact.Presenter mPresenter;
    private TextView mSelectAll;
    /**
     * Created on the first menu tap and reused after that, so its listener is wired only once.
     */
    private NoticeManagerDialog mDialog;
    private ImageView mMenu;
    private TextView mCancel;
    private ListView mNoticesList;
    private RelativeLayout listFootView;
    private NoticesAdapter mAdapter;
    /**
     * Whether the footer's select-all is on; the adapter's icon taps can also set or clear it.
     */
    private boolean isSelectAll = false;
    /**
     * Copy of the adapter's rows in the same order, filled by the adapter's constructor and
     * setData, so a list position maps to the same notice here.
     */
    private List<TrackerNoticeData> mList = new ArrayList<TrackerNoticeData>();
    private ImageView rightViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.teldalia.kt.loc.R.layout.activity_notice_manager);
        // The presenter is built before the listeners below are set up because each of them calls
        // it.
        mPresenter = new AllNoticesPresenter(this, this);
        mPresenter.load();
        initCustomActionBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the list reflects anything changed while
        // another screen was on top.
        mPresenter.loadNotices();
        //友盟统计
        MobclickAgent.onPageStart("TXJL");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("TXJL");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter gets the key first; when it reports the key handled, the default handling,
        // including back finishing the activity, is skipped.
        if (mPresenter.onBackKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends both title-bar buttons to onClick, where the right one shares the menu case and the
     * left one leaves select mode or finishes.
     */
    private void initTitleBar() {
        ((TextView) findViewById(R.id.ivTitleName)).setText(com.teldalia.kt.R.string.my_notice);
        ImageView backBtn = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        rightViewBtn = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        rightViewBtn.setVisibility(View.VISIBLE);
        rightViewBtn.setImageResource(R.drawable.btn_more);
        rightViewBtn.setOnClickListener(this);
    }

    private void initCustomActionBar() {
        ImageView mExit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        // The exit button backs out one level: in select mode it only leaves that mode, otherwise
        // it closes the screen.
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter.isSelectMode()) {
                    mPresenter.exitSelectMode();
                } else {
                    finish();
                }
            }
        });
        TextView txtTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txtTitle.setText(com.teldalia.kt.R.string.my_notice);
        TextView txtAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        // The save action is hidden, so the bar shows only the title, menu and cancel controls.
        txtAction.setVisibility(View.GONE);
        txtAction.setText(com.teldalia.kt.R.string.action_bar_save);

        mMenu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        mMenu.setVisibility(View.VISIBLE);
        mMenu.setImageResource(com.teldalia.kt.loc.R.drawable.btn_more_black);
        mMenu.setOnClickListener(this);
        mCancel = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_cancel);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void refreshView(ArrayList<TrackerNoticeData> list) {
        // Outside select mode any leftover check flags are cleared, so a reload after leaving that
        // mode doesn't redraw rows as ticked.
        if (!mPresenter.isSelectMode()) {
            for (TrackerNoticeData data : list) {
                data.setCheck(false);
            }
        }
        // The adapter is created on the first delivery and only refilled afterwards, which keeps
        // the list's scroll position across reloads.
        if (mAdapter == null) {
            mAdapter = new NoticesAdapter(list);
            mNoticesList.setAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
        }
    }

    @Override
    public void showNoNoticeView() {
        // Hides the menu so options such as delete-all can't be opened when there is nothing to
        // manage.
        mMenu.setVisibility(View.GONE);
    }

    public void initView() {
        mNoticesList = (ListView) findViewById(com.teldalia.kt.loc.R.id.notice_list);
        mNoticesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click logs an analytics event chosen by notice type (4, 2, 3 or 1); any
                // other type logs nothing but still opens below.
                if (mList.get(position).type == 4) {
                    MobclickAgent.onEvent(AllNoticesActivity.this, "GLYTX");
                } else if (mList.get(position).type == 2) {
                    MobclickAgent.onEvent(AllNoticesActivity.this, "SBXX");
                } else if (mList.get(position).type == 3) {
                    MobclickAgent.onEvent(AllNoticesActivity.this, "ZBWZ");
                } else if (mList.get(position).type == 1) {
                    MobclickAgent.onEvent(AllNoticesActivity.this, "SBZT");
                }
                // The presenter resolves the position against its own data and may answer with
                // showNoticeDetailView.
                mPresenter.openNotice(position);
            }
        });

        mNoticesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Already in select mode the long press is consumed and changes nothing.
                if (mPresenter.isSelectMode()) {
                    return true;
                }
                // Returning false leaves the long press unconsumed by this listener after select
                // mode is entered.
                mPresenter.enterSelectMode();
                return false;
            }
        });

        listFootView = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.inc_foot_view);
        mSelectAll = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_select_all);
        TextView delete = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_delete);
        mSelectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleBtnRightButton:
            case R.id.img_menu: {
                // The menu is ignored in select mode, where cancel takes its place.
                if (mPresenter.isSelectMode()) {
                    break;
                }
                if (mDialog == null) {
                    mDialog = new NoticeManagerDialog(this).showTopRightMenu();
                    mDialog.setDialogClickListener(new NoticeManagerDialog.OnDialogClickListener() {
                        @Override
                        public void onChoose() {
                            // Picking the choose option puts the presenter in select mode and
                            // shows cancel and the delete footer in place of the menu.
                            mPresenter.setSelectMode(true);
                            mPresenter.switchMode(1);
                            mMenu.setVisibility(View.GONE);
                            mCancel.setVisibility(View.VISIBLE);
                            listFootView.setVisibility(View.VISIBLE);
                            mDialog.dismiss();
                        }

                        @Override
                        public void onDelAll() {
                            // mList is checked instead of asking the presenter, since it mirrors
                            // what is on screen.
                            if (mList.isEmpty()) {
                                ToastCustom.getToast(AllNoticesActivity.this).showToast(getString(com.teldalia.kt.R.string.notice_null), Toast.LENGTH_SHORT).show();
                            } else {
                                new ConfirmDialog(AllNoticesActivity.this).createDialog(getString(com.teldalia.kt.loc.R.string.text_record_del_all), getString(com.teldalia.kt.loc.R.string.btn_del), new ConfirmDialog.OnBttonClick() {

                                    @Override
                                    public void clickOK() {
                                        // Deletion happens only after confirmation; on success the
                                        // presenter is expected to call afterAllDeleted, which
                                        // closes the screen.
                                        mPresenter.deleteAll();
                                    }

                                    @Override
                                    public void clickcan() {

                                    }
                                }).show();
                            }
                            mDialog.dismiss();

                        }

                        @Override
                        public void onRead() {
                            // The read option hands over to the presenter's clearNotices.
                            mPresenter.clearNotices();
                            mDialog.dismiss();
                        }

                    });
                    Window window = mDialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // A dim amount of zero keeps the screen behind the popup menu from darkening.
                    lp.dimAmount = 0;
                    window.setAttributes(lp);
                    mDialog.show();
                } else {
                    // A second tap on the menu closes an open popup, so the button works as a
                    // toggle.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    } else {
                        Window window = mDialog.getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.dimAmount = 0;
                        window.setAttributes(lp);
                        mDialog.show();
                    }
                }
                break;
            }

            case R.id.ivTitleBtnLeftButton:
                if (mPresenter.isSelectMode()) {
                    mPresenter.exitSelectMode();
                } else {
                    finish();
                }
                break;

            case com.teldalia.kt.loc.R.id.txt_select_all:
                // Flips select-all; the adapter updates every item's flag and the presenter's
                // selection, and the footer button shows the new state.
                isSelectAll = !isSelectAll;
                mAdapter.setSelectAll(isSelectAll);
                mSelectAll.setSelected(isSelectAll);
                break;

            case com.teldalia.kt.loc.R.id.txt_cancel:
                if (mPresenter.isSelectMode()) {
                    mPresenter.exitSelectMode();
                }
                break;

            case com.teldalia.kt.loc.R.id.txt_delete:
                if (mPresenter.isSelectMode()) {
                    // With everything selected, deletion goes through the same confirmed
                    // delete-all path as the menu; otherwise only the presenter's current
                    // selection is deleted.
                    if (isSelectAll) {
                        new ConfirmDialog(this).createDialog(getString(com.teldalia.kt.loc.R.string.text_record_del_all), getString(com.teldalia.kt.loc.R.string.btn_del), new ConfirmDialog.OnBttonClick() {

                            @Override
                            public void clickOK() {
                                mPresenter.deleteAll();
                            }

                            @Override
                            public void clickcan() {

                            }

                        }).show();
                    } else {
                        mPresenter.deleteSelected();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Binds notices to rows and doubles each row's type icon as a checkbox in select mode, writing
     * selection changes back to the presenter.
     */
    public class NoticesAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the rows, so later changes to the list the presenter passed in
         * don't change what is shown until setData is called.
         */
        private List<TrackerNoticeData> list = new ArrayList<TrackerNoticeData>();

        public NoticesAdapter(ArrayList<TrackerNoticeData> list) {
            this.list.clear();
            this.list.addAll(list);
            // mList is refilled together with the adapter's list so both keep the same order.
            mList.clear();
            mList.addAll(list);
        }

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
            // Uses the position as the id because the notice data supplies no id that this adapter
            // reads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused through a ViewHolder stored as the view's tag, so every field below
            // is set again on each bind to overwrite the recycled row's old values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AllNoticesActivity.this).inflate(com.teldalia.kt.loc.R.layout.layout_notice_manager_item, null);
                holder.itemRL = (RelativeLayout) convertView.findViewById(com.teldalia.kt.loc.R.id.notice_item_rl);
                holder.title = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.notice_item_title);
                holder.content = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.notice_item_content);
                holder.unRead = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.notice_item_unread);
                holder.typeIcon = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.remind_type_icon);
                holder.check = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.notice_item_check);
                holder.notice_ttime = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.notice_ttime);
                // The separate check view stays hidden; selection is drawn on the type icon
                // instead.
                holder.check.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.notice_ttime.setVisibility(View.VISIBLE);
            final TrackerNoticeData bean = list.get(position);

            holder.title.setText(bean.functionName);
            holder.content.setText(bean.content);
            holder.unRead.setVisibility(View.GONE);

            holder.notice_ttime.setText(TimeUtil.getNoticeTime(bean.operationTime));
            // In select mode the icon and background follow the item's check flag; otherwise the
            // category icon and the normal background are drawn.
            if (mPresenter.isSelectMode()) {
                showLeftCheckIcon(holder.itemRL, holder.typeIcon, bean, false);
            } else {
                showLeftTypeIcon(holder.typeIcon, mPresenter.getNoticeCategory(bean));
                holder.itemRL.setBackgroundResource(com.teldalia.kt.loc.R.drawable.item_list_change);
                // An unread value of 0 shows the unread marker; any other value hides it.
                if (bean.unread == 0){
                    holder.unRead.setVisibility(View.VISIBLE);
                }else {
                    holder.unRead.setVisibility(View.GONE);
                }
            }
            final ViewHolder finalHolder = holder;
            // The listener is set again on every bind so a recycled row's icon acts on the notice
            // now in that row, not the one it showed before.
            holder.typeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NoticesAdapter.this.showLeftCheckIcon(finalHolder.itemRL, finalHolder.typeIcon, bean, true);
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout itemRL;
            TextView title;
            TextView content;
            ImageView unRead;
            ImageView typeIcon;
            ImageView check;
            TextView notice_ttime;
        }

        /**
         * Replaces the rows and the mirror in mList, then redraws.
         */
        public void setData(ArrayList<TrackerNoticeData> list) {
            this.list.clear();
            this.list.addAll(list);
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Sets every row's flag and adds or removes each notice from the presenter's selection
         * only where needed, so no notice is added twice or removed when absent.
         */
        public void setSelectAll(boolean selectAll) {
            for (TrackerNoticeData data : list) {
                data.setCheck(selectAll);
                if (selectAll && !mPresenter.getSelectedNotices().contains(data)) {
                    mPresenter.select(data);
                } else if (!selectAll && mPresenter.getSelectedNotices().contains(data)) {
                    mPresenter.unselect(data);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * First makes the icon, background and presenter selection match data.isCheck, then
         * toggles them if the icon was tapped; outside select mode it does nothing. Example with 3
         * rows and 2 already selected: tapping the third unchecked icon selects it, the count
         * reaches 3, which equals the list size, so select-all turns on.
         */
        private void showLeftCheckIcon(RelativeLayout itemRL, ImageView iconView, TrackerNoticeData data, boolean clicked) {
            if (mPresenter.isSelectMode()) {
                if (data.isCheck) {
                    itemRL.setBackgroundResource(com.teldalia.kt.loc.R.drawable.item_background_grey);
                    if (!mPresenter.getSelectedNotices().contains(data)) {
                        mPresenter.select(data);
                    }
                    iconView.setImageResource(R.drawable.check_button_positive);
                } else {
                    itemRL.setBackgroundResource(com.teldalia.kt.loc.R.drawable.item_list_change);
                    if (mPresenter.getSelectedNotices().contains(data)) {
                        mPresenter.unselect(data);
                    }
                    iconView.setImageResource(R.drawable.check_button_negative);
                }

                // a tap on the icon toggles the item's selection
                if (clicked) {
                    // Unchecking any single row turns the isSelectAll flag off, so the footer
                    // delete no longer takes the delete-all path.
                    if (data.isCheck) {
                        itemRL.setBackgroundResource(com.teldalia.kt.loc.R.drawable.item_list_change);
                        mPresenter.unselect(data);
                        iconView.setImageResource(R.drawable.check_button_negative);
                        isSelectAll = false;
                        data.setCheck(false);
                    } else {
                        itemRL.setBackgroundResource(com.teldalia.kt.loc.R.drawable.item_background_grey);
                        if (!mPresenter.getSelectedNotices().contains(data)) {
                            mPresenter.select(data);
                        }
                        iconView.setImageResource(R.drawable.check_button_positive);
                        // Select-all turns on only when the selected count equals the number of
                        // rows shown.
                        if (mPresenter.getSelectedNotices().size() == list.size()){
                            isSelectAll = true;
                            mSelectAll.setSelected(true);
                        }
                        data.setCheck(true);
                    }
                }
            }
        }

        /**
         * Maps the presenter's category to an icon; 1, 14 and 25 share one icon, and a category
         * not listed leaves whatever image the reused row already had.
         */
        private void showLeftTypeIcon(ImageView iconView, int category) {

            switch (category) {
                case 14:
                case 25:
                case 1:
                	iconView.setImageResource(com.teldalia.kt.R.drawable.notice_state);
                    break;
                case 2:
                    iconView.setImageResource(com.teldalia.kt.loc.R.drawable.notice_sos);
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.notice_message);
                    break;
                case 4:
                    iconView.setImageResource(com.teldalia.kt.loc.R.drawable.notice_sms);
                    break;
                case 5:
                    iconView.setImageResource(R.drawable.notice_position);
                    break;
                case 6:
                    iconView.setImageResource(com.teldalia.kt.loc.R.drawable.notice_hs);
                    break;
                case 7:
                    iconView.setImageResource(com.teldalia.kt.loc.R.drawable.notice_fence);
                    break;
                case 8:
                    iconView.setImageResource(R.drawable.notice_admin);
                    break;
                case 9:
                    iconView.setImageResource(com.teldalia.kt.loc.R.drawable.notice_media);
                    break;
                case 10:
                	iconView.setImageResource(com.teldalia.kt.loc.R.drawable.notice_zfb);
					break;
                default:
                    break;
            }
        }
    }


    @Override
    public void afterDeleteSelectedItems() {
        // Only a success toast is shown here; the presenter is left to refresh the list.
        ToastCustom.getToast(this).showToast(getString(R.string.operation_succ), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void afterAllDeleted() {
        ToastCustom.getToast(this).showToast(getString(R.string.operation_succ), Toast.LENGTH_SHORT).show();
        // Closes the screen after everything is deleted, since the list is now empty.
        finish();
    }

    @Override
    public void enableSelectDelete(boolean enable) {
        // Enabling shows cancel and the delete footer in place of the menu; disabling puts the
        // menu back and clears the footer's selected look.
        if (enable) {
            mMenu.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            listFootView.setVisibility(View.VISIBLE);
        } else {
            // Leaving select mode resets select-all and empties the presenter's selection, so the
            // next selection starts from nothing.
            isSelectAll = false;
            if (mPresenter.getSelectedNotices() != null) {
                mPresenter.getSelectedNotices().clear();
            }
            listFootView.setVisibility(View.GONE);
            mMenu.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            mSelectAll.setSelected(false);
        }
    }

    @Override
    public void showNoSelectedToast() {
        // Tells the user to pick at least one notice before deleting.
        ToastCustom.getToast(this).showToast(getString(R.string.text_select_del), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showNoticeDetailView(TrackerNoticeData data, boolean isNull) {
        // Reads the stored map type into the shared pendingCount and picks the map screen from it,
        // with a different rule depending on Utils.IS_FOREIGN_VERSION.
        LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
        Intent intent = null;
        if (Utils.IS_FOREIGN_VERSION) {
            // When IS_FOREIGN_VERSION is set, any map type except 0 and 2 opens
            // NewLocationAlertAmapActivity; for example type 1 goes there, while types 0 and 2 go
            // to the Google map below.
            if (LoveSdk.getLoveSdk().pendingCount != 0 && LoveSdk.getLoveSdk().pendingCount != 2) {
                intent = new Intent(this, NewLocationAlertAmapActivity.class);
                Bundle bundle = new Bundle();
                // This screen reads the keys lat and lon and also takes the function name, whether
                // the position is empty, and the formatted operation time.
                bundle.putDouble("lat", data.latitude);
                bundle.putDouble("lon", data.longitude);
                bundle.putString("title", getString(R.string.my_notice));
                bundle.putBoolean("isnotice", true);
                bundle.putString("address", data.content);
                bundle.putString("funName", data.functionName);
                bundle.putBoolean("positionIsNull", isNull);
                bundle.putString("operationTime", TimeUtil.getTimeShowString(data.operationTime, true));
                intent.putExtras(bundle);
            } else {
                // Any result other than 0 (success) from the Play services check shows a hint and
                // opens nothing, since CommonGMapActivity needs Google Play services.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != 0) {
                    ToastCustom.getToast(this).showToast(getString(R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, CommonGMapActivity.class);
                Bundle bundle = new Bundle();
                // CommonGMapActivity takes the keys latitude and longitude, not lat and lon, and
                // gets no time or function name.
                bundle.putDouble("latitude", data.latitude);
                bundle.putDouble("longitude", data.longitude);
                bundle.putString("title", getString(R.string.my_notice));
                bundle.putBoolean("isnotice", true);
                bundle.putString("address", data.content);
                intent.putExtras(bundle);
            }
        } else {
            // Without IS_FOREIGN_VERSION the rule is reversed: only map type 2 uses the Google map
            // and every other type, 0 included, opens NewLocationAlertAmapActivity.
            if (LoveSdk.getLoveSdk().pendingCount == 2) {
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != 0) {
                    ToastCustom.getToast(this).showToast(getString(R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(this, CommonGMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", data.latitude);
                bundle.putDouble("longitude", data.longitude);
                bundle.putString("title", getString(com.teldalia.kt.R.string.my_notice));
                bundle.putBoolean("isnotice", true);
                bundle.putString("address", data.content);
                intent.putExtras(bundle);
            } else {
                intent = new Intent(this, NewLocationAlertAmapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", data.latitude);
                bundle.putDouble("lon", data.longitude);
                bundle.putString("title", getString(com.teldalia.kt.R.string.my_notice));
                bundle.putBoolean("isnotice", true);
                bundle.putString("address", data.content);
                bundle.putString("funName", data.functionName);
                bundle.putBoolean("positionIsNull", isNull);
                bundle.putString("operationTime", TimeUtil.getTimeShowString(data.operationTime, true));
                intent.putExtras(bundle);
            }
        }

        // intent is never null here, because each branch either builds one or returns early.
        startActivity(intent);
    }

}
