/*
 * Screen for editing one family-number entry, with a name field, a number field and a grid of
 * pictures. The presenter holds the edit state: it gets the intent extras through loadData, drives
 * the fields through the notify* callbacks, tracks the chosen picture and renders the grid through
 * the adapter. Both confirm controls pass the trimmed text to the presenter's save. A successful
 * save comes back through notifyToBack, which returns an Intent to the caller. The back key, back
 * button and exit icon all go through toBack, which asks the presenter whether to warn about
 * unsaved edits.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.teldalia.kt.loc.inf.INewFamilyNumEditingView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.presenter.NewFamilyNumEditingPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class NewFamilyNumEditingActivity extends BaseActivity implements INewFamilyNumEditingView,MyDialog.OnMyDialogListener,View.OnClickListener{

    private EditText mEditFamilyName;// 家庭号名称
    
    private EditText mEditFamilyNum;// 家庭号号码
    
    private MyDialog mEditHintDialog;// 修改提示框
    
    /**
     * Adapter for the picture grid, created in findView. It shares its name with the adapter
     * class.
     */
    private imgAdapter imgAdapter;
    
    private NewFamilyNumEditingPresenter newFamilyNumEditingPresenter; 
    
    private GridView mGridview;
    
    /**
     * 初始化控件
     */
    private void findView() {
        this.mEditFamilyName = (EditText) findViewById(R.id.ed_new_fn_edit_name);
        
        // Reads "key_maptype" from shared preferences, scoped by SocketManager.loginMethod, and
        // falls back to 0 when nothing is stored.
        int tag = Utils.getIntSharedPreferences(this, "key_maptype", 0, SocketManager.loginMethod); // 取出存放的数据. 如果没有，则返回0
        
        // The name length depends on build and tag. On a domestic build with any tag but 1, it is
        // capped at 7 characters, so tag 0 gives 7. A foreign build, or tag 1, allows 20.
        if (!Utils.IS_FOREIGN_VERSION && tag!=1) {
            mEditFamilyName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });

        } else {
            mEditFamilyName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        }
        
        //TextWatcher to check the special symbols.
        this.mEditFamilyName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            //If the name contains special symbols, the Toast will pop up
            @Override
            public void afterTextChanged(Editable s) {
                
                // Only text that is non-empty after trimming is checked.
                if (s.toString().trim() != null && s.toString().trim() != "" && s.toString().trim().length() > 0) {
                    
                    // The warning toast appears on every edit while the name fails the pattern.
                    // The text itself is neither blocked nor changed.
                    if (!RegExp.StringEditRegExp(s.toString().trim()))
                        Toast.makeText(NewFamilyNumEditingActivity.this, NewFamilyNumEditingActivity.this.getString(com.teldalia.kt.R.string.position_editname_hint),
                                Toast.LENGTH_SHORT).show();
                }
            }
        });
        
            this.mEditFamilyNum = (EditText) findViewById(R.id.ed_new_fn_edit_num);
            
            this.mGridview = (GridView) findViewById(R.id.new_fn_edit_gridview);
            // A transparent selector means the selected look comes only from the background that
            // getView sets.
            mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            imgAdapter = new imgAdapter(this);
            mGridview.setAdapter(imgAdapter);
            mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                
                @Override
                public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                    // Sends the tapped position and the total cell count to the presenter. The
                    // grid redraws only when the presenter calls updateImgAdapter.
                    newFamilyNumEditingPresenter.setPicId(position, imgAdapter.getCount());
                }
            });
            
            
    }
    
    /**
     * Caches one grid cell's views in the cell's tag, so a recycled cell skips the findViewById
     * lookups.
     */
    static class ViewHolder {

        RelativeLayout itemRL;

        ImageView itemIcon1;

        ImageView itemIcon2;

        TextView itemName;
    }
    
    public class imgAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        
        private Context mContext;
        
        public imgAdapter(Context c) {
            mContext = c;
        }
        
        public int getCount() {
            // One cell for each entry of RelationData.newImageId. Cells are identified by position
            // only, because getItem returns null and getItemId returns 0.
            return RelationData.newImageId.length;
        }

        public Object getItem(int position) {
            return null;
        }
        
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                inflater = LayoutInflater.from(mContext);

                // Inflating with a null parent means the layout parameters on the item's root are
                // not applied.
                convertView = inflater.inflate(com.teldalia.kt.R.layout.relation_dialog_item, null);
                holder.itemRL = (RelativeLayout) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_rl);
                holder.itemIcon1 = (ImageView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_icon);
                holder.itemIcon2 = (ImageView) convertView.findViewById(R.id.relation_dialog_item_icon2);
                // The second icon and the name start hidden. The second icon's visibility is set
                // again on every bind below.
                holder.itemIcon2.setVisibility(View.GONE);
                holder.itemName = (TextView) convertView.findViewById(com.teldalia.kt.R.id.relation_dialog_item_name);
                holder.itemName.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
         // The presenter supplies the background that marks the selected cell. It is set on every
         // bind because a recycled cell keeps the previous position's background.
         holder.itemRL.setBackgroundResource(newFamilyNumEditingPresenter.getIsCheck(position));
         holder.itemIcon1.setBackgroundResource(RelationData.newImageId[position]);
        // Only positions 0–5 can show the second icon, and only when the presenter's IsHave
        // reports true. Position 7 always hides it. The else branch resets recycled cells.
        if (position<6 &&newFamilyNumEditingPresenter.IsHave(position)) {
                holder.itemIcon2.setVisibility(View.VISIBLE);
            } else {
                holder.itemIcon2.setVisibility(View.GONE);

            }
            return convertView;
       }
   }
    
    /**
     * 初始化自定义ActionBar
     */
    private void initCustomActionBar() {
        // The exit icon and the action text both route to onClick, which maps them to toBack and
        // save.
        ImageView img = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        img.setOnClickListener(this);
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        title.setText(R.string.set_familynum_title);
        TextView action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        action.setText(R.string.action_bar_confirm);
        action.setOnClickListener(this);
        
    }
    
    private void initTitleBar() {
        // Title-bar variant: the back icon leads to toBack and the right-hand text leads to save
        // through onClick.
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        title.setText(R.string.set_familynum_title);
        
        ImageView btnBack = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        
        TextView button = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        button.setVisibility(View.VISIBLE);
        button.setText(getString(com.teldalia.kt.R.string.btn_ok));
        button.setOnClickListener(this);
        
    }

    /**
     * 退出activity
     */
    private void toBack() {
        
        // The presenter compares the current trimmed name and number. A true result shows the
        // hint4 warning, where doOk leaves the screen and doCancel keeps editing. A false result
        // finishes at once.
        if (newFamilyNumEditingPresenter.checkForKeyBack(mEditFamilyName.getText().toString().trim(), mEditFamilyNum.getText()
                .toString().trim())) {
            
            // A new dialog is built on every call. The field keeps the latest one so that doCancel
            // and doOk can dismiss it.
            mEditHintDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.set_familynum_hint4));
            mEditHintDialog.setMyDialogListener(this);
            mEditHintDialog.show(); 
        } else {
            finish();
        }
    }

    /**
     * 取消
     */
    @Override
    public void doCancel() {
        if (mEditHintDialog != null && mEditHintDialog.isShowing()) {
            mEditHintDialog.dismiss();
        }
    }
    
    /**
     * 退出
     */
    @Override
    public void doOk() {
        if (mEditHintDialog != null && mEditHintDialog.isShowing()) {
            mEditHintDialog.dismiss();
        }
        // Finishes without calling setResult, so the caller gets a cancelled result.
        finish();
    }

    
    @Override
    public void notifyEditFamilyName3Property(String familyName) {
        // Shows a fixed name in gray and disables the field so it cannot be edited.
        mEditFamilyName.setText(familyName);
        mEditFamilyName.setTextColor(this.getResources().getColor(com.teldalia.kt.R.color.color_gray_text));
        mEditFamilyName.setEnabled(false);
        
    }
    
    @Override
    public void notifyEditFamilyName4Property(String name,int selection) {
        mEditFamilyName.setText(name);
        // The selection must lie within the length of the text just set, or setSelection throws.
        mEditFamilyName.setSelection(selection);
        
        mEditFamilyName.setTextColor(this.getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text));
        mEditFamilyName.setEnabled(true);
    }

    @Override
    public void notifyEditFamilyNum2Property(String num,int selection) {
        mEditFamilyNum.setText(num);
        mEditFamilyNum.setSelection(selection);
        
    }
    

    @Override
    public void notifyDismissDialog() {
    }

    @Override
    public void notifyShowDialog(String message) {
        
    }


    @Override
    public void notifyToast(String detailText) {
        // Shows the presenter's message as a short toast.
        Toast.makeText(NewFamilyNumEditingActivity.this, detailText, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void notifyToBack(Intent familyEdit) {
        // Hands the presenter's Intent back with RESULT_OK. The launching activity receives it in
        // onActivityResult.
        setResult(Activity.RESULT_OK, familyEdit);
        finish();
    }
    
    @Override
    public void updateImgAdapter() {
        imgAdapter.notifyDataSetChanged();
        
    }
    
    @Override
    public void onClick(View v) {
        // Two controls save and two go back, because both the title-bar ids and the custom
        // action-bar ids are wired to this listener.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {// 保存
            newFamilyNumEditingPresenter.save(this.mEditFamilyName.getText().toString().trim(), this.mEditFamilyNum
                    .getText().toString().trim());
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {// 返回
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.txt_action) {
            newFamilyNumEditingPresenter.save(this.mEditFamilyName.getText().toString().trim(), this.mEditFamilyNum
                    .getText().toString().trim());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_familynumlists);
        // The presenter is created before findView, because the grid's click listener and the
        // adapter's getView both call it.
        this.newFamilyNumEditingPresenter = new NewFamilyNumEditingPresenter(getApplicationContext(), this);
        //initialize the custom actionbar
        initCustomActionBar();
        findView();
       
        // Runs after findView, so every field is assigned before any notify* callback from the
        // presenter writes into it.
        newFamilyNumEditingPresenter.loadData(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and clears the reference when the screen is destroyed.
        this.newFamilyNumEditingPresenter.release();
        this.newFamilyNumEditingPresenter = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to toBack instead of super, so the screen closes only through finish,
        // either there or in doOk.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page timing for "FNE" ends here and starts again in onResume.
        MobclickAgent.onPageEnd("FNE");
        MobclickAgent.onPause(this);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FNE");
        MobclickAgent.onResume(this);
       
    }

   
}
