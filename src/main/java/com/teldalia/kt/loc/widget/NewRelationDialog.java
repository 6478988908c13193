/*
 * Shows a grid of relation choices in a dialog, lets the user highlight one, and reports the
 * chosen index through NewDialogDismiss. The constructor copies the names and current photo id out
 * of RelationData, builds a nine-entry SparseIntArray of background colors with the current id
 * highlighted, and binds the grid to the anonymous adapter. A tap rewrites that array and photoId,
 * then refreshes the grid. The OK button passes the last photoId to onConfirm, while Cancel calls
 * onCancel.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

public class NewRelationDialog extends Dialog implements View.OnClickListener {
    Context context;
    RelationData relationData;
    String[] relationNames;
    GridView gridView;
    /**
     * Maps each grid position to a background color resource: the highlight color for the chosen
     * position, or 0 for no background. The adapter reads both its item count and each item's
     * background from here.
     */
    SparseIntArray selectionColors;
    ImageView[] icons;
    int photoId;
    SparseIntArray itemColors;
    NewDialogDismiss dismissListener = null;

    /**
     * Each item's icon and name are looked up by position in RelationData.imageId or imageId1 and
     * in relationNames. Those arrays therefore need at least as many entries as selectionColors,
     * which is nine.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return selectionColors.size();
        }

        @Override
        public Object getItem(int position) {
            return selectionColors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.relation_dialog_item, null);
            RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.relation_dialog_item_rl);
            ImageView icon = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon);
            TextView name = (TextView) convertView.findViewById(R.id.relation_dialog_item_name);
            // A background resource id of 0 removes the background, so only the highlighted entry
            // shows a color.
            rl.setBackgroundResource(selectionColors.get(position));
            // Utils.isODM picks which of the two static icon arrays supplies the picture.
            if (Utils.isODM) {
                icon.setBackgroundResource(RelationData.imageId1[position]);

            } else {
                icon.setBackgroundResource(RelationData.imageId[position]);
            }
            name.setText(relationNames[position]);
            return convertView;
        }
    };

    public NewRelationDialog(Context context, RelationData relationData) {
        super(context, R.style.CustomProgressDialog);
        this.setCancelable(true);
        this.setContentView(R.layout.relation_dialog);
        Utils.setParams(getWindow().getAttributes(), context, 0.7, 0.9);
        this.context = context;
        this.relationData = relationData;
        relationNames = relationData.getRelationArray();
        photoId = relationData.getPhotoId();

        selectionColors = new SparseIntArray();
        // Keys 0 to 8 are filled in ascending order. With photoId 3, key 3 gets the highlight
        // color and the other eight get 0, while a photoId outside 0..8 leaves every entry at 0.
        for (int i = 0; i < 9; i++) {
            if (photoId == i) {
                selectionColors.append(i, R.color.abardeen_red);
            } else {
                selectionColors.append(i, 0);
            }
        }
        gridView = (GridView) findViewById(R.id.relation_dialog_gridview);
        // A transparent selector keeps the grid's own press highlight from showing over the color
        // set per item.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because these keys already exist, append falls back to replacing their values,
                // so the array stays at nine entries with exactly one highlighted. Tapping
                // position 5 clears the old mark and sets key 5.
                for (int i = 0; i < selectionColors.size(); i++) {
                    if (position == i) {
                        selectionColors.append(i, R.color.abardeen_red);
                    } else {
                        selectionColors.append(i, 0);
                    }
                }
                // photoId now holds the grid position, which onConfirm later reports as is.
                photoId = position;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.relation_dialog_ok).setOnClickListener(this);
        findViewById(R.id.relation_dialog_cancel).setOnClickListener(this);
    }

    public void setDismissListener(NewDialogDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The dialog is dismissed before the listener runs. Leaving by the back key or an outside
     * touch does not reach this method, so neither callback fires in those cases.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relation_dialog_cancel) {
            NewRelationDialog.this.dismiss();
            if (dismissListener != null) {
                dismissListener.onCancel();
            }
        } else if (id == R.id.relation_dialog_ok) {
            NewRelationDialog.this.dismiss();
            if (dismissListener != null) {
                dismissListener.onConfirm(photoId);
            }
        }
    }

    public interface NewDialogDismiss {
        void onCancel();

        void onConfirm(int photoId);
    }
}
