/*
 * Settings screen for the current wearer: a header with avatar, name and device type, plus a
 * grouped list of function rows that open other screens. A presenter is created in onCreate and
 * fills the screen through the INewSettingFraView callbacks, such as updateMoreMenu for the list
 * rows, updateAvatarImage and updateUserName. Header taps open a device-switch popup, and its
 * selection comes back through deviceItemClick into the presenter. Shared state is read from the
 * LoveSdk singleton (current wearer, wearers, device types) and from SocketManager.isConnected,
 * which gates scanning and the unread badge. onCreate must run before initView, because initView
 * calls presenter.init().
 */
package com.teldalia.kt.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.activity.AboutUsActivity;
import com.teldalia.kt.adapter.NewSetMoreDeviceAdapter;
import com.teldalia.kt.loc.activity.APPSetActivity;
import com.teldalia.kt.loc.activity.AddContactsActivity;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.ChangeAdminActivity;
import com.teldalia.kt.loc.activity.ChildMessageActivity;
import com.teldalia.kt.loc.activity.HelpActivity;
import com.teldalia.kt.loc.activity.HelpWatchTypeActivity;
import com.teldalia.kt.loc.activity.QRCodeActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.activity.WatchManagerActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.INewSettingFraView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.NewSettingFraPresenter;
import com.teldalia.kt.loc.widget.ChangeDevicePopup;
import com.teldalia.kt.loc.widget.NewSetFuncWindow;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.AppManager;
import com.teldalia.kt.utils.Encrypt;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.JCManager;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fragment is itself the listener for view clicks, list-row clicks, popup and window
 * selections, and presenter callbacks. The two onItemClick methods are separate overloads: the int
 * one re-selects through the presenter, and the AdapterView one dispatches list rows.
 */
public class NewSettingFragment extends BaseFragment implements View.OnClickListener, NewSetFuncWindow.OnItemClick, AdapterView.OnItemClickListener, INewSettingFraView, NewSetMoreDeviceAdapter.OnMoreDeviceClickListener, ChangeDevicePopup.OnDeviceItemClickListener {
    private CircleImageView userHead;
    private TextView userName, userDeviceType;
    private ListView myList;
    private ImageView homeLeftIcon;
    private ImageView deviceMessageIcon;
    private MyDialog myDialog;
    /**
     * Created in onCreate. initView and most callbacks dereference it, so it must exist before the
     * view is built.
     */
    private NewSettingFraPresenter presenter;

    /**
     * Rebuilt on every tap of the contact-add button, right before toggleFuncWindow uses it.
     */
    private NewSetFuncWindow funcWindow;
    /**
     * Reused only by the app-settings and about-us row branches.
     */
    private Intent intent;
    private FuncAdapter funcAdapter;
    /**
     * Set together with scrollTarget by scrollToItem when the requested position lies below the
     * visible rows.
     */
    private boolean scrollPending;
    private int scrollTarget;
    /**
     * Holds only the most recently created dialog. showProgress replaces it, and dismissProgress
     * closes it and sets it back to null.
     */
    private CustomProgressDialog progressDialog;
    private RelativeLayout titleLayout;
    private ImageView scanAddButton;
    private ImageView contactAddButton;
    /**
     * Every use is null-checked, so wearer and data updates are dropped while this is null.
     */
    private NewSetMoreDeviceAdapter moreDeviceAdapter;
    /**
     * The host context cast in onAttach. It stays null if the cast throws, and it is cleared in
     * onDestroy.
     */
    private FragmentContact fragmentContact;
    private ChangeDevicePopup changeDevicePopup;

    public static NewSettingFragment newInstance() {
        return new NewSettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_new_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views and funcAdapter must exist before presenter.init(), because presenter callbacks
        // such as updateMoreMenu write into funcAdapter.
        initView(view);
        presenter.init();
    }

