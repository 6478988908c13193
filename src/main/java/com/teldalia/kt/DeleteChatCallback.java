package com.teldalia.kt;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.ui.ConfirmDialog;

/**
 * OK on deleting a voice record: the record's dialog closes and the record (and its file) is
 * removed; DeleteRecordCallback reloads the list.
 */
class DeleteChatCallback implements ConfirmDialog.OnConfirmListener {
	private final Dialog dialog;
	private final ChatBean bean;

	DeleteChatCallback(Dialog dialog, ChatBean bean) {
		this.dialog = dialog;
		this.bean = bean;
	}

	@Override
	public void onConfirmClick() {
		// The record's dialog wraps the chat screen in its theme context.
		Context context = dialog.getContext();
		while (!(context instanceof ActivityChat) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		dialog.dismiss();
		ActivityChat activity = (ActivityChat) context;
		DataManager.getInstance(activity).deleteChat(bean, new DeleteRecordCallback(activity, bean));
	}
}
