package com.teldalia.kt.loc.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

import java.util.List;

/**
 * Wi-Fi networks around the phone: name and signal level (0–4, shown as the image level).
 */
public class NearWifiAdapter extends BaseAdapter {
    private Context context;
    private List<ScanResult> scanResults;

    public NearWifiAdapter(Context context, List<ScanResult> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
    }

    @Override
    public int getCount() {
        return scanResults == null ? 0 : scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_near_wifi, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.wifi_name);
            holder.signal = (ImageView) convertView.findViewById(R.id.wifi_signal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScanResult result = scanResults.get(position);
        holder.name.setText(result.SSID);
        holder.signal.setImageLevel(WifiManager.calculateSignalLevel(result.level, 5));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView signal;
    }
}
