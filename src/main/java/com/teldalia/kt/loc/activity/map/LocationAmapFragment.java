/*
 * Shows the current wearer's location on a map and acts as the passive view for
 * LocationAmapNewPresenter. initView(View, Bundle) binds the title bar, hands the map to a new
 * presenter, starts it, and then binds the remaining widgets. From then on, the presenter drives
 * the screen through the contract callbacks, which set text, icons, progress and dialogs or launch
 * other activities. Taps go through onClick to either a presenter call or a new activity. Resume,
 * pause and hide/show changes switch the presenter's sharing flag, refresh every widget through
 * setWidgetValue and time how long the page is visible. Wearer-dependent views read the shared
 * LoveSdk current wearer.
 */
package com.teldalia.kt.loc.activity.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.map.MapView;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.fragment.BaseFragment;
import com.teldalia.kt.fragment.FragmentContact;
import com.teldalia.kt.loc.activity.ActivityLocPhotoExplaination;
import com.teldalia.kt.loc.activity.AsxChatActivity;
import com.teldalia.kt.loc.activity.HistoryLocationActivity;
import com.teldalia.kt.loc.activity.HistoryLocationGMapActivity;
import com.teldalia.kt.loc.activity.MonitorActivity;
import com.teldalia.kt.loc.activity.NaviActivity;
import com.teldalia.kt.loc.activity.PhotoLocActivity;
import com.teldalia.kt.loc.activity.PhotoLocBrowserActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.map.LocationAmapContract;
import com.teldalia.kt.loc.presenter.map.LocationAmapNewPresenter;
import com.teldalia.kt.loc.widget.CameraLocTypePopWindow;
import com.teldalia.kt.loc.widget.ChangeDevicePopup;
import com.teldalia.kt.loc.widget.NaviTypeDialog;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.network.NetTask;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.NaviChooseDlg;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.utils.CheckVersion;
import com.teldalia.kt.utils.DateUtil;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.GPSUtil;
import com.teldalia.kt.utils.LocationMobileAMapUtil;
import com.teldalia.kt.utils.PermissonUtils;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.teldalia.kt.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * One object fills several roles: the click listener for every bound widget, the listener for the
 * device-switch popup, and both the view and the HTTP handler passed to the presenter.
 */
public class LocationAmapFragment extends BaseFragment implements LocationAmapContract.View, NetTask.IHttpHandler, View.OnClickListener, ChangeDevicePopup.OnDeviceItemClickListener {

    private ImageView mElectricity;
    private ImageView mMapModel;
    private ImageView img_avatar_modify;
    private ImageView mTakeView;
    private ImageView mWatchView;
    private ImageView mUnreadMark;
    private LinearLayout mPicPosition;
    /**
     * Bottom-bar watch button; setWidgetValue fills it with the presenter snapshot, and
     * refreshWidgetParam replaces it with gendered drawables.
     */
    private CircleImageView mWatch;
    private ImageView mMobile;
    private ImageView mAll;
    private ImageView mHistory;
    private ProgressBar mProgress;
    /**
     * Progress dialog from showProgressDlg; dismissProgress sets it to null again, so it is
     * non-null only while one dialog is current.
     */
    private CustomProgressDialog dialog;
    private TextView mLocateStyle;
    private ImageView mLocateState;
    private TextView mLocateTime;
    private TextView mLocation;
    private TextView mLocationDetail;
    private ImageView mMapNavigation;
    private CircleImageView mWatchAvatar;
    private ImageView mImgCfdw;
    private RelativeLayout mTitleBar;
    /**
     * Host activity, cast in onAttach; it stays null if the host does not implement
     * FragmentContact, and onDestroy clears it.
     */
    private FragmentContact mContact;
    /**
     * Its getMap() object is passed to the presenter and also receives setMapType calls from
     * switchMapModel.
     */
    private MapView mapView;
    private LocationAmapNewPresenter mPresenter;
    private final float mDefaultZoom = 18f;

    /**
     * startLocate holds the wall-clock millis when the current locate began; the automatic start
     * in initView and the relocate button both set it, together with type.
     */
    private long startLocate, endLocate;
    /**
     * Either "auto" or "manual", matching the event name passed to addAliosDataEvent when the
     * locate started.
     */
    private String type;
    /**
     * Visible-page timing: the duration reported is endTime - startTime, e.g. resumed at 10000 and
     * paused at 25000 gives 15000 ms.
     */
    private long startTime, endTime;
    private ImageView mRelocate;

