/*
 * Fetches an access token, then the story child categories, and opens category and search screens
 * with that token. requestAccessToken starts the chain: its callback parses the token and posts
 * message 1, whose handler stores the token and requests the child categories. That callback
 * parses the list into childTags and posts message 2, which dismisses the view's dialog. Category
 * names come from a string array resource read in the constructor, and release clears queued
 * messages and drops the context and view.
 */
package com.teldalia.kt.loc.presenter.story;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.AccessTokenBean;
import com.teldalia.kt.loc.data.StoryChildTagBean;
import com.teldalia.kt.loc.data.TagInfoBean;
import com.teldalia.kt.loc.inf.story.IStoryView;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.OkHUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.AbstractStringCallback;

import java.util.List;

import okhttp3.Call;

public class StoryPresenter {

    private final static String TAG = "StoryActivity";

    private IStoryView view;

    private Context context;

    private String accessToken;

    private String[] classNames;

    private final int classifyLoadedMessage = 1;

    private final int tokenLoadedMessage = 2;

    private final int dialogDismissMessage = 3;

    /**
     * Message codes by what they follow: 1 after the token parses, 2 after the category list
     * parses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case classifyLoadedMessage:
                    // Stores the token before requesting, so getAccessToken and the open methods
                    // return it from here on; before this they pass null.
                    accessToken = accessTokenBean.getAccess_token();
                    requestChildClassify(accessToken);
                    break;
                case tokenLoadedMessage:
                    if (view != null) {
                        view.notifyDismissDialog();
                    }
                    break;
                case dialogDismissMessage:
                    if (view != null) {
                        view.notifyAdapterDataChanged(childTags);
                    }
                    break;
            }
        }
    };

    /**
     * 加载子分类
     */
    private void requestChildClassify(final String access_token) {
        OkHUtils.getChildClassify(context, access_token,
                new GetChildClassifyCallBack());
    }

    /**
     * 请求访问令牌
     */
    public void requestAccessToken() {
        OkHUtils.getAccessTaken(new GetAccessCallBack(), context);
    }

    public class GetTagInfoCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String response) {

        }
    }

    public class GetAccessCallBack extends AbstractStringCallback {

        /**
         * A token failure only shows a toast, and no category request follows.
         */
        @Override
        public void onError(Call call, Exception e) {
            if (view != null) {
                view.notifyToast(context.getString(R.string.err_network));
            }
        }

        @Override
        public void onResponse(String response) {
            Log.i(TAG, response);
            Gson gson = new Gson();
            try {
                accessTokenBean = gson.fromJson(response,
                        AccessTokenBean.class);
                handler.sendEmptyMessage(classifyLoadedMessage);
            } catch (Exception e) {
                // A parse failure is only logged, and the chain stops here.
                Log.w(TAG, e.getMessage());
            }
        }
    }

    private List<StoryChildTagBean> childTags;

    public StoryPresenter(Context context, IStoryView view) {
        this.context = context;
        this.view = view;
        classNames = context.getResources().getStringArray(R.array.storyClassNames);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Errors and parse failures post nothing, so message 2 never arrives and the dialog stays up.
     */
    public class GetChildClassifyCallBack extends AbstractStringCallback {

        @Override
        public void onError(Call call, Exception e) {
            e.getCause();

        }

        @Override
        public void onResponse(String response) {
            Gson gson = new Gson();
            try {
                // The TypeToken carries the generic list type so Gson builds StoryChildTagBean
                // elements, not maps.
                childTags = (List<StoryChildTagBean>) gson
                        .fromJson(
                                response,
                                new TypeToken<List<StoryChildTagBean>>() {

                                }.getType());
                handler.sendEmptyMessage(tokenLoadedMessage);
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    private TagInfoBean tagInfoBean;

    private AccessTokenBean accessTokenBean;

    public String[] getClassNames() {
        return classNames;
    }

    /**
     * index must lie within classNames; the name fills both arguments, alongside the current
     * token.
     */
    public void openAlbumClassify(int index) {

        view.notifyGo2StoryAlbumClassifyActivity(classNames[index], classNames[index], accessToken);

    }

    /**
     * Clears queued messages and then drops context and view; the handler cases that touch the
     * view check it for null.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        context = null;
        view = null;
    }

    public void openSearch() {
        view.notifyGo2SearchActivity(accessToken);
    }
}
