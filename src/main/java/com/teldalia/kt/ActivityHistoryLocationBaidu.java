/*
 * Shows one child device's stored location history on a Baidu map, one page of points at a time,
 * with one point selected whose time and address are displayed. initViews loads the child and sets
 * up the map, overlay and reverse geocoder, then calls requestHistory, which shows a loading
 * dialog, stores a flag under the message number and sends a page query through SocketClient. The
 * socket handler matches each reply to its flag and passes it to parseHistory, which refills the
 * shared point, time and item lists and picks the selected point. refreshView then redraws the
 * overlay, fits the zoom, sets the paging buttons and looks up the address. Stepping between
 * points goes through onClick and updateNavButtons, which only swap markers and labels until a
 * step leaves the page and a new request is made.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.teldalia.kt.app.AppHelper;
import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.ConfirmDialog;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AddressCache;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录
 */
public class ActivityHistoryLocationBaidu<E> extends BaseActivity implements OnClickListener {
    private static final String TAG = "ActivityHistoryLocationBaidu";

    /**
     * Static, so these lists are shared by every instance of this activity. parseHistory clears
     * and refills all three together, so index i in each list refers to the same record, and
     * currentIndex and lastIndex index into them.
     */
    private static final List<GeoPoint> points = new ArrayList<GeoPoint>();
    private static final List<String> times = new ArrayList<String>();
    private static final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
    MapView mapView;
    Drawable defaultMarker;
    /**
     * Loaded from the child's chosen marker icon and passed to the overlay as its default
     * drawable, so points that are not selected use it, while the selected point is given
     * defaultMarker.
     */
    Drawable selectedMarker;
    HistoryOverlay overlay;
    ImageButton zoomInButton, zoomOutButton;
    String timeText;
    GeoPoint currentPoint;
    Child child;
    /**
     * Set by refreshView from the fitted bounds and then by mapStatusListener on every map change;
     * updateNavButtons applies it again after moving the selection.
     */
    float zoomLevel;
    LinearLayout addressLayout;

    private TextView timeView;
    private TextView addressView;

    /**
     * Filled in place by GeoUtils.computeBounds from the current page's points. updateNavButtons
     * reuses centerPoint, so stepping between points does not recentre the map on the selected
     * one.
     */
    GeoPoint centerPoint = new GeoPoint(0, 0), minPoint = new GeoPoint(0, 0), maxPoint = new GeoPoint(0, 0);
    /**
     * currentIndex is the selected position in the lists, or -1 when the page has no records;
     * lastIndex is the previously selected position, whose marker updateNavButtons restores.
     */
    private int currentIndex, lastIndex;
    /**
     * Viewport size passed to getZoomToBound; both are set in initViews.
     */
    private int mapHeight, mapWidth;
    /**
     * pageIndex starts at 1. totalCount comes from the reply's count field and, together with
     * pageSize, gives the page count shown as pageIndex/maxPage.
     */
    private int pageIndex = 1, pageSize = 10, totalCount;

    ImageView timeLeftIcon, timeRightIcon, dataLeftIcon, dataRightIcon;
    LinearLayout timeLeftLayout, timeRightLayout, dataLeftLayout, dataRightLayout;

    TextView clearAllText;
    MKSearch geoSearch;
    LoadingDialog progressDialog;
    private TextView pageText;
    long requestTime;
    private AppHelper appContext;

