/*
 * Shows the habit categories for the bound device named by the "imei" extra and opens one of them
 * on tap. onCreate builds the list and its adapter, then initData resolves the bound record, shows
 * a progress dialog and posts the imei to the server. It also fills the adapter straight away with
 * whatever list SMSdk already holds. GoodHabitStringCallback closes the dialog, and responseToJson
 * then stores the fresh list in SMSdk and shows it. SMGoodHabitDetailActivity indexes that shared
 * list with the row position passed to it.
 */
package com.teldalia.sm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.GoodHabitData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.response.GoodHabitResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好习惯列表
 *
 */
public class SMGoodHabitActivity extends CustomTitleBarActivity implements
        AdapterView.OnItemClickListener {
    private ListView habitList;
    private GoodHabitAdapter mGoodHabitAdapter;
    /**
     * Bound record for this screen; stays null when there is no "imei" extra or findBindTeller
     * finds nothing, and then no request is sent.
     */
    private SMBindData mBindTeller;
    /**
     * Kept in a field so the network callback can dismiss it; set back to null once dismissed.
     */
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_good_habit);
        // findView must run first because it creates mGoodHabitAdapter, which initData fills.
        findView();
        initData();
    }

    private void initData() {
        String imei = null;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
                mBindTeller = SMSdk.getSMSdk().findBindTeller(imei);
                // The record is also published as SMSdk's current bound record, shared with other
                // screens.
                SMSdk.getSMSdk().currentBindTeller = mBindTeller;
            }
        }

        if (mBindTeller != null) {
            JSONObject jsDoc = new JSONObject();
            try {
                jsDoc.put("imei", mBindTeller.imei);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dialog = new CustomProgressDialog(SMGoodHabitActivity.this).startLoading(R.drawable.refresh_normal)
                    .setMessage(getString(R.string.tips_network_waiting));
            dialog.show();
            HttpUtils.sendPost(NetConstants.TELLER_GOOD_HABIT, jsDoc.toString(), new GoodHabitStringCallback());
            // Shows the list SMSdk already holds while the request is in flight; a null list
            // counts as zero rows. The adapter keeps the same list object that SMSdk holds.
            mGoodHabitAdapter.setHabit(SMSdk.getSMSdk().goodHabitList);
        }
    }

    private void findView() {
        setTitle(getResources().getString(R.string.sm_good_habit));

        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setOnClickListener(this);

        habitList = (ListView) findViewById(R.id.good_habit_list);
        mGoodHabitAdapter = new GoodHabitAdapter(this);
        habitList.setAdapter(mGoodHabitAdapter);

        habitList.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivTitleBtnLeftButton) {
            toBack();
        }
    }

    /**
     * Error code "0" means success; any other code shows the server's message in a toast and
     * leaves the current list. Parse errors, or a missing error field, are caught and printed, so
     * the list also stays unchanged.
     */
    private void responseToJson(String result) {
        Gson gson = new Gson();

        try {
            GoodHabitResponse mGoodHabitResponse = gson.fromJson(result, GoodHabitResponse.class);

            if (mGoodHabitResponse.error.equals("0")) {
                // Stored in SMSdk so the detail screen reads this same list by position.
                SMSdk.getSMSdk().goodHabitList = mGoodHabitResponse.data;
                mGoodHabitAdapter.setHabit(SMSdk.getSMSdk().goodHabitList);
            } else {
                Toast.makeText(this, mGoodHabitResponse.msg, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toBack() {
        finish();
    }

    /**
     * Back finishes the activity and returns false; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            toBack();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Ignores taps on positions past the shared list.
        if (position < SMSdk.getSMSdk().goodHabitList.size()) {
            GoodHabitData mGoodHabitData = SMSdk.getSMSdk().goodHabitList.get(position);
            // A non-admin (isAdmin other than 1) may not open a category with a null or empty
            // detail list and gets a hint instead. An admin can open it even when it is empty.
            if (mBindTeller.isAdmin != 1 && (mGoodHabitData.detailList == null || mGoodHabitData.detailList.size() <= 0)) {
                Toast.makeText(SMGoodHabitActivity.this, getResources().getString(R.string.sm_good_add_habit_manager_hint), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent(SMGoodHabitActivity.this, SMGoodHabitDetailActivity.class);
                // The position is an index into SMSdk's goodHabitList, which the detail screen
                // reads with get(position).
                intent.putExtra("position", position);
                intent.putExtra("imei", mBindTeller.imei);
                startActivity(intent);
            }
        }

    }



    public class GoodHabitAdapter extends BaseAdapter {
        private Context context;
        private List<GoodHabitData> mGoodHabitList = new ArrayList<>();
        /**
         * Icons go by row position: row 0 gets eat, row 1 drink and row 2 custom. Rows from 3 on
         * show no icon.
         */
        private int[] mGoodHabitIcon = {R.drawable.icon_habit_eat, R.drawable.icon_habit_drink,
                R.drawable.icon_habit_custom};

        public GoodHabitAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list object rather than a copy and redraws the list.
         */
        public void setHabit(List<GoodHabitData> mGoodHabitList) {
            this.mGoodHabitList = mGoodHabitList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGoodHabitList != null ? mGoodHabitList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams") @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each call but is replaced by the tagged one when a row view
            // is reused.
            HodlerView hodler = new HodlerView();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_goodhabit_item, null);
                hodler.habitTitle = (TextView) convertView.findViewById(R.id.tv_goodhabit_title);
                hodler.habitIcon = (ImageView) convertView.findViewById(R.id.im_goodhabit_icon);
                convertView.setTag(hodler);
            } else {
                hodler = (HodlerView) convertView.getTag();
            }

            hodler.habitTitle.setText(mGoodHabitList.get(position).title);
            if (position < mGoodHabitIcon.length) {
                hodler.habitIcon.setImageResource(mGoodHabitIcon[position]);
            } else {
                // Clearing is needed because a reused row view could still show the icon of an
                // earlier row.
                hodler.habitIcon.setImageDrawable(null);
            }

            return convertView;
        }
    }

    class HodlerView {
        TextView habitTitle;
        ImageView habitIcon;
    }

    /**
     * Both paths close the loading dialog only while the activity is not finishing. An error does
     * nothing more, and an empty body is skipped after the dialog closes.
     */
    public class GoodHabitStringCallback extends StringCallback {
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
}
