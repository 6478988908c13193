/*
 * Loads the help entries for one help category and hands them to its view. handleIntent reads the
 * category and imei from the launching intent, sets the title, then requests the category's search
 * results with the wearer's device type as keyword; GetSearchClassifyCallBack parses the reply
 * with Gson into hotSearchBean and signals the Handler, which updates the view. openHelpInfo then
 * opens a chosen row, and onDestroy clears the view and pending messages.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.HelpHotSearchBean;
import com.teldalia.kt.loc.inf.IHelpClassifyView;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import okhttp3.Call;

public class HelpClassifyPresenter implements BasePresenter {

    private final String logTag = "HelpClassifyPresenter";
    private final int defaultClassifyType = 1;
    private Context context;
    private IHelpClassifyView view;

    /**
     * Created in the constructor, so it delivers on the constructing thread's Looper; message 1
     * means hotSearchBean is ready, 2 means the request failed and only the dialog is closed.
     */
    private Handler handler;

    private HelpHotSearchBean hotSearchBean;
    private int classifyType;
    private String searchKeyword;

    private String imei;

    public HelpClassifyPresenter(Context context, IHelpClassifyView view) {
        this.context = context;
        this.view = view;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1://获取数据成功
                        // The view is rechecked because a reply may arrive after onDestroy has
                        // cleared it.
                        if(HelpClassifyPresenter.this.view != null){
                            HelpClassifyPresenter.this.view.notifyDismissDialog();
                            HelpClassifyPresenter.this.view.notifyGetClassifySearchData(hotSearchBean);
                        }
                        break;
                    case 2://获取数据失败
                        if(HelpClassifyPresenter.this.view != null){
                            HelpClassifyPresenter.this.view.notifyDismissDialog();
                        }
                        break;
                }
            }
        };
    }


    /**
     * 根据索引打开具体帮助内容
     * @param pos
     */
    public void openHelpInfo(int pos) {
        // pos must be below the row count of the loaded result, and nothing happens before a
        // result arrives. The row's title, content, type and id are passed on for the info screen.
        if (hotSearchBean != null && pos < hotSearchBean.getRows().size()) {
            view.notifyGo2HelpInfoActivity(hotSearchBean.getRows().get(pos).getIssueTitle(), hotSearchBean.getRows().get(pos).getIssueContent(),
                    hotSearchBean.getRows().get(pos).getIssueType(), hotSearchBean.getRows().get(pos).getStringId());
        }
    }

    public String getImei() {
        return imei;
    }

    /**
     * 处理请求参数，加载设置的功能内容列表
     * @param intent
     */
    public void handleIntent(Intent intent) {
        // When an extra is absent, classifyType and imei keep their previous values, 0 and null
        // for a new presenter.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("classifyType")) {
                classifyType = intent.getExtras().getInt("classifyType");
            }
            if (intent.getExtras().containsKey("imei")) {
                imei = intent.getExtras().getString("imei");
            }
        }

        if (view != null) {
            // Values 0 to 5 choose the title; any other value leaves the title unchanged.
            switch (classifyType){
                case 0://定位功能
                    view.updateTitle(context.getString(R.string.help_local));
                    break;
                case 1://通话功能
                    view.updateTitle(context.getString(R.string.help_call));
                    break;
                case 2://聊天功能
                    view.updateTitle(context.getString(R.string.help_chat));
                    break;
                case 3://运动健康
                    view.updateTitle(context.getString(R.string.help_hs));
                    break;
                case 4://手表功能
                    view.updateTitle(context.getString(R.string.help_watch));
                    break;
                case 5://APP使用
                    view.updateTitle(context.getString(R.string.help_app));
                    break;
            }

        }


        // The request is made only when a current wearer exists. The keyword is the device type
        // stored for the intent's imei in lower case, and classifyType is sent as text, so 3
        // becomes "3".
        if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {
            if (view != null) {
                view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
            }

            searchKeyword = LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase();
            OkHUtils.getClassifySearch(searchKeyword,classifyType+"", new GetSearchClassifyCallBack());
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        view = null;
        context = null;
        // Removing queued messages keeps a reply that arrived just before destroy from reaching
        // the handler's view code.
        handler.removeMessages(1);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init() {

    }

    @Override
    public void registerReceiver() {

    }

    /**
     * 热点搜索结果
     */
    public class GetSearchClassifyCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            Throwable throwable = e.getCause();
            Log.e(logTag, "classify search failed: " + e);
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onResponse(String response) {
            Log.e(logTag,response);
            Gson gson = new Gson();
            // hotSearchBean is written here and read by the handler after message 1, so the view
            // receives the most recently parsed result.
            hotSearchBean = gson.fromJson(response,HelpHotSearchBean.class);
            handler.sendEmptyMessage(1);
        }


    }

}
