package com.teldalia.kt;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Utils;

/**
 * The watch list beside the map: a watch becomes the current one and the map shows it; the last
 * row ("add") opens the watch management.
 */
class SideBarItemClickListener implements AdapterView.OnItemClickListener {
    private final BaseMapFragment fragment;

    SideBarItemClickListener(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= ActivityPager.children.size()) {
            fragment.openObjectManagement();
            return;
        }
        String imei = ActivityPager.children.get(position).getImei();
        Utils.setSharedPreferencesAll(fragment.activity, imei, "current_imei", SocketManager.loginMethod);
        BaseMapFragment.sideBarAdapter.setSelectedIndex(position);
        BaseMapFragment.sideBarAdapter.notifyDataSetChanged();
        fragment.refreshCurrentChild();
    }
}
