/*
 * Drives a help screen: parseIntent reads the launch extras and either tells the view FAQ is
 * unsupported, or publishes a fixed category list and, when a current wearer and an imei are
 * present, starts a hot-search request keyed by that device's type. Network callbacks parse JSON
 * into HelpHotSearchBean and post a message to handler, so the view is updated on the handler's
 * thread. Fuzzy search reuses the device-type keyword set in parseIntent, so it sends nothing
 * until that has run. Click handlers map list positions to stored rows or fixed category flags and
 * forward them to the view. onDestroy detaches the view and drops pending messages.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.HelpClassifyBean;
import com.teldalia.kt.loc.data.HelpHotSearchBean;
import com.teldalia.kt.loc.inf.IHelpView;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HelpPresenter implements BasePresenter {
    private IHelpView view;

    private Context context;

    /**
     * Set by GetSearchHotHelpCallBack.onResponse before it posts MSG_HOT_SEARCH, and read by the
     * handler and by openHotSearchResult.
     */
    private HelpHotSearchBean hotSearchData;

    /**
     * Replaced by each fuzzy result when the handler processes MSG_FUZZY_SEARCH, so
     * openFuzzySearchResult indexes into the latest delivered list.
     */
    private HelpHotSearchBean fuzzySearchData;

    /**
     * Lower-cased device type of the imei. It stays null until parseIntent sends the hot search,
     * and fuzzySearch sends nothing while it is empty.
     */
    private String searchKeyword;

    private String imei;

    private final String TAG = "HelpPresenter";

    /**
     * What-codes that the network callbacks post to handler; handleMessage switches on them.
     */
    private final int MSG_HOT_SEARCH = 1;

    private final int MSG_FUZZY_SEARCH = 2;

    private final int MSG_HOT_SEARCH_FAIL = 3;

    /**
     * Web page target and title taken from the launch extras, handed to the view for the
     * product-manual entry and for openWebPage.
     */
    private String url = "";

    private String title = "";

    /**
     * Defaults to true when the extra is absent, so FAQ content loads unless the intent turns it
     * off.
     */
    private boolean supportFaq = true;

    /**
     * Rebuilt by initClassifyData; the positions passed to onClassifyClick index into it.
     */
    private List<HelpClassifyBean> classifyList = new ArrayList<>();

    public HelpPresenter(Context context, IHelpView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void init() {
    }

    @Override
    public void registerReceiver() {

    }

    @Override
    public void onDestroy() {
        // Nulling the view makes late callbacks skip UI work. removeCallbacksAndMessages(null)
        // clears every pending message and runnable on handler.
        view = null;
        context = null;
        handler.removeMessages(MSG_HOT_SEARCH);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void parseIntent(Intent intent) {

        // Each extra overwrites its field only when its key is present, so missing keys keep the
        // defaults.
        if (null != intent && null != intent.getExtras()) {
            if (intent.getExtras().containsKey("title")) {
                title = intent.getExtras().getString("title");

            }
            if (intent.getExtras().containsKey("url")) {
                url = intent.getExtras().getString("url");

            }
            if (intent.getExtras().containsKey("supportFaq")) {
                supportFaq = intent.getExtras().getBoolean("supportFaq");
            }
            if (intent.getExtras().containsKey("imei")) {
                imei = intent.getExtras().getString("imei");
            }
        }


        if (!supportFaq) {     //不支持FAQ 直接提示不支持
            if (null != view) {
                view.updateViewByUnSupport();
            }
        } else { //否则初始化常见问题和分类数据
            initClassifyData();
            if (LoveSdk.getLoveSdk().getCurrentWearer() != null) {    // 手环信息存在才继续初始化常见问题

                // The loading dialog is shown only when a request is actually sent. MSG_HOT_SEARCH
                // or MSG_HOT_SEARCH_FAIL dismisses it.
                if (!TextUtils.isEmpty(imei)) {
                    if (null != view) {
                        view.notifyShowDialog(context.getString(R.string.tips_network_waiting));
                    }
                    // The device type looked up by imei in the SDK map becomes the keyword for
                    // both the hot and the fuzzy searches.
                    searchKeyword = LoveSdk.getLoveSdk().deviceTypes.get(imei).toLowerCase();
                    OkHUtils.getHotHelpSearch(searchKeyword, new GetSearchHotHelpCallBack());
                }
            }
        }
    }

    private void initClassifyData() {
        // Clearing first keeps repeated calls from duplicating entries. The add order defines the
        // positions that onClassifyClick receives.
        classifyList.clear();
        classifyList.add(new HelpClassifyBean(R.string.help_call, R.drawable.help_icon_call));
        classifyList.add(new HelpClassifyBean(R.string.help_local, R.drawable.help_icon_local));
        classifyList.add(new HelpClassifyBean(R.string.help_hs, R.drawable.help_icon_hs));
        classifyList.add(new HelpClassifyBean(R.string.help_watch, R.drawable.help_icon_watch));
        classifyList.add(new HelpClassifyBean(R.string.help_app, R.drawable.help_icon_app));
        classifyList.add(new HelpClassifyBean(R.string.help_chat, R.drawable.help_icon_chat));

        classifyList.add(new HelpClassifyBean(R.string.search_product_book, R.drawable.help_icon_book));
        classifyList.add(new HelpClassifyBean(R.string.feedback_information, R.drawable.help_icon_yjfk));
        if (null != view) {
            view.notifyClassifyData(classifyList);
        }
    }

    public void onClassifyClick(int position) {
        if (null != classifyList && classifyList.size() > position) {
            // Dispatch goes by the entry's string resource id, not by its index, so reordering the
            // list keeps each entry's behavior.
            if (classifyList.get(position).nameId == R.string.search_product_book) {  //手环说明书
                if (null != view) {
                    MobclickAgent.onEvent(context, "SMS");
                    view.notifyGo2WebActivity(title, url);
                }
            } else if (classifyList.get(position).nameId == R.string.feedback_information) { //意见反馈
                if (null != view) {
                    view.notify2YJFKActivity();
                }
            } else {
                if (null != view) {
                    // Category flag for the next screen: call 1, local 0, hs 3, watch 4, app 5,
                    // chat 2. An id that matches none of these keeps 0.
                    int flag = 0;
                    if (classifyList.get(position).nameId == R.string.help_call) {
                        flag = 1;
                    } else if (classifyList.get(position).nameId == R.string.help_local) {
                        flag = 0;
                    } else if (classifyList.get(position).nameId == R.string.help_hs) {
                        flag = 3;
                    } else if (classifyList.get(position).nameId == R.string.help_watch) {
                        flag = 4;
                    } else if (classifyList.get(position).nameId == R.string.help_app) {
                        flag = 5;
                    } else if (classifyList.get(position).nameId == R.string.help_chat) {
                        flag = 2;
                    }
                    view.notifyGo2HelpClassifyActivity(flag, imei);
                }
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the presenter, and callback results reach the view on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HOT_SEARCH:
                    if (null != view) {
                        view.notifyDismissDialog();        //获得热门搜索后 取消显示的loading dialog
                        view.notifyGetHotSearchData(hotSearchData);  //把热门搜索的数据返回给view
                    }
                    break;
                case MSG_HOT_SEARCH_FAIL:
                    if (null != view) {
                        view.notifyDismissDialog();
                    }
                    break;
                case MSG_FUZZY_SEARCH:
                    // Stored even when the view is gone. The Bundle carries the query text this
                    // result belongs to.
                    fuzzySearchData = (HelpHotSearchBean) msg.obj;
                    if (null != view) {
                        view.notifyGetFuzzySearchData(fuzzySearchData, msg.getData().getString("fuzzytext"));  //把模糊搜索的数据返回给view
                    }
                    break;
            }
        }
    };

    /**
     * 模糊搜索获取问题列表
     *
     * @param keyword
     */
    public void fuzzySearch(String keyword) {
        // searchKeyword is the device type and keyword is the user's text. The callback keeps
        // keyword so it can be echoed back with the results.
        if (!TextUtils.isEmpty(searchKeyword)) {
            OkHUtils.getFuzzyQuerySearch(searchKeyword, keyword, new GetFuzzyQueryCallBack(keyword));
        }
    }

    /**
     * 点击模糊搜索后 把数据传递到下个界面
     *
     * @param position
     */
    public void openFuzzySearchResult(int position) {
        // Checks the index against the current fuzzy rows before reading the row's title, content,
        // type and id.
        if (null != fuzzySearchData && position < (fuzzySearchData).getRows().size() && -1 != position) {
            view.notifyGo2HelpInfoActivity(fuzzySearchData.getRows().get(position).getIssueTitle(), fuzzySearchData.getRows().get(position).getIssueContent(),
                    fuzzySearchData.getRows().get(position).getIssueType(),
                    fuzzySearchData.getRows().get(position).getStringId());
        }
    }

    /**
     * 点击热门搜索后 把数据传递到下个界面
     *
     * @param position
     */
    public void openHotSearchResult(int position) {
        if (null != hotSearchData && position < hotSearchData.getRows().size()) {
            view.notifyGo2HelpInfoActivity(hotSearchData.getRows().get(position).getIssueTitle(), hotSearchData.getRows().get(position).getIssueContent(),
                    hotSearchData.getRows().get(position).getIssueType(),
                    hotSearchData.getRows().get(position).getStringId());
        }
    }

    /**
     * Builds three comma lists in one pass: deviceTypes keys, their values, and the matching
     * infoMap entries, so their positions line up. For example, entries A→t1 and B→t2 give
     * imei=A,B and tp=t1,t2 once the trailing comma is trimmed. With no devices each list stays
     * the text null, and a missing infoMap value appears as null. On any exception the url
     * assigned so far is returned.
     */
    public String buildFeedbackUrl() {
        String url = "http://faq.vendor.example/complain-mobile.html?os=android";
        try {
            String imeis = "null";
            String types = "null";
            String versions = "null";
            if (null != LoveSdk.getLoveSdk().deviceTypes && LoveSdk.getLoveSdk().deviceTypes.size() > 0) {
                Iterator<Map.Entry<String, String>> entries = LoveSdk.getLoveSdk().deviceTypes.entrySet().iterator();
                String tempImei = "";
                String tempType = "";
                String tempVersion = "";
                Map.Entry<String, String> entry;
                while (entries.hasNext()) {
                    entry = entries.next();
                    tempImei += entry.getKey() + ",";
                    tempType += entry.getValue() + ",";
                    tempVersion += LoveSdk.getLoveSdk().infoMap.get(entry.getKey()) + ",";
                }
                types = tempType.substring(0, tempType.length() - 1);
                versions = tempVersion.substring(0, tempVersion.length() - 1);
                imeis = tempImei.substring(0, tempImei.length() - 1);
            }
            // Replaces the base url with one whose os parameter also carries the manufacturer,
            // model and release, joined by underscores.
            url = "http://faq.vendor.example/complain-mobile.html?os=android_" + Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
            url = url + "&v=" + Utils.getAppVersion(context);
            url = url + "&tp=" + types;
            url = url + "&ts=" + versions;
            url = url + "&imei=" + imeis;
        } catch (Exception e) {
        }
        return url;
    }

    public void openWebPage() {
        if (null != view) {
            view.notifyGo2WebActivity(title, url);
        }
    }

    /**
     * 接口回调类封装
     */
    public class GetSearchHotHelpCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            // On failure this only posts MSG_HOT_SEARCH_FAIL so the dialog is dismissed; no data
            // is stored.
            Throwable throwable = e.getCause();
            handler.sendEmptyMessage(MSG_HOT_SEARCH_FAIL);
        }

        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);
            Gson gson = new Gson();
            // Parsed on the callback thread and stored before the message is posted, so the
            // handler reads the new value.
            hotSearchData = gson.fromJson(response, HelpHotSearchBean.class);
            handler.sendEmptyMessage(MSG_HOT_SEARCH);
        }
    }

    /**
     * 模糊搜索回调
     */
    public class GetFuzzyQueryCallBack extends AbstractStringCallback {

        /**
         * The text this request was sent for, returned with its results so the view can match
         * them.
         */
        private String query;

        public GetFuzzyQueryCallBack(String q) {
            query = q;
        }

        @Override
        public void onError(Call call, Exception e) {
            // No message is posted on failure, so the view receives nothing for this query.
            Throwable throwable = e.getCause();
        }

        @Override
        public void onResponse(String response) {
            Log.e(TAG, response);
            Gson gson = new Gson();
            HelpHotSearchBean data = gson.fromJson(response, HelpHotSearchBean.class);
            // The result travels in msg.obj rather than in a field, so each response is delivered
            // together with its own query.
            Message msg = new Message();
            msg.what = MSG_FUZZY_SEARCH;
            msg.obj = data;
            Bundle bundle = new Bundle();
            bundle.putString("fuzzytext", query);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
