/*
 * Pairs a map screen's view and presenter. The presenter takes user actions such as saving a
 * location, choosing a wearer, toggling satellite, track, sharing or auto-locate, and changing the
 * locate interval. The view receives results: progress and toasts, location info in three parts,
 * locate state and model, navigation and map-download dialogs, and jumps to monitor, history,
 * photo, dial and chat screens. Types from the AMap SDK (AMap, LatLng) cross this boundary
 * directly.
 */
package com.teldalia.kt.loc.inf.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.widget.CameraLocTypePopWindow;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;

import java.util.List;

/**
 * description：地图模块的mvp接口
 */

public interface LocationAmapContract {

    /**
     * Every View method returns void, so the view only renders what the presenter hands it.
     */
    interface View{

        void showProgress(boolean isAlive,int progress);

        void dismissProgress();

        void showToast(String msg, int state);

        void showScale(boolean isShow);

        /**
         * Packs locating status, result text, time, id, track time and a status string into one
         * call.
         */
        void showLocationInfo1(boolean isLocating, String result, String time, String id, int trackTime,
                               String statue);


        void showLocateState(int type,String title,boolean isTitleUnderLined);

        void showLocateModel(String locateModel);

        /**
         * Overload of the String variant taking an int code; Java picks it by argument type.
         */
        void showLocateModel(int type);

        /**
         * Receives the live AMap instance, so the view reads scale from the map itself.
         */
        void refreshScaleView(AMap mAMap);

        void showProgress();

        void switchMapModel(boolean cameraViewOpen);

        void refreshWidgetParam(int type,Wearer wearer);

        /**
         * Carries both route ends as LatLng, plus a first-show flag and a list of state strings
         * for the dialog.
         */
        void showMapNavigationDialog(boolean isSuccess,boolean isFirstShow,List<String> state,String message,LatLng startLatLng,LatLng endLatLng);

        void goToMonitorView(String imei,String wearerId);

        void displayPhotoLocate();

        void showMapDownloadDialog(ConfirmDialog dialog);

        /**
         * value may be null per the annotation, so implementations must handle a missing time.
         */
        void showGetLocationTime(@Nullable String value);

        void goToHistoryLocatonView(boolean isIosMode);

        void goToPhotoLocationView(String id);

        void addAliosDataEvent(String startTime, int currentLength, String urlDir);

        void showPhotoPopView(CameraLocTypePopWindow popWindow);

        void showPhotoUnreadMark(boolean result);

        void goToPhotoBroswerView(String id);

        void showLocationDetail(String message);

        void showLocationInfo2(String icon, String phone);

        /**
         * dialog is nullable; the phone number is passed either way.
         */
        void goToDialView(@Nullable MyDialog dialog,String phone);

        void showLocationInfo3(boolean show,String fence,String limit);

        void goToAsxChatView(String id);

        void updateTime(String time);
    }

    /**
     * Four presenter methods return values: isLocating, isPhotoMode, captureSnapshot and
     * getMapIcon; the rest are commands.
     */
    interface Presenter{

        void saveLocation();

        void start();

        void refreshView();

        void setSatelliteMode(boolean value);

        void setTrackEnabled(boolean value);

        boolean isLocating();

        void requestAddress(String address);

        void setLocateInterval(int interval);

        void refreshLocation();

        void stopTracking();

        boolean isPhotoMode();

        void setSharing(boolean value);

        void startNavigation();

        void destroy();

        Bitmap captureSnapshot();

        void selectWearer(String id);

        void setAutoLocate(boolean state);

        void loadHistory();


        Drawable getMapIcon();
    }
}
