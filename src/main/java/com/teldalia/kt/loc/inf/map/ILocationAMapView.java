/*
 * Declares how a map view is driven: camera moves and reset, locating start and stop, traffic,
 * zoom, map type and compass settings, markers with range, navigation and track info, battery
 * level, location time with language and zone, and clearing routes or overlays.
 */
package com.teldalia.kt.loc.inf.map;

import java.util.Date;

public interface ILocationAMapView {

    void resetCameraView();

    void showLocateError(int err, String msg);

    void showAddress(String address);

    void stopLocating();

    void startLocating();

    void setTrafficEnabled(boolean enable);

    void setMapZoomLevel(int level);

    void updateLocateMode(int mode);

    void showMyLocation();

    void showContactMarker(String iconUrl,int localType);

    void moveCameraTo(int range, int circleWidth);

    void setLocateIcon(int state);

    void showNavigationHint(String distance,String time);

    void showTitle(String value);

    void setMapType(int value);

    void refreshMap();

    void setMarkerRange(int range, int customMarkerId);

    void hideInfoWindow();

    void openMapSettings();

    void showBatteryLevel(int value);

    void showLocationTime(Date time,String language,String zone);

    void setCompassState(boolean enable, int type, int device);

    void clearRoute();

    void showTrackInfo(boolean isRun, String mile, String speed, int calorie, String duration);

    void showPhotoMarker(boolean showPhoto, String poster);

    /**
     * isMapReady is the only query in this view; every other method returns void and pushes state
     * outward.
     */
    boolean isMapReady();

    void setLocateEnabled(boolean value);

    void showDistance(int value);

    void clearMapOverlays();
}
