package com.teldalia.kt.fragment;

import android.os.Handler;
import android.os.Message;

import com.teldalia.kt.adapter.PositionAdapter;
import com.teldalia.kt.beens.PositionTo;
import com.teldalia.kt.data.DataManager;

/**
 * A place's arrival reminder switched in the list: the place is kept with it.
 */
class PositionListHandler extends Handler {
	private final Position2Fragment fragment;

	PositionListHandler(Position2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == PositionAdapter.MSG_CHECK && msg.obj instanceof PositionTo && fragment.getActivity() != null) {
			DataManager.getInstance(fragment.getActivity()).savePositionTo((PositionTo) msg.obj, msg.arg1 == 1);
		}
	}
}