    /**
     * Plain factory; no arguments bundle is attached, so all state comes from LoveSdk and the
     * presenter.
     */
    public static LocationAmapFragment newInstance() {
        return new LocationAmapFragment();
    }

    /**
     * Packs each point as a two-element array {latitude, longitude} under the extras NaviActivity
     * reads. The NaviTypeDialog callbacks pass the watch as the end and the phone as the start. A
     * null LatLng throws inside the try, so the stack trace is printed and no activity starts.
     */
    private void goToNavigationView(int naviType, LatLng endLatLng, LatLng startLatLng) {
        try {
            Intent intent = new Intent(getActivity(), NaviActivity.class);

            double[] myLocation = new double[2];
            myLocation[0] = startLatLng.latitude;
            myLocation[1] = startLatLng.longitude;
            double[] friendLocation = new double[2];
            friendLocation[0] = endLatLng.latitude;
            friendLocation[1] = endLatLng.longitude;
            intent.putExtra("startPosition", myLocation);
            intent.putExtra("endPosition", friendLocation);
            intent.putExtra("naviType", naviType);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds title-bar views by ids from the com.teldalia.kt.loc R class. This must run before
     * showLocateState, showProgress or deviceItemClick touch mTitleBar. The four views registered
     * here are dispatched by onClick.
     */
    private void initTitleBar(View rootView) {
        mTitleBar = (RelativeLayout) rootView.findViewById(com.teldalia.kt.loc.R.id.rlt_title_bar);
        mWatchAvatar = (CircleImageView) rootView.findViewById(com.teldalia.kt.loc.R.id.img_watch_avatar);
        mLocation = (TextView) rootView.findViewById(com.teldalia.kt.loc.R.id.txt_location);
        mLocateTime = (TextView) rootView.findViewById(com.teldalia.kt.loc.R.id.txt_locate_time);
        mLocateState = (ImageView) rootView.findViewById(com.teldalia.kt.loc.R.id.img_located_state);
        mLocateStyle = (TextView) rootView.findViewById(com.teldalia.kt.loc.R.id.txt_locate_style);
        mLocationDetail = (TextView) rootView.findViewById(com.teldalia.kt.loc.R.id.txt_location_detail);
        mMapNavigation = (ImageView) rootView.findViewById(com.teldalia.kt.loc.R.id.img_navigation);
        mProgress = (ProgressBar) rootView.findViewById(com.teldalia.kt.loc.R.id.prg_init_map);

        mWatchAvatar.setOnClickListener(this);
        mLocateStyle.setOnClickListener(this);
        mMapNavigation.setOnClickListener(this);
        mLocateState.setOnClickListener(this);
    }

    /**
     * Redraws everything that depends on the selected wearer. mPresenter must exist and both
     * initTitleBar and initView(View) must have run, which is why the lifecycle callers check
     * mPresenter != null. The map type comes from the stored "key_is_satellite" preference, not
     * from the presenter.
     */
    private void setWidgetValue() {
        mWatchAvatar.setImageBitmap(mPresenter.captureSnapshot());
        switchMapModel(Utils.getBooleanSharedPreferences(getContext(), "key_is_satellite", 0));
        showCFDW();
        showPhotoLocate();
        showHistoryLocation();
        showWatchAvatar();
        showWatchElectricity();
    }

    /**
     * Shows the CFDW button only when there is a current wearer with a non-empty imei and FunUtils
     * reports support; every other case hides it with GONE.
     */
    private void showCFDW() {
        if (LoveSdk.getLoveSdk().currentWearer != null && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {
            if (FunUtils.isTrackerSupportCFDW(LoveSdk.getLoveSdk().currentWearer.imei)) {
                mImgCfdw.setVisibility(View.VISIBLE);
            } else {
                mImgCfdw.setVisibility(View.GONE);
            }
        } else {
            mImgCfdw.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showCFDW, a missing current wearer leaves mHistory's visibility as it was instead of
     * hiding it.
     */
    private void showHistoryLocation() {
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            if (FunUtils.isTrackerSupportHistoryLocation(LoveSdk.getLoveSdk().currentWearer.imei)) {
                mHistory.setVisibility(View.VISIBLE);
            } else {
                mHistory.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In photo mode all four photo views are made visible, and then the unread mark is set again
     * from isLocating, so it ends up shown only while locating. Outside photo mode all four are
     * hidden with GONE.
     */
    private void showPhotoLocate() {
        if (mPresenter.isPhotoMode()) {
            mTakeView.setVisibility(View.VISIBLE);
            mUnreadMark.setVisibility(View.VISIBLE);
            mWatchView.setVisibility(View.VISIBLE);
            mPicPosition.setVisibility(View.VISIBLE);
            if (mPresenter.isLocating()) {
                mUnreadMark.setVisibility(View.VISIBLE);
            } else {
                mUnreadMark.setVisibility(View.GONE);
            }
        } else {
            mTakeView.setVisibility(View.GONE);
            mUnreadMark.setVisibility(View.GONE);
            mWatchView.setVisibility(View.GONE);
            mPicPosition.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same presenter snapshot that setWidgetValue places on the title-bar avatar.
     */
    private void showWatchAvatar() {
        mWatch.setImageBitmap(mPresenter.captureSnapshot());
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's layout space when the presenter has no battery
     * drawable.
     */
    private void showWatchElectricity() {
        if (mPresenter.getMapIcon() == null) {
            mElectricity.setVisibility(View.INVISIBLE);
        } else {
            mElectricity.setVisibility(View.VISIBLE);
            mElectricity.setImageDrawable(mPresenter.getMapIcon());
        }
    }

    /**
     * Runs after a device is picked in ChangeDevicePopup. It resets the title bar to white, which
     * clears a grey failure colour left by showLocateState, turns on auto-locate and redraws all
     * widgets. The host receives onPositionSelected(1) whichever item was clicked. The
     * two-argument getColor(id, theme) exists only from API 23, so older devices use the
     * one-argument form.
     */
    @Override
    public void deviceItemClick(int position) {
        if (CheckVersion.isVersion23()) {
            mTitleBar.setBackgroundColor(this.getResources().getColor(R.color.color_main_white, null));
        } else {
            mTitleBar.setBackgroundColor(this.getResources().getColor(R.color.color_main_white));
        }
        mPresenter.setAutoLocate(true);
        this.setWidgetValue();
        mContact.onPositionSelected(1);
    }

    @Override
    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void displayPhotoLocate() {
        mTakeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void goToAsxChatView(String imei) {
        Intent intent = new Intent(getActivity(), AsxChatActivity.class);
        intent.putExtra("imei", imei);
        getActivity().startActivity(intent);
    }

    @Override
    public void goToDialView(final MyDialog myDialog, String phoneNumber) {
        if (myDialog != null) {
            myDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doOk() {
                    // Empty input shows the phone-number hint and leaves the dialog open.
                    if (myDialog.getEditText() != null && myDialog.getEditText().length() > 0) {
                        // Text that fails RegExp.StringEditRegExp shows the edit-name hint and
                        // returns before dismissing, so the user can correct it in place.
                        if (!RegExp.StringEditRegExp(myDialog.getEditText())) {
                            ToastCustom.getToast(getContext()).showToast(getString(R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        // The text is read again after dismiss and handed to the presenter, which
                        // performs the actual selection.
                        mPresenter.selectWearer(myDialog.getEditText());
                    } else {
                        ToastCustom.getToast(getContext()).showToast(getString(com.teldalia.kt.loc.R.string.amend_phonenum_hint), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void doCancel() {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                }
            });
        } else {
            ViewUtils.call(getActivity(), phoneNumber);
        }
    }

    @Override
    public void goToHistoryLocatonView(boolean isGoogleMap) {
        startActivity(new Intent(getActivity(), isGoogleMap ? HistoryLocationGMapActivity.class : HistoryLocationActivity.class));
    }

    @Override
    public void goToMonitorView(String imei, String phone) {
        Intent intent = new Intent(getActivity(), MonitorActivity.class);
        intent.putExtra("imei", imei);
        intent.putExtra("phone", phone);
        getActivity().startActivity(intent);
    }

    @Override
    public void goToPhotoBroswerView(String imei) {
        Intent intent = new Intent(getActivity(), PhotoLocBrowserActivity.class);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }

    @Override
    public void goToPhotoLocationView(String imei) {
        Intent intent = new Intent(getActivity(), PhotoLocActivity.class);
        intent.putExtra("imei", imei);
        startActivity(intent);
    }

    @Override
    protected void initView(View rootView, Bundle bundle) {
        // Title-bar views are bound before the presenter exists. The remaining widgets are bound
        // by initView(rootView) after start.
        initTitleBar(rootView);
        mapView = (MapView) rootView.findViewById(R.id.frl_map_container);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        // The same fragment is passed twice, as the contract view and as the HTTP handler. The map
        // object comes from the MapView bound just above.
        mPresenter = new LocationAmapNewPresenter(getActivity(), this, mapView.getMap(), this);
        // The first locate after creation counts as automatic, so type and startLocate are set
        // before the presenter starts.
        addAliosDataEvent("auto");
        type = "auto";
        startLocate = System.currentTimeMillis();
        // Listeners are registered before start so that the first map events are not missed.
        mPresenter.setupMapListeners();
        mPresenter.start();
        initView(rootView);
        // Location permissions are requested after the views are ready; the return value is not
        // used here, whereas onClick uses it as a gate before navigation.
        PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_a_map;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentContact makes the cast throw ClassCastException, which is
        // caught, so mContact stays null.
        try {
            mContact = (FragmentContact) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.teldalia.kt.loc.R.id.img_watch_avatar:
            case com.teldalia.kt.loc.R.id.img_avatar_modify:
                // The avatar and the modify icon both open the device popup, sized to the title
                // bar's measured width and dropped directly below it. The choice comes back
                // through deviceItemClick.
                ChangeDevicePopup.getChangeDevicePopup(getActivity(), mTitleBar.getMeasuredWidth()).setOnDeviceItemClickListener(this).refreshWearers().showAsDropDown(mTitleBar, 0, 0);
                break;
            case R.id.img_cfdw:
                startActivity(new Intent(getActivity(), CFLocationActivity.class));
                break;
            case com.teldalia.kt.loc.R.id.img_located_state:
                // The locate-state icon opens a web page explaining failed locates; a locale
                // string containing "en" selects the English page.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", getString(com.teldalia.kt.loc.R.string.location_type_info));
                if (Utils.getLocale(getContext().getApplicationContext()).contains("en")) {
                    intent.putExtra("url", "http://news.watchvendor.example/position_fail_en.html");
                } else {
                    intent.putExtra("url", "http://news.watchvendor.example/position_fail.html");
                }
                startActivity(intent);
                break;
            case R.id.img_map_model:
                mPresenter.refreshView();
                break;
            case com.teldalia.kt.loc.R.id.img_navigation:
                // Address lookup runs only when the permission helper returns false. The time text
                // currently shown is passed along, so an empty title bar sends an empty string.
                if (!PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
                    String time = mLocateTime.getText().toString();
                    mPresenter.requestAddress(time);
                }
                break;
            case com.teldalia.kt.loc.R.id.txt_locate_style:
                // The locate-style label opens the general page on location types, again chosen by
                // whether the locale string contains "en".
                Intent infoIntent = new Intent(getActivity(), WebActivity.class);
                infoIntent.putExtra("title", getString(com.teldalia.kt.loc.R.string.location_type_info));
                if (Utils.getLocale(getContext().getApplicationContext()).contains("en")) {
                    infoIntent.putExtra("url", "http://news.watchvendor.example/position_en.html");
                } else {
                    infoIntent.putExtra("url", "http://news.watchvendor.example/position.html");
                }
                startActivity(infoIntent);
                break;
            case R.id.img_take_watch_view:
                // Both photo buttons use the same gate: the presenter call runs only when the
                // storage-permission helper returns false.
                if (!PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"))
                    mPresenter.refreshLocation();
                break;
            case R.id.img_watch_view:
                if (!PermissonUtils.getInstance().requestMultiplePermissions(getActivity(), "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"))
                    mPresenter.startNavigation();
                break;
            // A manual relocate records "manual" and a new start time before asking the presenter
            // to enable tracking.
            case R.id.img_relocate:
                addAliosDataEvent("manual");
                type = "manual";
                startLocate = System.currentTimeMillis();
                mPresenter.setTrackEnabled(true);
                break;
            // The remaining buttons each forward to one presenter call. img_zoom_plus turns
            // satellite mode on and img_zoom_minus turns it off.
            case R.id.img_history_locus:
                mPresenter.stopTracking();
                break;
            case R.id.img_watch:
                mPresenter.setLocateInterval(0);
                break;
            case R.id.img_zoom_plus:
                mPresenter.setSatelliteMode(true);
                break;
            case R.id.img_zoom_minus:
                mPresenter.setSatelliteMode(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed after the fragment's own teardown; clearing mContact drops
        // the reference to the host activity.
        super.onDestroy();
        mPresenter.destroy();
        mContact = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (mPresenter != null) {
            mPresenter.setSharing(hidden);
            if (!hidden) {
                startTime = System.currentTimeMillis();
                addAliosDataPageStart();
            }
        }

        super.onHiddenChanged(hidden);
        if (mPresenter != null) {
            if (!hidden) {
                // Widgets are redrawn only after super.onHiddenChanged, once the fragment is
                // visible again.
                setWidgetValue();
            }
            if (hidden) {
                endTime = System.currentTimeMillis();

                addAliosDataPageEnd(endTime - startTime);
            }
        }
        if (mPresenter != null) {
            // The update time is refreshed on every hide or show change whenever the presenter
            // exists, whichever way it went.
            mPresenter.showUpdateTime();
        }
    }


    @Override
    public void onPause() {
        endTime = System.currentTimeMillis();

        addAliosDataPageEnd(endTime - startTime);
        super.onPause();
        mPresenter.setSharing(true);

        MobclickAgent.onPageEnd("DWYM");
    }

    @Override
    public void onResume() {
        startTime = System.currentTimeMillis();
        super.onResume();
        if (mPresenter != null && !isHidden()) {
            mPresenter.setSharing(false);
            setWidgetValue();
        }
        if (mPresenter != null && !isHidden()) {
            mPresenter.showUpdateTime();
        }
        MobclickAgent.onPageStart("DWYM");
        addAliosDataPageStart();
    }

    @Override
    public void refreshWidgetParam(int i, Wearer tempWearer) {
        switch (i) {
            case 0:
                mRelocate.setVisibility(View.VISIBLE);
                if (tempWearer != null) {
                    if (FunUtils.isTrackerSupportPhotoLoc(tempWearer.imei))
                        mTakeView.setVisibility(View.VISIBLE);
                    if (tempWearer.gender == 1) {
                        mWatch.setImageResource(R.drawable.default_img_boy);
                    } else {
                        mWatch.setImageResource(R.drawable.default_img_girl);
                    }
                    mMobile.setImageResource(com.teldalia.kt.loc.R.drawable.loc_mobile_n);
                    mAll.setImageResource(com.teldalia.kt.loc.R.drawable.loc_family_n);
                }
                break;
            case 1:
                mTakeView.setVisibility(View.GONE);
                mRelocate.setVisibility(View.VISIBLE);
                if (tempWearer != null) {
                    if (tempWearer.gender == 1) {
                        mWatch.setImageResource(com.teldalia.kt.loc.R.drawable.loc_child_n);
                    } else {
                        mWatch.setImageResource(com.teldalia.kt.loc.R.drawable.loc_child_girl_n);
                    }
                    mMobile.setImageResource(com.teldalia.kt.loc.R.drawable.loc_mobile_p);
                    mAll.setImageResource(com.teldalia.kt.loc.R.drawable.loc_family_n);
                }
                break;
            case 2:
                mTakeView.setVisibility(View.GONE);
                mRelocate.setVisibility(View.GONE);
                if (tempWearer != null) {
                    if (tempWearer.gender == 1) {
                        mWatch.setImageResource(com.teldalia.kt.loc.R.drawable.loc_child_n);
                    } else {
                        mWatch.setImageResource(com.teldalia.kt.loc.R.drawable.loc_child_girl_n);
                    }
                    mMobile.setImageResource(com.teldalia.kt.loc.R.drawable.loc_mobile_n);
                    mAll.setImageResource(com.teldalia.kt.loc.R.drawable.loc_family_p);
                }
                break;
            case 4:
                startActivity(new Intent(getActivity(), ActivityLocPhotoExplaination.class));
                break;
        }
    }

    @Override
    public void refreshScaleView(AMap aMap) {

    }

    @Override
    public void showGetLocationTime(@Nullable String time) {
        mLocateTime.setText(time);
    }

    @Override
    public void showLocateModel(int locateModel) {
        mLocateStyle.setText("");
        mLocateStyle.setBackgroundResource(locateModel);
    }

    @Override
    public void showLocateState(int state, String failDetail, boolean isBLE) {
        if (!isAdded()) {
            return;
        }
        if (isBLE) {
            // -1: locate failed, 0: warning, 1: success
            if (-1 == state) {
                if (CheckVersion.isVersion23()) {
                    mTitleBar.setBackgroundColor(this.getResources().getColor(R.color.color_common_grey, null));
                } else {
                    mTitleBar.setBackgroundColor(
                            this.getResources().getColor(R.color.color_common_grey));
                }
                mLocateStyle.setVisibility(View.GONE);
                mLocateTime.setVisibility(View.GONE);
                mLocateState.setVisibility(View.VISIBLE);
                mLocateState.setImageResource(com.teldalia.kt.loc.R.drawable.locate_failed);
                if (CheckVersion.isVersion23()) {
                    mLocation.setTextColor(this.getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text, null));
                } else {
                    mLocation.setTextColor(this.getResources().getColor(com.teldalia.kt.loc.R.color.color_error_text));
                }
                mLocation.setText(failDetail);
            } else if (0 == state) {
                mLocateStyle.setVisibility(View.VISIBLE);
                mLocateTime.setVisibility(View.VISIBLE);
                mLocateState.setVisibility(View.VISIBLE);
                // The state icon is shown with the warned image.
                mLocateState.setImageResource(com.teldalia.kt.loc.R.drawable.locate_warned);
                if (CheckVersion.isVersion23()) {
                    mLocation.setTextColor(this.getResources().getColor(R.color.black, null));
                } else {
                    mLocation.setTextColor(this.getResources().getColor(R.color.black));
                }
            } else if (1 == state) {
                if (CheckVersion.isVersion23()) {
                    mTitleBar.setBackgroundColor(this.getResources().getColor(R.color.color_main_white, null));
                } else {
                    mTitleBar.setBackgroundColor(
                            this.getResources().getColor(R.color.color_main_white));
                }
                mLocateState.setVisibility(View.GONE);
                mLocateTime.setVisibility(View.VISIBLE);
                mLocateStyle.setVisibility(View.VISIBLE);
                if (CheckVersion.isVersion23()) {
                    mLocation.setTextColor(this.getResources().getColor(R.color.black, null));
                } else {
                    mLocation.setTextColor(this.getResources().getColor(R.color.black));
                }
            }
        }
    }

    @Override
    public void showLocationDetail(String detail) {
        mLocationDetail.setText(detail);
    }

    @Override
    public void showLocationInfo1(boolean isWGSVert, String wgsName, String wgsAddres, String time, int locateType, String substring) {
        if (-1 == locateType) {
            if (isWGSVert) {
                mLocationDetail.setText(LocationMobileAMapUtil.getInstance().getAddress());
            } else {
                mLocationDetail.setText(wgsAddres);
            }
        } else {
            if (isWGSVert) {
                if (!LocationMobileAMapUtil.getInstance().poiName.equals("未知")) {
                    if (!TextUtils.isEmpty(substring)) {
                        mLocation.setText(LocationMobileAMapUtil.getInstance().poiName + substring + " 附近");
                    } else {
                        mLocation.setText(LocationMobileAMapUtil.getInstance().poiName + " 附近");
                    }
                } else {
                    mLocation.setText(LocationMobileAMapUtil.getInstance().poiName);
                }
                mLocationDetail.setText(LocationMobileAMapUtil.getInstance().getAddress());
            } else {
                if (!wgsName.equals("未知")) {
                    if (!TextUtils.isEmpty(substring)) {
                        wgsName = wgsName + substring + " 附近";
                    } else {
                        wgsName = wgsName + " 附近";
                    }
                }
                mLocation.setText(wgsName);
                mLocationDetail.setText(wgsAddres);
            }
        }

        // A detail line that is blank after trimming makes the presenter save the location.
        if (TextUtils.isEmpty(mLocationDetail.getText().toString().trim())) {
            mPresenter.saveLocation();
        }

        // The relative time is shown only when wgsName is non-empty, even on the isWGSVert branch
        // where the title came from the helper's poiName.
        if (!TextUtils.isEmpty(wgsName)) {
            String timeTemp = DateUtil.getTimeDiffString(getContext(), time);
            mLocateTime.setText(timeTemp);
        }
    }

    @Override
    public void showLocationInfo2(String address, String time) {
        mLocation.setText(LocationMobileAMapUtil.getInstance().poiName);
        mLocationDetail.setText(address);
        mLocateTime.setText(DateUtil.getTimeDiffString(getContext(), time));
        mMapNavigation.setVisibility(View.GONE);
    }

    @Override
    public void showLocationInfo3(boolean isWGSVert, String error, String time) {
        if (isWGSVert) {
            mLocationDetail.setText(error);
            mLocateTime.setText(time);
        } else {
            mLocation.setText(LocationMobileAMapUtil.getInstance().poiName);
            mLocationDetail.setText(LocationMobileAMapUtil.getInstance().getAddress());
        }
    }

    @Override
    public void showLocateModel(String locateModel) {
        mLocateStyle.setBackgroundResource(com.teldalia.kt.loc.R.drawable.watch_locate_way);
        mLocateStyle.setText(locateModel);
    }

    @Override
    public void showMapDownloadDialog(ConfirmDialog confirmDialog) {
        // Shows the dialog only if it exists, is not already showing and the fragment is visible,
        // so repeated calls do not stack copies.
        if (confirmDialog != null && !confirmDialog.isShowing() && isVisible()) {
            confirmDialog.show();
        }
    }

    @Override
    public void showMapNavigationDialog(
            boolean isWatchLocate, final boolean isInChineseLocate, final List<String> appList, final String watchName, final LatLng watchLatLng, final LatLng myLatLng) {
        if (isWatchLocate) {
            if (isInChineseLocate) {
                NaviChooseDlg dlg = new NaviChooseDlg(getActivity());
                dlg.createDialog(getString(com.teldalia.kt.loc.R.string.navi_app_sel), appList).show();
                dlg.setListener(new NaviChooseDlg.OnNaviChooseListener() {
                    @Override
                    public void onChoose(String mapName) {
                        goToOtherNavigationView(mapName, watchName, watchLatLng, myLatLng);
                    }
                });
            } else {
                NaviTypeDialog dialog = new NaviTypeDialog(getActivity(), new NaviTypeDialog.OnClickListener() {
                    @Override
                    public void onClick(int type) {
                        goToNavigationView(type, watchLatLng, myLatLng);
                    }
                });
                dialog.show();
            }
        } else {
            String tipTitle = mLocateTime.getText().toString();
            String content = String.format(getString(com.teldalia.kt.loc.R.string.navi_dialog_message), tipTitle);
            new ConfirmDialog(getContext()).createDialog(content, getString(R.string.title_warning), new ConfirmDialog.OnBttonClick() {
                @Override
                public void clickOK() {
                    if (isInChineseLocate) {
                        NaviChooseDlg dlg = new NaviChooseDlg(getActivity());
                        dlg.createDialog(getString(com.teldalia.kt.loc.R.string.navi_app_sel), appList).show();
                        dlg.setListener(new NaviChooseDlg.OnNaviChooseListener() {
                            @Override
                            public void onChoose(String mapName) {
                                goToOtherNavigationView(mapName, watchName, watchLatLng, myLatLng);
                            }
                        });
                    } else {
                        NaviTypeDialog dialog = new NaviTypeDialog(getActivity(), new NaviTypeDialog.OnClickListener() {
                            @Override
                            public void onClick(int type) {
                                goToNavigationView(type, watchLatLng, myLatLng);
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void clickcan() {

                }
            }).show();
        }
    }

    /**
     * The "DH" analytics event is sent before the null check, so it is recorded even when a
     * coordinate is missing. mapName is compared with localized string resources, and a name that
     * matches none launches nothing. If the chosen app is not installed, startActivity throws
     * ActivityNotFoundException, which the outer catch prints.
     */
    private void goToOtherNavigationView(String mapName, String watchName, LatLng watchLatLng, LatLng myLatLng) {
        try {
            MobclickAgent.onEvent(getContext(), "DH");
            String mDestinationName = watchName + "的位置";
            if (watchLatLng == null || myLatLng == null) return;
            if (mapName.equals(getString(R.string.gaode_map_name))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=" + myLatLng.latitude + "&slon=" + myLatLng.longitude +
                        "&sname=我的位置" + "&did=BGVIS2&dlat=" + watchLatLng.latitude + "&dlon=" + watchLatLng.longitude + "&dname=" + mDestinationName + "&dev=0&t=0"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else if (mapName.equals(getString(R.string.tencent_map_name))) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&" +
                        "fromcoord=" + myLatLng.latitude + "," + myLatLng.longitude + "&to=中关村&tocoord=" + watchLatLng.latitude + "," + watchLatLng.longitude +
                        "&policy=0&referer=爱随行"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else if (mapName.equals(getString(R.string.baidu_map_name))) {
                // GPSUtil.gcj02_To_Bd09 converts the watch position from GCJ-02 to BD-09
                // coordinates; index 0 is used as latitude and index 1 as longitude in the URI.
                double[] watch = GPSUtil.gcj02_To_Bd09(watchLatLng.latitude, watchLatLng.longitude);
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?origin=latlng:" +
                        myLatLng.latitude + "," + myLatLng.longitude + "|name:我的位置&destination=latlng:" +
                        watch[0] + "," + watch[1] + "|name:" + mDestinationName + "&mode=driving"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else if (mapName.equals(getString(R.string.google_map_name))) {
                try {
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + watchLatLng.latitude + "," + watchLatLng.longitude + ", + Sydney +Australia");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    getActivity().startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showPhotoPopView(CameraLocTypePopWindow pop) {
        pop.toggleShow(mTakeView);
    }

    @Override
    public void showPhotoUnreadMark(boolean visible) {
        if (visible) {
            mUnreadMark.setVisibility(View.VISIBLE);
        } else {
            mUnreadMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress(boolean startProgress, int progress) {
        if (!isAdded()) {
            return;
        }
        if (startProgress) {
            if (mProgress.getVisibility() == View.GONE) {
                mProgress.setVisibility(View.VISIBLE);
            }
            if (CheckVersion.isVersion23()) {
                mTitleBar.setBackgroundColor(this.getResources().getColor(R.color.color_main_white, null));
            } else {
                mTitleBar.setBackgroundColor(
                        this.getResources().getColor(R.color.color_main_white));
            }
            mRelocate.setEnabled(false);
            mImgCfdw.setEnabled(false);
            mProgress.setProgress(progress);
        } else {
            mProgress.setVisibility(View.GONE);
            mRelocate.setEnabled(true);
            mImgCfdw.setEnabled(true);
        }
    }

    @Override
    public void showProgress() {
        showProgressDlg();
    }

    public void showProgressDlg() {
        // Dismisses any earlier dialog before replacing the reference.
        dismissProgress();
        // The dialog uses the refresh icon and the is_sending message.
        dialog = new CustomProgressDialog(getContext()).createDialog(R.drawable.refresh_normal).setMessage(getString(R.string.is_sending));
        dialog.show();
    }

    @Override
    public void showScale(boolean isShow) {
        try {
            if (mapView != null) {
                mapView.showScaleControl(isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String message, int duration) {
        ToastCustom.getToast(getContext()).showToast(message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void switchMapModel(boolean isSatellite) {
        // map type 2 is satellite, 1 is normal
        if (isSatellite) {
            if (mapView != null) mapView.getMap().setMapType(2);
            // The button shows the image for the other mode: satellite gets the normal-mode
            // drawable and normal gets the satellite one.
            mMapModel.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_normal);
        } else {
            if (mapView != null) mapView.getMap().setMapType(1);
            mMapModel.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_satellite);
        }
    }

    @Override
    public void updateTime(String time) {
        // Converts the raw time into a relative string through DateUtil, skipping the call when
        // the title bar has not been bound.
        if (mLocateTime != null) {
            String timeTemp = DateUtil.getTimeDiffString(getContext(), time);
            mLocateTime.setText(timeTemp);
        }
    }

    @Override
    public void noticeError(KtAction action, int ret) {

    }

    @Override
    public void noticeHttpError(KtAction action, int ret) {

    }

    @Override
    public void noticeSuccess(KtAction action) {

    }

    @Override
    public void noticeUpdateSuccess(KtAction action) {

    }

    @Override
    public void addAliosDataEvent(String info, int status, String result) {

    }

    private void addAliosDataEvent(String info) {

    }

    private void addAliosDataPageStart() {

    }

    private void addAliosDataPageEnd(long time) {

    }

    /**
     * Binds every widget outside the title bar and registers this fragment as their click
     * listener. It runs only after mPresenter.start(), so presenter callbacks reached during start
     * that touch these fields would find them null. The zoom views stay local because only their
     * listeners are needed.
     */
    private void initView(View rootView) {
        mElectricity = (ImageView) rootView.findViewById(com.teldalia.kt.loc.R.id.img_watch_electricity);
        mMapModel = (ImageView) rootView.findViewById(R.id.img_map_model);
        img_avatar_modify = (ImageView) rootView.findViewById(com.teldalia.kt.loc.R.id.img_avatar_modify);
        mTakeView = (ImageView) rootView.findViewById(R.id.img_take_watch_view);
        mUnreadMark = (ImageView) rootView.findViewById(R.id.img_view_unread);
        mWatchView = (ImageView) rootView.findViewById(R.id.img_watch_view);
        ImageView mZoomIn = (ImageView) rootView.findViewById(R.id.img_zoom_plus);
        ImageView mZoomOut = (ImageView) rootView.findViewById(R.id.img_zoom_minus);
        mRelocate = (ImageView) rootView.findViewById(R.id.img_relocate);
        mHistory = (ImageView) rootView.findViewById(R.id.img_history_locus);
        mPicPosition = (LinearLayout) rootView.findViewById(R.id.pic_position);
        mImgCfdw = (ImageView) rootView.findViewById(R.id.img_cfdw);
        mWatch = (CircleImageView) rootView.findViewById(R.id.img_watch);
        mMobile = (ImageView) rootView.findViewById(R.id.img_mobile);
        mAll = (ImageView) rootView.findViewById(R.id.img_all);

        mImgCfdw.setOnClickListener(this);
        mMapModel.setOnClickListener(this);
        mTakeView.setOnClickListener(this);
        mWatchView.setOnClickListener(this);
        mZoomIn.setOnClickListener(this);
        mZoomOut.setOnClickListener(this);
        mRelocate.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mWatch.setOnClickListener(this);
        img_avatar_modify.setOnClickListener(this);
    }
}