    @SuppressLint("HandlerLeak")
    Handler socketHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj is cast before the switch, so every message sent to this handler must carry a
            // String or null in obj.
            String response = (String) msg.obj;
            switch (msg.what) {
                case SocketClient.DISCONNECTED:
                    break;
                case SocketClient.RESPONSE:
                    // Replies containing ResLastRec are tested first and ignored here.
                    if (response.contains("ResLastRec")) {

                    } else if (response.contains("ResRec")) {
                        // The key is the reply's message number joined with its imei, the same key
                        // requestHistory stored. A reply with no stored flag yields null and is
                        // dropped.
                        Boolean isLast = requestFlags.get(JsonParser.getMsgnum(response) + JsonParser.getImei(response));
                        if (isLast != null) {
                            // The third argument is the time of parsing rather than requestTime,
                            // so refreshView's elapsed-time check measures only the time from here
                            // to that check.
                            parseHistory(JsonParser.getData(response), isLast, System.currentTimeMillis());
                        }
                    }
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Orders TimeComparator instances by their address field using String.compareTo. compare casts
     * both arguments, so any other type throws ClassCastException, and a null address throws
     * NullPointerException.
     */
    class TimeComparator implements Comparator {
        String address;
        OverlayItem item;
        GeoPoint point;

        @Override
        public int compare(Object arg0, Object arg1) {
            TimeComparator item0 = (TimeComparator) arg0;
            TimeComparator item1 = (TimeComparator) arg1;
            return compareTime(item0, item1);
        }

        public int compareTime(TimeComparator item0, TimeComparator item1) {
            return item0.address.compareTo(item1.address);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before initViews, whose requestHistory call sends the first query, so the
        // first reply reaches this handler.
        SocketClient.setHandler(socketHandler);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        // Obtains the map manager before the layout that holds the MapView is inflated.
        AppHelper.getMapManager(getApplication());
        setContentView(R.layout.baidu_history_location);
        initViews();
        // For device type 2, the title text size is set to 17.
        int deviatec = AppUtils.getDeviceType(this);
        if (deviatec == 2) {
            TextView tv = (TextView) findViewById(R.id.bd_title);
            tv.setTextSize(17);
        }
        findViewById(R.id.history_line_location).setOnClickListener(this);
        addressLayout = ((LinearLayout) findViewById(R.id.bhl_line_address));
    }

    @Override
    protected void onResume() {

        // Passes the activity lifecycle on to the map view; onPause and onDestroy do the same.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d("tag", "map onPause");
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("tag", "map onDestroy");
        mapView.destroy();
        // Detaches the handler set in onCreate, so socket replies no longer reach this page.
        SocketClient.removeHandler(socketHandler);
        super.onDestroy();
    }

    private void initViews() {

        mapView = (MapView) findViewById(R.id.bhl_bmapsView);
        mapView.regMapStatusChangeListener(mapStatusListener);

        timeView = (TextView) findViewById(R.id.bhl_time);
        timeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addressView = (TextView) findViewById(R.id.bhl_address);

        timeLeftIcon = (ImageView) findViewById(R.id.bhl_time_left);
        timeLeftLayout = (LinearLayout) findViewById(R.id.line_bhl_time_left);

        timeRightIcon = (ImageView) findViewById(R.id.bhl_time_right);
        timeRightLayout = (LinearLayout) findViewById(R.id.line_bhl_time_right);

        dataLeftIcon = (ImageView) findViewById(R.id.bhl_data_left);
        dataLeftLayout = (LinearLayout) findViewById(R.id.line_bhl_data_left);

        dataRightIcon = (ImageView) findViewById(R.id.bhl_data_right);
        dataRightLayout = (LinearLayout) findViewById(R.id.line_bhl_data_right);

        pageText = (TextView) findViewById(R.id.bhl_data);

        clearAllText = (TextView) findViewById(R.id.tv_clear_all);
        // The clear-all control starts hidden, and nothing in this class makes it visible.
        clearAllText.setVisibility(View.GONE);
        clearAllText.setOnClickListener(this);

        // Clicks are taken by the layouts around the arrow icons; setButtonState enables or
        // disables each layout together with its icon.
        timeLeftLayout.setOnClickListener(this);
        timeRightLayout.setOnClickListener(this);
        dataLeftLayout.setOnClickListener(this);
        dataRightLayout.setOnClickListener(this);

        // The current imei and user name are read from stored settings. child supplies the marker
        // icon and the imei for every query, so getChild must return a child here.
        String imei = AppUtils.getString(this, "current_imei", SocketClient.DEFAULT_VALUE);
        String username = AppUtils.getString(this, "key_nameex", SocketClient.DEFAULT_VALUE);
        child = DataManager.getInstance(this).getChild(username, imei);
        geoSearch = new MKSearch();
        geoSearch.init(AppHelper.getMapManager(getApplication()), new SearchListener());
        defaultMarker = getResources().getDrawable(R.drawable.style1_012);
        // The child's marker pick id is used as an index into MarkerIcons.ICONS.
        selectedMarker = getResources().getDrawable(MarkerIcons.ICONS[child.getMarkPickID()]);
        overlay = new HistoryOverlay(selectedMarker, mapView);
        mapView.getOverlays().add(overlay);

        Display display = getWindowManager().getDefaultDisplay();
        // For example, a 1080x1920 display gives a 972x1152 viewport for fitting the zoom.
        mapWidth = (int) (display.getWidth() * 0.9);
        mapHeight = (int) (display.getHeight() * 0.6);

        zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_history);
        zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_history);
        zoomInButton.setOnClickListener(zoomClickListener);
        zoomOutButton.setOnClickListener(zoomClickListener);

        // Requests the first page with isLast false, so its first record is selected.
        requestHistory(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Previous point. Stepping below index 0 loads the previous page with isLast true, so that
        // page's last record becomes selected; otherwise only the selection moves.
        if (id == R.id.line_bhl_time_left) {
            currentIndex--;
            if (currentIndex < 0) {
                pageIndex--;
                requestHistory(true);
            } else {
                updateNavButtons();
            }
        } else if (id == R.id.line_bhl_time_right) {
            // Next point. Stepping past the end of the page loads the next page with isLast false,
            // selecting its first record; otherwise only the selection moves.
            currentIndex++;
            if (currentIndex >= points.size()) {
                pageIndex++;
                requestHistory(false);
            } else {
                updateNavButtons();
            }
        } else if (id == R.id.history_line_location) {
            finish();
        } else if (id == R.id.line_bhl_data_left) {
            // The page arrows change pageIndex by one and reload, selecting the first record of
            // the new page.
            pageIndex--;
            requestHistory(false);
        } else if (id == R.id.line_bhl_data_right) {
            pageIndex++;
            requestHistory(false);
        } else if (id == R.id.tv_clear_all) {
            LogUtils.i(TAG, "id== R.id.tv_clear_all");
            new ConfirmDialog(ActivityHistoryLocationBaidu.this).setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // After confirmation, calls SocketClient.rmLoc and then requests the current
                    // page again.
                    SocketClient.rmLoc();
                    requestHistory(false);
                }
            }).show();
        }

    }

    /**
     * Only onGetAddrResult does any work; the other callbacks are empty.
     */
    public class SearchListener implements MKSearchListener {
        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
            // Any nonzero error clears the address label.
            if (error != 0) {
                addressView.setText("");
            } else {
                int addrType = res.type;
                // Only type 1 results are shown and cached. The cache key is currentPoint's
                // latitude and longitude E6 values joined as text: for example, 22500000 and
                // 113900000 give 22500000113900000, the same key showCurrentAddress reads.
                if (res.type == 1) {
                    String address = res.strAddr;
                    AddressCache.saveAddress(ActivityHistoryLocationBaidu.this, currentPoint.getLatitudeE6() + ""
                                    + currentPoint.getLongitudeE6(), address
                    );
                    addressView.setText(address);
                    LogUtils.d(TAG, "解析地址：" + address);
                }
            }
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
        }

        @Override
        public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int i) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult mkShareUrlResult, int i, int i1) {
        }
    }

    OnClickListener zoomClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exceptions from zoomIn or zoomOut are printed and otherwise ignored.
            try {
                int id = v.getId();
                if (id == R.id.ib_map_fangda_history) {
                    mapView.getController().zoomIn();
                } else if (id == R.id.ib_map_suoxiao_history) {
                    mapView.getController().zoomOut();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    MKMapStatusChangeListener mapStatusListener = new MKMapStatusChangeListener() {
        @Override
        public void onMapStatusChange(MKMapStatus arg0) {
            // This keeps the user's latest zoom, so updateNavButtons can restore it after moving
            // the selection.
            zoomLevel = arg0.zoom;
        }
    };

    /**
     * 解析历史数据的接口返回数据
     */
    void parseHistory(String response, boolean isLast, long requestTime) {
        // A JSONException is printed, and refreshView still runs, so the dialog is dismissed. The
        // lists then hold whatever was added before the failure, or the old page if parsing failed
        // before the clear.
        try {
            JSONObject historyDatas = new JSONObject(response);
            JSONArray list = historyDatas.getJSONArray("list");
            totalCount = historyDatas.optInt("count");
            LogUtils.i(TAG, "历史数据 count == " + totalCount);
            overlayItems.clear();
            times.clear();
            points.clear();
            // Stays -1 when the list is empty, which refreshView treats as no history.
            currentIndex = -1;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                double lat = item.getDouble("lat");
                double lng = item.getDouble("lon");
                // Coordinates are stored as integer millionths of a degree; for example, latitude
                // 22.543096 becomes 22543096, and the cast truncates any remainder.
                GeoPoint point = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
                String time = item.getString("time");

                OverlayItem overlayItem = new OverlayItem(point, "item1", "item1");

                // With isLast, the page's last record is selected, as happens when stepping back
                // from the first point of a later page; otherwise the first record is selected.
                // The selected item gets defaultMarker and becomes currentIndex, lastIndex and
                // currentPoint.
                if (isLast) {
                    if (i == list.length() - 1 - 0) {
                        overlayItem.setMarker(defaultMarker);
                        currentIndex = i;
                        lastIndex = i;
                        currentPoint = point;
                        timeText = AppUtils.formatTime(time);
                    }
                } else {
                    if (i == 0) {
                        overlayItem.setMarker(defaultMarker);
                        currentIndex = i;
                        lastIndex = i;
                        currentPoint = point;
                        timeText = AppUtils.formatTime(time);
                    }
                }
                overlayItems.add(overlayItem);
                times.add(time);
                points.add(point);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refreshView(requestTime);
    }

    private void refreshView(long requestTime) {
        // When no record is selected, the map falls back to AppUtils' default coordinates and the
        // time label shows the no-history message.
        if (currentPoint == null || currentIndex == -1) {
            currentPoint = new GeoPoint((int) (AppUtils.DEFAULT_LATITUDE * 1E6), (int) (AppUtils.DEFAULT_LONGITUDE * 1E6));
            timeText = getString(R.string.message_no_history);
            addressView.setText("");
        }
        timeView.setText(timeText);
        // The overlay is rebuilt from the whole list on every refresh.
        overlay.removeAll();
        overlay.addItem(overlayItems);
        // For index 0, the current item is removed and added again. This is the same step
        // updateNavButtons takes after changing a marker.
        if (currentIndex == 0) {
            try {
                overlay.removeItem(overlayItems.get(currentIndex));
                overlay.addItem(overlayItems.get(currentIndex));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The bounds of the page's points give the map centre and the zoom that fits them into the
        // mapWidth by mapHeight viewport.
        GeoUtils.computeBounds(points, centerPoint, minPoint, maxPoint);
        mapView.getController().setCenter(centerPoint);

        zoomLevel = mapView.getZoomToBound(minPoint, maxPoint, mapWidth, mapHeight);
        LogUtils.d("tag", "缩放的等级：" + zoomLevel);
        mapView.getController().setZoom(zoomLevel);
        mapView.refresh();
        // On page 1, the previous-page arrow is disabled, and the previous-point arrow is disabled
        // when the first record or no record is selected; with no records, both next arrows are
        // disabled too. Every other page enables both previous arrows.
        if (pageIndex == 1) {
            if (currentIndex <= 0) {
                setButtonState(timeLeftIcon, false);
                timeLeftIcon.setEnabled(false);
                if (currentIndex == -1) {
                    setButtonState(timeRightIcon, false);
                    setButtonState(dataRightIcon, false);
                    timeRightIcon.setEnabled(false);
                    dataRightIcon.setEnabled(false);
                }
            }
            setButtonState(dataLeftIcon, false);
            dataLeftIcon.setEnabled(false);
        } else {
            setButtonState(timeLeftIcon, true);
            setButtonState(dataLeftIcon, true);
            timeLeftIcon.setEnabled(true);
            dataLeftIcon.setEnabled(true);

        }
        int maxPage = AppUtils.getPageCount(totalCount, pageSize);
        LogUtils.i(TAG, "maxPage>>" + maxPage);
        LogUtils.i(TAG, "Page>>" + pageIndex);
        // When pageIndex is at or past the page count, the next-page arrow is disabled, and the
        // next-point arrow too when the page has at most one point; otherwise both next arrows are
        // enabled. The page label then reads, for example, 2/5.
        if (pageIndex >= maxPage) {
            setButtonState(dataRightIcon, false);
            dataRightIcon.setEnabled(false);
            if (points.size() <= 1 || currentIndex >= points.size()) {
                setButtonState(timeRightIcon, false);
                timeRightIcon.setEnabled(false);
            }
        } else {
            setButtonState(dataRightIcon, true);
            dataRightIcon.setEnabled(true);
            setButtonState(timeRightIcon, true);
            timeRightIcon.setEnabled(true);
        }
        pageText.setText(pageIndex + "" + "/" + maxPage);
        // The address is looked up only when a record is selected; otherwise it was cleared above.
        if (currentIndex != -1) {
            showCurrentAddress();
        }
        // Compares the current time with the value passed in. Under 2000 ms, the dismissal is
        // posted 1500 ms later; for example, 300 ms elapsed means the dialog closes about 1800 ms
        // after that time.
        if ((System.currentTimeMillis() - requestTime) < 2000) {
            delayHandler.postDelayed(new Runnable() {
                /**
                 * 再加1.5秒，保证加载框显示时间大于两秒
                 */
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 1500);
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Used only to post the delayed dialog dismissal.
     */
    @SuppressLint("HandlerLeak")
    Handler delayHandler = new Handler() {
    };

    private void requestHistory(boolean isLast) {
        // A new dialog is created for each request, and refreshView dismisses whichever dialog
        // this field holds when a reply is handled.
        progressDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
        progressDialog.setMessage(getString(R.string.dialog_message_history_location));
        progressDialog.show();
        requestTime = System.currentTimeMillis();
        LogUtils.i(TAG, "page>>" + pageIndex + ",pageSize>>" + pageSize);
        String msgNum = AppUtils.createMsgNum();
        // The flag is stored before sending, under the number and imei the reply handler looks up.
        requestFlags.put(msgNum + child.getImei(), isLast);

        SocketClient.queryHistory(msgNum, child.getImei(), pageIndex, pageSize);
    }

    /**
     * Maps message number plus imei to the isLast flag of that request; the socket handler reads
     * it on each reply.
     */
    HashMap<String, Boolean> requestFlags = new HashMap<String, Boolean>();

    /**
     * Uses the cached address for currentPoint when one exists; an empty string means nothing is
     * cached, and then a reverse geocode is started, whose result SearchListener stores.
     */
    private void showCurrentAddress() {
        String storedAddress = AddressCache.getAddress(this, (currentPoint.getLatitudeE6() + "") + currentPoint.getLongitudeE6(), "");
        if ("".equals(storedAddress)) {
            LogUtils.i(TAG, "equals(address) address:>>>" + "Lat>>" + currentPoint.getLatitudeE6() + ",lgt>>" + currentPoint.getLongitudeE6());
            geoSearch.reverseGeocode(currentPoint);
        } else {
            LogUtils.i(TAG, "else address:>>>" + storedAddress);
            addressView.setText(storedAddress);
        }
    }

    /**
     * Called after currentIndex has moved within the page. The previous-point arrow is disabled
     * only on page 1 at index 0, and the next-point arrow only on the last page at the final
     * index.
     */
    private void updateNavButtons() {
        if (pageIndex == 1 && currentIndex == 0) {
            setButtonState(timeLeftIcon, false);
            timeLeftIcon.setEnabled(false);
        } else {
            setButtonState(timeLeftIcon, true);
            timeLeftIcon.setEnabled(true);
        }
        if (pageIndex == AppUtils.getPageCount(totalCount, pageSize) && currentIndex == (points.size() - 1)) {
            setButtonState(timeRightIcon, false);
            timeRightIcon.setEnabled(false);
        } else {
            setButtonState(timeRightIcon, true);
            timeRightIcon.setEnabled(true);
        }

        // Swaps markers: the new selection gets defaultMarker and the old one goes back to the
        // child's icon. The new item is removed and added again, and the old one is updated, so
        // the overlay picks up both changes.
        overlayItems.get(currentIndex).setMarker(defaultMarker);
        overlayItems.get(lastIndex).setMarker(selectedMarker);
        overlay.removeItem(overlayItems.get(currentIndex));
        overlay.addItem(overlayItems.get(currentIndex));
        overlay.updateItem(overlayItems.get(lastIndex));
        timeText = AppUtils.formatTime(times.get(currentIndex));
        timeView.setText(timeText);
        // Centre and zoom are set back to the page's bounds centre and the latest zoom, so the
        // view stays put while the selection moves.
        mapView.getController().setCenter(centerPoint);
        mapView.getController().setZoom(zoomLevel);
        mapView.refresh();
        // lastIndex is updated only after both markers are swapped, so the next step restores the
        // correct item.
        lastIndex = currentIndex;
        LogUtils.i(TAG, "经度>>>" + points.get(currentIndex).getLatitudeE6() + ",纬度》》》" + points.get(currentIndex).getLongitudeE6());
        currentPoint = points.get(currentIndex);
        // Reverse geocodes directly, without checking AddressCache as showCurrentAddress does.
        geoSearch.reverseGeocode(points.get(currentIndex));
    }

    /**
     * Enables or disables the icon, and for the four arrow ids also its surrounding clickable
     * layout, swapping the icon background between its selector drawable and its pressed-look
     * drawable. Views with any other id are only enabled or disabled.
     */
    private void setButtonState(View v, boolean state) {
        v.setEnabled(state);
        int id = v.getId();
        if (id == R.id.bhl_data_left) {
            if (state) {
                v.setBackgroundResource(R.drawable.history_data_before_selector_ten);
            } else {
                v.setBackgroundResource(R.drawable.history_data_before_ten_press);
            }
            dataLeftLayout.setEnabled(state);
        } else if (id == R.id.bhl_time_left) {
            if (state) {
                v.setBackgroundResource(R.drawable.history_data_before_selector);
            } else {
                v.setBackgroundResource(R.drawable.history_data_before_press);
            }
            timeLeftLayout.setEnabled(state);
        } else if (id == R.id.bhl_time_right) {
            if (state) {
                v.setBackgroundResource(R.drawable.history_data_after_selector);
            } else {
                v.setBackgroundResource(R.drawable.history_data_after_press);
            }
            timeRightLayout.setEnabled(state);
        } else if (id == R.id.bhl_data_right) {
            if (state) {
                v.setBackgroundResource(R.drawable.history_data_after_selector_ten);
            } else {
                v.setBackgroundResource(R.drawable.history_data_after_ten_press);
            }
            dataRightLayout.setEnabled(state);
        }
    }

    /**
     * Marker overlay for the history points. Tapping an item returns true and does nothing else,
     * while a tap on the map runs the base handling and returns false.
     */
    class HistoryOverlay extends ItemizedOverlay<OverlayItem> {

        public HistoryOverlay(Drawable marker, MapView mapView) {
            super(marker, mapView);
        }

        @Override
        protected boolean onTap(int i) {

            return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mapView) {
            super.onTap(pt, mapView);
            return false;
        }
    }
}
