/*
 * Fills a help detail screen from its launching intent and reports the entry as read. handleIntent
 * copies the content, title, category and issue id extras into fields, shows content and title
 * when not empty, maps the category code to a screen title, and then sends the mark-as-read
 * request, whose callback ignores both outcomes. The lifecycle methods other than onDestroy are
 * empty.
 */
package com.teldalia.kt.loc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IHelpInfoView;
import com.teldalia.kt.utils.OkHUtils;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import okhttp3.Call;

public class HelpInfoPresenter implements BasePresenter {

    private Context context;
    private IHelpInfoView view;

    private String searchType;
    private String searchContent;
    private String searchTitle;
    private String issueId;

    public HelpInfoPresenter(Context context, IHelpInfoView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Extras absent from the intent leave the matching field at its earlier value, null for a new
     * presenter.
     */
    public void handleIntent(Intent it) {
        if (it != null && it.getExtras() != null) {
            Bundle bundle = it.getExtras();

            if (bundle.containsKey("searchContent")) {
                searchContent = bundle.getString("searchContent");
            }
            if (bundle.containsKey("searchTitle")) {
                searchTitle = bundle.getString("searchTitle");
            }
            if (bundle.containsKey("searchType")) {
                searchType = bundle.getString("searchType");
            }
            if (bundle.containsKey("issueId")) {
                issueId = bundle.getString("issueId");
            }
        }

        if (view != null) {
            if (!TextUtils.isEmpty(searchContent)) {
                view.updateContent(searchContent);
            }

            if (!TextUtils.isEmpty(searchTitle)) {
                view.updateTitle(searchTitle);
            }

            // searchType holds the category as text: "0" to "5" pick the same titles used for the
            // help category list, and any other value keeps the current screen title.
            switch (searchType) {
                case "0":
                    view.updateActivityTitle(context.getString(R.string.help_local));
                    break;
                case "1":
                    view.updateActivityTitle(context.getString(R.string.help_call));
                    break;
                case "2":
                    view.updateActivityTitle(context.getString(R.string.help_chat));
                    break;
                case "3":
                    view.updateActivityTitle(context.getString(R.string.help_hs));
                    break;
                case "4":
                    view.updateActivityTitle(context.getString(R.string.help_watch));
                    break;
                case "5":
                    view.updateActivityTitle(context.getString(R.string.help_app));
                    break;
            }
        }

        //接口标记已读
        if (!TextUtils.isEmpty(issueId)) {
            // The request is skipped when no issue id was passed or it is an empty string.
            OkHUtils.setInfoHasRead(issueId, new SetHasReadCallBack());
        }

    }

    @Override
    public void onDestroy() {
        view = null;
        context = null;
    }

    @Override
    public void init() {

    }

    @Override
    public void registerReceiver() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    /**
     * Result of the mark-as-read call; neither success nor error changes the screen.
     */
    public class SetHasReadCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            Throwable throwable = e.getCause();
        }

        @Override
        public void onResponse(String response) {
        }
    }

}