    @Override
    public void updateRedDotCount(int unread) {
        // A value of 2 hides both the left icon and the message icon. Any other value shows both.
        if (2 == unread) {
            homeLeftIcon.setVisibility(View.GONE);
            deviceMessageIcon.setVisibility(View.GONE);
        } else {
            homeLeftIcon.setVisibility(View.VISIBLE);
            deviceMessageIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAdapter(List<Integer> nmap) {
        if (null != moreDeviceAdapter) {
            // Forwards the presenter's list unchanged. The adapter decides how to render it.
            moreDeviceAdapter.setData(nmap);
        }
    }

    @Override
    public void updateUserName(String userName1) {
        userName.setText(userName1);
    }

    @Override
    public void showEmptyView() {
        if (null != moreDeviceAdapter) {
            // The adapter's animating flag is set before refresh, so the refresh draws in that
            // state.
            moreDeviceAdapter.setAnimating(true);
            moreDeviceAdapter.refresh();
        }
    }

    @Override
    public void notifyToast(int res_id) {
        ToastCustom.getToast(getContext()).showToastRes(res_id, 0).show();
    }


    @Override
    public void notifyZrjb() {
        // After confirmation, the OK handler opens the admin-change screen and then refreshes the
        // presenter at once. The refresh does not wait for that screen to return.
        MyDialog either = new MyDialog(getActivity()).createZRJBDialog(getString(R.string.dialog_title), getString(R.string.zrjb_hint));
        either.setMyDialogListener(new MyDialog.OnMyDialogListener() {

            @Override
            public void doOk() {
                Intent changeAdmin = new Intent(getActivity(), ChangeAdminActivity.class);
                startActivity(changeAdmin);
                either.dismiss();
                if (null != presenter) {
                    presenter.refresh();
                }
            }

            @Override
            public void doCancel() {
                either.dismiss();
            }
        });
        either.show();
    }

    public void showProgress(String info) {
        // Each call builds a new dialog and stores it. dismissProgress then acts only on the one
        // stored last.
        progressDialog = new CustomProgressDialog(getActivity())
                .createDialog(R.drawable.refresh_normal).setMessage(info);
        progressDialog.show();
    }


    // 初始化view
    private void initView(View view) {
        // Taps on the avatar, name, device type and left icon all go to onClick, which opens the
        // device popup. Row taps go to onItemClick(AdapterView, ...).
        userHead = view.findViewById(R.id.userHead);
        userName = view.findViewById(R.id.userName);
        userDeviceType = view.findViewById(R.id.userDeviceType);
        myList = view.findViewById(R.id.my_list);
        titleLayout = view.findViewById(R.id.set_title_po);
        scanAddButton = view.findViewById(R.id.btn_scan_add);
        contactAddButton = view.findViewById(R.id.btn_lxr_add);
        homeLeftIcon = view.findViewById(R.id.new_home_left_icon);
        deviceMessageIcon = view.findViewById(R.id.deviceMessage);
        contactAddButton.setOnClickListener(this);
        scanAddButton.setOnClickListener(this);
        userHead.setOnClickListener(this);
        userName.setOnClickListener(this);
        userDeviceType.setOnClickListener(this);
        homeLeftIcon.setOnClickListener(this);
        // Starts with an empty list, so no rows show until updateMoreMenu supplies data.
        funcAdapter = new FuncAdapter(getActivity());
        myList.setAdapter(funcAdapter);
        myList.setOnItemClickListener(this);
    }

    @Override
    public void notifyShowDialog(int info) {

    }

    @Override
    public void updateUnreadBadge(int data) {
        // The int is passed straight to setVisibility, so callers must send View.VISIBLE,
        // INVISIBLE or GONE. Updates are ignored while the fragment is not visible.
        if (null != deviceMessageIcon && isVisible()) {
            deviceMessageIcon.setVisibility(data);
        }
    }

    @Override
    public void updateVersionText(String version) {

    }

    @Override
    public void updateAvatarImage(Bitmap bitmap) {
        userHead.setImageBitmap(bitmap);
    }

    @Override
    public void setNotifyEnabled(boolean notifyEnabled) {
        // Only the left icon follows this flag. The message icon is left as it was.
        if (notifyEnabled) {
            homeLeftIcon.setVisibility(View.VISIBLE);
        } else {
            homeLeftIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void deviceItemClick(int position) {
        // The wearer is selected first so that refresh and refreshView both work on the newly
        // chosen one.
        if (null != presenter) {
            presenter.selectWearer(position);
            presenter.refresh();
            presenter.refreshView();
        }
    }

    public void toggleFuncWindow(View view) {
        // The window drops 10 pixels up over its anchor. When called from onClick, the window was
        // just created and is not showing yet, so that path always shows it.
        if (!funcWindow.isShowing()) {
            funcWindow.showAsDropDown(view, 0, -10);
        } else {
            funcWindow.dismiss();
        }
    }

    @Override
    public void onFunctionSelected(int type) {
        // Add device requires a live socket and otherwise opens login. A missing camera permission
        // only shows a long toast, and the scanner still opens.
        if (1 == type) {// 添加设备
            if (SocketManager.isConnected.get()) {
                if (PermissonUtils.getInstance().lacksCameraPermission(getActivity())) {
                    ToastCustom.getToast(getContext()).showToast(getString(R.string.permission_camera_warn), Toast.LENGTH_LONG).show();
                }
                Intent intent = new Intent(getActivity(), ScanCodeAddActivity.class);
                getActivity().startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), NewLoginActivity.class));
            }
        } else if (2 == type) {// 删除设备
            // Delete asks for confirmation first. Type 3 shares the QR code with the current IMEI
            // under "imei", type 4 opens contacts with "isAdd" set to true, and other values do
            // nothing.
            myDialog = new MyDialog(getActivity()).createDialog(getString(R.string.dialog_title), getString(R.string.delete_objecthint));
            myDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {

                @Override
                public void doOk() {
                    MobclickAgent.onEvent(getActivity(), "JBSB");
                    if (null != myDialog && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    // The progress dialog is shown before the delete request so that the
                    // presenter's later notifyDismissDialog has a dialog to close.
                    showProgress(getString(R.string.tips_network_waiting));
                    presenter.requestDeleteWearer();
                }

                @Override
                public void doCancel() {
                    if (null != myDialog && myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            });
            myDialog.show();
        } else if (3 == type) {// 分享二维码
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "YQBD");
            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
            intent.putExtra("imei", presenter.getCurrentImei());
            startActivity(intent);
        } else if (4 == type) {// 添加联系人
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "TJLXR");
            Intent addContactsIntent = new Intent(getActivity().getApplicationContext(), AddContactsActivity.class);
            addContactsIntent.putExtra("isAdd", true);
            startActivity(addContactsIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_home_left_icon:
            case R.id.userHead:
            case R.id.userName:
            case R.id.userDeviceType: {
                // The popup is sized to the title bar's measured width, anchored directly under
                // it, and reloads the wearers before it shows.
                ChangeDevicePopup.getChangeDevicePopup(getActivity(), titleLayout.getMeasuredWidth())
                        .setOnDeviceItemClickListener(this).refreshWearers().showAsDropDown(titleLayout, 0, 0);
                break;
            }
            case R.id.btn_scan_add: {
                // Unlike function type 1, this path stops when permissions are requested. If
                // requestMultiplePermissions returns true, the scanner is not opened.
                if (!SocketManager.isConnected.get()) {
                    startActivity(new Intent(getActivity(), NewLoginActivity.class));
                    return;
                }
                if (PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), Manifest.permission.CAMERA)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ScanCodeAddActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.btn_lxr_add: {
                funcWindow = new NewSetFuncWindow(getActivity().getApplicationContext(), this);
                toggleFuncWindow(contactAddButton);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The selection is applied first, then the list is redrawn and the presenter refreshes.
        presenter.selectMoreDevice(position);
        funcAdapter.notifyDataSetChanged();
        presenter.refresh();
    }

    /**
     * Renders the presenter's GetMoreData rows, grouped by their id field. A group header shows at
     * each change of id except the first row, and the divider is hidden on the last row of each
     * group and of the list. Example ids [1,1,2]: row 0 has no header and keeps its divider; row 1
     * has no header and no divider, since the next id differs; row 2 has a header and no divider,
     * since it is last.
     */
    class FuncAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<GetMoreData> items = new ArrayList<>();
        private Context context;

        public FuncAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<GetMoreData> data) {
            // The list reference is stored directly. A null list would fail on the next getCount.
            items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Both branches yield items.size(), so the count is always the list size.
            return items.size() == 0 ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or id. The click handler identifies a row by its displayed
            // name text.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // A fresh inflater is taken from the adapter's context for each newly inflated
                // row.
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.new_set_adapter_item, null);
                holder.titleView = convertView.findViewById(R.id.getmore2_item_title);
                holder.itemLayout = convertView.findViewById(R.id.getmore2_item_rl);
                holder.nameView = convertView.findViewById(R.id.getmore2_item_name);
                holder.newFuncView = convertView.findViewById(R.id.new_func_tv);
                holder.name22View = convertView.findViewById(R.id.getmore2_item_name22);
                holder.backAppView = convertView.findViewById(R.id.back_app_tv);
                holder.iconView = convertView.findViewById(R.id.getmore2_item_icon);
                holder.arrowView = convertView.findViewById(R.id.getmore2_item_arrow);
                holder.lineView = convertView.findViewById(R.id.getmore2_item_line);
                holder.nameHintView = convertView.findViewById(R.id.getmore2_item_name_hint);
                holder.unreadView = convertView.findViewById(R.id.getmore2_item_unread);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep old state, so icon, arrow, badge, layout and text are reset on
            // every bind.
            holder.iconView.setImageResource(items.get(position).iconId);
            holder.arrowView.setImageResource(items.get(position).arrowId);
            holder.unreadView.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.nameView.setText(items.get(position).nameId);
            holder.nameHintView.setText(items.get(position).hintName);
            // The exit entry is the only row whose hint line is hidden.
            if (items.get(position).nameId == R.string.new_set_func_watch_exit) {
                holder.nameHintView.setVisibility(View.GONE);
            } else {
                holder.nameHintView.setVisibility(View.VISIBLE);
            }
            String watchManagerText = getString(items.get(position).nameId);
            // The watch-manager row is found by comparing resolved text, not by id, and only that
            // row can show the unread badge.
            if (watchManagerText.equals(getString(R.string.new_set_func_watch_manager))) {
                refreshUnreadBadge(holder.unreadView);
            }
            // The first row never shows a group header. Later rows show one only when their id
            // differs from the previous row's id.
            if (position == 0) {
                holder.titleView.setVisibility(View.GONE);
            } else if (position < getCount() && items.get(position).id != items.get(position - 1).id) {
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            // The divider is visible by default and hidden when the next row starts a new group or
            // when this is the final row.
            holder.lineView.setVisibility(View.VISIBLE);
            if (position < (getCount() - 1) && items.get(position).id != items.get(position + 1).id) {
                holder.lineView.setVisibility(View.GONE);
            } else if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private void refreshUnreadBadge(ImageView imageView) {
        // The method does nothing while disconnected, so the badge keeps the GONE state that
        // getView set just before.
        if (SocketManager.isConnected.get()) {
            boolean hasUnreadMessage = false;
            long lastUpdateTime = 0;
            long lastViewTime = 0;
            if (LoveSdk.getLoveSdk().getCurrentWearer() != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                lastUpdateTime = Utils.getLongSharedPreferences(getContext(), "key_wishes_updatetime" + LoveSdk.getLoveSdk().getCurrentWearer().imei, 0L, 0);
                lastViewTime = Utils.getLongSharedPreferences(getContext(), "key_wishes_readtime" + LoveSdk.getLoveSdk().getCurrentWearer().imei, 0L, 0);
                // The update and read times are stored per IMEI. For example, an update time of
                // 1500 and a read time of 1200 give an unread result, while equal times do not.
                hasUnreadMessage = lastUpdateTime > lastViewTime;

                boolean hasUpgrade = false;
                if (FunUtils.isTrackerSupportUpgradeWatch(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                    SharedPreferences upgradeInfoShared = getActivity().getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE);
                    Map<String, ?> upgradeInfoDataAll = upgradeInfoShared.getAll();
                    // The upgrade flag is read only for models that support watch upgrades, and
                    // only when the upgrade preferences file holds any entries. The default is
                    // false.
                    if (!upgradeInfoDataAll.isEmpty()) {
                        hasUpgrade = upgradeInfoShared.getBoolean("needUpgrade" + LoveSdk.getLoveSdk().getCurrentWearer().imei, false);
                    }
                }
                hasUnreadMessage = hasUnreadMessage || hasUpgrade;
            }
            // With no current wearer or an empty IMEI, hasUnreadMessage stays false and the badge
            // is hidden.
            if (!hasUnreadMessage) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row, through setTag and getTag.
     */
    static class ViewHolder {
        RelativeLayout itemLayout;
        View titleView, lineView;
        TextView nameHintView, nameView, newFuncView, name22View, backAppView;
        ImageView iconView, arrowView, unreadView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without network, no row acts and only a short toast shows.
        if (!SocketUtils.hasNetwork(getActivity())) {
            ToastCustom.getToast(getContext()).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            return;
        }
        TextView textView = view.findViewById(R.id.getmore2_item_name);
        // Rows are dispatched by comparing their trimmed name text with string resources. Row
        // order does not matter, but each name must be distinct.
        String tempName = textView.getText().toString().trim();
        if (tempName.equals(getString(R.string.new_set_func_watch_info))) {
            // Child info opens only when at least one wearer exists, and it passes the presenter's
            // selected index.
            if (LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0) {
                Intent intent = new Intent(getActivity(), ChildMessageActivity.class);
                if (null != presenter) {
                    intent.putExtra("position", presenter.getSelectedIndex());
                }
                intent.putExtra("ISFROMGETMORE", true);
                startActivity(intent);
            }
        } else if (tempName.equals(getString(R.string.new_set_func_watch_manager))) {
            Intent intent = new Intent(getActivity(), WatchManagerActivity.class);
            startActivity(intent);
        } else if (tempName.equals(getString(R.string.new_set_func_watch_help))) {
            // Collects the IMEI list and a de-duplicated, upper-cased list of device types from
            // the tracker's wearers. Both lists stay empty if the deviceTypes map is null.
            List<String> deviceTypes = new ArrayList<>();
            List<String> imeiList = new ArrayList<>();
            if (LoveSdk.getLoveSdk().trackerData != null && null != LoveSdk.getLoveSdk().trackerData.mWearers && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
                List<Wearer> wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
                if (LoveSdk.getLoveSdk().deviceTypes != null) {
                    for (int i = 0; i < wearers.size(); i++) {
                        String type = LoveSdk.getLoveSdk().deviceTypes.get(wearers.get(i).imei);
                        imeiList.add(wearers.get(i).imei);
                        if (!TextUtils.isEmpty(type) && !deviceTypes.contains(type.toUpperCase())) {
                            deviceTypes.add(type.toUpperCase());
                        }
                    }
                }
            }
            // Nothing happens without a current wearer. A missing device type becomes "", so the
            // contains checks compare against an empty string.
            if (LoveSdk.getLoveSdk().currentWearer != null) {
                String currentImei = LoveSdk.getLoveSdk().currentWearer.imei;
                String currentDeviceType = LoveSdk.getLoveSdk().deviceTypes != null ? LoveSdk.getLoveSdk().deviceTypes.get(currentImei) : null;
                currentDeviceType = currentDeviceType == null ? "" : currentDeviceType.toUpperCase();
                // If the current wearer is not in the lists, a type chooser opens only when more
                // than one distinct type exists, and it passes an empty, non-null IMEI. Otherwise
                // HelpActivity opens with the model-specific page and an FAQ flag.
                if (!imeiList.contains(currentImei) || !deviceTypes.contains(currentDeviceType)) {
                    if (deviceTypes.size() > 1) {
                        Intent intent = new Intent(getActivity(), HelpWatchTypeActivity.class);
                        intent.putExtra("title", getString(R.string.getmore_explain));
                        intent.putExtra("url", getInstructionUrl("", currentDeviceType));
                        intent.putExtra("supportFaq", true);
                        startActivity(intent);
                    }
                } else {
                    boolean deviceTypeHasFaq = FunUtils.isTrackerSupportFaq(LoveSdk.getLoveSdk().getCurrentWearer().imei);
                    Intent intent = new Intent(getActivity(), HelpActivity.class);
                    intent.putExtra("title", getString(R.string.getmore_explain));
                    intent.putExtra("imei", currentImei);
                    intent.putExtra("url", getInstructionUrl(currentImei, currentDeviceType));
                    intent.putExtra("supportFaq", deviceTypeHasFaq);
                    startActivity(intent);
                }
            }
        } else if (tempName.equals(getString(R.string.new_set_func_watch_after_sales))) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("title", getString(R.string.after_sale));
            // The login name and encrypted password are read under the current login method. If
            // either is empty, no page opens.
            String mEmName = Utils.getStringSharedPreferences(getActivity().getApplicationContext(), "key_nameex", SocketManager.loginMethod);
            String mPassword = Utils.getStringSharedPreferences(getActivity().getApplicationContext(), "password", SocketManager.loginMethod);
            if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mEmName)) {
                return;
            }
            String pwd = Encrypt.decryptPwd(mPassword);
            intent.putExtra("url", Utils.getShwxUrlStr());
            // The decrypted password is sent as form post data with the page, as
            // loginName=<name>&password=<pwd>.
            intent.putExtra("postData", String.format("loginName=%s&password=%s", mEmName, pwd));
            startActivity(intent);
        } else if (tempName.equals(getString(R.string.online_service))) {
            // Online service opens only when requestMultiplePermissions returns false for storage
            // and camera.
            if (!PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                openOnlineService();
            }
        } else if (tempName.equals(getString(R.string.new_set_func_watch_appset))) {
            intent = new Intent(getActivity(), APPSetActivity.class);
            // Request code 12 is matched in onActivityResult, where result 12 exits the app.
            startActivityForResult(intent, 12);
        } else if (tempName.equals(getString(R.string.new_set_func_watch_about))) {
            intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A null IMEI yields the default page. Otherwise the model checks run in order and the first
     * match wins, so the order matters if checks overlap. With no match, the device type fills the
     * file name, so an empty type yields "_instructions.html". The fixed host prefix is then
     * swapped for Utils.getAdUrlStr().
     */
    private String getInstructionUrl(String imei, String deviceType) {
        String instructionUrl;
        if (null != imei) {
            if (FunUtils.isV328(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_v328_instructions.html";
            } else if (FunUtils.isV118C(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_v118c_instructions.html";
            } else if (FunUtils.isV118BJ(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_v118bj_instructions.html";
            } else if (FunUtils.isT1601(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_t1601_instructions.html";
            } else if (FunUtils.isT1506(imei)) {
                instructionUrl = "http://news.watchvendor.example/1506_instructions.html";
            } else if (FunUtils.isT1503C(imei)) {
                instructionUrl = "http://news.watchvendor.example/T1503C_instructions.html";
            } else if (FunUtils.isTrackerSupportQQHM8(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_kt01_instructions.html";
            } else if (FunUtils.isN300(imei)) {
                instructionUrl = "http://news.watchvendor.example/n300_instructions.html";
            } else if (FunUtils.isB200(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_b200_instructions.html";
            } else if (FunUtils.isKT04SE(imei)) {
                instructionUrl = "http://news.watchvendor.example/new_kt04se_instructions.html";
            } else if (FunUtils.isV700(imei)) {
                instructionUrl = "http://news.watchvendor.example/v601a_instructions.html";
            } else if (FunUtils.isV600a(imei)) {
                instructionUrl = "http://news.watchvendor.example/v600a_instructions.html";
            } else if (FunUtils.isT2(imei)) {
                instructionUrl = "http://news.watchvendor.example/t2_instructions.html";
            } else if (FunUtils.isT1(imei)) {
                instructionUrl = "http://news.watchvendor.example/t1_instructions.html";
            } else if (FunUtils.isV18S(imei)) {
                instructionUrl = "http://news.watchvendor.example/v18s_instructions.html";
            } else if (FunUtils.isN200(imei)) {
                instructionUrl = "http://news.watchvendor.example/n200_instructions.html";
            } else {
                instructionUrl = String.format("http://news.watchvendor.example/%s_instructions.html", deviceType);
            }
        } else {
            instructionUrl = "http://news.watchvendor.example/new_kt04_instructions.html";
        }
        return instructionUrl.replace("http://news.watchvendor.example/", Utils.getAdUrlStr());
    }

    private void openOnlineService() {
        try {
            // The device type, lower-cased, and the IMEI are attached only when a current wearer
            // with an IMEI exists. Otherwise an empty map is sent.
            HashMap<String, String> clientInfo = new HashMap<>();
            if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
                String deviceType = LoveSdk.getLoveSdk().deviceTypes != null ? LoveSdk.getLoveSdk().deviceTypes.get(LoveSdk.getLoveSdk().currentWearer.imei) : null;
                if (!TextUtils.isEmpty(deviceType)) {
                    clientInfo.put("型号", deviceType.toLowerCase());
                }
                clientInfo.put("IMEI", LoveSdk.getLoveSdk().currentWearer.imei);
            }
            Intent intent = new MQIntentBuilder(getContext()).setClientInfo(clientInfo).build();
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logout() {
        // Signs out of the JCManager client only. Socket and app state are cleared by the caller.
        JCManager.getInstance().client.logout();
    }

    @Override
    public void updateMenuVisibility(int menuVisibility) {

    }

    @Override
    public void updateMoreMenu(List<GetMoreData> getMoreData) {
        // Replaces all rows and redraws the list.
        funcAdapter.setData(getMoreData);
    }

    @Override
    public void resetSettingView() {
        // Opens the bind-watch guide.
        startActivity(new Intent(getActivity(), BindWatchGuideActivity.class));
    }

    @Override
    public void updateWearerList(CopyOnWriteArrayList<Wearer> wearers) {
        if (null != moreDeviceAdapter) {
            moreDeviceAdapter.setWearers(wearers);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment skips presenter.onResume in onResume, so becoming visible again is
        // handled here by a refresh.
        if (!hidden) {
            if (null != presenter) {
                presenter.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 12 with result 12 runs a full exit. It resets the saved wearer index to 0, marks
        // the exit state, ends the socket, cancels notifications, signs out, clears the connected
        // flag and uuid, finishes all activities, and then ends the process. System.exit(0) must
        // stay last, because nothing after it runs.
        if (requestCode == 12 && resultCode == 12) {
            MobclickAgent.onEvent(getActivity(), "TC");
            Utils.setSharedPreferencesAll(getActivity(), 0, "key_wearer_index", 0);
            PreferenceUtil.setExitState(getActivity(), true);
            LoveSdk.endSocket(getActivity().getApplicationContext());
            if (NoticeMessage.mNotificationManager != null) {
                NoticeMessage.mNotificationManager.cancelAll();
            }

            logout();

            SocketManager.isConnected.set(false);
            LoveSdk.getLoveSdk().setUuid("");
            AppManager.getAppManager().finishAllActivity();
            getActivity().finish();
            System.exit(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement FragmentContact, the exception is printed and the
            // field stays null.
            fragmentContact = (FragmentContact) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        // Can be called when no dialog exists. It then only sets the field to null.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgress();
    }

    @Override
    public void notifyShowDialog(String info) {
        showProgress(info);
    }

    @Override
    public void notifyFinish() {

    }

    @Override
    public void notifyToast(String toast) {
        ToastCustom.getToast(getContext()).showToast(toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets both the activity and the application context, and its receiver is
        // registered here. onDestroy later calls presenter.onDestroy.
        presenter = new NewSettingFraPresenter(getActivity(), getActivity().getApplicationContext(), this);
        presenter.registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden. onHiddenChanged refreshes when the fragment is shown.
        if (null != presenter && !isHidden()) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter.onDestroy runs after super.onDestroy(), and the host reference is dropped
        // afterward.
        presenter.onDestroy();
        fragmentContact = null;
    }

    private void scrollToItem(RecyclerView recyclerView, int position) {
        // The first and last visible adapter positions are read from the first and last attached
        // children.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // Above the visible range, it scrolls to the position. Within range, it scrolls by the
        // child's top so that row reaches the top. For example, with children at positions 5 to 9,
        // position 7 maps to child index 2. Below the range, it scrolls toward the position and
        // records it as a pending target.
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int target = position - firstItem;
            if (target >= 0 && target < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(target).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            scrollTarget = position;
            scrollPending = true;
        }
    }
}
