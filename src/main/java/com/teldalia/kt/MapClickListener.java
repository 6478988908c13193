package com.teldalia.kt;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps.AMap;

/**
 * Clicks on the map screen: the buttons over the map and the side menu entries each run their
 * action on the map page. On the history map it is the map-loaded listener: the track is drawn once
 * the map is ready.
 */
class MapClickListener implements View.OnClickListener, AMap.OnMapLoadedListener {
    private BaseMapFragment fragment;
    private ActivityHistoryLocationAMap_line history;

    MapClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    MapClickListener(ActivityHistoryLocationAMap_line history) {
        this.history = history;
    }

    @Override
    public void onMapLoaded() {
        if (history != null) {
            history.showChildLocationStart();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_map_history) {
            fragment.toggleLocationSwitch();
        } else if (id == R.id.ib_map_hit_sos) {
            fragment.togglePositionSwitch();
        } else if (id == R.id.ib_map_location) {
            fragment.requestLocation();
        } else if (id == R.id.ib_map_love) {
            fragment.toggleLoveArea();
        } else if (id == R.id.ib_map_parent) {
            fragment.handleBleClick(v);
        } else if (id == R.id.ib_map_recall) {
            fragment.sendMobileSetting();
        } else if (id == R.id.ib_map_fall) {
            fragment.toggleBdSwitch();
        } else if (id == R.id.call_out || id == R.id.ib_voice || id == R.id.sild_time_set) {
            fragment.onListenerAction(id, -1);
        } else if (id == R.id.sild_name || id == R.id.is_im_location) {
            fragment.openCheckChild();
        } else if (id == R.id.sild_history_location) {
            fragment.openHistory();
        } else if (id == R.id.sild_all_location) {
            fragment.openAllTracker();
        } else if (id == R.id.sild_hit_level) {
            fragment.openHitSet();
        } else if (id == R.id.sild_area) {
            fragment.openSetArea();
        } else if (id == R.id.sild_night_trouble) {
            fragment.openQuietTime();
        } else if (id == R.id.sild_policy_plan) {
            fragment.openInsureAdv();
        } else if (id == R.id.sild_game) {
            fragment.openGameCourse();
        } else if (id == R.id.sild_help) {
            fragment.openSoftwareOperation();
        } else if (id == R.id.sild_wifi_amend) {
            fragment.openWifiAmend();
        } else if (id == R.id.sild_set_famliy) {
            fragment.openFamilyNum();
        } else if (id == R.id.set_time_baidu) {
            fragment.openPowerSet();
        } else if (id == R.id.sild_object) {
            fragment.openObjectManagement();
        } else if (id == R.id.sild_my_message) {
            fragment.openMyMessage();
        } else if (id == R.id.sild_about) {
            fragment.openAboutUs();
        } else if (id == R.id.sild_exit) {
            fragment.confirmExit();
        } else if (id == R.id.contact_us) {
            fragment.startActivity(new Intent(fragment.activity, ActivityContactUs.class));
        } else if (id == R.id.line_is_right_sidebar) {
            BaseMapFragment.slidingMenu.toggle();
        }
    }
}
