/*
 * Lets the user search for a city, pick one and save it as the current wearer's city, or clear it.
 * requestCurrentCity must run first: it sets currentWearer, which the search, save and clear calls
 * read, and asks for the saved city. Requests go out as socket packages, and cityReceiver handles
 * the three reply broadcasts, passing a parsed city list to handler to build the adapter. The
 * receiver is registered in the constructor; release unregisters it and drops queued messages.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.data.response.CitySetResponseData;
import com.teldalia.kt.loc.inf.ICitySetView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CitySetPresenter {
    /**
     * Message codes for handler: GET builds the adapter from cityList, UPDATE passes it to
     * updateAdapter.
     */
    public static final int CITY_INFO_GET = 0x01;
    public static final int CITY_INFO_UPDATE = 0x02;
    private ICitySetView view;
    private Context context;
    private Wearer currentWearer;
    private List<CitySetResponseData> cityList;
    private CitySetResponseData selectedCity;
    /**
     * Set by selectCity and sent by saveCity; selectedCity instead holds the city the server
     * reports as saved.
     */
    private CitySetResponseData pendingCity;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String status = intent.getStringExtra("status");
            String msg = intent.getStringExtra("msg");
            if (action.equals("com.teldalia.kt.citysettingset")) {
                view.notifyDismissDialog();
                // The screen closes only on success; a failed set just dismisses the dialog.
                if ("0".equals(status)) {
                    view.notifyToast(msg);
                    view.notifyToBack();
                }
            } else if (action.equals("com.teldalia.kt.citylistquery")) {
                view.notifyDismissDialog();
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    // msg holds a JSON array of cities; parsing replaces cityList, so positions
                    // given to selectCity refer to the latest search.
                    cityList = gson.fromJson(msg, new TypeToken<List<CitySetResponseData>>() {
                    }.getType());
                    handler.sendEmptyMessage(CITY_INFO_GET);
                }
            } else if (action.equals("com.teldalia.kt.citysettingquery")) {
                view.notifyDismissDialog();
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    selectedCity = gson.fromJson(msg, new TypeToken<CitySetResponseData>() {
                    }.getType());
                    // The label changes only when the saved city has a name, so a cleared city
                    // leaves it as it was.
                    if (!TextUtils.isEmpty(selectedCity.city)) {
                        view.updateCurrentCityTv(context.getString(R.string.city_set_hint2) + selectedCity.city);
                    }
                }
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CITY_INFO_GET:
                    // A null list builds an empty adapter with the flag set to true.
                    if (cityList != null) {
                        view.notifyCreateAdapter(false, cityList);
                    } else {
                        view.notifyCreateAdapter(true, new ArrayList<>());
                    }
                    break;
                case CITY_INFO_UPDATE:
                    view.updateAdapter(cityList);
                    break;
            }
        }
    };

    public CitySetPresenter(Context context, ICitySetView citySetView) {
        this.view = citySetView;
        this.context = context;
        registerReceiver();
    }

    /**
     * Shows a dialog that cityReceiver dismisses when the citylistquery reply arrives.
     */
    private void requestCityList(String imei, String searchCharacters) {
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addCityListQueryPkg(imei, searchCharacters);
    }

    /**
     * Sent without a dialog; the reply comes as a citysettingquery broadcast.
     */
    private void requestCitySet(String imei) {
        SocketManager.addCitySetQueryPkg(imei);
    }

    private void registerReceiver() {
        IntentFilter citySettingFilter = new IntentFilter();
        citySettingFilter.addAction("com.teldalia.kt.citysettingset");
        citySettingFilter.addAction("com.teldalia.kt.citysettingquery");
        citySettingFilter.addAction("com.teldalia.kt.citylistquery");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(cityReceiver, citySettingFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(cityReceiver, citySettingFilter);
        }
    }

    /**
     * Sends the city's cityId, city, cnty, lat and lon for the given imei; the citysettingset
     * reply dismisses the dialog.
     */
    private void setCity(String imei, CitySetResponseData city) {
        view.notifyShowDialog(context.getString(R.string.is_sending));
        SocketManager.addCitySettingSetPkg(imei, city.cityId, city.city, city.cnty, city.lat, city.lon);
    }

    public void requestCurrentCity() {
        // getCurrentWearer must return a wearer here, since its imei is read at once and kept for
        // later calls.
        currentWearer = LoveSdk.getLoveSdk().getCurrentWearer();
        requestCitySet(currentWearer.imei);
    }

    /**
     * pos must be a valid index into the list from the last successful search; cityList is null
     * before any search.
     */
    public void selectCity(int pos) {
        pendingCity = cityList.get(pos);
        view.updateItemClick(pos, pendingCity.city, pendingCity.city.length());
    }

    public void release() {
        // Queued messages are removed first so handleMessage cannot run against the view nulled
        // below.
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(cityReceiver);
        context = null;
        view = null;
    }

    public void saveCity() {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        // Without a selected, named city nothing is sent.
        if (pendingCity == null || TextUtils.isEmpty(pendingCity.city)) {
            view.notifyToast(context.getString(R.string.city_set_hint4));
            return;
        }
        if (currentWearer.imei != null) {
            setCity(currentWearer.imei, pendingCity);
        }
    }

    public void clearCity() {
        // Clearing uses the same set package with empty strings and 0.0 coordinates.
        setCity(currentWearer.imei, new CitySetResponseData("", "", "", "", 0.0, 0.0));
    }

    public void searchCities(String searchCharacters) {
        if (!SocketUtils.hasNetwork(context)) {
            view.notifyToast(context.getString(R.string.err_network));
            return;
        }
        if (currentWearer.imei != null) {
            // An empty query only shows a hint; any non-empty text is sent as typed.
            if (searchCharacters.length() == 0) {
                view.notifyToast(context.getString(R.string.city_set_hint));
            } else {
                requestCityList(currentWearer.imei, searchCharacters);
            }
        }
    }
}
