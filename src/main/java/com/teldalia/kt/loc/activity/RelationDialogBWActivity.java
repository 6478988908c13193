/*
 * Shows a relation editor with two grids, one of relation names and one of head photos, plus a
 * phone-number field, backed by RelationDialogBWPresenter. onCreate creates the presenter, binds
 * the views, and only then passes the intent extras to loadArguments, so the views exist if the
 * presenter answers through updateRelation. updateRelation supplies the color arrays and name list
 * and builds both adapters; until it runs, the adapters and arrays are null and the grid click
 * handlers cannot work. A tap recolors the tapped grid's array, reports the index to the presenter
 * and redraws. Save submits the trimmed number, and notifyIntent returns the result to the caller.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.Toast;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IRelationDialogBWView;
import com.teldalia.kt.loc.presenter.RelationDialogBWPresenter;
import com.teldalia.kt.loc.widget.ClearEditText;
import com.teldalia.kt.loc.widget.RemindEdittext;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class RelationDialogBWActivity extends BaseActivity implements IRelationDialogBWView, View.OnClickListener {

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView centerView;

    private RemindEdittext mNumEt;
    private ClearEditText mRelationEt;

    private GridView mGridView;
    private GridView mGridViewText;

    private RelationDialogBWPresenter mPresenter;

    /**
     * Color resource per name cell, keyed by position; it is the array received in updateRelation,
     * changed in place by the name-grid click handler.
     */
    private SparseIntArray name;
    /**
     * Color resource per photo cell, keyed by position, in the same form as name.
     */
    private SparseIntArray head;
    private ImageAdapter imageAdapter;
    private NameAdapter nameAdapter;
    private MyDialog mWhatDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_dialog_bw);

        // Unlike the other relation screen, the presenter gets the activity itself as its context.
        mPresenter = new RelationDialogBWPresenter(this, this);

        initCustomActionBar();
        initView();
        mPresenter.loadArguments(getIntent().getExtras());
    }

    private void initView() {
        mGridView = (GridView) findViewById(com.teldalia.kt.loc.R.id.ac_relation_dialog_gridview);

        mNumEt = (RemindEdittext) findViewById(com.teldalia.kt.loc.R.id.device_phone_num_et);
        mNumEt.setOnRemindEditListener(new RemindEdittext.OnRemindEditListener() {
            @Override
            public void onRemindToast() {
                mWhatDialog = new MyDialog(RelationDialogBWActivity.this).createDialog(getResources().getString(R.string.dialog_title), getResources().getString(R.string.add_mobile_what_hint), "");
                mWhatDialog.show();
            }
        });

        mGridViewText = (GridView) findViewById(R.id.dialog_objectrelation_name);
        // The names grid uses a white selector. The photo grid gets a fully transparent one, so
        // its selection shows only through the cell backgrounds set from head.
        mGridViewText.setSelector(new ColorDrawable(getResources().getColor(R.color.color_main_white)));
        mGridView.setSelector(new ColorDrawable(0));
        mGridViewText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every cell in the adapter is recolored, including cells not currently laid
                // out.
                for (int i = 0; i < nameAdapter.getCount(); i++) {
                    if (position == i) {
                        // append replaces the value for a key that already exists, so this
                        // overwrites the existing colors rather than adding entries. Tapping cell
                        // 2 of 4 leaves key 2 with the selection color and keys 0, 1 and 3 white.
                        name.append(i, R.color.color_relation_select);
                    } else {
                        name.append(i, R.color.color_main_white);
                    }
                }
                if (mPresenter != null) {
                    mPresenter.setNameIndex(position);
                }
                // setData stores the array and calls notifyDataSetChanged, so every cell redraws
                // with its new background.
                nameAdapter.setData(name);
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same single-selection recoloring as the names grid, but for head and the photo
                // index.
                for (int i = 0; i < imageAdapter.getCount(); i++) {
                    if (position == i) {
                        head.append(i, R.color.color_relation_select);
                    } else {
                        head.append(i, R.color.color_main_white);
                    }
                }
                if (mPresenter != null) {
                    mPresenter.setPhotoIndex(position);
                }
                imageAdapter.setData(head);

            }
        });
    }

    /**
     * init Custom Action Bar
     */
    private void initCustomActionBar() {
        ImageView exitView = (ImageView) findViewById(R.id.img_exit);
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
        mPresenter.onDestroy();
    }

    @Override
    public void updateRelation(SparseIntArray name, SparseIntArray head, String[] relations, String number) {
        this.name = name;
        this.head = head;

        mNumEt.setText(number);
        // Puts the cursor at the trimmed length; for a number with no trailing spaces, that is the
        // end of the text.
        mNumEt.setSelection(mNumEt.getText().toString().trim().length());

        nameAdapter = new NameAdapter(this, name, relations);
        mGridViewText.setAdapter(nameAdapter);
        imageAdapter = new ImageAdapter(this, head);
        mGridView.setAdapter(imageAdapter);
    }

    @Override
    public void notifyToBack(Intent intent) {
        finish();
    }

    @Override
    public void notifyToast(String tip) {
        ToastCustom.getToast(this).showToast(tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToast(int resId) {

    }

    @Override
    public void notifyIntent(int nameIndex, int photoIndex, String relationName, String imageUrl, String number) {
        Intent intent = new Intent();
        intent.putExtra("photoIndex", photoIndex);
        intent.putExtra("nameIndex", nameIndex);
        intent.putExtra("name", relationName);
        intent.putExtra("num", number);
        intent.putExtra("imgurl", imageUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void notifyShowDialog(String title_id) {
        showProgressDlg(title_id);
    }

    @Override
    public void notifyShowDialog(int titleId) {

    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivTitleBtnRightButton) {
            MobclickAgent.onEvent(this, "JHGX");
            mPresenter.submit(mNumEt.getText().toString().trim());
        } else if (v.getId() == R.id.ivTitleBtnLeftButton) {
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
            mPresenter.submit(mNumEt.getText().toString().trim());
        }
    }

    @Override
    public void notifyFinish() {

    }

    /**
     * One photo cell per key in photoSparse; the cell background comes from photoSparse and the
     * icon from a RelationData array.
     */
    class ImageAdapter extends BaseAdapter {

        private SparseIntArray photoSparse;
        private Context context;

        public ImageAdapter(Context context, SparseIntArray photoSparse) {
            this.context = context;
            this.photoSparse = photoSparse;
        }

        @Override
        public int getCount() {
            // The count equals the number of entries, so keys are expected to run from 0 to size
            // minus 1 for the position lookups below to match.
            return photoSparse.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the color resource id stored for the position.
            return photoSparse.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // A new cell is inflated on every call and convertView is not reused.
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.relation_item, null);
            RelativeLayout imageRelative = (RelativeLayout) view.findViewById(R.id.relation_item_rl);
            ImageView imageView = (ImageView) view.findViewById(R.id.relation_item_icon);
            imageRelative.setBackgroundResource(photoSparse.get(position));
            // Utils.isODM selects RelationData.imageId1 over imageId, and the position must be
            // inside whichever array is chosen.
            if (Utils.isODM) {
                imageView.setBackgroundResource(RelationData.imageId1[(position)]);
            } else {
                imageView.setBackgroundResource(RelationData.imageId[(position)]);
            }
            return view;
        }

        /**
         * Replaces the colors and redraws the grid; the click handlers pass the same array back
         * after changing it.
         */
        public void setData(SparseIntArray photoSparse) {
            this.photoSparse = photoSparse;
            notifyDataSetChanged();
        }
    }

    /**
     * One name cell per string in relations; the cell background comes from relationSparse by
     * position.
     */
    class NameAdapter extends BaseAdapter {

        private SparseIntArray relationSparse;
        private Context context;
        private String[] relationArray;

        public NameAdapter(Context context, SparseIntArray relationSparse, String[] relations) {
            this.context = context;
            this.relationSparse = relationSparse;
            this.relationArray = relations;
        }

        @Override
        public int getCount() {
            // The count follows the names array, not relationSparse, so a name with no color entry
            // still gets a cell.
            return relationArray.length;
        }

        @Override
        public Object getItem(int position) {
            return relationArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.relation_name_item, null);
            TextView relationText = (TextView) view.findViewById(R.id.relation_item_name);
            relationText.setText(relationArray[position]);
            // SparseIntArray.get returns 0 for a missing key, and setBackgroundResource(0) removes
            // the background, so such a cell has no color.
            relationText.setBackgroundResource(relationSparse.get(position));
            return view;
        }

        /**
         * Swaps in the recolored array and triggers notifyDataSetChanged.
         */
        public void setData(SparseIntArray relationSparse) {
            this.relationSparse = relationSparse;
            notifyDataSetChanged();
        }
    }
}
