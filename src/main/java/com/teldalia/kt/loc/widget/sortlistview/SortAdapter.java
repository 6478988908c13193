/*
 * Backs an alphabetical list in which each row shows a SortModel name, and a catalog header with
 * the sort letter appears only on the first row carrying that letter. getView takes a row's
 * section as the char code of its sort letter, then asks getPositionForSection for the first row
 * with that letter. The header is shown only when that first row is the current one. Rows that
 * share a letter must be adjacent for each group to get its header on its top row.
 */
package com.teldalia.kt.loc.widget.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Holds the caller's list by reference; updateList swaps in another list and redraws.
	 */
	private List<SortModel> sortModels = null;
	private Context context;

	public SortAdapter(Context mContext, List<SortModel> sortModels) {
		this.context = mContext;
		this.sortModels = sortModels;
	}

	public void updateList(List<SortModel> list) {
		sortModels = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.sortModels.size();
	}

	public Object getItem(int position) {
		return sortModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel mContent = sortModels.get(position);
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_list_item, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.sort_title);
			viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// E.g. with letters A, A, B, row 1 maps to section 65, whose first row is 0, so row 1
		// hides its header.
		if(position == getPositionForSection(section)){
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(mContent.getSortLetter());
		}else{
			viewHolder.catalogView.setVisibility(View.GONE);
		}
		viewHolder.titleView.setText(this.sortModels.get(position).getName());

		return convertView;
	}

	static final class ViewHolder{
		TextView catalogView;
		TextView titleView;
	}

	public int getSectionForPosition(int position) {
		return sortModels.get(position).getSortLetter().charAt(0);
	}


	/**
	 * Linear scan that returns the first index whose upper-cased first letter equals the section,
	 * or -1 if none does.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = sortModels.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}


	/**
	 * Takes the first non-blank character, upper-cased; e.g. " bob" gives "B", while "3d" gives
	 * "#".
	 */
	private String getSortLetter(String name) {
		String sortString = name.trim().substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			return sortString;
		} else {
			return "#";
		}
	}


	@Override
	public Object[] getSections() {
		return null;
	}

}
