/*
 * Shows the call-filter settings screen as a list of menu rows and lets the user switch the
 * wearer's white list on or off. onCreate builds a CommunicatefilterPresenter, takes its menu
 * rows, wires the list and title bar, then asks the presenter to refresh single-call mode and the
 * white list. The presenter reports back through the ICommunicatefilterView methods, which update
 * the titles, rows, toasts and progress dialog. The white-list row's arrow works as a switch: its
 * image follows the "whiteList" value in LoveSdk tracker data, and tapping it opens a confirm
 * dialog before the presenter toggles it.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.WearerPara;
import com.teldalia.kt.loc.inf.ICommunicatefilterView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.CommunicatefilterPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunicatefilterActivity extends BaseActivity implements ICommunicatefilterView, View.OnClickListener
        , AdapterView.OnItemClickListener {
    private List<GetMoreData> list;
    private ListView communicateSetList;
    private CommunicatefilterPresenter mPresenter;
    private TextView mTxtFunctionDescription;
    private TextView mTitleBgHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communicatefilter);



        mPresenter = new CommunicatefilterPresenter(this, this);

        // The rows must be loaded before findView, because the adapter is built from this list.
        list = mPresenter.loadMenuItems();

        // findView and initCustomActionBar run before the refresh calls, so the views that
        // notifySingleCall and the adapter callbacks write to already exist.
        findView();
        initCustomActionBar();

        mPresenter.refreshSingleCall();
        mPresenter.refreshWhiteList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The progress dialog is dismissed before the presenter is released, so a dialog opened
        // through notifyShowDialog does not outlive the screen.
        dismissProgressDlg();

        mPresenter.release();
        mPresenter = null;
    }

    /**
     * Created in findView; notifySetItemData checks it for null, while notifyAdapterSetData and
     * notifyDataSetChanged expect findView to have run.
     */
    private CommunicateFilterAdapter mAdapter;

    private void findView() {
        communicateSetList = (ListView) findViewById(R.id.Communicate_filter_list);

        communicateSetList.setOnItemClickListener(this);

        mAdapter = new CommunicateFilterAdapter(this, list);
        communicateSetList.setAdapter(mAdapter);

        mTxtFunctionDescription = (TextView) findViewById(R.id.txt_function_description);
        mTitleBgHint = (TextView) findViewById(R.id.title_bg_hint);
    }
    @Override
    public void notifySingleCall(boolean isSingle) {
        if (isSingle) {
             mTitleBgHint.setText(getString(com.teldalia.kt.R.string.setting_whitelist));
            mTxtFunctionDescription.setText(getString(R.string.tongxunguolv_hint));
            activityTitle.setText(getString(com.teldalia.kt.R.string.communicate_filter));
        } else {
            mTitleBgHint.setText(getString(com.teldalia.kt.R.string.setting_whitelist2));
            mTxtFunctionDescription.setText(getString(R.string.tongxunguolv_hint2));
            activityTitle.setText(getString(com.teldalia.kt.R.string.communicate_filter2));
        }
    }
 /**
  * Assigned in initCustomActionBar and rewritten by notifySingleCall, so it must be set before the
  * presenter reports single-call mode.
  */
 TextView activityTitle ;
    private void initCustomActionBar() {
        ImageView rigthimg = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        rigthimg.setOnClickListener(this);
        activityTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        // Starts with the same title the single-call branch uses; notifySingleCall may replace it.
        activityTitle.setText(com.teldalia.kt.R.string.communicate_filter);
        TextView txt_action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        txt_action.setVisibility(View.GONE);
    }

    @SuppressWarnings("unused")
    private void initTitleBar() {
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        title.setText(com.teldalia.kt.R.string.communicate_filter);

        ImageView back = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Caches a row's three child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView getmore3_item_name;
        ImageView getmore3_item_icon;
        ImageView getmore3_item_arrow;
    }

    /**
     * Binds GetMoreData rows to layout_getmore3 and draws the white-list row's arrow as an on/off
     * switch.
     */
    class CommunicateFilterAdapter extends BaseAdapter {
        private List<GetMoreData> itemList2 = new ArrayList<GetMoreData>();
        private List<WearerPara> mWearerSets = new ArrayList<WearerPara>();
        private Context mContext;
        private LayoutInflater inflater;

        public CommunicateFilterAdapter(Context context, List<GetMoreData> list) {
            this.mContext = context;
            this.itemList2 = list;
        }

        @Override
        public int getCount() {
            return itemList2.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick tells rows apart by their displayed text
            // instead.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return itemList2;
        }

        // 获取item中的view
        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            // 使用inflater来创建视图
            ViewHolder holderRef;
            // A new row is inflated only when the list has no recycled view to reuse.
            if (itemView == null) {
                holderRef = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                itemView = inflater.inflate(R.layout.layout_getmore3, parent, false);
                holderRef.getmore3_item_name = (TextView) itemView.findViewById(R.id.getmore3_item_name);
                holderRef.getmore3_item_icon = (ImageView) itemView.findViewById(R.id.getmore3_item_icon);
                holderRef.getmore3_item_arrow = (ImageView) itemView.findViewById(R.id.getmore3_item_arrow);
                itemView.setTag(holderRef);
            } else {
                holderRef = (ViewHolder) itemView.getTag();
            }

            // 设置内容
            GetMoreData itemInfo = itemList2.get(position);

            // The name, icon and arrow are set from resource ids on every bind, so a recycled row
            // that once showed the switch gets its normal arrow back.
            holderRef.getmore3_item_name.setText(itemInfo.nameId);
            holderRef.getmore3_item_icon.setImageResource(itemInfo.iconId);
            holderRef.getmore3_item_arrow.setImageResource(itemInfo.arrowId);

            // A new listener is set on each bind and reads the row text at click time, so only a
            // white-list row opens the dialog; arrows on other rows do nothing.
            holderRef.getmore3_item_arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (holderRef.getmore3_item_name.getText().toString().trim().equals(getString(com.teldalia.kt.R.string.setting_whitelist))) {
                        confirmWhiteListSet();
                    } else if (holderRef.getmore3_item_name.getText().toString().trim().equals(getString(com.teldalia.kt.R.string.setting_whitelist2))) {
                        confirmWhiteListSet();
                    }
                }
            });


            // Only the white-list row gets a switch image, and only when a wearer and tracker data
            // exist; otherwise it keeps the arrowId image set above.
            if (holderRef.getmore3_item_name.getText().toString().trim().equals(getString(com.teldalia.kt.R.string.setting_whitelist)) ||
                    holderRef.getmore3_item_name.getText().toString().trim().equals(getString(com.teldalia.kt.R.string.setting_whitelist2))) {

                if (mPresenter.getWearer() != null && LoveSdk.getLoveSdk().trackerData != null) {
                    int value = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(mPresenter.getWearer().imei, "whiteList");
                    // A value of 1 or -1 shows the switch off; any other value, such as 0, shows
                    // it on.
                    if (value == 1 || value == -1) {
                        holderRef.getmore3_item_arrow.setImageResource(com.teldalia.kt.R.drawable.new_switch_off);
                    } else {
                        holderRef.getmore3_item_arrow.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
                    }
                }
            }

            return itemView;
        }

        /**
         * Stores the wearer settings and redraws the rows.
         */
        public void setData(List<WearerPara> wearerSets) {
            this.mWearerSets = wearerSets;
            this.notifyDataSetChanged();
        }

        /**
         * Replaces the rows wholesale and redraws, so getCount follows the new list size.
         */
        public void setItemData(List<GetMoreData> list) {
            this.itemList2 = list;
            this.notifyDataSetChanged();
        }
    }


    //开关操作确认
    private void confirmWhiteListSet() {
        // Builds the dialog text from the current "whiteList" value: 0 picks the wl_on texts, and
        // 1 or -1 picks the wl_off texts. For any other value the text stays empty, but the dialog
        // is still shown.
        String content = "";
        // With no wearer or tracker data, no dialog appears and nothing is logged.
        if (mPresenter.getWearer() == null || LoveSdk.getLoveSdk().trackerData == null) {
            return;
        }
        int value = LoveSdk.getLoveSdk().trackerData.getWearerParaValue(mPresenter.getWearer().imei, "whiteList");
        if (value == 0) {
            // The "2" variant of each text is used when FunUtils reports that the tracker allows
            // incoming and outgoing calls for this imei.
            if (FunUtils.isTrackerAllowInCallOutCall(mPresenter.getWearer().imei)) {
                content = getString(R.string.setting_wl_on_hint2);
            } else {
                content = getString(R.string.setting_wl_on_hint);
            }
        } else if (value == 1 || value == -1) {
            if (FunUtils.isTrackerAllowInCallOutCall(mPresenter.getWearer().imei)) {
                content = getString(R.string.setting_wl_off_hint2);
            } else {
                content = getString(R.string.setting_wl_off_hint);
            }
            // For trackers that support CTTS, the off text has each 亲情号码 replaced with 联系人.
            if (FunUtils.isTrackerSupportCTTS(mPresenter.getWearer().imei)) {
                content = content.replace("亲情号码", "联系人");
            }
        }

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.createDialog(content, getString(com.teldalia.kt.R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                // Network is checked when OK is pressed, not when the dialog opens; with no
                // network a toast is shown and the white list is not toggled.
                if (!SocketUtils.hasNetwork(CommunicatefilterActivity.this)) {
                    ToastCustom.getToast(CommunicatefilterActivity.this).showToast(getString(com.teldalia.kt.R.string.err_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                mPresenter.toggleWhiteList();
            }

            @Override
            public void clickcan() {

            }
        }).show();

        // The analytics event is logged each time the dialog is opened, whether or not the user
        // then confirms.
        MobclickAgent.onEvent(this, "FNS");
    }

    /**
     * @see com.teldalia.kt.loc.inf.ICommunicatefilterView#notifySetItemData(List)
     */
    @Override
    public void notifySetItemData(List<GetMoreData> list) {
        // Keeps the field in step with the adapter; the null check covers a call that arrives
        // before findView has built the adapter.
        this.list = list;
        if (mAdapter != null) {
            mAdapter.setItemData(list);
        }
    }

    @Override
    public void notifyToast(String txt) {
        ToastCustom.getToast(this).showToast(txt, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyAdapterSetData(List<WearerPara> list) {
        mAdapter.setData(list);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyShowDialog(String txt) {
        // The progress dialog itself comes from BaseActivity; the presenter only supplies its
        // text.
        showProgressDlg(txt);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        // Both the old title-bar back button and the custom action bar's exit icon close the
        // screen.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        }
    }

    /**
     * 返回
     */
    private void toBack() {
        finish();
    }




    /**
     * Holds only the most recent navigation intent.
     */
    private Intent mIntent;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row is found by its displayed text, not its position, so it still matches if
        // the presenter reorders the rows; only the call-time row responds.
        TextView mText = (TextView) view.findViewById(R.id.getmore3_item_name);
        final String mTextValue = mText.getText().toString().trim();

        if (getString(R.string.call_time_setting).equals(mTextValue)) {
            mIntent = new Intent(this, CallTimeActivity.class);
            startActivity(mIntent);
            return;
        }

    }


}
