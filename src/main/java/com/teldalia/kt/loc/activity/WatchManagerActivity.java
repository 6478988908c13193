/*
 * Shows the watch-management screen as three grids (common functions, guard functions and watch
 * settings) built for the current wearer, and opens the matching screen when a cell is tapped.
 * initFunctions fills three lists from GetMoreData and hands them to the adapters created in
 * initView, so initView must run first; initFunctions runs again from onActivityResult so the
 * grids reflect changes made in the screens opened from here. Each cell's visible label is the
 * routing key: onItemClick reads it back from the tapped cell and passes it to three dispatchers,
 * which compare it with string resources and start the matching activity, keeping the last built
 * intent in mIntent. The adapter can relabel cells according to the wearer's capabilities, and it
 * shows a badge for pending watch upgrades and unread wishes using preferences keyed by the
 * wearer's imei.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.action.BleUpdateCheckAction;
import com.teldalia.kt.loc.activity.abardeenappstore.AppStoreActivity;
import com.teldalia.kt.loc.activity.clockdail.ClockDialActivity;
import com.teldalia.kt.loc.activity.story.StoryActivity;
import com.teldalia.kt.loc.activity.story.StoryAlbumClassifyActivity;
import com.teldalia.kt.loc.activity.wifi.NewSetWifiActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.widget.StoryGridView;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手表管理
 */
