package com.teldalia.kt;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.loc.data.ChatBean;

/**
 * A tap on a chat record: in multi-select mode it ticks or unticks the record for deletion,
 * otherwise it plays (or stops) its voice.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityChat activity;

    ItemClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= activity.chatRecords.size()) {
            return;
        }
        if (activity.multiSelectMode) {
            ChatBean bean = activity.chatRecords.get(position);
            bean.isMultiDel = !bean.isMultiDel;
            activity.chatAdapter.notifyDataSetChanged();
        } else {
            activity.playVoice(position);
        }
    }
}
