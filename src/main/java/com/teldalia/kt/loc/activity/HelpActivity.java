/*
 * Help screen with a search box, a hot-question list, a fuzzy-search result list, a category grid,
 * and links to a guide page and to feedback. The activity is the IHelpView for HelpPresenter. It
 * forwards taps and typed text to the presenter, and the presenter calls back the notify methods
 * to fill adapters, show or hide a progress dialog, or open another screen. The isSearching flag
 * and the search button's label (search or cancel) track search mode. Back and the search button's
 * cancel state first leave search mode before the activity finishes. Page and event counts go to
 * MobclickAgent.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalia.kt.adapter.HelpClassifyAdapter;
import com.teldalia.kt.adapter.HotHelpAdapter;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.HelpClassifyBean;
import com.teldalia.kt.loc.data.HelpHotSearchBean;
import com.teldalia.kt.loc.inf.IHelpView;
import com.teldalia.kt.loc.presenter.HelpPresenter;
import com.teldalia.kt.res.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HelpActivity extends com.teldalia.kt.loc.common.BaseActivity implements View.OnClickListener,IHelpView {

    /**
     * Rebuilt for each navigation request; it holds only the last launched intent.
     */
    private Intent mIntent;

    private EditText mMenuInput;
    private TextView mSearch,mTitle,mNotFindInfo;
    private RecyclerView mHotProblems,mSearchFuzzyList;
    private HelpPresenter mPresenter;
    private ScrollView mHelpClassRl;
    private LinearLayout mUnSupportRl,mHotSearchLl, mSearchLayout;
    private RelativeLayout mHotClassView;
    private TextView mHotProblemTitle;

    private HelpClassifyAdapter mClassifyAdapter;
    private HotHelpAdapter mAdapter;
    private HotHelpAdapter mFuzzyAdapter;
    /**
     * True from the start of a search until it is cancelled. Fuzzy results arriving while it is
     * false are dropped.
     */
    private boolean isSearching = false;


    private void findView() {
        mHelpClassRl = findViewById(R.id.inc_first_style);
        mNotFindInfo = findViewById(R.id.not_find_info);
        mHotClassView = findViewById(R.id.help_class_rl);
        GridView mGridView = findViewById(R.id.gv_help_class);
        mHotSearchLl = findViewById(R.id.hot_search_ll);
        mHotProblemTitle = findViewById(R.id.txt_hot_problem_title);
        mHotProblems = findViewById(R.id.search_hot_list);
        mUnSupportRl = findViewById(R.id.un_support_rl);
        LinearLayout mShuoming = findViewById(R.id.shuoming_imv_ll);
        LinearLayout mYJFK = findViewById(R.id.yjfk_imv_ll);
        mYJFK.setOnClickListener(this);
        mShuoming.setOnClickListener(this);
        // The unsupported panel stays hidden until updateViewByUnSupport shows it.
        mUnSupportRl.setVisibility(View.GONE);
        mSearchFuzzyList = findViewById(R.id.search_fuzzy_list);

        // Each RecyclerView gets its own LayoutManager, since one manager cannot be attached to
        // two lists.
        LinearLayoutManager hotSearchManager = new LinearLayoutManager(this);
        hotSearchManager.setOrientation(RecyclerView.VERTICAL);
        LinearLayoutManager fuzzySearchManager = new LinearLayoutManager(this);
        fuzzySearchManager.setOrientation(RecyclerView.VERTICAL);

        mHotProblems.setLayoutManager(hotSearchManager);
        mSearchFuzzyList.setLayoutManager(fuzzySearchManager);

        mAdapter = new HotHelpAdapter(true);
        mFuzzyAdapter = new HotHelpAdapter(false);
        mHotProblems.setAdapter(mAdapter);
        mSearchFuzzyList.setAdapter(mFuzzyAdapter);

        mAdapter.setOnItemClickListener(new HotHelpAdapter.OnHotSearchClickListener() {
            @Override
            public void onItemClick(int position) {
                if(mPresenter != null){
                    // A hot-question tap logs the "CJWT" event and asks the presenter to open that
                    // result; exceptions from either call are only printed.
                    try {
                        MobclickAgent.onEvent(HelpActivity.this, "CJWT");
                        mPresenter.openHotSearchResult(position);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        mFuzzyAdapter.setOnItemClickListener(new HotHelpAdapter.OnHotSearchClickListener() {
            @Override
            public void onItemClick(int position) {
                if(mPresenter != null){
                    mPresenter.openFuzzySearchResult(position);
                }
            }
        });

        mClassifyAdapter = new HelpClassifyAdapter(this);
        mGridView.setAdapter(mClassifyAdapter);
        // A category tap passes the grid position to the presenter, which decides where to go.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter != null) {
                    mPresenter.onClassifyClick(position);
                }
            }
        });
    }

    private void initCustomActionBar(){
        ImageView mExit = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        // This listener finishes straight away, even while in search mode.
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
        mSearchLayout = (LinearLayout)findViewById(R.id.lnl_menu_search);
        mMenuInput = (EditText)findViewById(R.id.edt_menu_input);
        mMenuInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the hot list and hides the categories, fuzzy list and not-found
                // note, leaving isSearching as it is. Any non-empty text enters search mode and
                // runs a fuzzy search on every edit.
                if (TextUtils.isEmpty(s.toString())) {
                    mHotClassView.setVisibility(View.GONE);
                    mSearchFuzzyList.setVisibility(View.GONE);
                    mNotFindInfo.setVisibility(View.GONE);
                    mHotProblems.setVisibility(View.VISIBLE);
                } else {
                    isSearching = true;
                    mSearch.setText(com.teldalia.kt.R.string.btn_cancel);
                    mHotClassView.setVisibility(View.GONE);
                    mSearchFuzzyList.setVisibility(View.GONE);
                    mNotFindInfo.setVisibility(View.GONE);
                    mHotProblems.setVisibility(View.VISIBLE);
                    if (mPresenter != null) {
                        mPresenter.fuzzySearch(s.toString());
                    }
                }
            }
        });
        mSearch = (TextView) findViewById(R.id.txt_menu_search);
        mSearch.setOnClickListener(this);
        mTitle = (TextView)findViewById(R.id.txt_search_title);
    }

    private void initTitleBar(){
        TextView mTitleTv = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        mTitleTv.setText(R.string.search_help_title);
        ImageView mBack = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
    }

    /**
     * Back is two-step: the first press leaves search mode and restores the default panels, and a
     * press outside search mode finishes.
     */
    private void toBack(){
        if(isSearching){
            isSearching = false;
            hideInputWindow();
            // Clearing the text fires the watcher's empty branch, which hides the category panel.
            // The lines below show it again, so they must stay after this call.
            mMenuInput.setText(null);
            mSearch.setText(R.string.btn_search);
            mSearchFuzzyList.setVisibility(View.GONE);
            mNotFindInfo.setVisibility(View.GONE);
            mHotClassView.setVisibility(View.VISIBLE);
            mHotSearchLl.setVisibility(View.VISIBLE);
        }else{
            finish();
        }
    }

    /**
     *  隐藏软键盘
     */
    public void hideInputWindow() {
        // peekDecorView can return null before the window has a decor view, and then nothing is
        // hidden.
        View rootView = getWindow().peekDecorView();
        if (rootView != null && rootView.getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public void updateViewByUnSupport() {
        // Acts only once findView has run: it hides the search bar and help panels and shows the
        // title and the unsupported panel.
        if(mHelpClassRl != null){
            mSearchLayout.setVisibility(View.GONE);
            mHelpClassRl.setVisibility(View.GONE);
            mTitle.setVisibility(View.VISIBLE);
            mUnSupportRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyShowDialog(int message) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyFinish() {

    }

    @Override
    public void notifyGo2WebActivity(String title, String url) {
        mIntent = new Intent(this, WebActivity.class);
        mIntent.putExtra("title",title);
        mIntent.putExtra("url",url);
        startActivity(mIntent);
    }

    @Override
    public void notifyGo2HelpInfoActivity(String searchTitle, String searchContent, String searchType, String issueId) {
        mIntent = new Intent(this, HelpInfoActivity.class);
        mIntent.putExtra("searchContent",searchContent);
        mIntent.putExtra("searchTitle",searchTitle);
        mIntent.putExtra("searchType",searchType);
        mIntent.putExtra("issueId",issueId);
        startActivity(mIntent);
    }

    @Override
    public void notifyGo2HelpClassifyActivity(int classifyType, String imei) {
        mIntent = new Intent(this, HelpClassifyActivity.class);
        mIntent.putExtra("classifyType",classifyType);
        mIntent.putExtra("imei",imei);
        startActivity(mIntent);
    }

    @Override
    public void notifyToast(String reason) {

    }

    @Override
    public void notifyToast(int reason) {

    }

    @Override
    public void notify2YJFKActivity() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title",getString(R.string.feedback));
        // The feedback URL comes from the presenter, so this needs mPresenter, which is set in
        // onCreate.
        intent.putExtra("url",mPresenter.buildFeedbackUrl());
        startActivity(intent);
    }

    @Override
    public void notifyGetFuzzySearchData(HelpHotSearchBean bean,String input) {
        // Drops results for a search that has since been cancelled, so a late reply cannot reopen
        // the result list.
        if (!isSearching) {
            return;
        }
        if (mFuzzyAdapter != null) {
            mFuzzyAdapter.setSearchText(input);
            mFuzzyAdapter.setData(bean);
            // Rows found show the fuzzy list and hide the hot section. No rows show the not-found
            // note, keep the cancel label, and hide the other panels.
            if (bean.getRows().size() > 0) {
                mSearchFuzzyList.setVisibility(View.VISIBLE);
                mHotSearchLl.setVisibility(View.GONE);
                mNotFindInfo.setVisibility(View.GONE);
            } else {
                mSearch.setText(com.teldalia.kt.R.string.btn_cancel);
                mNotFindInfo.setVisibility(View.VISIBLE);
                mHotClassView.setVisibility(View.GONE);
                mHotSearchLl.setVisibility(View.GONE);
                mSearchFuzzyList.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void notifyGetHotSearchData(HelpHotSearchBean mHotSearchBean) {
        if (mAdapter != null) {
            mAdapter.setData(mHotSearchBean);
        }

    }

    @Override
    public void notifyClassifyData(List<HelpClassifyBean> data) {
        if(mClassifyAdapter != null){
            mClassifyAdapter.setItems(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initCustomActionBar();
        findView();
        // The presenter is created last, so any callback from parseIntent finds the views and
        // adapters already set up.
        mPresenter = new HelpPresenter(this, this);
        mPresenter.parseIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources when the screen goes away.
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_menu_search) {
            String input = mMenuInput.getText().toString();
            // Empty input returns before the toggle, so with an empty box the button does nothing
            // even in search mode.
            if (TextUtils.isEmpty(input)) {
                return;
            }
            // The same button toggles: outside search mode it starts a search, inside it cancels
            // and restores the default panels.
            if (!isSearching) {
                hideInputWindow();
                isSearching = true;
                mSearch.setText(com.teldalia.kt.R.string.btn_cancel);
                mHotClassView.setVisibility(View.GONE);
                mSearchFuzzyList.setVisibility(View.GONE);
                mNotFindInfo.setVisibility(View.GONE);
                mHotProblems.setVisibility(View.VISIBLE);
                if (mPresenter != null) {
                    mPresenter.fuzzySearch(input);
                }
            } else {
                isSearching = false;
                mMenuInput.setText(null);
                mSearch.setText(R.string.btn_search);
                mSearchFuzzyList.setVisibility(View.GONE);
                mNotFindInfo.setVisibility(View.GONE);
                mHotClassView.setVisibility(View.VISIBLE);
                mHotSearchLl.setVisibility(View.VISIBLE);
            }
        } else if(id == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if(id == R.id.shuoming_imv_ll) {
            mPresenter.openWebPage();
        } else if(id == R.id.yjfk_imv_ll){
            notify2YJFKActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes only to toBack and super is not called, so toBack alone decides
        // between leaving search mode and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd and onPause in onPause, so time on the "FAQ" page is counted per
        // visit.
        MobclickAgent.onPageStart("FAQ");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FAQ");
        MobclickAgent.onPause(this);
    }

}
