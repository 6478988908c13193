/*
 * Charts usage totals for a bound device and opens a per-day list when a chart entry is touched.
 * initData resolves the binding from the imei extra, stores it as SMSdk's currentBindData and
 * posts a query for today's date. While that query runs, any records SMSdk already holds are
 * drawn. When the reply has records, responseToJson stores them in SMSdk and redraws the chart.
 * The touch handler reads the records back from SMSdk, so chart positions and click targets come
 * from the same list.
 */
package com.teldalia.sm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.UsageRecordData;
import com.teldalia.sm.data.response.UsageRecordResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.utils.Utils;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.teldalia.kt.loc.widget.UsageRecordView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageRecordActivity extends CustomTitleBarActivity implements View.OnClickListener{

	private UsageRecordView usagerecordview;
	/**
	 * Assigned only when the intent has an imei extra; initData and the touch handler read its
	 * fields.
	 */
	SMBindData mBindTeller;
	
	/**
	 * Upper limit for plotted totals; getPointList plots any larger total as 481.
	 */
	public static final int MAX_MINUTES = 480;
	private CustomProgressDialog dialog;
	
	List<Double> yList = new ArrayList<Double>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usagerecord);
        findView();
        initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("imei")) {
			String imei = bundle.getString("imei");
			mBindTeller = SMSdk.getSMSdk().getBindData(imei);
			// Makes this binding SMSdk's current one, which SMSdk-based screens such as
			// SMTasksActivity fall back to.
			SMSdk.getSMSdk().currentBindData = mBindTeller;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("imei", mBindTeller.imei);
			// The relationship id goes under the key "opratorId", and queryDate is today's date
			// from Utils.
			json.put("opratorId", mBindTeller.relationshipId);
			json.put("queryDate", Utils.getTodayDate());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		//显示加载提示
		dialog = new CustomProgressDialog(UsageRecordActivity.this).startLoading(R.drawable.refresh_normal).setMessage(getString(R.string.tips_network_waiting));
		dialog.show();

		HttpUtils.sendPost(NetConstants.TELLER_USAGE_RECORD, json.toString(), new QueryUsageRecordCallback());

		
		// Records from an earlier load are drawn at once, so the chart has data before the reply
		// arrives.
		if(SMSdk.getSMSdk().getUsageRecords() != null && SMSdk.getSMSdk().getUsageRecords().size()>0){
			usagerecordview.setData(getPointList(SMSdk.getSMSdk().getUsageRecords()), getDateList(SMSdk.getSMSdk().getUsageRecords()));
		}
		   
	}

	private void findView() {
		setTitle(getResources().getString(R.string.sm_usagerecord_title));
		// 左标题
		mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		mLeftImageView.setOnClickListener(this);
		
		usagerecordview = (UsageRecordView) findViewById(R.id.usagerecordview);
        usagerecordview.setOnMenusTouchListener(new UsageRecordView.OnMenusTouchListener() {
            @Override
            public void onMenuTouched(int position) {
            	// Opens the day list only when that position has a non-empty date and a total
            	// above zero; the position matches because both the date list and the totals are
            	// built from the same SMSdk records.
            	if(!TextUtils.isEmpty(getDateList(SMSdk.getSMSdk().getUsageRecords()).get(position)) && SMSdk.getSMSdk().getUsageRecords().get(position).total>0){
		        	Intent intent = new Intent(UsageRecordActivity.this,UsageRecordListActivity.class);
				    intent.putExtra("imei", mBindTeller.imei);
				    intent.putExtra("timeDate", getDateList(SMSdk.getSMSdk().getUsageRecords()).get(position));
				    startActivity(intent);
            	}
            }
        });
	}
	
	private void responseToJson(String jsonString) {
		Gson gson = new Gson();
		try {
			UsageRecordResponse response = gson.fromJson(jsonString, UsageRecordResponse.class);
			// A null response, missing data or an empty list keeps the previous records and chart;
			// parse errors are only printed.
			if(response != null && response.data != null && response.data.size()>0){
				SMSdk.getSMSdk().setUsageRecords(response.data);

		        usagerecordview.setData(getPointList(SMSdk.getSMSdk().getUsageRecords()), getDateList(SMSdk.getSMSdk().getUsageRecords()));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public class QueryUsageRecordCallback extends StringCallback {

		/**
		 * On a failed request the dialog is closed and no message is shown.
		 */
		@Override
		public void onError(Call call, Exception e) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		public void onResponse(String response) {
			if (!isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (!TextUtils.isEmpty(response)) {
				Log.i("BaseActivity", response);

				responseToJson(response);
			}
		}

	}
	
    /**
     * Example: totals 30, 480 and 600 become points 30, 480 and 481. A null or empty input gives
     * an empty list.
     */
    private List<Integer> getPointList(List<UsageRecordData> list) {
        List<Integer> pointList = new ArrayList<Integer>();
        if(list != null && list.size()>0){
        	// 超过上限的值统一显示为上限加一
        	for(int i=0; i<list.size(); i++){
        		pointList.add(list.get(i).total>MAX_MINUTES ? (MAX_MINUTES+1) : list.get(i).total);
        	}
            return pointList;
        }
        return pointList;
    }

   /**
    * Dates come out in record order, so index i matches index i of getPointList for the same
    * input.
    */
   final List<String> getDateList(List<UsageRecordData> list) {
        List<String> dateList = new ArrayList<String>();
        if(list != null && list.size()>0){
        	for(int i=0; i<list.size(); i++){
        		dateList.add(list.get(i).createDate);
        	}
            return dateList;
        }
        return dateList;
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivTitleBtnLeftButton) {
			toBack();
		}
	}
	
	private void toBack() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes through toBack and returns false without passing the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
