/*
 * Shows one day's usage records for a bound device. It reads imei and timeDate from the launching
 * intent, looks up the bound data through SMSdk and makes it the SDK's current binding, then posts
 * the imei, operator id and date to the usage-record endpoint while a progress dialog shows.
 * QueryUsageRecordInfoCallback closes the dialog and hands the body to responseToJson, which
 * parses it with Gson and gives the list to UsageRecordAdapter for the ListView. onCreate calls
 * findView before initData because the adapter that findView creates is the one that later
 * receives the reply, and the title set in initData replaces the one set in findView.
 */
package com.teldalia.sm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.UsageRecordInfoData;
import com.teldalia.sm.data.response.UsageRecordInfoResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.utils.Utils;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用记录
 *
 */
public class UsageRecordListActivity extends CustomTitleBarActivity implements View.OnClickListener {

    private SMBindData mBindTeller;
    private String imei;
    private String timeDate;
    private ListView usageRecordList;
    private UsageRecordAdapter mUsageRecordAdapter;

    /**
     * Loading dialog created in initData; either callback dismisses it and sets it to null, so a
     * later callback finds nothing left to dismiss.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usagerecord_list);
        findView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
                mBindTeller = SMSdk.getSMSdk().getBindData(imei);
                // Publishes the looked-up binding as the SDK's currentBindData, so other code that
                // reads that field after this screen opens gets this device's binding.
                SMSdk.getSMSdk().currentBindData = mBindTeller;
            }
            if (bundle.containsKey("timeDate")) {
                timeDate = bundle.getString("timeDate");
            }
        }
        // The body carries the keys imei, opratorId and queryDate. JSONObject.put with a null
        // value removes the key, so when the intent has no timeDate extra the request is sent
        // without queryDate.
        JSONObject json = new JSONObject();
        try {
            json.put("imei", mBindTeller.imei);
            json.put("opratorId", mBindTeller.relationshipId);
            json.put("queryDate", timeDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog = new CustomProgressDialog(this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
        dialog.show();
        HttpUtils.sendPost(NetConstants.TELLER_USAGE_RECORD_INFO, json.toString(), new QueryUsageRecordInfoCallback());
        // Puts the date from Utils.getFormatMonthDay in front of the list title, replacing the
        // plain title that findView set.
        this.setTitle(Utils.getFormatMonthDay(timeDate) + getResources().getString(R.string.sm_usagerecord_list_title));
    }

    @SuppressLint("InflateParams")
    private void findView() {
        this.setTitle(getResources().getString(R.string.sm_usagerecord_list_title));
        mLeftImageView = (ImageView) this.findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setOnClickListener(this);
        usageRecordList = (ListView) this.findViewById(R.id.usagerecord_list);
        mUsageRecordAdapter = new UsageRecordAdapter(UsageRecordListActivity.this);
        usageRecordList.setAdapter(mUsageRecordAdapter);
    }

    public class UsageRecordAdapter extends BaseAdapter {

        private List<UsageRecordInfoData> data;
        private Context context;

        public UsageRecordAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the whole list and refreshes the ListView; a null list makes getCount return 0,
         * which leaves the list empty.
         */
        public void setData(List<UsageRecordInfoData> data) {
            this.data = data;
            UsageRecordAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = new HolderView();
            // Only new rows inflate the layout and store their three TextViews in the view's tag;
            // recycled rows read the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_usagerecord_item, null);
                holderView.usagerecordTitle = (TextView) convertView.findViewById(R.id.item_usagerecord_title);
                holderView.usagerecordTime = (TextView) convertView.findViewById(R.id.item_usagerecord_time);
                holderView.usagerecordInfo = (TextView) convertView.findViewById(R.id.item_usagerecord_info);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.usagerecordTitle.setText(data.get(position).functionName);
            // The time line reads "start - end", and each side becomes "--" when Utils.getTime
            // returns an empty string. For example, an empty start with a formatted end shows "--
            // - " followed by the end text.
            holderView.usagerecordTime.setText((TextUtils.isEmpty(Utils.getTime(data.get(position).startTime)) ? "--" : Utils.getTime(data.get(position).startTime)) + " - "
                    + (TextUtils.isEmpty(Utils.getTime(data.get(position).endTime)) ? "--" : Utils.getTime(data.get(position).endTime)));
            holderView.usagerecordInfo.setText(data.get(position).content);
            return convertView;
        }
    }

    /**
     * Gson failures are printed and swallowed. A null reply, null data or empty list returns
     * early, so the adapter keeps whatever it already showed, which on first load is nothing.
     */
    private void responseToJson(String result) {
        Gson gson = new Gson();
        try {
            UsageRecordInfoResponse response = gson.fromJson(result, UsageRecordInfoResponse.class);
            if (response == null || response.data == null || response.data.size() <= 0) return;
            mUsageRecordAdapter.setData(response.data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleBtnLeftButton:
                toBack();
                break;
            default:
                break;
        }
    }

    private void toBack() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity through toBack and returns false instead of passing
        // the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    class HolderView {
        TextView usagerecordTitle;
        TextView usagerecordTime;
        TextView usagerecordInfo;
    }


    public class QueryUsageRecordInfoCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e) {
            // Does nothing once the activity is finishing; otherwise it only closes the dialog and
            // shows no error to the user.
            if (isFinishing()) return;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onResponse(String s) {
            // The dialog is closed only while the activity is not finishing, but any non-empty
            // body is still logged and parsed afterwards.
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (!TextUtils.isEmpty(s)) {
                Log.i("BaseActivity", s);
                responseToJson(s);
            }
        }
    }
}
