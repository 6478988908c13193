package com.teldalia.kt;

import android.view.View;
import android.widget.ImageView;

/**
 * One of the seven round icons of the guide row: runs the action of the map button it stands for
 * (0 locate, 1 call back, 2 track, 3 safe area, 4 fall alarm, 5 Bluetooth, 6 collision alarm), then
 * refreshes that icon.
 */
class IconClickListener implements View.OnClickListener {
    private final BaseMapFragment fragment;
    private final int index;
    private final ImageView icon;

    IconClickListener(BaseMapFragment fragment, int index, ImageView icon) {
        this.fragment = fragment;
        this.index = index;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                fragment.requestLocation();
                break;
            case 1:
                fragment.sendMobileSetting();
                break;
            case 2:
                fragment.toggleLocationSwitch();
                break;
            case 3:
                fragment.toggleLoveArea();
                break;
            case 4:
                fragment.toggleBdSwitch();
                break;
            case 5:
                fragment.handleBleClick(fragment.parentButton);
                break;
            case 6:
                fragment.togglePositionSwitch();
                break;
            default:
                break;
        }
        fragment.onListenerAction(0, index);
    }
}
