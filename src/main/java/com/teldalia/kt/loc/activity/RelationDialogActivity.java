/*
 * Shows a relation picker for a tracked device: a grid of relation icons and names, plus a
 * phone-number field, with the logic kept in RelationDialogPresenter. onCreate builds the
 * presenter and restores it from the intent extras before any view is bound, because findView and
 * the grid adapter read the number, names and colors from it. Grid taps go to the presenter, which
 * calls back through the IRelationDialogView methods to open the rename dialog, redraw the grid,
 * show toasts or progress, and return the chosen relation. Save submits the trimmed number; exit
 * asks for confirmation first.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IRelationDialogView;
import com.teldalia.kt.loc.presenter.RelationDialogPresenter;
import com.teldalia.kt.loc.widget.ZpPhoneEditText;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class RelationDialogActivity extends BaseActivity implements IRelationDialogView {

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView centerView;
    private ZpPhoneEditText mDevicePhoneNumEt;

    private RelationDialogPresenter relationDialogPresenter;
    private MyDialog mEditNameDialog;
    private TextView rightViewText;
    private GridView mGridview;
    /**
     * Grid adapter, kept in a field so notifyAdapterDataChanged can redraw the grid after the
     * presenter changes names or colors.
     */
    private imgAdapter imgAdapter;
    /**
     * Rebuilt on every remind tap, so it holds the most recent info dialog.
     */
    private MyDialog mWhatDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.teldalia.kt.loc.R.layout.activity_relation_dialog);
        // The presenter gets the application context, not the activity, plus this activity as its
        // view for the notify callbacks.
        relationDialogPresenter = new RelationDialogPresenter(getApplicationContext(), this);
        // Must run before findView, which fills the number field from getNumber and builds the
        // adapter that reads the presenter's maps.
        relationDialogPresenter.restoreState(getIntent().getExtras());
        initCustomActionBar();
        findView();
    }

    private void findView() {
        mDevicePhoneNumEt = (ZpPhoneEditText) findViewById(com.teldalia.kt.loc.R.id.device_phone_num_et);
        // The phone field's remind callback opens an info dialog with the title and the add-mobile
        // hint text.
        mDevicePhoneNumEt.setOnRemindEditListener(new ZpPhoneEditText.OnRemindEditListener() {
            @Override
            public void onRemindToast() {
                mWhatDialog = new MyDialog(RelationDialogActivity.this).createDialog(getResources().getString(R.string.dialog_title), getString(R.string.add_mobile_what_hint), "");
                mWhatDialog.show();
            }
        });
        mDevicePhoneNumEt.setText(relationDialogPresenter.getNumber());
        mGridview = (GridView) findViewById(com.teldalia.kt.loc.R.id.ac_relation_dialog_gridview);
        // Pressed cells are tinted with the gray line color.
        mGridview.setSelector(new ColorDrawable(getResources().getColor(R.color.color_gray_line)));

        imgAdapter = new imgAdapter(this);

        mGridview.setAdapter(imgAdapter);

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped index and the cell count; the presenter decides whether to
                // rename, reject or reselect, and reports back through the notify methods.
                relationDialogPresenter.selectRelation(position, imgAdapter.getCount());
            }
        });

    }

    /**
     * init Custom Action Bar
     */
    private void initCustomActionBar() {
        ImageView exitView = (ImageView) findViewById(R.id.img_exit);
        // The exit icon and the save text both go to onClick, which tells them apart by view id.
        exitView.setOnClickListener(this);
        TextView centerView = (TextView) findViewById(R.id.txt_activity_title);
        centerView.setText(com.teldalia.kt.loc.R.string.ac_relation_dialog_title);
        TextView rightView = (TextView) findViewById(R.id.txt_action);
        rightView.setText(R.string.action_bar_save);
        rightView.setOnClickListener(this);
    }

    private void initTitleBar() {

        centerView = (TextView) findViewById(R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.loc.R.string.ac_relation_dialog_title);
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        mRightImageView.setImageResource(com.teldalia.kt.loc.R.drawable.btn_save);
        mRightImageView.setVisibility(View.VISIBLE);

        mRightImageView.setEnabled(true);
        mRightImageView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released, then the reference is dropped.
        relationDialogPresenter.release();
        relationDialogPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once, with no exit confirmation and no setResult call here, so the
        // caller gets RESULT_CANCELED unless a result was set earlier. Returning false reports the
        // key as not consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toBack() {
        finish();
    }

    @Override
    public void notifyToBack(Intent intent) {
        // The result is set before finishing so the caller receives RESULT_OK with the presenter's
        // intent.
        setResult(RESULT_OK, intent);
        toBack();
    }

    @Override
    public void notifyToast(String tip) {
        ToastCustom.getToast(this).showToast(tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyAdapterDataChanged() {
        imgAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyIntent(int nameIndex, String relationName, String color, String number) {
        // Returns the choice as extras: nameIndex under "photoIndex", the name under "name", the
        // number under "num" and the color string under "imgurl".
        Intent intent = new Intent();
        intent.putExtra("photoIndex", nameIndex);
        intent.putExtra("name", relationName);
        intent.putExtra("num", number);
        intent.putExtra("imgurl", color);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void notifyShowDialog(String title_id) {
        showProgressDlg(title_id);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyShowMyDialog(final int position) {

        // Rename dialog for the tapped cell; position is captured so OK renames that same cell.
        mEditNameDialog = new MyDialog(this).createDialog(getString(R.string.ac_relation_dialog_hint2));
        // Caps the name at 20 characters when Utils.IS_FOREIGN_VERSION is set, otherwise at 7.
        if (Utils.IS_FOREIGN_VERSION) {
            mEditNameDialog.setEditTextLenght(20);
        } else {
            mEditNameDialog.setEditTextLenght(7);
        }
        mEditNameDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doCancel() {
                // Cancelling hands control back to the presenter, which closes the dialog and
                // shows the names as they were.
                relationDialogPresenter.refreshRelationList();
            }

            @Override
            public void doOk() {
                // The entered text is trimmed, so a name made only of spaces reaches the presenter
                // as an empty string.
                String inputName = mEditNameDialog.getEditText().toString().trim();
                relationDialogPresenter.setRelationName(inputName, position);
            }
        });
        mEditNameDialog.show();
    }

    @Override
    public void dismissEditNameDialog() {
        // Nothing is dismissed once the activity is finishing. The null and isShowing checks let
        // this run safely before any rename dialog exists, or after one has closed.
        if (this.isFinishing())
            return;

        if (mEditNameDialog != null && mEditNameDialog.isShowing()) {
            mEditNameDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // There are two save controls, the title-bar right button and the action-bar text. Both
        // log the "JHGX" event and submit the trimmed number, and there are two matching exit
        // controls.
        if (v.getId() == R.id.ivTitleBtnRightButton) {
            MobclickAgent.onEvent(this, "JHGX");
            relationDialogPresenter.submit(mDevicePhoneNumEt.getText().toString().trim());
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
            // Leaving needs confirmation: OK dismisses the prompt and finishes without setting a
            // result, while Cancel only dismisses it.
            final MyDialog mEditHintDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
            mEditHintDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doCancel() {
                    mEditHintDialog.dismiss();
                }

                @Override
                public void doOk() {
                    mEditHintDialog.dismiss();
                    finish();
                }
            });
            mEditHintDialog.show();
        } else if (v.getId() == R.id.img_exit) {
            final MyDialog mEditHintDialog = new MyDialog(this).createDialog(getString(R.string.dialog_title), getString(com.teldalia.kt.loc.R.string.objectmsg_edit_hint));
            mEditHintDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
                @Override
                public void doCancel() {
                    mEditHintDialog.dismiss();
                }

                @Override
                public void doOk() {
                    mEditHintDialog.dismiss();
                    finish();
                }
            });
            mEditHintDialog.show();
        } else if (v.getId() == R.id.txt_action) {
            MobclickAgent.onEvent(this, "JHGX");
            relationDialogPresenter.submit(mDevicePhoneNumEt.getText().toString().trim());
        }
    }

    /**
     * Draws one grid cell per entry in RelationData.newImageId and looks up names and colors in
     * the presenter by position. Positions are the only key used, which is why getItem returns
     * null and getItemId returns 0.
     */
    public class imgAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public imgAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return RelationData.newImageId.length;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // New cells are inflated and their child views cached in a ViewHolder tag; recycled
            // cells reuse that holder.
            if (view == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) view.findViewById(R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) view.findViewById(R.id.relation_dialog_item_icon);
                holder.itemIcon2 = (ImageView) view.findViewById(com.teldalia.kt.loc.R.id.relation_dialog_item_icon2);
                // The taken marker starts hidden; every branch below sets it again because
                // recycled cells keep their last visibility.
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) view.findViewById(R.id.relation_dialog_item_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The position must be a key in the presenter's color and name maps, because the maps
            // are indexed by grid position.
            holder.itemRL.setBackgroundResource(relationDialogPresenter.getColorMap().get(position));

            holder.itemIcon1.setBackgroundResource(RelationData.newImageId[position]);

            holder.itemName.setText(relationDialogPresenter.getRelationMap().get(position));

            // only the first six relations can be marked as taken
            if (position < 6 && LoveSdk.getLoveSdk().trackerRelation != null) {
                // With a tracker relation present, the marker shows when the presenter reports
                // that relationship makes this cell disabled. For example, if position 2 is
                // disabled, cell 2 shows the marker and cells 6 and above never do.
                if (relationDialogPresenter.isRelationDisabled(LoveSdk.getLoveSdk().trackerRelation.relationship, position)) {
                    holder.itemIcon2.setVisibility(View.VISIBLE);
                } else {
                    holder.itemIcon2.setVisibility(View.GONE);
                }
            } else {
                holder.itemIcon2.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Holds a cell's child views so repeat getView calls skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
    }
}
