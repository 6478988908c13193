/*
 * Shows a help category's list of entries and lets the user open one or start an online
 * customer-service chat. onCreate builds the custom action bar and the list, then hands the
 * launching Intent to HelpClassifyPresenter. The presenter answers through the IHelpClassifyView
 * callbacks: it fills the adapter with a HelpHotSearchBean, changes the title and asks for the
 * detail screen. A row tap goes from the adapter to presenter.openHelpInfo(index) and back to
 * notifyGo2HelpInfoActivity, so the presenter, not the activity, maps a position to an entry.
 */
package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.adapter.HelpClassifyItemAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.HelpHotSearchBean;
import com.teldalia.kt.loc.inf.IHelpClassifyView;
import com.teldalia.kt.loc.presenter.HelpClassifyPresenter;
import com.teldalia.kt.utils.PermissonUtils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

/**
 * Function     : 帮助==》二级列表
 */

public class HelpClassifyActivity extends BaseActivity implements View.OnClickListener, IHelpClassifyView {

    private TextView centerView;
    private RecyclerView mClassifyList;
    private Intent mIntent;
    private HelpClassifyPresenter mPresenter;
    private HelpClassifyItemAdapter mItemAdapter;
    private TextView mFindService;
    private TextView mTitle;//自定义actionbar的title

    /**
     * 查找控件
     */
    private void findView() {
        mClassifyList = (RecyclerView) findViewById(R.id.classify_list);
        mFindService = (TextView) findViewById(R.id.find_service);
        mFindService.setOnClickListener(this);
        mItemAdapter = new HelpClassifyItemAdapter();
        mItemAdapter.setOnItemClickListener(new HelpClassifyItemAdapter.OnClassifySearchClickListener() {
            @Override
            public void onItemClick(int index) {
                // mPresenter is assigned in onCreate only after findView returns, so the null
                // check covers any tap that arrives before then.
                if (null != mPresenter) mPresenter.openHelpInfo(index);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mClassifyList.setLayoutManager(layoutManager);
        mClassifyList.setAdapter(mItemAdapter);
    }

    @Override
    public void notifyToast(String content) {

    }

    @Override
    public void notifyToast(int contentId) {

    }

    @Override
    public void notifyShowDialog(String content) {
        showProgressDlg(content);
    }

    @Override
    public void notifyShowDialog(int contentId) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyFinish() {

    }

    @Override
    public void notifyGetClassifySearchData(HelpHotSearchBean hotSearchBean) {
        // mItemAdapter is created in findView before the presenter is built, so data sent back by
        // the presenter finds the adapter already in place.
        if (null != mItemAdapter) mItemAdapter.setData(hotSearchBean);
    }

    @Override
    public void notifyGo2HelpInfoActivity(String searchTitle, String issueId, String issueTitle, String issueParamt) {
        // Each call builds a new Intent and keeps it in mIntent. issueId goes under
        // "searchContent", searchTitle under "searchTitle", issueTitle under "searchType" and
        // issueParamt under "issueId".
        mIntent = new Intent(this, HelpInfoActivity.class);
        mIntent.putExtra("searchContent", issueId);
        mIntent.putExtra("searchTitle", searchTitle);
        mIntent.putExtra("searchType", issueTitle);
        mIntent.putExtra("issueId", issueParamt);
        startActivity(mIntent);
    }

    @Override
    public void updateTitle(String title) {
        // mTitle is set by initCustomActionBar, which onCreate runs before the presenter exists.
        if (null != mTitle) mTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These ids come from the shared com.teldalia.kt R. The custom bar's exit button and the
        // title bar's back button both close the screen.
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton || id == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (id == R.id.find_service) {
            // The chat opens only when requestMultiplePermissions returns false for read and write
            // external storage and camera; otherwise this click does nothing more.
            if (!PermissonUtils.getInstance().requestMultiplePermissions(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA)) {
                startMeChat();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_classify);
        initCustomActionBar();
        findView();
        mPresenter = new HelpClassifyPresenter(this, this);
        mPresenter.handleIntent(getIntent());//必须在setContentView和findView、initCustomActionBar之后
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class's teardown; onCreate assigns mPresenter
        // before any destroy can happen.
        mPresenter.onDestroy();
    }

    private void initTitleBar() {//设置title
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(R.string.search_help_title);
        ImageView left = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
    }

    private void initCustomActionBar() {
        ImageView exit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        exit.setOnClickListener(this);
        mTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        // This is the starting title, which updateTitle can replace later. Hiding txt_action and
        // img_menu leaves only the exit button and the title on the bar.
        mTitle.setText(R.string.search_help_title);
        TextView next = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        next.setVisibility(View.GONE);
        ImageView img_menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    /**
     * 开启在线客服
     */
    private void startMeChat() {
        // clientInfo goes to MQIntentBuilder; when the presenter has no IMEI it stays empty and
        // the chat opens without device details. For example, IMEI "123" with a deviceTypes entry
        // "V328" sends 型号=v328 and IMEI=123.
        HashMap<String, String> clientInfo = new HashMap<>();
        if (null != mPresenter && !TextUtils.isEmpty(mPresenter.getImei())) {//当前手表不为空
            clientInfo.put("型号", LoveSdk.getLoveSdk().deviceTypes.get(mPresenter.getImei()).toLowerCase());
            clientInfo.put("IMEI", mPresenter.getImei());
        }
        Intent intent = new MQIntentBuilder(this).setClientInfo(clientInfo).build();
        startActivity(intent);
    }

    private void toBack() {
        // Both back controls lead here, and it only finishes the activity, returning to whichever
        // screen launched it.
        finish();
    }
}
