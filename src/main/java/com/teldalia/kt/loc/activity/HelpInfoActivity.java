/*
 * Shows one help entry as a title plus an HTML body in a WebView, with the same online-chat button
 * as the category list. onCreate sets up the action bar and views, then passes the launching
 * Intent to HelpInfoPresenter. The presenter fills the screen through updateTitle, updateContent
 * and updateActivityTitle. The body is wrapped in a small HTML page before loading so that images
 * scale to the screen width. The chat's device details come from LoveSdk's current wearer rather
 * than from the presenter.
 */
package com.teldalia.kt.loc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IHelpInfoView;
import com.teldalia.kt.loc.presenter.HelpInfoPresenter;
import com.teldalia.kt.utils.PermissonUtils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

/**
 * Function:帮助点击某一项后的详细信息展示
 */

public class HelpInfoActivity extends BaseActivity implements IHelpInfoView {

    private TextView centerView;
    private WebView mHelpInfoContent;
    private TextView mHelpInfoTitle;
    private TextView mFindService;
    private HelpInfoPresenter mPresenter;

    @Override
    public void updateContent(String content) {
        String contentHtml = getHtmlData(content);//格式化网页
        // The page loads as UTF-8 text/html with null base and history URLs, so relative links or
        // images in the content have nothing to resolve against. A null content shows up as the
        // text "null" in the body, because string concatenation in getHtmlData converts it.
        mHelpInfoContent.loadDataWithBaseURL(null, "" + contentHtml, "text/html", "utf-8", null);
    }

    @Override
    public void updateTitle(String title) {
        mHelpInfoTitle.setText(title);
    }

    @Override
    public void updateActivityTitle(String title) {
        if (null != centerView) centerView.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.teldalia.kt.R.id.ivTitleBtnLeftButton || id == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (id == R.id.find_service) {
            // As on the category list, the chat starts only when the permission call for storage
            // and camera returns false.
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
        setContentView(R.layout.activity_help_info);
        initCustomActionBar();
        findView();
        mPresenter = new HelpInfoPresenter(this, this);
        mPresenter.handleIntent(getIntent());//必须在setContentView和findView之后
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown; onCreate has always assigned
        // mPresenter by this point.
        mPresenter.onDestroy();
    }

    /**
     * 查找控件
     */
    private void findView() {
        mHelpInfoContent = (WebView) findViewById(R.id.help_info_content);
        mHelpInfoTitle = (TextView) findViewById(R.id.help_info_title);
        mFindService = (TextView) findViewById(R.id.find_service);
        mFindService.setOnClickListener(this);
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
        TextView mTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        mTitle.setText(R.string.search_help_title);
        TextView next = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        next.setVisibility(View.GONE);
        ImageView img_menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    private void toBack() {
        finish();
    }

    /**
     * 包装成网页，图片宽度不超过屏幕
     *
     * @param data 数据
     * @return
     */
    private String getHtmlData(String data) {
        // The viewport meta pins the page to the device width and turns off zoom. The style caps
        // every img at 100% of the page width, with auto height so the aspect ratio is kept. data
        // goes into the body as is, with no escaping.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>" + data + "</body></html>";
    }

    /**
     * 开启在线客服
     */
    private void startMeChat() {
        // Both the IMEI and the model come from LoveSdk.currentWearer. The model is added,
        // lowercased, only when deviceTypes exists and has an entry for that IMEI; the IMEI is
        // added whenever it is non-empty. With no current wearer the map stays empty.
        HashMap<String, String> clientInfo = new HashMap<>();
        if (null != LoveSdk.getLoveSdk().currentWearer && !TextUtils.isEmpty(LoveSdk.getLoveSdk().currentWearer.imei)) {//当前手表不为空
            String deviceType = null != LoveSdk.getLoveSdk().deviceTypes ? LoveSdk.getLoveSdk().deviceTypes.get(LoveSdk.getLoveSdk().currentWearer.imei) : null;
            if (null != deviceType) clientInfo.put("型号", deviceType.toLowerCase());
            clientInfo.put("IMEI", LoveSdk.getLoveSdk().currentWearer.imei);
        }
        Intent intent = new MQIntentBuilder(this).setClientInfo(clientInfo).build();
        startActivity(intent);
    }
}
