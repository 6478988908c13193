// Stand-in for the AMap SDK (not served): a plain view holding one AMap; lifecycle calls do nothing;
// its first layout loads the map, and touches on it go to the map's listeners.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import standin.MapSurface;

public class MapView extends MapSurface {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void loaded() {
        map.loaded();
    }

    @Override
    protected boolean touched(MotionEvent event, boolean tap) {
        return map.touched(event, tap);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
