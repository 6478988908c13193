/*
 * Shows a fixed-size popup listing nearby Wi-Fi networks taken from the Wi-Fi manager's scan
 * results, filtered to named networks and ordered by signal level. Selecting an item passes its
 * SSID and a password string to the OnItemClick listener and dismisses the popup. The list backing
 * the adapter is filtered and sorted in place, so ListView positions index straight into
 * scanResults.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.adapter.NearWifiAdapter;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class WifiListPopupWindow extends PopupWindow {

    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    private NearWifiAdapter adapter;

    public WifiListPopupWindow(Context context, final OnItemClick listener) {
        // If the scan results cannot be read the list stays empty; other setup failures propagate.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try{
        // Starts a new scan but reads whatever results the system already holds, which may predate
        // it.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        } catch (SecurityException e) {
            scanResults = null;
        }
        if (null != scanResults) {
            filterAndSort(scanResults);
            adapter = new NearWifiAdapter(context, scanResults);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_wifi_list, null);
        ListView wifiListView = (ListView) view.findViewById(R.id.wifiList);
        wifiListView.setAdapter(adapter);
        setContentView(view);

        this.setWidth(Utils.dip2px(context, 280));
        this.setHeight(Utils.dip2px(context, 360));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // PopupWindow needs a background drawable to handle outside touches on older platform
        // versions; a fully transparent one keeps the layout's own appearance.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(colorDrawable);

        /*ListView 的 item点击事件*/
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ssid = scanResults.get(position).SSID;
                String pwd = "";
                // Only a capabilities string of exactly "[ESS]", listing no security scheme, gets
                // "000000"; every other network gets an empty password.
                if(scanResults.get(position).capabilities.equals("[ESS]")){
                    pwd = "000000";
                }
                listener.onWifiSelected(ssid, pwd);
                dismiss();
            }
        });
    }

    /**
     * 过滤、排序
     */
    private void filterAndSort(List<ScanResult> scanResults) {
        // Removes entries with an empty SSID, then sorts the rest in place by ascending level; any
        // exception ends the work silently.
        try{
        List<ScanResult> allDataList = new ArrayList<>();
        Iterator<ScanResult> iterator = scanResults.iterator();
        while(iterator.hasNext()) {
            ScanResult result = iterator.next();
            if(!TextUtils.isEmpty(result.SSID)) {
                allDataList.add(result);
            }
        }

        // Refilling the same list instead of returning a new one keeps the caller's reference
        // valid, which the adapter and the click handler both use.
        scanResults.clear();
        scanResults.addAll(allDataList);

        //扫描到的wifi列表按照信号强度排列
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                // Ascending order by level in dBm puts the weakest network first, e.g. -80 before
                // -40.
                return lhs.level - rhs.level;
            }
        });
        } catch (Exception e){}
    }

    /**
     * 列表点击事件接口
     */
    public interface OnItemClick {
        public void onWifiSelected(String ssid, String pwd);
    }
}
