package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.INaviView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans a route from the phone ("startPosition") to the watch ("endPosition"), both {lat, lon},
 * and starts GPS navigation on it. naviType 1 drives, anything else walks.
 */
public class NaviPresenter implements AMapNaviListener {
    private Context context;
    private INaviView view;
    private AMapNavi aMapNavi;

    public NaviPresenter(Context context, INaviView view) {
        this.context = context;
        this.view = view;
        aMapNavi = AMapNavi.getInstance(context);
        aMapNavi.addAMapNaviListener(this);
    }

    /**
     * Without both positions nothing is planned and the screen closes.
     */
    public void handleIntent(Intent intent) {
        double[] start = intent.getDoubleArrayExtra("startPosition");
        double[] end = intent.getDoubleArrayExtra("endPosition");
        if (start == null || end == null) {
            view.notifyToBack();
            return;
        }
        NaviLatLng from = new NaviLatLng(start[0], start[1]);
        NaviLatLng to = new NaviLatLng(end[0], end[1]);
        view.notifyShowDialog(context.getString(R.string.common_loading));
        if (intent.getIntExtra("naviType", 0) == 1) {
            List<NaviLatLng> fromList = new ArrayList<>();
            fromList.add(from);
            List<NaviLatLng> toList = new ArrayList<>();
            toList.add(to);
            aMapNavi.calculateDriveRoute(fromList, toList, null, 0);
        } else {
            aMapNavi.calculateWalkRoute(from, to);
        }
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        if (view != null) {
            view.notifyDismissDialog();
        }
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        if (view != null) {
            view.notifyDismissDialog();
            view.notifyToBack();
        }
    }

    public void onPause() {
        aMapNavi.pauseNavi();
    }

    public void onNaviCancel() {
        aMapNavi.stopNavi();
    }

    public void stopNavi() {
        aMapNavi.stopNavi();
    }

    public void onDestroy() {
        aMapNavi.removeAMapNaviListener(this);
        aMapNavi.destroy();
        context = null;
        view = null;
    }
}
