/*
 * Supplies the home screen with device grids and a thermometer icon. An instance is bound to one
 * HomeFragment and builds GridViews. Their GridViewDeviceAdapter receives parallel id and type
 * lists copied from deviceIds and deviceTypes. The layout variant also registers its adapter in
 * the fragment's gridAdapters. The static members hold a display switch, a first-run flag that
 * initTempSdk resets, and an action string.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.GridViewDeviceAdapter;
import com.teldalia.kt.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class TempUtils {
    public static final boolean SHOW_TEMP = false;
    public static boolean isFirst = false;
    public static final String ACTION_GET_TEMP_DEVICE = "com.teldalia.get.temp.device";

    /**
     * Parallel arrays: entry i of deviceTypes is the type for deviceIds[i]. Both start empty,
     * which gives empty grids.
     */
    private int[] deviceIds = new int[0];
    private int[] deviceTypes = new int[0];

    private HomeFragment fragment;

    public TempUtils(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static void initTempSdk(Context context) {
        // Only resets isFirst to false; context is not read.
        isFirst = false;
    }

    public static void initTempData() {
    }

    public int getThermometerIcon() {
        return R.drawable.btn_thermometer_selector;
    }

    @SuppressLint("NewApi")
    private View createDeviceLayout(String params) {
        LinearLayout layout = new LinearLayout(fragment.getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        // Colours come from the fragment's resources, so the fragment must be attached to an
        // activity when this runs.
        layout.setBackgroundColor(fragment.getResources().getColor(R.color.color_main_bg));
        GridView gridView = new GridView(fragment.getActivity());
        gridView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setBackgroundColor(fragment.getResources().getColor(R.color.transparent));
        gridView.setGravity(Gravity.CENTER);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView.setFadingEdgeLength(0);
        gridView.setSelector(R.color.transparent);
        gridView.setCacheColorHint(R.color.transparent);
        gridView.setVerticalFadingEdgeEnabled(false);
        // Three stretched columns with no spacing, so seven devices fill rows of 3, 3 and 1.
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        layout.addView(gridView);

        List<Integer> deviceIdList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();
        // The loop bound is deviceIds.length, so deviceTypes must be at least as long or indexing
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < deviceIds.length; i++) {
            deviceIdList.add(deviceIds[i]);
            deviceTypeList.add(deviceTypes[i]);
        }
        GridViewDeviceAdapter gridViewDeviceAdapter = new GridViewDeviceAdapter(fragment.getActivity(), deviceIdList, deviceTypeList);
        gridView.setAdapter(gridViewDeviceAdapter);
        // Stored in the fragment's gridAdapters under params, a step that createDeviceGridView
        // does not take.
        fragment.gridAdapters.put(params, gridViewDeviceAdapter);
        gridView.setOnItemClickListener(new DeviceItemClickListener());
        return layout;
    }

    public void bindPagerAdapter(HomeFragment.MyPagerAdapter pagerAdapter) {
    }

    public View createDeviceGridView() {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // until a caller adds the view to a container.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_device_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_device);
        List<Integer> deviceIdList = new ArrayList<>();
        List<Integer> deviceTypeList = new ArrayList<>();
        for (int i = 0; i < deviceIds.length; i++) {
            deviceIdList.add(deviceIds[i]);
            deviceTypeList.add(deviceTypes[i]);
        }
        GridViewDeviceAdapter gridViewDeviceAdapter = new GridViewDeviceAdapter(fragment.getActivity(), deviceIdList, deviceTypeList);
        gridView.setAdapter(gridViewDeviceAdapter);
        gridView.setOnItemClickListener(new DeviceItemClickListener());
        return view;
    }


    /**
     * Each grid builder attaches its own new instance of this listener.
     */
    private class DeviceItemClickListener implements AdapterView.OnItemClickListener {

        private Intent intent;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
}
