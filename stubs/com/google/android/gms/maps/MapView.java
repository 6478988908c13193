// Stand-in for the Google Maps SDK (not served): a plain view holding one GoogleMap; lifecycle calls do nothing;
// a tap or a long press on it goes to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import standin.MapSurface;

public class MapView extends MapSurface {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected boolean touched(MotionEvent event, boolean tap) {
        if (tap && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            map.longPressed(event.getX(), event.getY());
        } else if (tap) {
            map.tapped(event.getX(), event.getY());
        }
        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
