/*
 * Shows the family-number list for editing and leaves data handling to a presenter created in
 * onCreate, which queries the numbers and pushes them back through updateAdapterInfo into the
 * adapter. Tapping a row or the list footer opens the editing screen, passing the row position,
 * picture id and the presenter's full list; the result is returned to the presenter through
 * modifyFamily. Save in the action bar calls submit. Back asks the presenter whether anything
 * changed and either finishes at once or confirms through a dialog. The presenter reports back
 * through the view callbacks at the end for progress, toasts and finishing.
 */
package com.teldalia.kt.loc.activity;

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
import com.teldalia.kt.loc.inf.INewFamilyNumSettingView;
import com.teldalia.kt.loc.presenter.NewFamilyNumSettingPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 亲情号码设置。
 */
public class NewFamilyNumSettingActivity extends BaseActivity implements INewFamilyNumSettingView, View.OnClickListener, AdapterView.OnItemClickListener, MyDialog.OnMyDialogListener {

  /**
   * Request code shared by both launches of the editing screen, so onActivityResult accepts
   * results from either path.
   */
  private static int NEW_FAMILY_NUM = 997;

  private NewFamilyNumAdapter mNewFamilyNumAdapter;
  private NewFamilyNumSettingPresenter mPresenter;
  /**
   * Kept so doCancel and doOk can dismiss the same dialog that toBack opened.
   */
  private MyDialog mEditHintDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_familynumlists);
    // The presenter must exist before findView and the query, because the adapter and the list
    // listeners call into it.
    mPresenter = new NewFamilyNumSettingPresenter(this, this);

    initCustomActionBar();

    findView();

    // Runs after findView so that updateAdapterInfo finds the adapter already built.
    mPresenter.queryFamilyNumbers();
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("FN");
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("FN");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissProgressDlg();
    // The presenter is released and cleared after the progress dialog is dismissed, so any later
    // use of it in this activity would fail on null.
    mPresenter.release();
    mPresenter = null;
  }

  /**
   * 初始化标题栏。
   */
  private void initTitleBar() {
    // 标题
    TextView title = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
    title.setText(R.string.set_familynum_title);

    // 左边
    ImageView ivLeft = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
    ivLeft.setVisibility(View.VISIBLE);
    ivLeft.setOnClickListener(this);
    // 右边
    TextView ivRight = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
    ivRight.setVisibility(View.VISIBLE);
    ivRight.setText(getString(com.teldalia.kt.R.string.setting_save));
    ivRight.setOnClickListener(this);
  }

  /**
   * Wires the back icon and the save text, which onClick routes to toBack and submit.
   */
  private void initCustomActionBar() {
    ImageView ivBack = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
    ivBack.setOnClickListener(this);

    TextView tvTitle = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
    tvTitle.setText(R.string.set_familynum_title);

    TextView tvAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
    tvAction.setText(com.teldalia.kt.R.string.action_bar_save);
    tvAction.setOnClickListener(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is routed to toBack and super is not called, so the default finish is skipped and
    // toBack alone decides whether to close.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      toBack();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 返回键的逻辑处理。
   */
  private void toBack() {
    // With no changes the activity closes at once; otherwise the dialog's listener decides, with
    // doOk closing and doCancel staying.
    boolean hasChanges = mPresenter.isUpdate();
    if (hasChanges) {
      mEditHintDialog = new MyDialog(NewFamilyNumSettingActivity.this).createDialog(getString(com.teldalia.kt.R.string.dialog_title), getString(R.string.set_familynum_hint3));
      mEditHintDialog.setMyDialogListener(this);
      mEditHintDialog.show();
    } else {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // Both title-bar layouts map to the same two actions, save and back.
    if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
      mPresenter.submit();
    } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
      toBack();
    } else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
      toBack();
    } else if (v.getId() == com.teldalia.kt.R.id.txt_action) {
      mPresenter.submit();
    }
  }


  //FamilyNum Edit/////////////////////////////////////////////////////////////////////////

  private void findView() {

    ListView lv = (ListView) findViewById(R.id.familynum_lists);
    mNewFamilyNumAdapter = new NewFamilyNumAdapter(NewFamilyNumSettingActivity.this);

    LayoutInflater inflater = LayoutInflater.from(this);
    // The footer adds a new entry through the presenter, which then opens the editor via
    // notifyIntent.
    View footerView = inflater.inflate(R.layout.newfn_list_footer, null);
    footerView.setOnClickListener(new AddFamilyNumOnClickListener());

    lv.addFooterView(footerView);
    lv.setAdapter(mNewFamilyNumAdapter);
    lv.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Name and number are read from the row's own views, so the editor gets the text currently
    // shown, trimmed, or an empty string when the text is null.
    TextView tvItemNum = (TextView) view.findViewById(R.id.new_familynum_item_tv_num);
    String number = tvItemNum.getText() != null ? tvItemNum.getText().toString().trim() : "";

    TextView tvItemName = (TextView) view.findViewById(R.id.new_familynum_item_name);
    String name = tvItemName.getText() != null ? tvItemName.getText().toString().trim() : "";

    Intent mIntent = new Intent(NewFamilyNumSettingActivity.this, NewFamilyNumEditingActivity.class);
    mIntent.putExtra("position", position);
    mIntent.putExtra("picId", mPresenter.getPicId(position));
    mIntent.putExtra("name", name);
    mIntent.putExtra("mobile", number);
    // The whole list goes along with the row's position so the editing screen can see the other
    // entries.
    mIntent.putParcelableArrayListExtra("newFamilyList", mPresenter.getFamilyList());
    startActivityForResult(mIntent, NEW_FAMILY_NUM);
  }

  class AddFamilyNumOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      mPresenter.onAddFamily();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results from other requests, or a cancelled editor, leave the list unchanged.
    if (resultCode == RESULT_OK && requestCode == NEW_FAMILY_NUM) {
      mPresenter.modifyFamily(data);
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
    // Confirming discards the unsaved changes by closing without calling submit.
    finish();
  }

  /**
   * Holds its own copy of the family list for display; deletions are applied to both that copy and
   * the presenter at the same position.
   */
  public class NewFamilyNumAdapter extends BaseAdapter {

    private static final int ORDER_FLAG = 3;

    private static final int AVATAR_FLAG = 5;
    private Context mContext;
    /**
     * Copy the rows are drawn from; setData refills it and getView may replace entries in it.
     */
    private ArrayList<NewFamilyNumData> mNewFamilyList = new ArrayList<>();
    private ArrayList<NewFamilyNumData> mFamilyList;
    private LayoutInflater inflater;

    public NewFamilyNumAdapter(Context mContext) {
      this.mContext = mContext;
    }

    @Override
    public int getCount() {
      // getItem and getItemId are not used for lookup; clicks are resolved through the views and
      // the position instead.
      return mNewFamilyList != null ? mNewFamilyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (convertView == null) {
        viewHolder = new ViewHolder();
        // Inflation happens only when no recycled view is given; a recycled view reuses the holder
        // stored in its tag.
        inflater = LayoutInflater.from(mContext);
        convertView = inflater.inflate(R.layout.new_familynum_list_item, parent, false);
        viewHolder.tvItemNum = (TextView) convertView.findViewById(R.id.new_familynum_item_tv_num);
        viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.new_familynum_item_icon);
        viewHolder.itemIconNum = (TextView) convertView.findViewById(R.id.new_familynum_item_icon_num);
        viewHolder.tvItemName = (TextView) convertView.findViewById(R.id.new_familynum_item_name);
        viewHolder.itemDelete = (RelativeLayout) convertView.findViewById(R.id.new_familynum_item_delete);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      NewFamilyNumData temp = mNewFamilyList.get(position);
      // picId indexes RelationData.newImageId, so it must lie within that array's range.
      Bitmap localBitmap = BitmapFactory.decodeResource(mContext.getResources(), RelationData.newImageId[temp.picId]);
      viewHolder.itemIcon.setImageDrawable(new BitmapDrawable(mContext.getResources(), localBitmap));

      // A new listener is bound on every bind, so a recycled row always deletes its current
      // position.
      viewHolder.itemDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The same index is removed from the local list and then from the presenter, and the
          // redraw renumbers the remaining rows.
          mNewFamilyList.remove(position);
          mPresenter.removeFamily(position);
          notifyDataSetChanged();
        }
      });

      viewHolder.tvItemNum.setText(temp.mobile);

      // Above AVATAR_FLAG the stored name is shown; at AVATAR_FLAG or below the label comes from
      // the presenter, so a picId of 3 shows getRelation(position).
      if (temp.picId > AVATAR_FLAG) {
        viewHolder.tvItemName.setText(temp.name);
      } else {
        viewHolder.tvItemName.setText(mPresenter.getRelation(position));

        // An entry with no name is replaced by one that carries the shown label and the
        // presenter's picId, so later reads of the list see that label.
        if (TextUtils.isEmpty(temp.name)) {
          String number = viewHolder.tvItemNum.getText().toString().trim();
          NewFamilyNumData data = new NewFamilyNumData(position, number, mPresenter.getPicId(position), viewHolder.tvItemName.getText().toString().trim());
          mNewFamilyList.set(position, data);
        }
      }

      // Badges are numbered from one, so the first row shows "1".
      viewHolder.itemIconNum.setText(String.valueOf(position + 1));

      return convertView;
    }

    public void setData(ArrayList<NewFamilyNumData> data) {
      // A fresh list is made on each call, so later changes to the caller's list do not reach the
      // adapter.
      mFamilyList = new ArrayList<>();
      mFamilyList.clear();
      mFamilyList.addAll(data);

      if (mNewFamilyList == null) {
        mNewFamilyList = new ArrayList<>();
      } else {
        mNewFamilyList.clear();
      }
      // The displayed copy is cleared before the refill, so setData replaces the rows rather than
      // appending to them.
      mNewFamilyList.addAll(mFamilyList);
      notifyDataSetChanged();
    }
  }

  static class ViewHolder {
    TextView tvItemNum;
    ImageView itemIcon;
    TextView itemIconNum;
    TextView tvItemName;
    RelativeLayout itemDelete;
  }

  @Override
  public void notifyDismissDialog() {
    dismissProgressDlg();
  }

  @Override
  public void notifyToast(String message) {
    ToastCustom.getToast(NewFamilyNumSettingActivity.this).showToast(message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void updateAdapterInfo(ArrayList<NewFamilyNumData> familyList) {
    // Called by the presenter after the initial query and after changes, and refreshes the whole
    // list.
    mNewFamilyNumAdapter.setData(familyList);
  }

  @Override
  public void notifyIntent(int position, int picId) {
    Intent mIntent = new Intent(NewFamilyNumSettingActivity.this, NewFamilyNumEditingActivity.class);
    mIntent.putExtra("position", position);
    mIntent.putExtra("picId", picId);
    // Name and number are left empty for a new entry, while position and picId come from the
    // presenter.
    mIntent.putExtra("name", "");
    mIntent.putExtra("mobile", "");
    mIntent.putParcelableArrayListExtra("newFamilyList", mPresenter.getFamilyList());
    startActivityForResult(mIntent, NEW_FAMILY_NUM);
  }

  @Override
  public void notifyToBack() {
    finish();
  }

  @Override
  public void notifyShowDialog(String text) {
    showProgressDlg(text);
  }
}
