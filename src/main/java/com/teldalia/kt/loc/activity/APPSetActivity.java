/*
 * Shows the app settings screen as a list of rows and routes each tap to an action. onCreate
 * builds the title bar, then the list and its adapter, then fills the adapter with rows, two of
 * which appear only when Utils.IS_FOREIGN_VERSION is false. A tap is matched by the row's visible
 * text rather than its position. Most matches open another activity, while cache clearing and
 * logout first ask for confirmation in a ConfirmDialog. Account cancellation first scans the
 * wearers through hasAdminWearer, which also records the first matching wearer in a field that the
 * tap handler reads and then resets.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.cancellation.CancelTransferActivity;
import com.teldalia.kt.loc.activity.cancellation.CancellAccountOneActivity;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.utils.DataCleanManager;
import com.teldalia.kt.utils.AppManager;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class APPSetActivity extends com.teldalia.kt.loc.common.BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in initView and filled in initData, so it must exist before initData runs.
     */
    private MyAdapter myAdapter;
    /**
     * Set only as a side effect of hasAdminWearer, and cleared again after the cancellation tap
     * starts its next screen.
     */
    private Wearer firstWearer = null;

    /**
     * Collects the names of wearers with isAdmin == 1 whose family-number list holds at least one
     * qualifying entry: type 1, a memberId equal to the current uuid, or type 2 with a non-empty
     * memberId that differs from the uuid. Names are joined with "、", so qualifying wearers A then
     * B give "A、B" and leave firstWearer as A. Returns an empty string when getWearers is null or
     * when no wearer qualifies.
     */
    private String hasAdminWearer() {
        // Reset first so that a wearer from an earlier scan is never reported.
        firstWearer = null;
        String adminNames = "";
        CopyOnWriteArrayList<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        if (wearers != null) {
            boolean isFirst = true;
            for (Wearer wearer : LoveSdk.getLoveSdk().getWearers()) {
                if (wearer.isAdmin == 1) {
                    List<NewFamilyNumData> families = LoveSdk.getLoveSdk().newFamilyNumbers.get(wearer.imei);
                    // An admin wearer with no family list, or an empty one, is skipped.
                    if (families != null && families.size() > 0) {
                        boolean isAdmin = false;
                        for (NewFamilyNumData numData : families) {
                            if (numData.type == 1 || LoveSdk.getLoveSdk().getUuid().equals(numData.memberId) || (numData.type == 2 && !TextUtils.isEmpty(numData.memberId) && !LoveSdk.getLoveSdk().getUuid().equals(numData.memberId))) {
                                isAdmin = true;
                            }
                        }
                        if (isAdmin) {
                            adminNames += wearer.name + "、";
                            if (isFirst) {
                                firstWearer = wearer;
                                isFirst = false;
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(adminNames)) {
                // Removes the trailing separator, which is a single character.
                adminNames = adminNames.substring(0, adminNames.length() - 1);
            }
        }
        return adminNames;
    }

    /**
     * The exit image finishes the screen. The action text is hidden, though it still gets a label
     * and this activity as its listener.
     */
    private void initCustomActionBar() {
        ImageView imageView = (ImageView) findViewById(R.id.img_exit);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.txt_activity_title);
        textView.setText(com.teldalia.kt.loc.R.string.new_set_appset);
        TextView saveButton = (TextView) findViewById(R.id.txt_action);
        saveButton.setVisibility(View.GONE);
        saveButton.setText(R.string.action_bar_save);
        saveButton.setOnClickListener(this);
    }

    /**
     * Rows are added in display order. Because two rows depend on Utils.IS_FOREIGN_VERSION, the
     * position of a row can differ between builds, which is why onItemClick matches rows by text.
     */
    private void initData() {
        List<GetMoreData> itemList2 = new ArrayList<>();
        // Only this first row gets 1 as its first argument; every later row gets 2.
        itemList2.add(new GetMoreData(1, com.teldalia.kt.loc.R.string.new_set_abardeen_account, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 1));
        itemList2.add(new GetMoreData(2, com.teldalia.kt.loc.R.string.setting_clear_cache, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 2));

        if (!Utils.IS_FOREIGN_VERSION) {
            itemList2.add(new GetMoreData(2, com.teldalia.kt.loc.R.string.offline_map, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 3));
        }
        itemList2.add(new GetMoreData(2, com.teldalia.kt.loc.R.string.choose_map_type_title, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 4));
        itemList2.add(new GetMoreData(2, com.teldalia.kt.loc.R.string.pwd_modify_tv, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 5));
        if (!Utils.IS_FOREIGN_VERSION) {
            itemList2.add(new GetMoreData(2, com.teldalia.kt.loc.R.string.cancellation_tv, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 6));
        }
        itemList2.add(new GetMoreData(2, com.teldalia.kt.loc.R.string.new_set_func_watch_exit, com.teldalia.kt.loc.R.drawable.icon_white, R.drawable.icon_currency_arrow_right, 7));
        myAdapter.setData(itemList2);
    }


    private void initView() {
        ListView myList = (ListView) findViewById(com.teldalia.kt.loc.R.id.my_list);
        myAdapter = new MyAdapter(this);
        myList.setAdapter(myAdapter);
        myList.setOnItemClickListener(this);
    }

    /**
     * On confirmation, result code 12 is set before finishing, so a caller that started this
     * screen for a result receives it. Cancelling does nothing.
     */
    private void toExit() {
        new ConfirmDialog(this).createDialog(getString(com.teldalia.kt.loc.R.string.dialog_logout_msg), getString(com.teldalia.kt.loc.R.string.exit), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                setResult(12);
                finish();
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    /**
     * On confirmation, this clears the "wifi_info" preferences, then the app cache, then the
     * custom cache at Utils.AMR_PATH, and shows a success toast afterwards.
     */
    public void clearCache() {
        new ConfirmDialog(APPSetActivity.this).createDialog(getString(com.teldalia.kt.loc.R.string.clear_cache_hint), getString(com.teldalia.kt.R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                // 清除缓存数据
                SharedPreferences sPref = getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
                // commit writes synchronously, so the preferences are empty before the cache
                // cleanup starts.
                sPref.edit().clear().commit();
                DataCleanManager.clearAllCache(getApplicationContext());
                DataCleanManager.cleanCustomCache(Utils.AMR_PATH);
                // The Handler is bound to the looper of the thread running clickOK, and the
                // success toast is posted to it 1000 ms later.
                Handler handler = new Handler();
                Runnable oneRun = new Runnable() {

                    @Override
                    public void run() {
                        ToastCustom.getToast(APPSetActivity.this).showToast(APPSetActivity.this.getString(com.teldalia.kt.R.string.operation_succ), Toast.LENGTH_SHORT).show();
                    }
                };
                handler.postDelayed(oneRun, 1000);
            }

            @Override
            public void clickcan() {

            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_appset);
        // Registers this activity with AppManager.
        AppManager.getAppManager().addActivity(this);
        // initView must run before initData, because initData hands the rows to myAdapter, which
        // initView creates.
        initCustomActionBar();
        initView();
        initData();
    }

    /**
     * Without a network connection, no row action runs and only an error toast appears. Otherwise
     * the tapped row's name text is compared with each string resource. The account row matches no
     * branch, and getView also appends the user name to its text, so tapping it does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (SocketUtils.hasNetwork(this)) {
            TextView nameTv = (TextView) view.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_name);
            String nameVal = nameTv.getText().toString().trim();
            if (getString(com.teldalia.kt.loc.R.string.setting_clear_cache).equals(nameVal)) {
                clearCache();
            } else if (getString(com.teldalia.kt.loc.R.string.offline_map).equals(nameVal)) {
                Intent intent = new Intent(APPSetActivity.this, BaiduOffMapActivity.class);
                startActivity(intent);
            } else if (getString(com.teldalia.kt.loc.R.string.choose_map_type_title).equals(nameVal)) {
                Intent intent = new Intent(APPSetActivity.this, MapTypeActivity.class);
                startActivity(intent);
            } else if (getString(com.teldalia.kt.loc.R.string.pwd_modify_tv).equals(nameVal)) {
                Intent intent = new Intent(APPSetActivity.this, ChangePassWordActivity.class);
                startActivity(intent);
            } else if (getString(com.teldalia.kt.loc.R.string.new_set_func_watch_exit).equals(nameVal)) {
                toExit();
            } else if (getString(com.teldalia.kt.loc.R.string.cancellation_tv).equals(nameVal)) {
                // hasAdminWearer must run before firstWearer is read, because it sets that field.
                // A non-empty result opens CancelTransferActivity with the names, plus the index
                // of the first such wearer when its imei is non-empty. Otherwise cancellation
                // starts directly at CancellAccountOneActivity.
                String adminStr = hasAdminWearer();
                if (!TextUtils.isEmpty(adminStr)) {
                    Intent intent = new Intent(APPSetActivity.this, CancelTransferActivity.class);
                    intent.putExtra("adminStr", adminStr);
                    if (firstWearer != null && !TextUtils.isEmpty(firstWearer.imei)) {
                        int defaultWatchIndex = LoveSdk.getLoveSdk().getWearerIndex(firstWearer.imei);
                        intent.putExtra(NoticeMessage.INTENT_KEY_WATCH_INDEX, defaultWatchIndex);
                    }
                    startActivity(intent);
                    firstWearer = null;
                } else {
                    Intent intent = new Intent(APPSetActivity.this, CancellAccountOneActivity.class);
                    startActivity(intent);
                    firstWearer = null;
                }
            }
        } else {
            ToastCustom.getToast(this).showToast(getString(R.string.err_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the settings rows and recycles row views through a ViewHolder stored as each view's
     * tag.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Starts empty, so getCount returns 0 until setData is called.
         */
        private List<GetMoreData> itemList2 = new ArrayList<>();

        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return itemList2.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // A new row is inflated only when no recycled view is offered; the holder caches the
            // child lookups so they run once per inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                v = inflater.inflate(com.teldalia.kt.loc.R.layout.getmore_item2, parent, false);
                holder.itemRL1 = (RelativeLayout) v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_rl);
                holder.split = v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_title);
                holder.itemIcon1 = (ImageView) v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_icon);
                holder.itemName = (TextView) v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_name);
                holder.mNewFunc = (TextView) v.findViewById(com.teldalia.kt.loc.R.id.new_func_tv);
                holder.itemName2 = (TextView) v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_name2);
                holder.itemIcon2 = (ImageView) v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_arrow);
                holder.unreadIcon = (ImageView) v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_unread);
                holder.line = v.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_line);
                v.setTag(holder);

            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            // Text and visibility are set again on every bind, because a recycled view keeps
            // whatever the previous row left on it.
            GetMoreData data = itemList2.get(position);
            holder.itemRL1.setVisibility(View.VISIBLE);
            holder.itemIcon1.setVisibility(View.GONE);
            holder.itemName.setText(data.nameId);
            holder.itemIcon2.setImageResource(data.arrowId);
            holder.unreadIcon.setVisibility(View.GONE);
            holder.split.setVisibility(View.GONE);
            // The first row shows the account name after its label and hides its arrow.
            if (position == 0) {
                String username = "";
                if (!LoveSdk.getLoveSdk().hasSource()) {
                    if (LoveSdk.getLoveSdk().getAccountName() != null) {
                        username = LoveSdk.getLoveSdk().getAccountName();
                    }
                } else {
                    // The login method stored under "source" picks a prefix: "4" gives "sina", "3"
                    // gives "qq" and "2" gives "wx". Any other value leaves the account name bare,
                    // so a stored "3" with account name n shows "qq" followed by n.
                    String name = Utils.getStringSharedPreferences(mContext, "source", SocketManager.loginMethod);
                    if (LoveSdk.getLoveSdk().getAccountName() != null) {
                        username = LoveSdk.getLoveSdk().getAccountName();
                    }
                    if (name.equals("4")) {
                        username = "sina" + username;
                    } else if (name.equals("3")) {
                        username = "qq" + username;
                    } else if (name.equals("2")) {
                        username = "wx" + username;
                    }
                }

                holder.itemName.append("  " + username);
                holder.itemName2.setText("");
                holder.itemIcon2.setVisibility(View.INVISIBLE);
            } else {
                // For later rows, the separator appears only when a row's id differs from the id
                // of the row above. Runs of equal ids therefore form one group, and a separator
                // opens each new group.
                if (position != getCount() && data.id != itemList2.get(position - 1).id) {
                    holder.split.setVisibility(View.VISIBLE);
                    holder.itemName2.setText("");
                    holder.itemIcon2.setVisibility(View.VISIBLE);
                } else {
                    holder.itemName2.setText("");
                    holder.itemIcon2.setVisibility(View.VISIBLE);
                }
            }
            holder.line.setVisibility(View.VISIBLE);

            return v;
        }

        /**
         * Replaces the list reference and calls notifyDataSetChanged so the ListView redraws.
         */
        public void setData(List<GetMoreData> itemList2) {
            this.itemList2 = itemList2;
            notifyDataSetChanged();
        }
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        RelativeLayout itemRL1;
        View split;
        ImageView itemIcon1;
        TextView itemName;
        TextView mNewFunc;
        TextView itemName2;
        ImageView itemIcon2;
        ImageView unreadIcon;
        View line;
    }


}
