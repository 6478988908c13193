/*
 * Edits one family-number entry made of a name field, a number field and a grid of relation icons,
 * with NewFamilyNumEditing2Presenter holding the state. The presenter reads the launching intent
 * and drives the screen through the notify callbacks. It fills or locks the name, fills the
 * number, refreshes the grid and hands back a result that closes the screen with RESULT_OK. Grid
 * taps go to the presenter, and the adapter asks it for each cell's background and checked state.
 * Both confirm controls send the trimmed name and number to saveFamilyNum. Every leave path goes
 * through toBack, which asks the presenter whether anything changed before discarding.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.INewFamilyNumEditing2View;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.NewFamilyNumEditing2Presenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class NewFamilyNumEditing2Activity extends BaseActivity implements INewFamilyNumEditing2View,
        View.OnClickListener, MyDialog.OnMyDialogListener {
    private EditText mEditFamilyName;
    private EditText mEditFamilyNum;
    private GridView mGridview;
    /**
     * The field shares its name with the inner adapter class and is used both for refreshes and
     * for the item count passed on taps.
     */
    private imgAdapter imgAdapter;
    private NewFamilyNumEditing2Presenter newFamilyNumEditing2Presenter;

    /**
     * Stays null until a leave attempt finds unsaved edits, which is why doCancel and doOk
     * null-check it.
     */
    private MyDialog mEditHintDialog;

    private void findView() {
        mEditFamilyName = (EditText) findViewById(R.id.ed_new_fn_edit_name);
        // The cached map type comes from shared preferences under "key_maptype", scoped by
        // SocketManager.loginMethod, and defaults to 0.
        int mCacheMapType = Utils.getIntSharedPreferences(this,
                "key_maptype", 0, SocketManager.loginMethod);
        int edit_name_size;
        // The name limit is 20 characters in the foreign build or when the cached map type is 1,
        // and 7 otherwise; for example, a domestic build with type 0 refuses an eighth character.
        if (Utils.IS_FOREIGN_VERSION || mCacheMapType == 1) {
            edit_name_size = 20;
        } else {
            edit_name_size = 7;
        }
        mEditFamilyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(edit_name_size)});
        mEditFamilyNum = (EditText) findViewById(R.id.ed_new_fn_edit_num);
        mGridview = (GridView) findViewById(R.id.new_fn_edit_gridview);
        mGridview.setSelector(new ColorDrawable(getResources().getColor(com.teldalia.kt.R.color.color_gray_line)));
        imgAdapter = new imgAdapter(this);
        mGridview.setAdapter(imgAdapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position and the total cell count reach the presenter, which then asks
                // for a grid refresh through updateImgAdapter.
                newFamilyNumEditing2Presenter.selectItem(position, imgAdapter.getCount());
            }
        });
        mEditFamilyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only names raise no warning. A non-empty trimmed name
                // failing RegExp.StringEditRegExp shows a toast after each edit, but the text is
                // kept as typed.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (!RegExp.StringEditRegExp(s.toString().trim())) {
                        Toast.makeText(NewFamilyNumEditing2Activity.this, getString(com.teldalia.kt.R.string.position_editname_hint), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Both the exit image and the confirm text route to onClick.
     */
    private void initCustomActionBar() {
        ((ImageView) findViewById(com.teldalia.kt.R.id.img_exit)).setOnClickListener(this);
        ((TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title)).setText(R.string.set_familynum_title);
        TextView tv = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        tv.setText(R.string.action_bar_confirm);
        tv.setOnClickListener(this);
    }

    private void initTitleBar() {
        ((TextView) findViewById(com.teldalia.kt.R.id.ivTitleName)).setText(R.string.set_familynum_title);

        ImageView back = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView functionBtn = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        functionBtn.setVisibility(View.VISIBLE);
        functionBtn.setText(getString(com.teldalia.kt.R.string.btn_ok));
        functionBtn.setOnClickListener(this);
    }

    @Override
    public void notifyEditFamilyName3Property(String name) {
        // The presenter chose a fixed name, so the field is greyed out and disabled.
        mEditFamilyName.setText(name);
        mEditFamilyName.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_gray_text));
        mEditFamilyName.setEnabled(false);
    }

    @Override
    public void notifyEditFamilyName4Property(String name, int position) {
        mEditFamilyName.setText(name);
        // The position must lie within the new text's length, or setSelection throws an
        // IndexOutOfBoundsException.
        mEditFamilyName.setSelection(position);
        mEditFamilyName.setTextColor(getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text));
        // Re-enables the field and restores the normal colour, undoing any earlier locked state.
        mEditFamilyName.setEnabled(true);
    }

    @Override
    public void notifyEditFamilyNum2Property(String num, int position) {
        mEditFamilyNum.setText(num);
        mEditFamilyNum.setSelection(position);
    }

    @Override
    public void notifyToBack(Intent data) {
        // The presenter builds the result data; the caller receives it with RESULT_OK.
        setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public void notifyToast(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyShowDialog(String hint) {

    }

    @Override
    public void notifyDismissDialog() {

    }

    private void toBack() {
        // ask before leaving when there are unsaved edits
        if (newFamilyNumEditing2Presenter.isEdited(mEditFamilyName.getText().toString().trim(), mEditFamilyNum.getText().toString().trim())) {
            mEditHintDialog = new MyDialog(NewFamilyNumEditing2Activity.this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.set_familynum_hint4));
            // This activity listens to the dialog. doOk discards the edits and finishes, while
            // doCancel only dismisses the dialog and stays on the screen.
            mEditHintDialog.setMyDialogListener(this);
            mEditHintDialog.show();
        } else {
            this.finish();
        }
    }

    @Override
    public void doCancel() {
        if (mEditHintDialog != null && mEditHintDialog.isShowing()) {
            mEditHintDialog.dismiss();
        }
    }

    @Override
    public void doOk() {
        if (mEditHintDialog != null && mEditHintDialog.isShowing()) {
            mEditHintDialog.dismiss();
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // The title-bar OK text and the action-bar confirm text trigger the identical save.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            newFamilyNumEditing2Presenter.saveFamilyNum(mEditFamilyName.getText().toString().trim(), mEditFamilyNum.getText().toString().trim());
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.txt_action) {
            newFamilyNumEditing2Presenter.saveFamilyNum(mEditFamilyName.getText().toString().trim(), mEditFamilyNum.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_familynumlists);
        newFamilyNumEditing2Presenter = new NewFamilyNumEditing2Presenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // The intent is handled last, so presenter callbacks that set text, move the cursor or
        // refresh the grid find the fields and adapter already bound.
        newFamilyNumEditing2Presenter.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newFamilyNumEditing2Presenter.onDestroy();
        newFamilyNumEditing2Presenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is skipped, so the default back action does not finish the screen; leaving
            // happens only through toBack or the dialog.
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page "FNE" that onResume starts, keeping the start and end calls paired.
        MobclickAgent.onPageEnd("FNE");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FNE");
        MobclickAgent.onResume(this);
    }

    @Override
    public void updateImgAdapter() {
        imgAdapter.notifyDataSetChanged();
    }

    public class imgAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public imgAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The count comes from newImageId, but getView reads newFNImageId[position], so that
            // array needs at least as many entries.
            return RelationData.newImageId.length;
        }

        @Override
        public Object getItem(int position) {
            // Grid taps use only the position, so no item object or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row is inflated once and its child views are cached in the tag. The second icon
            // and the name start hidden.
            if (convertView == null) {
                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(com.teldalia.kt.R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) convertView
                        .findViewById(com.teldalia.kt.R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) convertView
                        .findViewById(com.teldalia.kt.R.id.relation_dialog_item_icon);
                holder.itemIcon2 = (ImageView) convertView
                        .findViewById(R.id.relation_dialog_item_icon2);
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) convertView
                        .findViewById(com.teldalia.kt.R.id.relation_dialog_item_name);
                holder.itemName.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Background and check mark are reset on every bind, because a recycled view still
            // carries the previous position's state; the else branch clears a stale mark.
            holder.itemRL.setBackgroundResource(newFamilyNumEditing2Presenter.getItemBackground(position));
            holder.itemIcon1.setBackgroundResource(RelationData.newFNImageId[position]);
            // Only the first six positions can show the check mark; for example, position 7 stays
            // unmarked even if the presenter reports it checked.
            if (position < 6 && newFamilyNumEditing2Presenter.isItemChecked(position)) {
                holder.itemIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.itemIcon2.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one grid cell so rebinding avoids repeated findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout itemRL;
        ImageView itemIcon1;
        ImageView itemIcon2;
        TextView itemName;
    }
}
