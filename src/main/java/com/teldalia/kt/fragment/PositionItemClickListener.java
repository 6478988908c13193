package com.teldalia.kt.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.teldalia.kt.beens.PositionTo;

/**
 * A tap on a place offers to edit or delete it.
 */
class PositionItemClickListener implements AdapterView.OnItemClickListener {
	private final Position2Fragment fragment;

	PositionItemClickListener(Position2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PositionTo place = (PositionTo) parent.getItemAtPosition(position);
		fragment.editDialog = fragment.new PositionEditDialog(fragment.getActivity(), place);
		fragment.editDialog.show();
	}
}
