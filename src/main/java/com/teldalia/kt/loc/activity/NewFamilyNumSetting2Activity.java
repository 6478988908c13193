/*
 * List screen for family numbers. Each row shows a picture, the number, a name and a 1-based
 * index, with a delete button. The presenter loads the entries and pushes them through
 * notifyAdapter into the adapter's own list. A delete removes the entry from that list and from
 * the presenter at the same index. Tapping a row, or adding from the footer through the
 * presenter's notifyIntent callback, opens NewFamilyNumEditing2Activity for a result with the
 * whole list attached. An OK result goes to the presenter's modifyFamily. Save calls submit, and
 * every back path goes through toBack, which warns when the presenter reports changes.
 */
package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.NewFamilyNumData;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.INewFamilyNumSetting2View;
import com.teldalia.kt.loc.presenter.NewFamilyNumSetting2Presenter;
import com.teldalia.kt.res.CustomProgressDialog;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewFamilyNumSetting2Activity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener,MyDialog.OnMyDialogListener, INewFamilyNumSetting2View {
    
    /**
     * Request code for editor launches. onActivityResult acts only on results that carry it.
     */
    private static int NEW_FAMILY_NUM = 998;

    private ListView mFamilyNumList;
    
    private NewFamilyNumAdapter mNewFamilyNumAdapter;

    private MyDialog mEditHintDialog;

    /** The presenter for the {@link NewFamilyNumSetting2Activity}*/
    private NewFamilyNumSetting2Presenter mPresenter;
    
    private void findView() {
        // Builds the list. The footer is not an adapter row, so it gets its own click listener
        // instead of going through onItemClick.
        this.mFamilyNumList = (ListView) findViewById(R.id.familynum_lists);
        mNewFamilyNumAdapter = new NewFamilyNumAdapter(this);
        mFamilyNumList.setAdapter(mNewFamilyNumAdapter);
        LayoutInflater inflater = LayoutInflater.from(this);
        
        View layout = inflater.inflate(R.layout.newfn_list_footer, null);
        layout.setOnClickListener(new AddFamilyNumOnClickListener());
        mFamilyNumList.addFooterView(layout);
        this.mFamilyNumList.setOnItemClickListener(this);
    }

    private void initCustomActionBar() {
        ImageView img = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        img.setOnClickListener(this);
        //initialize the title
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        //set title
        title.setText(R.string.set_familynum_title);
        //initialize save button
        TextView action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        action.setText(com.teldalia.kt.R.string.action_bar_save);
        action.setOnClickListener(this);
        //initialize the menu
        ImageView menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        // Hides the menu icon, because this screen has no menu.
        menu.setVisibility(View.GONE);
        
    }
    
    private void initTitleBar(){
        TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        title.setText(R.string.set_familynum_title);
        
        ImageView btnBack = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        // show the save button
        TextView button = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        button.setVisibility(View.VISIBLE);
        button.setText(getString(com.teldalia.kt.R.string.setting_save));
        button.setOnClickListener(this);
    }
    
    
    private void toBack() {
        // When the presenter reports unsaved changes, shows the hint3 dialog, and doOk then
        // leaves. Otherwise finishes at once.
        if (mPresenter.isUpdate()) {
            mEditHintDialog = new MyDialog(this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.set_familynum_hint3));
            mEditHintDialog.setMyDialogListener(this);
            mEditHintDialog.show();
        } else {
            finish();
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
        finish();
    }

    
    @Override
    public void notifyAdapter(ArrayList<NewFamilyNumData> newFamilyList) {
        // Replaces the adapter's contents through setData, and builds and attaches an adapter
        // first if there is none.
        if (mNewFamilyNumAdapter != null) {
            mNewFamilyNumAdapter.setData(newFamilyList);
        } else {
            mNewFamilyNumAdapter = new NewFamilyNumAdapter(this);
            mFamilyNumList.setAdapter(mNewFamilyNumAdapter);
            mNewFamilyNumAdapter.setData(newFamilyList);
        }
        
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyIntent(int position, int picId) {
        // Opens the editor for a new entry: the position and picture come from the presenter, the
        // name and number are empty, and the presenter's full list is attached.
        Intent familyEdit = new Intent(NewFamilyNumSetting2Activity.this, 
                NewFamilyNumEditing2Activity.class);
        familyEdit.putExtra("position", position);
        familyEdit.putExtra("picId", picId);
        familyEdit.putExtra("name", "");
        familyEdit.putExtra("mobile","");
        familyEdit.putParcelableArrayListExtra("newFamilyList", mPresenter.getFamilyList());    
        startActivityForResult(familyEdit, NEW_FAMILY_NUM);
    }

    @Override
    public void notifyShowDialog(String message) {
        showProgressDlg(message);
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notifyToast(String toast) {
        ToastCustom.getToast(NewFamilyNumSetting2Activity.this).showToast(toast, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 从后面activity回来的接口回调
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only OK results for request 998 reach the presenter, so a cancelled edit leaves the list
        // unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == NEW_FAMILY_NUM){
            mPresenter.modifyFamily(data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {//保存
            mPresenter.submit();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {//返回
            toBack();
        }else if (v.getId() == com.teldalia.kt.R.id.img_exit) {//退出
            toBack();
        }else if (v.getId() == com.teldalia.kt.R.id.txt_action) {
            mPresenter.submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_familynumlists);
        // The presenter gets this activity as its context and as its view.
        this.mPresenter = new NewFamilyNumSetting2Presenter(this, this);
        mPresenter.queryFamilyNumbers();
        //initialize the custom actionbar
        initCustomActionBar();
        findView();
      
    }


    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed before the presenter is released.
        dismissProgressDlg();
        mPresenter.release();
        mPresenter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Takes the number and name from the row's views rather than from the adapter data.
            // The text is trimmed, and null text becomes an empty string.
            TextView item_number = (TextView) view.findViewById(R.id.new_familynum_item_tv_num);
            String mobile = (item_number.getText()!=null)?item_number.getText().toString().trim():"";
            TextView item_name = (TextView) view.findViewById(R.id.new_familynum_item_name);
            String name = (item_name.getText()!=null)?item_name.getText().toString().trim():"";
            
            Intent familyEdit = new Intent(NewFamilyNumSetting2Activity.this, 
                    NewFamilyNumEditing2Activity.class);
            familyEdit.putExtra("position", position);
            // The picture id comes from the presenter by list position, so the presenter's list
            // must stay aligned with the adapter's.
            familyEdit.putExtra("picId", mPresenter.getPicId(position));
            familyEdit.putExtra("name", name);
            familyEdit.putExtra("mobile", mobile);
            familyEdit.putParcelableArrayListExtra("newFamilyList", mPresenter.getFamilyList());
            startActivityForResult(familyEdit, NEW_FAMILY_NUM);
        }catch(Exception e){
            e.getCause();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to toBack instead of super, so leaving with unsaved changes needs
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page timing for "FN" ends here and starts again in onResume.
        MobclickAgent.onPageEnd("FN");
        MobclickAgent.onPause(NewFamilyNumSetting2Activity.this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FN");
        MobclickAgent.onResume(NewFamilyNumSetting2Activity.this);
    }
    
    /**
     * 家庭号设置的单项内容
     * */
    static class ViewHolder {

        TextView tvItemNum;// 家庭号
        
        TextView tvItemName;// 姓名
        
        ImageView itemIcon; // 头像
        
        TextView itemIconNum; // 头像修饰数字
        
        RelativeLayout itemDelete; // 删除按钮
    }

    /**
     * 家庭号列表适配器
     * */
    public class NewFamilyNumAdapter extends BaseAdapter {
        
        /**
         * The adapter's own copy of the entries. setData fills it, the delete button shrinks it,
         * and getView may replace an entry in it.
         */
        private ArrayList<NewFamilyNumData> newFamilyList;
        
        private Context mContext;
        
        private LayoutInflater mInflater;
        
        private CustomProgressDialog mDialog;
        
        public NewFamilyNumAdapter(Context c) {
            mContext = c;
        }
        
        @Override
        public int getCount() {
            int count = 0;
            // Reports 0 rows until setData has supplied a list.
            if (newFamilyList != null && newFamilyList.size() > 0) {
                count = newFamilyList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.new_familynum_list_item, parent, false);
                holder.tvItemNum = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
                holder.itemIconNum = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
                holder.itemDelete = (RelativeLayout)convertView.findViewById(R.id.new_familynum_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NewFamilyNumData familynum = newFamilyList.get(position);
            // picId indexes RelationData.newFNImageId, and the bitmap is decoded again on every
            // bind.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),RelationData.newFNImageId[familynum.picId]);
            holder.itemIcon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            // A new listener on every bind captures this row's position. It removes the entry at
            // that index from the adapter list and then from the presenter, which keeps the two
            // aligned. The redraw renumbers the remaining rows.
            holder.itemDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    newFamilyList.remove(position);
                    mPresenter.removeFamily(position);
                    notifyDataSetChanged();
                }

            });
            holder.tvItemNum.setText(familynum.mobile);
            // Pictures above 5 show the stored name. Pictures 0–5 show the presenter's relation
            // text for the position. If the stored name is empty, the entry is replaced in this
            // list with one that uses that relation text as its name. For example, picId 2 with an
            // empty name is given getRelation(position) as its name.
            if (familynum.picId > 5) {
                holder.tvItemName.setText(familynum.name);
            } else {
                holder.tvItemName.setText(mPresenter.getRelation(position));
                if (TextUtils.isEmpty(familynum.name)) {
                    NewFamilyNumData newData = new NewFamilyNumData(position, holder.tvItemNum.getText().toString().trim(), mPresenter.getPicId(position),holder.tvItemName.getText().toString().trim());
                    newFamilyList.set(position, newData);
                }
            }
            // The index is 1-based, so position 0 shows "1". It is recomputed after every
            // deletion.
            holder.itemIconNum.setText(String.valueOf(position + 1));

            return convertView;
        }

        public void setData(ArrayList<NewFamilyNumData> list) {
            // A null list is ignored, and the current rows stay.
            if (list == null) {
                return;
            }

            // Copies into the adapter's own list, so later deletions do not change the caller's
            // list structure.
            if (newFamilyList == null) {
                newFamilyList = new ArrayList<NewFamilyNumData>();
            } else {
                newFamilyList.clear();
            }

            newFamilyList.addAll(list);
            notifyDataSetChanged();

            // Stops before touching the dialog once the activity is finishing.
            if (NewFamilyNumSetting2Activity.this.isFinishing()) {
                return;
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        
        }
    }
    
    class AddFamilyNumOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A footer click is passed to the presenter. The presenter opens the editor through
            // notifyIntent.
            mPresenter.onAddFamily();
        }

    }
}
