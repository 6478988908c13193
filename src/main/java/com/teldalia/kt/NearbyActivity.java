package com.teldalia.kt;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.NearByGoogleData;
import com.teldalia.kt.loc.data.PlacesGoogleData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.PlacesGMapHttpUtils;

import java.util.List;

/**
 * The places near the current watch's last position, from the Places service: "type" 1 lists
 * places for a home, 2 for a school.
 */
public class NearbyActivity extends BaseActivity implements PlacesGMapHttpUtils.SearchGMapListener {
    private static final String TAG = "NearbyActivity";
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);

        int type = getIntent().getIntExtra("type", PlacesGMapHttpUtils.urlObjectNearbyHome);
        Wearer wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        if (wearer == null) {
            return;
        }
        LocationInfo location = DataManager.getInstance(this).getLocation(wearer.imei);
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            return;
        }
        try {
            new PlacesGMapHttpUtils(this, type == PlacesGMapHttpUtils.urlObjectNearbySchool
                    ? PlacesGMapHttpUtils.urlObjectNearbySchool : PlacesGMapHttpUtils.urlObjectNearbyHome, "",
                    location.getLatitude() + "," + location.getLongitude(), this);
        } catch (Throwable e) {
            Log.e(TAG, "nearby: " + e.getMessage());
        }
    }

    @Override
    public void onNearbyResults(final List<NearByGoogleData> results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                for (NearByGoogleData place : results) {
                    adapter.add(place.title + "\n" + place.address);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPredictionResults(List<PlacesGoogleData> results) {
    }

    @Override
    public void onLatLngResult(LatLng results) {
    }
}
