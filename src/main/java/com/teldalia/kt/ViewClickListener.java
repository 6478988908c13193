package com.teldalia.kt;

import android.view.View;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.ChatBean;

import java.util.ArrayList;

/**
 * The chat screen's buttons: back leaves the screen; the multi-delete bar deletes the ticked
 * records and leaves multi-select mode.
 */
class ViewClickListener implements View.OnClickListener {
    private final ActivityChat activity;

    ViewClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.line_chat_main_back) {
            activity.finishWithAnimation();
        } else if (v.getId() == R.id.tv_chat_main_multi_del) {
            for (ChatBean bean : new ArrayList<ChatBean>(activity.chatRecords)) {
                if (bean.isMultiDel) {
                    DataManager.getInstance(activity).deleteChat(bean, new DeleteRecordCallback(activity, bean));
                }
            }
            activity.multiSelectMode = false;
            activity.multiDeleteText.setVisibility(View.GONE);
            activity.chatAdapter.notifyDataSetChanged();
        }
    }
}