public class WatchManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Items for the guard grid. The same list instance is handed to guardAdapter, so clearing or
     * filling it changes what that adapter reads.
     */
    private List<GetMoreData> guardList = new ArrayList<>();
    /**
     * Items for the watch-settings grid, shared by reference with setAdapter like the other two
     * lists.
     */
    private List<GetMoreData> setList = new ArrayList<>();
    /**
     * Items for the common-functions grid, shared by reference with commonAdapter.
     */
    private List<GetMoreData> commonList = new ArrayList<>();

    /**
     * One adapter per grid. All three are created in initView and must exist before initFunctions
     * calls setData on them.
     */
    private ImgAdapter commonAdapter;
    private ImgAdapter guardAdapter;
    private ImgAdapter setAdapter;

    /**
     * Holds whichever intent a dispatcher built last; each branch assigns it and starts it right
     * away, so its value only matters right after assignment.
     */
    private Intent mIntent;
    /**
     * Request code for the family-members screen. Like the other request codes used here (100 and
     * 103), any result from it triggers a grid rebuild in onActivityResult.
     */
    public static final int REQUEST_FAMILY_MEMBER = 1000;

    private TextView mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_watch_manager);

        // initView has to precede initFunctions, because initFunctions calls setData on the
        // adapters that initView creates; reversing the order would throw a NullPointerException.
        initCustomActionBar();
        initView();
        initFunctions();
    }

    /**
     * Sets up the shared action bar: the exit icon closes this screen, the title shows the
     * watch-manager string, and the action text and menu icon are hidden.
     */
    private void initCustomActionBar() {
        ImageView imgExit = (ImageView) findViewById(R.id.img_exit);
        imgExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.new_set_watchmanager);

        TextView txt_count = (TextView) findViewById(R.id.txt_action);
        txt_count.setVisibility(View.GONE);

        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }


    /**
     * Left empty; taps are handled by the exit button's own listener and by onItemClick for the
     * grids.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds the three grids for the current wearer. The lists are cleared first so repeated
     * calls from onActivityResult do not append duplicates. With no wearer or an empty imei it
     * returns after clearing and before any setData call.
     */
    private void initFunctions() {

        commonList.clear();
        guardList.clear();
        setList.clear();

        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null || TextUtils.isEmpty(wearer.imei))
            return;

        // GetMoreData decides which functions appear in each grid; it is built with this activity
        // as context.
        GetMoreData moreData = new GetMoreData(this);
        commonList.addAll(moreData.getCommomFunctions());
        guardList.addAll(moreData.getGuardFunctions());
        setList.addAll(moreData.getWatchSets());

        // setData calls notifyDataSetChanged, so each grid redraws with its new items.
        commonAdapter.setData(commonList);
        guardAdapter.setData(guardList);
        setAdapter.setData(setList);

    }

    /**
     * Binds the common_gv view to commonAdapter, guard_gv to guardAdapter and set_gv to
     * setAdapter. This activity is the item-click listener for all three.
     */
    private void initView() {
        StoryGridView gview_common = (StoryGridView) findViewById(com.teldalia.kt.loc.R.id.common_gv);
        StoryGridView gview_set = (StoryGridView) findViewById(com.teldalia.kt.loc.R.id.guard_gv);
        StoryGridView gview_guard = (StoryGridView) findViewById(com.teldalia.kt.loc.R.id.set_gv);
        commonAdapter = new ImgAdapter(this);
        guardAdapter = new ImgAdapter(this);
        setAdapter = new ImgAdapter(this);
        gview_common.setAdapter(commonAdapter);
        gview_set.setAdapter(guardAdapter);
        gview_guard.setAdapter(setAdapter);
        gview_common.setOnItemClickListener(this);
        gview_set.setOnItemClickListener(this);
        gview_guard.setOnItemClickListener(this);

    }

    /**
     * Routes a tap in any of the three grids. Without a current wearer imei it shows a warning
     * toast and stops. Otherwise the label text shown in the tapped cell becomes the key; position
     * and id are not used because the adapter exposes no item objects.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null || TextUtils.isEmpty(wearer.imei)) {
            ToastCustom.getToast(this).showToastRes(com.teldalia.kt.loc.R.string.wear_imei_null_warn, Toast.LENGTH_SHORT).show();
            return;
        }
        // Because the displayed label is read rather than the list item, the relabeling done in
        // getView decides the branch taken. For example, a silence-time cell shown as quiet time
        // still matches toGuardFunction's quiet-time check.
        String moreText = ((TextView) view.findViewById(com.teldalia.kt.loc.R.id.more_icon_tv)).getText().toString().trim();
        // Event attributes with a fixed EventName; the dispatchers add a feature key for some
        // functions.
        Map<String, String> map = new HashMap<>();
        map.put("EventName", "watch_function");

        // All three dispatchers receive the same label and map. Each compares the label only
        // against its own string resources, and a label that matches none of them starts nothing.
        toCommonFunction(moreText, wearer.imei, map);
        toGuardFunction(moreText, wearer.imei, map);
        toWatchSetFunction(moreText, wearer.imei, map);

    }


    /**
     * Adapter used by all three grids, drawing an icon, a label and an optional badge for each
     * function. It reads the outer activity's resources, preferences and current wearer directly,
     * which needs an inner, non-static class.
     */
    public class ImgAdapter extends BaseAdapter {
        private Context mContext;

        public ImgAdapter(Context mContext) {
            this.mContext = mContext;
        }

        private List<GetMoreData> list;
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list by reference and redraws. A null list makes getCount return 0.
         */
        public void setData(List<GetMoreData> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Exposes no item objects; onItemClick works from the cell's label text instead.
         */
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(com.teldalia.kt.loc.R.layout.layout_more_item, parent, false);
                holder.moreIconImg = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.more_icon_img);
                holder.moreIconTv = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.more_icon_tv);
                holder.morePoint = (ImageView) convertView.findViewById(com.teldalia.kt.loc.R.id.more_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.moreIconImg.setImageResource(list.get(position).iconId);
            holder.moreIconTv.setText(list.get(position).nameId);

            //是否有对应的手表软件做了升级
            if (getString(R.string.watch_upgrade).equals(getString(list.get(position).nameId))) {
                // The upgrade cell's badge comes from the upgrade_watch_info preferences, under
                // the key needUpgrade plus the wearer's imei, defaulting to false. When that file
                // has no entries at all, the badge visibility is left unchanged.
                SharedPreferences mSharedPreferences = getSharedPreferences("upgrade_watch_info", MODE_PRIVATE);
                if (mSharedPreferences.getAll().isEmpty()) {
                } else {
                    boolean isNeedUpgrade = mSharedPreferences.getBoolean("needUpgrade" + LoveSdk.getLoveSdk().getCurrentWearer().imei, false);
                    if (isNeedUpgrade) {
                        holder.morePoint.setVisibility(View.VISIBLE);
                    } else {
                        holder.morePoint.setVisibility(View.GONE);
                    }
                }
            } else if (getString(R.string.getmore_shendeng).equals(getString(list.get(position).nameId))) {  //写愿望
                // The badge marks unread wishes. It is visible only when the stored update time is
                // later than the stored read time; both are keyed by imei and default to 0. For
                // example, update 1500 and read 1200 shows it, while equal values or two missing
                // keys hide it.
                long updatetime = 0,readtime = 0;
                // Without a wearer imei, the cell keeps its default icon and label, and the badge
                // is left as it was.
                if (LoveSdk.getLoveSdk().getCurrentWearer() == null || TextUtils.isEmpty(LoveSdk.getLoveSdk().getCurrentWearer().imei))
                    return convertView;

                updatetime = Utils.getLongSharedPreferences(WatchManagerActivity.this,"key_wishes_updatetime" + LoveSdk.getLoveSdk().getCurrentWearer().imei,0L,0);
                readtime = Utils.getLongSharedPreferences(WatchManagerActivity.this,"key_wishes_readtime" + LoveSdk.getLoveSdk().getCurrentWearer().imei,0L,0);
                if (updatetime > readtime){
                    holder.morePoint.setVisibility(View.VISIBLE);
                }else{
                    holder.morePoint.setVisibility(View.GONE);
                }
            } else if (getString(R.string.setting_antiaddiction).equals(getString(list.get(position).nameId))) {
                // The anti-addiction cell always uses its own drawable and label, whatever
                // GetMoreData supplied.
                holder.morePoint.setVisibility(View.GONE);
                holder.moreIconImg.setImageResource(R.drawable.watch_manager_fcm);//反成瘾
                holder.moreIconTv.setText(R.string.setting_antiaddiction);
            } else if (getString(R.string.setting_silencetime).equals(getString(list.get(position).nameId))) {
                holder.morePoint.setVisibility(View.GONE);
                // Starts from the silence-time label and the default icon. A wearer that supports
                // silence mode keeps that label with the alternate icon. Any other case, including
                // no current wearer, switches the label to quiet time and keeps the default icon.
                int resourceTxt = R.string.setting_silencetime;
                int resourceImg = com.teldalia.kt.loc.R.drawable.watch_manager_jingyinshiduan;
                if (LoveSdk.getLoveSdk().currentWearer != null && FunUtils.isTrackerSupportSilenceMode(LoveSdk.getLoveSdk().currentWearer.imei)) {
                    resourceImg = com.teldalia.kt.loc.R.drawable.watch_manager_jinyongshiduan;
                } else {
                    resourceTxt = com.teldalia.kt.loc.R.string.setting_quiettime;
                }
                holder.moreIconImg.setImageResource(resourceImg);
                holder.moreIconTv.setText(resourceTxt);
            } else if (getString(R.string.set_familynum_ctts).equals(getString(list.get(position).nameId))) {
                // The contact cell shows the CTTS label when the wearer supports CTTS and the
                // family-number label otherwise, with the same icon either way; toCommonFunction
                // accepts both labels.
                holder.morePoint.setVisibility(View.GONE);
                if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
                    if (FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                        holder.moreIconTv.setText(getString(R.string.set_familynum_ctts));
                        holder.moreIconImg.setImageResource(R.drawable.watch_manager_lxr);//ctts
                    } else {
                        holder.moreIconTv.setText(getString(com.teldalia.kt.loc.R.string.setting_familynum));
                        holder.moreIconImg.setImageResource(R.drawable.watch_manager_lxr);//ctts
                    }
                } else {
                    // Reached only when getCurrentWearer returned null. It reads the currentWearer
                    // field instead and returns early if that field holds no imei.
                    if (LoveSdk.getLoveSdk().currentWearer == null || LoveSdk.getLoveSdk().currentWearer.imei == null)
                        return convertView;
                    if (FunUtils.isTrackerSupportCTTS(LoveSdk.getLoveSdk().getCurrentWearer().imei)) {
                        holder.moreIconTv.setText(getString(R.string.set_familynum_ctts));
                        holder.moreIconImg.setImageResource(R.drawable.watch_manager_lxr);//ctts
                    } else {
                        holder.moreIconTv.setText(getString(com.teldalia.kt.loc.R.string.setting_familynum));
                        holder.moreIconImg.setImageResource(R.drawable.watch_manager_lxr);//ctts
                    }
                }
            } else {
                holder.morePoint.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Opens common functions by label. Contact labels go to NewFamilyNumSetting2Activity for
     * QQHM60 devices, to SettingFamilyNumActivity for QQHM8 devices and to SettingCTTSActivity for
     * all others. QQHM60 is checked first, so a device reporting both gets the first screen.
     */
    private void toCommonFunction(String moreText, String imei, Map<String, String> map) {
        if (getString(R.string.set_familynum_ctts).equals(moreText) || getString(com.teldalia.kt.loc.R.string.set_familynum_title).equals(moreText)
                || getString(com.teldalia.kt.loc.R.string.setting_familynum).equals(moreText)) {
            if (FunUtils.isTrackerSupportQQHM60(imei) || FunUtils.isTrackerSupportQQHM8(imei)) {
                if (FunUtils.isTrackerSupportQQHM60(imei)) {
                    Intent intent = new Intent(this, NewFamilyNumSetting2Activity.class);
                    mIntent = intent;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SettingFamilyNumActivity.class);
                    mIntent = intent;
                    startActivity(intent);
                }
            } else {
                map.put("feature", "contact");
                Intent intent = new Intent(WatchManagerActivity.this, SettingCTTSActivity.class);
                mIntent = intent;
                startActivity(intent);
            }
        } else if (getString(R.string.setting_fm_title).equals(moreText)) {
            // Family members, like the wish screen below, is started for a result, so returning
            // from it rebuilds the grids.
            Intent intent = new Intent(this, SettingFamilyMembersActivity.class);
            mIntent = intent;
            startActivityForResult(intent, REQUEST_FAMILY_MEMBER);
        } else if (getString(R.string.getmore_blufriends).equals(moreText)) {
            Intent intent = new Intent(WatchManagerActivity.this, BluFriendsActivity.class);
            mIntent = intent;
            startActivity(intent);
        } else if (getString(R.string.getmore_step).equals(moreText)) {
            map.put("feature", "steps");
            Intent intent = new Intent(WatchManagerActivity.this, SportActivity.class);
            mIntent = intent;
            startActivity(intent);
        } else if (getString(R.string.getmore_story).equals(moreText) ||
                getString(R.string.getmore_story1).equals(moreText)) {
            map.put("feature", "story");
            if(FunUtils.isTrackerSupportZXHK(imei)){  //支持ZXHK的设备进入专辑分类界面，否则进入故事界面
                Intent mintent = new Intent(WatchManagerActivity.this, StoryAlbumClassifyActivity.class);
                mIntent = mintent;
                // The album screen gets a fixed title and the isZSHK flag; the plain story screen
                // gets no extras.
                mintent.putExtra("title","红卡晨读");
                mintent.putExtra("isZSHK", true);
                startActivity(mIntent);
            }else{
                mIntent = new Intent(WatchManagerActivity.this, StoryActivity.class);
                startActivity(mIntent);
            }
        } else if (getString(R.string.function_game).equals(moreText)) {
            Intent intent = new Intent(WatchManagerActivity.this, GameActivity.class);
            mIntent = intent;
            startActivity(intent);
        } else if (getString(R.string.setting_dailypush).equals(moreText)) {
            Intent intent = new Intent(this, MusicPushListActivity.class);
            mIntent = intent;
            startActivity(intent);
        } else if (getString(R.string.getmore_shendeng).equals(moreText)) {
            map.put("feature", "wishlist");
            Intent intent = new Intent(WatchManagerActivity.this, SettingMagicLampActivity.class);
            mIntent = intent;
            startActivityForResult(intent, 100);
        } else if (getString(R.string.function_usagerecord).equals(moreText)) {
            map.put("feature", "history");
            mIntent = new Intent(this, UseWatchRecordActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.getmore_qcharge).equals(moreText)) {
            map.put("feature", "fee");
            mIntent = new Intent(this, QueryChargeActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.sms_receive).equals(moreText)) {
            Intent intent = new Intent(WatchManagerActivity.this, SettingSMSReceiveActivity.class);
            mIntent = intent;
            startActivity(intent);
        } else if (getString(R.string.find_watch_title).equals(moreText)) {
            mIntent = new Intent(this, FindWatchActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.tmjlselect_btn).equals(moreText)) {        //天猫精灵管家
            mIntent = new Intent(this, TianMaojlSelectActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.app_store).equals(moreText)) {        //App store
            Intent app = new Intent(this, AppStoreActivity.class);
            mIntent = app;
            startActivity(app);
        } else if (getString(com.teldalia.kt.loc.R.string.esim_hint).equals(moreText)) {
            //eSIM 没有单独的入口
        } else if (getString(R.string.clock_dial).equals(moreText)) {
            // Opens the clock-dial screen only when requestMultiplePermissions returns false for
            // the two storage permissions; when it returns true, this tap opens nothing.
            if (PermissonUtils.getInstance()
                    .requestMultiplePermissions(this,
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")) {

            } else {
                mIntent = new Intent(this, ClockDialActivity.class);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Opens guard functions by label. Both communication-filter labels lead to the same screen.
     */
    private void toGuardFunction(String moreText, String imei, Map<String, String> map) {
        if (getString(R.string.communicate_filter).equals(moreText)
                || getString(R.string.communicate_filter2).equals(moreText)) {
            map.put("feature", "filter");
            mIntent = new Intent(this, CommunicatefilterActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_antiaddiction).equals(moreText)) {
            map.put("feature", "addiction");
            mIntent = new Intent(this, TimeManagementActivity.class);
            startActivity(mIntent);
        } else if (getString(com.teldalia.kt.loc.R.string.setting_quiettime).equals(moreText) || getString(R.string.setting_silencetime).equals(moreText)) {
            // Chooses the mode passed to SettingQuietTimeActivity: 2 when the imei supports
            // silence mode, otherwise 1. Because resource is always one of the two strings, one
            // flag is always true and mIntent is always rebuilt here. If both strings resolved to
            // the same text, flag1 would win and mode 1 would be sent.
            int resource = com.teldalia.kt.loc.R.string.setting_quiettime;
            if (FunUtils.isTrackerSupportSilenceMode(imei)) {
                resource = R.string.setting_silencetime;
            }
            boolean flag1 = getString(resource).equals(getString(com.teldalia.kt.loc.R.string.setting_quiettime));
            boolean flag2 = getString(resource).equals(getString(R.string.setting_silencetime));
            if (flag1 || flag2) {
                mIntent = new Intent(this, SettingQuietTimeActivity.class);
                if (flag1) {
                    mIntent.putExtra("timeMangerModel", 1);
                } else if (flag2) {
                    mIntent.putExtra("timeMangerModel", 2);
                }
            }
            startActivity(mIntent);
        } else if (getString(R.string.locationalert_title).equals(moreText)) {
            map.put("feature", "remind");
            mIntent = new Intent(this, NewLocAlertActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_area).equals(moreText)) {
            map.put("feature", "security");
            // Stores the map type from preferences on the shared LoveSdk before choosing the area
            // screen.
            LoveSdk.getLoveSdk().pendingCount = PreferenceUtil.getMapType(this);
            boolean isMapGoogle = false;
            // isMapGoogle: on a foreign build, or when key_maptype is 1, a map type of 0 or 2
            // counts as Google; otherwise only 2 does. For example, a domestic build with
            // key_maptype 0 and map type 0 gives false.
            int recordMapType = Utils.getIntSharedPreferences(WatchManagerActivity.this, "key_maptype", 0, SocketManager.loginMethod);
            if (Utils.IS_FOREIGN_VERSION || recordMapType == 1) {
                isMapGoogle = (LoveSdk.getLoveSdk().pendingCount == 2 || LoveSdk.getLoveSdk().pendingCount == 0);
            } else {
                isMapGoogle = (LoveSdk.getLoveSdk().pendingCount == 2);
            }

            if (Utils.IS_FOREIGN_VERSION) {       // 国外版 打开google地图区域界面
                mIntent = new Intent(this, SettingAreaGMapActivity.class);
            } else {                                // 国内版 根据设备类型和地图类型选择区域界面
                // Domestic devices with circle safe zones get SettingNewAreaActivity and others
                // get SettingAreaActivity, unless isMapGoogle picks SettingAreaGMapActivity.
                // Foreign builds ignore both isMapGoogle and the device check.
                if (FunUtils.isTrackerSupportCircleSafeZone(imei)) {
                    mIntent = new Intent(this, isMapGoogle == true ? SettingAreaGMapActivity.class : SettingNewAreaActivity.class);
                } else {
                    mIntent = new Intent(this, isMapGoogle == true ? SettingAreaGMapActivity.class : SettingAreaActivity.class);
                }
            }
            // Started for result with code 100, so the grids are rebuilt on return.
            startActivityForResult(mIntent, 100);
        } else if (getString(R.string.setting_positionto).equals(moreText)) {
            mIntent = new Intent(this, PositionToActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_mode).equals(moreText)) {
            map.put("feature", "manage");
            mIntent = new Intent(this, SettingTrackerAppActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_smslocation).equals(moreText)) {
            map.put("feature", "mesg");
            mIntent = new Intent(this, SmsToPositionActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_bluetooth).equals(moreText)) {

            // Logs an analytics event, then starts a Bluetooth scan for this imei if BLE is not
            // yet enabled for it. The info screen opens only if the phone itself has BLE, which is
            // checked without showing a dialog.
            MobclickAgent.onEvent(this, "BehaviorData");

            if (!LoveSdk.getLoveSdk().isBleEnabled(imei)) {
                LoveSdk.getLoveSdk().openBluScan(this, imei, false);
            }

            if (Utils.isHasBleSystemFeatureNoDialog(this)) {//手机有蓝牙模块
                mIntent = new Intent(this, ActivityShowBleInfo.class);
                startActivity(mIntent);
            }
        }
    }

    /**
     * Opens watch-setting functions by label.
     */
    private void toWatchSetFunction(String moreText, String imei, Map<String, String> map) {
        if (getString(R.string.setting_lose).equals(moreText)) {
            mIntent = new Intent(this, SettingFallOffSwitchActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.function_collision).equals(moreText)) {
            mIntent = new Intent(this, SettingCrashActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_watchflip).equals(moreText)) {
            mIntent = new Intent(this, WatchflipActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_wificonnection).equals(moreText)) {
            map.put("feature", "wifi");
            mIntent = new Intent(this, NewSetWifiActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.set_alarm_title).equals(moreText)) {
            mIntent = new Intent(this, SettingAlarmRingActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_callreminder).equals(moreText)) {
            mIntent = new Intent(this, SettingCallReminderActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_watchtime).equals(moreText)) {
            mIntent = new Intent(this, SettingWatchTimeActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.getmore_timingstart).equals(moreText)) {
            // Devices with auto power get the auto-power screen and the switch feature tag; other
            // devices get the sleep-time screen.
            if (FunUtils.isTrackerSupportAutoPower(imei)) {
                map.put("feature", "switch");
                mIntent = new Intent(this, SettingWatchAutoPowerActivity.class);
                startActivity(mIntent);
            } else {
                mIntent = new Intent(this, SettingSleepTimeActivity.class);
                startActivity(mIntent);
            }
        } else if (getString(R.string.setting_watchset).equals(moreText)) {
            map.put("feature", "reset");
            mIntent = new Intent(this, SettingRestFactoryActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.setting_watchbluetooth).equals(moreText)) {
            // The watch Bluetooth update check runs only on phones with BLE hardware. Otherwise a
            // long toast is shown.
            if (Utils.isHasBleSystemFeature(getApplicationContext())) {//手机有蓝牙模块
                bleUpdateCheck(this, this);
            } else {
                ToastCustom.getToast(this).showToast(this.getString(R.string.updata_message_not_run_blu), Toast.LENGTH_LONG).show();
            }
        } else if (getString(R.string.watch_upgrade).equals(moreText)
                || getString(com.teldalia.kt.loc.R.string.phone_upgrade).equals(moreText)) {    //手表软件升级
            map.put("feature", "ota");
            mIntent = new Intent(this, WatchUpgradeActivity.class);
            // Both the watch and phone upgrade labels open WatchUpgradeActivity with request code
            // 103. The grids are rebuilt on return, which refreshes the upgrade badge from
            // preferences.
            startActivityForResult(mIntent, 103);

        } else if (getString(R.string.setting_loctime).equals(moreText)) {
            mIntent = new Intent(this, SettingLocationTimeActivity.class);
            startActivity(mIntent);
        } else if (getString(com.teldalia.kt.loc.R.string.tmall_btn).equals(moreText)) {//天猫精灵
            mIntent = new Intent(this, TmallActivity.class);
            startActivity(mIntent);
        } else if (getString(R.string.Alexa).equals(moreText)) {//Alexa
            // Needs a current wearer imei. The imei becomes both the deviceSerialNumber in
            // scope_data and the state parameter, so the authorization result carries the imei
            // back.
            if (LoveSdk.getLoveSdk().currentWearer == null || LoveSdk.getLoveSdk().currentWearer.imei == null) {
                return;
            }
            String deviceSerialNumber = LoveSdk.getLoveSdk().currentWearer.imei;
            JSONObject productObj;
            JSONObject productinstanceAttribute;
            JSONObject deviceSerialObject;
            JSONObject scopeDataObject;
            // scope_data becomes
            // {"alexa:all":{"productID":…,"productInstanceAttributes":{"deviceSerialNumber":<imei>}}}
            // and is appended to the query string as URL-encoded JSON text.
            scopeDataObject = new JSONObject();
            productObj = new JSONObject();
            productinstanceAttribute = new JSONObject();
            deviceSerialObject = new JSONObject();
            deviceSerialObject.put("deviceSerialNumber", deviceSerialNumber);
            productObj.put("productID", "YOUR_ALEXA_PRODUCT_ID");

            productObj.put("productInstanceAttributes", deviceSerialObject);
            scopeDataObject.put("alexa:all", productObj);
            // The scope value and scope_data are URL-encoded with Uri.encode, while the base URL
            // and redirect URI come from Utils and are appended as returned. The resulting URL is
            // logged and loaded in WebActivity, with the Alexa label as its title.
            String auth_url = Utils.getAlexaAuthUrlStr() + "?client_id=YOUR_AMAZON_CLIENT_ID&scope=" + Uri.encode("alexa:voice_service:pre_auth alexa:all") + "&scope_data="
                    + Uri.encode(scopeDataObject.toJSONString())
                    + "&response_type=code&state="
                    + deviceSerialNumber
                    + "&redirect_uri=" + Utils.getAlexaRedirectUrlStr();
            Log.e("亚马逊utl:", auth_url);
            mIntent = new Intent(this, WebActivity.class);
            mIntent.putExtra("url", auth_url);
            mIntent.putExtra("title", getString(R.string.Alexa));
            startActivity(mIntent);
        } else if (getString(R.string.tuibida_1).equals(moreText)) {//推币达
            mIntent = new Intent(this, TuiBiDaActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * Rebuilds the grids after any returning activity, whatever the request or result code, so
     * badges and labels reflect changes made there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        initFunctions();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a Bluetooth update check for the current wearer. It needs a device type, an info
     * string and an extra type, each stored in a LoveSdk map under the imei. The software version
     * is the number after the last "sv" in the info string: info ending in sv12_abc yields
     * sv12_abc, which splits into sv12 and abc and parses to 12.
     */
    public void bleUpdateCheck(Activity activity, NetTask.IHttpHandler iHttpHandler) {
        int sv = 0;
        try {
            if (LoveSdk.getLoveSdk().currentWearer == null || LoveSdk.getLoveSdk().currentWearer.imei == null) {
                notifyLongToast(getString(com.teldalia.kt.loc.R.string.no_ble_update));
                return;
            }
            String deviceType = LoveSdk.getLoveSdk().deviceTypes.get(LoveSdk.getLoveSdk().currentWearer.imei);
            String info = LoveSdk.getLoveSdk().infoMap.get(LoveSdk.getLoveSdk().currentWearer.imei);
            String type = LoveSdk.getLoveSdk().extraMap.get(LoveSdk.getLoveSdk().currentWearer.imei);
            // A missing info entry, an info string without sv, or a non-numeric version throws
            // here; the catch below then shows the no-update toast.
            String[] version = info.substring(info.lastIndexOf("sv")).split("_");
            if (version.length > 0) {
                sv = Integer.valueOf(version[0].substring(2));
            }
            // A zero or negative version, or an empty device type or extra type, also ends with
            // the no-update toast.
            if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(type) || sv <= 0) {
                notifyLongToast(getString(com.teldalia.kt.loc.R.string.no_ble_update));
                return;
            }

            // The request goes out with the given handler, which is this activity when called from
            // toWatchSetFunction, and shows the network-waiting text. The checking toast appears
            // at once, without waiting for the reply.
            BleUpdateCheckAction bleUpdateCheckAction = new BleUpdateCheckAction(activity, iHttpHandler, deviceType, String.valueOf(sv), type);
            bleUpdateCheckAction.sendMessage(false, getString(R.string.tips_network_waiting));
            notifyLongToast(getString(com.teldalia.kt.loc.R.string.check_ble_update));

        } catch (Exception e) {
            e.getCause();
            // Any exception during lookup or parsing ends in the same no-update toast, so the
            // cause of the failure is not shown to the user.
            notifyLongToast(getString(com.teldalia.kt.loc.R.string.no_ble_update));
        }
    }

    /**
     * Shows the text in the app's custom toast with the long duration.
     */
    public void notifyLongToast(String content) {
        ToastCustom.getToast(this).showToast(content, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the three child views of a grid cell so that recycled cells skip findViewById;
     * morePoint is the badge.
     */
    static class ViewHolder {
        ImageView moreIconImg;
        TextView moreIconTv;
        ImageView morePoint;
    }
}
