package com.teldalia.kt;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a chat record opens its edit dialog (play, delete, resend, multi-delete).
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ActivityChat activity;

    ItemLongClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.multiSelectMode || position < 0 || position >= activity.chatRecords.size()) {
            return false;
        }
        activity.new ChatEditDialog(activity, activity.child, position).show();
        return true;
    }
}
