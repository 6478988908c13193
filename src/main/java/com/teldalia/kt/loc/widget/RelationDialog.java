/*
 * Shows a dialog with a grid of relation names and a nine-cell grid of photos, starting from the
 * name and photo ids held by a RelationData. Tapping a cell in either grid makes it the only
 * highlighted one: the grid's SparseIntArray of color resources is rewritten and its adapter
 * refreshed, and the adapter reads those colors when it builds each cell. The OK and Cancel
 * buttons dismiss the dialog. If a listener was set, they then report either the current photo and
 * name indices or a cancel.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.utils.Utils;

public class RelationDialog extends Dialog implements View.OnClickListener {

	private static String TAG= "RelationDialog";

	GridView nameGrid;
	GridView photoGrid;
	ImageView[] imageViews;
	String[] relationNames;
	SparseIntArray photoColors;
	SparseIntArray nameColors;


	Context context;
	RelationData relationData;
	int selectedPhotoIndex;
	int selectedNameIndex;
	String selectedName = "";

	/**
	 * Callbacks run after dismiss() has been called. onConfirm receives the positions selected in
	 * the photo grid and the name grid.
	 */
	public interface IDialogDismiss {
		public void onCancel();

		public void onConfirm(int photoIndex, int nameIndex);
	}

	IDialogDismiss dismissListener = null;

	public void setDismissListener(IDialogDismiss dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Field initializers run before this body continues, so nameAdapter and photoAdapter already
	 * exist when they are attached to the grids below.
	 */
	public RelationDialog(Context context, RelationData relationData) {
		super(context, R.style.CustomProgressDialog);
		setCancelable(true);
		setContentView(R.layout.dialog_objectrelation);
		Utils.setParams(getWindow().getAttributes(),context,0.8,0.9);
		this.context = context;
		this.relationData = relationData;
		relationNames = relationData.getRelationArray();
		selectedNameIndex = relationData.getNameId();
		selectedName = relationData.getNameByNameId();
		selectedPhotoIndex = relationData.getPhotoId();
		Log.i(TAG,"photoIndex>>>>"+selectedPhotoIndex);

		// Builds one color entry per relation name, and only selectedNameIndex gets the highlight.
		// With four names and nameId 2 the map is {0: white, 1: white, 2: select, 3: white}. An id
		// outside 0..length-1 leaves every name white.
		nameColors = new SparseIntArray();
		for(int i =0;i<relationNames.length;i++){
			if(i!=selectedNameIndex){
				nameColors.append(i,R.color.color_main_white);
			}else{
				nameColors.append(i,R.color.color_relation_select);
			}
		}
		photoColors = new SparseIntArray();
		// The photo grid always has nine cells, because photoAdapter takes its count from the size
		// of this map. Cell selectedPhotoIndex starts highlighted.
		for(int i =0;i<9;i++){
			if(selectedPhotoIndex ==i){
				photoColors.append(i,R.color.color_relation_select);
			}else{
				photoColors.append(i,R.color.color_main_white);
			}
		}



		nameGrid = (GridView) findViewById(R.id.dialog_objectrelation_name);
		// Neither grid's selector shows a highlight (white here, transparent for photos), so the
		// only visible selection is the background color kept in the maps.
		nameGrid.setSelector(new ColorDrawable(context.getResources().getColor(R.color.color_main_white)));
		nameGrid.setAdapter(nameAdapter);

		nameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// SparseIntArray.append replaces the value of an existing key, so this pass resets
				// every name to white except the tapped position.
				for(int i =0; i< relationNames.length;i++){
					if(position==i){
						nameColors.append(i,R.color.color_relation_select);
					}else{
						nameColors.append(i,R.color.color_main_white);
					}
				}
				// The name is read from the tapped cell's TextView rather than from relationNames.
				selectedName = ""+ ((TextView) view.findViewById(R.id.relation_item_name)).getText();
				selectedNameIndex = position;

				nameAdapter.notifyDataSetChanged();
            }
        });

		photoGrid = (GridView) findViewById(R.id.dialog_objectrelation_content);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keys 0 to 8 always exist, so looping up to size() covers every photo cell and
				// adds no new key.
				for (int i = 0; i < photoColors.size(); i++) {
					if (position == i) {
						photoColors.append(i,R.color.color_relation_select);
					} else {
						photoColors.append(i,R.color.color_main_white);
					}
				}
				selectedPhotoIndex = position;
				Log.i(TAG,"photoIndex>>"+selectedPhotoIndex);
				photoAdapter.notifyDataSetChanged();
			}
		});


		findViewById(R.id.dialog_objectrelation_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_objectrelation_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both branches dismiss before calling the listener. With no listener set, a click only
		// closes the dialog.
		switch (v.getId()) {
		case R.id.dialog_objectrelation_cancel:
			dismiss();
			if (dismissListener != null) {
				dismissListener.onCancel();
			}
			break;

		case R.id.dialog_objectrelation_ok:
			dismiss();
			if (dismissListener != null) {
				dismissListener.onConfirm(selectedPhotoIndex, selectedNameIndex);
			}
			break;
		}
	}

	/**
	 * Builds a new row view on every call and colors the label with the resource id stored in
	 * nameColors for that position.
	 */
	BaseAdapter nameAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return relationNames.length;
		}

		@Override
		public Object getItem(int position) {
			return relationNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.relation_name_item,
					null);
			TextView relationName = (TextView) v.findViewById(R.id.relation_item_name);
			relationName.setText(relationNames[position]);
			relationName.setBackgroundResource(nameColors.get(position));
			return v;
		}
	};

	/**
	 * The item count comes from photoColors, so it stays at nine whatever the length of the icon
	 * tables.
	 */
	BaseAdapter photoAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return photoColors.size();
		}

		@Override
		public Object getItem(int position) {
			return photoColors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.relation_item,
					null);
			RelativeLayout itemLayout = (RelativeLayout) v.findViewById(R.id.relation_item_rl);
			ImageView icon = (ImageView) v.findViewById(R.id.relation_item_icon);
			itemLayout.setBackgroundResource(photoColors.get(position));
			// Utils.isODM picks which RelationData icon table to use. Both are indexed by grid
			// position 0 to 8, so each needs at least nine entries.
			if (Utils.isODM) {
				icon.setBackgroundResource(RelationData.imageId1[position]);
			} else {
				icon.setBackgroundResource(RelationData.imageId[position]);
			}
			return v;
		}
	};
}
