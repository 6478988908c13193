/*
 * Shows the items of one habit category and lets the user push an item to the device; admins on
 * the custom category can also add and delete items. The category is read from SMSdk's
 * goodHabitList at the "position" extra, and the bound record comes from the "imei" extra. Each
 * action posts JSON while a progress dialog is held in the shared dialog field. After a successful
 * add or delete, queryHabit refetches the whole list. Its callback closes that same dialog, and
 * responseToJson re-reads the category at the same index and refreshes the adapter. A push only
 * shows the server's message.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.sm.Constants.NetConstants;
import com.teldalia.sm.R;
import com.teldalia.sm.SMSdk;
import com.teldalia.sm.data.GoodHabitData;
import com.teldalia.sm.data.JSONResponseData;
import com.teldalia.sm.data.SMBindData;
import com.teldalia.sm.data.response.GoodHabitResponse;
import com.teldalia.sm.utils.HttpUtils;
import com.teldalia.kt.utils.Log;
import com.teldalia.sm.widget.AddGoodHabitDialog;
import com.teldalia.sm.widget.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好习惯详情列表
 *
 */
public class SMGoodHabitDetailActivity extends CustomTitleBarActivity implements AdapterView.OnItemClickListener {
    /**
     * One dialog shared by every request; a new request overwrites it, and callbacks null it after
     * dismissal.
     */
    CustomProgressDialog dialog;
    private ListView habitDetailList;
    private GoodHabitDetailAdapter mGoodHabitDetailAdapter;
    /**
     * Index into SMSdk's goodHabitList; stays 0 when the extra is missing.
     */
    private int position;
    /**
     * Inflated in findView but attached to the list only for an admin viewing the custom category.
     */
    private View mFooterView;
    /**
     * Category type for which admins get the add footer and the per-row delete buttons.
     */
    public static String customType = "99";
    SMBindData mBindTeller;
    GoodHabitData mGoodHabitDetail;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_good_habit_detail);
        findView();
        // findView must run first because initData uses the list view and the footer it prepares.
        initData();
    }

    private void initData() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
            }
            if (bundle.containsKey("imei")) {
                imei = bundle.getString("imei");
                mBindTeller = SMSdk.getSMSdk().findBindTeller(imei);
                SMSdk.getSMSdk().currentBindTeller = mBindTeller;
            }
        }

        // Relies on the list screen having filled SMSdk's goodHabitList, since this screen never
        // fetches it before this line. mBindTeller must also be non-null by the next line.
        mGoodHabitDetail = SMSdk.getSMSdk().goodHabitList.get(position);
        if (mBindTeller.isAdmin == 1) {
            if (mGoodHabitDetail.type.equals(customType)) {
                // The footer is added before setAdapter below, because older Android ListView
                // releases accept footers only before an adapter is set.
                habitDetailList.addFooterView(mFooterView);
            }
        }
        mGoodHabitDetailAdapter = new GoodHabitDetailAdapter(this);
        habitDetailList.setAdapter(mGoodHabitDetailAdapter);
        // The adapter gets the category and bound record as well as the items, because each row
        // decides from them whether to show its delete button.
        mGoodHabitDetailAdapter.setHabitDetial(mGoodHabitDetail.detailList, mGoodHabitDetail, mBindTeller);
        // The title is the habit label, a dash, then the category title.
        setTitle(getResources().getString(R.string.sm_good_habit) + "-" + mGoodHabitDetail.title);
    }

    @SuppressLint("InflateParams") private void findView() {
        setTitle(getResources().getString(R.string.sm_good_habit));

        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setOnClickListener(this);

        habitDetailList = (ListView) findViewById(R.id.good_habit_detial_list);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.layout_goodhabit_head_item, null);
        ((RelativeLayout) mFooterView.findViewById(R.id.rl_habit_add)).setOnClickListener(this);
        habitDetailList.setOnItemClickListener(this);

    }

    /**
     * The add footer opens AddGoodHabitDialog. On submit, it posts the new name with parentId set
     * to the category id and creater set to the member's relationshipId.
     */
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (id == R.id.rl_habit_add) {
            // 添加好习惯内容
            new AddGoodHabitDialog(this).setupDialog(new AddGoodHabitDialog.setOnSubmitListener() {

                @Override
                public void submitData(String habitName) {
                    JSONObject jsDoc = new JSONObject();
                    try {
                        jsDoc.put("imei", mBindTeller.imei);
                        jsDoc.put("habitName", habitName);
                        jsDoc.put("parentId", mGoodHabitDetail.id);
                        jsDoc.put("creater", mBindTeller.relationshipId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success this dialog stays up through the follow-up queryHabit, and
                    // GoodHabitStringCallback closes it.
                    dialog = new CustomProgressDialog(SMGoodHabitDetailActivity.this).startLoading(R.drawable.refresh_normal)
                            .setMessage(getString(R.string.tips_network_waiting));
                    dialog.show();
                    HttpUtils.sendPost(NetConstants.TELLER_ADD_GOOD_HABIT, jsDoc.toString(), new AddGoodHabitStringCallback());
                }
            }

            ).show();

        }
    }

    /**
     * On success it does not close the dialog, leaving that to the refetch started by queryHabit.
     * On a non-zero error code it closes the dialog; in both cases any server message is shown.
     */
    public class AddGoodHabitStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onResponse(String response) {
            if (!TextUtils.isEmpty(response)) {
                Log.i("BaseActivity", response);
                Gson gson = new Gson();
                try {
                    JSONResponseData mJSONResponseData = gson.fromJson(response, JSONResponseData.class);
                    if (mJSONResponseData.error.equals("0")) {
                        queryHabit();
                        if (!TextUtils.isEmpty(mJSONResponseData.msg)) {
                            Toast.makeText(SMGoodHabitDetailActivity.this, mJSONResponseData.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (!TextUtils.isEmpty(mJSONResponseData.msg)) {
                            Toast.makeText(SMGoodHabitDetailActivity.this, mJSONResponseData.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the same list request as the list screen but opens no dialog of its own, reusing the
     * one already showing.
     */
    private void queryHabit() {
        JSONObject jsDoc = new JSONObject();
        try {
            jsDoc.put("imei", mBindTeller.imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.sendPost(NetConstants.TELLER_GOOD_HABIT, jsDoc.toString(), new GoodHabitStringCallback());
    }

    /**
     * On success it replaces the shared list and takes the category again by index, not by id, so
     * the screen shows whatever entry now sits at position. If the new list is too short, get
     * throws; the exception is caught and printed, and the adapter keeps its old data.
     */
    private void responseToJson(String result) {
        Gson gson = new Gson();

        try {
            GoodHabitResponse mGoodHabitResponse = gson.fromJson(result, GoodHabitResponse.class);

            if (mGoodHabitResponse.error.equals("0")) {
                SMSdk.getSMSdk().goodHabitList = mGoodHabitResponse.data;
                mGoodHabitDetail = SMSdk.getSMSdk().goodHabitList.get(position);
                mGoodHabitDetailAdapter.setHabitDetial(mGoodHabitDetail.detailList, mGoodHabitDetail, mBindTeller);
            } else {
                if (!TextUtils.isEmpty(mGoodHabitResponse.msg)) {
                    Toast.makeText(this, mGoodHabitResponse.msg, Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toBack() {
        finish();
    }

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
        // A footer row, when present, sits at index detailList.size(), so this check leaves it out
        // of the push.
        if (position < mGoodHabitDetail.detailList.size()) {
            JSONObject jsDoc = new JSONObject();
            try {
                jsDoc.put("imei", mBindTeller.imei);
                jsDoc.put("habitName", mGoodHabitDetail.detailList.get(position).habitName);
                jsDoc.put("habitId", mGoodHabitDetail.detailList.get(position).id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dialog = new CustomProgressDialog(SMGoodHabitDetailActivity.this).startLoading(R.drawable.refresh_normal)
                    .setMessage(getString(R.string.tips_network_waiting));
            dialog.show();
            // Pushes the tapped item's name and id for this device.
            HttpUtils.sendPost(NetConstants.TELLER_PUSH_GOOD_HABIT, jsDoc.toString(), new PushHabitStringCallback());
        }
    }

    /**
     * The dialog closes on both paths, and the server's message is shown whatever the error code.
     */
    public class PushHabitStringCallback extends StringCallback {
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
                Gson gson = new Gson();
                try {
                    JSONResponseData mJSONResponseData = gson.fromJson(response, JSONResponseData.class);
                    if (!TextUtils.isEmpty(mJSONResponseData.msg)) {
                        Toast.makeText(SMGoodHabitDetailActivity.this, mJSONResponseData.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Behaves like AddGoodHabitStringCallback: success refetches the list through queryHabit, and
     * a non-zero code closes the dialog.
     */
    public class DeteledGoodHabitStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onResponse(String response) {
            if (!TextUtils.isEmpty(response)) {
                Log.i("BaseActivity", response);
                Gson gson = new Gson();
                try {
                    JSONResponseData mJSONResponseData = gson.fromJson(response, JSONResponseData.class);
                    if (mJSONResponseData.error.equals("0")) {
                        queryHabit();
                        if (!TextUtils.isEmpty(mJSONResponseData.msg)) {
                            Toast.makeText(SMGoodHabitDetailActivity.this, mJSONResponseData.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!isFinishing() && dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (!TextUtils.isEmpty(mJSONResponseData.msg)) {
                            Toast.makeText(SMGoodHabitDetailActivity.this, mJSONResponseData.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class GoodHabitDetailAdapter extends BaseAdapter {
        private Context context;
        List<GoodHabitData.GoodHabitListData> mGoodHabitDetailList = new ArrayList<>();
        private GoodHabitData mGoodHabitDetail;
        SMBindData mBindTeller;

        public GoodHabitDetailAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the caller's list object and the context needed to show rows and delete buttons,
         * then redraws.
         */
        public void setHabitDetial(List<GoodHabitData.GoodHabitListData> mGoodHabitDetailList, GoodHabitData mGoodHabitDetail, SMBindData mBindTeller) {
            this.mGoodHabitDetailList = mGoodHabitDetailList;
            this.mGoodHabitDetail = mGoodHabitDetail;
            this.mBindTeller = mBindTeller;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null item list is treated as empty.
            return mGoodHabitDetailList != null ? mGoodHabitDetailList.size() : 0;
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
            HodlerView hodler = new HodlerView();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_goodhabit_detail_item, null);
                hodler.habitTitle = (TextView) convertView.findViewById(R.id.tv_goodhabit_detail_title);
                hodler.habitNum = (TextView) convertView.findViewById(R.id.tv_goodhabit_detail_num);
                hodler.habitDeteled = (RelativeLayout) convertView.findViewById(R.id.iv_goodhabit_detail_del);
                convertView.setTag(hodler);
            } else {
                hodler = (HodlerView) convertView.getTag();
            }

            hodler.habitTitle.setText(mGoodHabitDetailList.get(position).habitName);
            // Row numbers start at 1: position 0 shows "1", position 4 shows "5".
            hodler.habitNum.setText(position + 1 + "");
            // The delete control shows only when the member is an admin (isAdmin == 1) and the
            // category type equals customType; it is hidden in every other case.
            if (mBindTeller.isAdmin == 1) {
                if (mGoodHabitDetail.type.equals(customType)) {
                    hodler.habitDeteled.setVisibility(View.VISIBLE);
                } else {
                    hodler.habitDeteled.setVisibility(View.GONE);
                }
            } else {
                hodler.habitDeteled.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so it captures this row's position; a reused
            // view would otherwise delete the row it was first bound to.
            hodler.habitDeteled.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    JSONObject jsDoc = new JSONObject();
                    try {
                        jsDoc.put("imei", mBindTeller.imei);
                        // The item id is read from the adapter's current list at click time;
                        // memberId carries the member's relationshipId.
                        jsDoc.put("id", mGoodHabitDetailList.get(position).id);
                        jsDoc.put("memberId", mBindTeller.relationshipId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog = new CustomProgressDialog(SMGoodHabitDetailActivity.this).startLoading(R.drawable.refresh_normal)
                            .setMessage(getString(R.string.tips_network_waiting));
                    dialog.show();
                    HttpUtils.sendPost(NetConstants.TELLER_DEL_GOOD_HABIT, jsDoc.toString(), new DeteledGoodHabitStringCallback());
                }
            });
            return convertView;
        }
    }

    class HodlerView {
        TextView habitTitle;
        TextView habitNum;
        RelativeLayout habitDeteled;
    }

    /**
     * The dismiss here also closes the dialog left open by a successful add or delete, because
     * their callbacks hand over to queryHabit.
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
