package com.teldalia.kt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

/**
 * The + and - buttons of a Google map screen: one zoom step in or out, kept within the map's range.
 */
class ZoomClickListener implements View.OnClickListener {
    private ActivityAllTrackerLocationGoogle trackers;
    private ActivityHistoryLocationGoogle history;

    ZoomClickListener(ActivityAllTrackerLocationGoogle activity) {
        this.trackers = activity;
    }

    ZoomClickListener(ActivityHistoryLocationGoogle activity) {
        this.history = activity;
    }

    @Override
    public void onClick(View v) {
        GoogleMap map = trackers != null ? trackers.map : history.googleMap;
        if (map == null) {
            return;
        }
        float zoom = map.getCameraPosition().zoom;
        if (v.getId() == R.id.ib_map_fangda_all_obj_loc) {
            zoom = Math.min(zoom + 1, map.getMaxZoomLevel());
        } else if (v.getId() == R.id.ib_map_suoxiao_all_obj_loc) {
            zoom = Math.max(zoom - 1, map.getMinZoomLevel());
        }
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom));
    }
}
