/*
 * Shows and edits a wearer's family numbers as an editable ListView whose rows are keyed by
 * zero-based position. The presenter loads the wearer and pushes a Map<Integer, String> through
 * notifyAdapterDataChanged into FamilyNumAdapter.setData. Each row's EditText writes its text back
 * into that same map through a TextWatcher as the user types. The footer row, when present, adds a
 * blank key and swaps in a copied map. Either save control hands the adapter's current map to
 * saveFamilyNumbers, and the presenter reports progress, messages and leaving through the notify
 * callbacks.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.ISettingFamilyNumView;
import com.teldalia.kt.loc.presenter.SettingFamilyNumPresenter;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SettingFamilyNumActivity extends BaseActivity implements ISettingFamilyNumView, OnClickListener {

    /**
     * Holds the map that typing edits and that save sends; it is created in findView, so it stays
     * null until onCreate reaches that call.
     */
    private FamilyNumAdapter mFamilyNumAdapter;
    private SettingFamilyNumPresenter settingFamilyNumPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_familymembers);
        // The presenter must exist before findView, which asks it for the wearer when deciding on
        // the footer row.
        settingFamilyNumPresenter = new SettingFamilyNumPresenter(getApplicationContext(), this);

        initCustomActionBar();
        findView();
        // Runs after the list and adapter exist, so any notifyAdapterDataChanged callback that
        // follows finds the adapter set.
        settingFamilyNumPresenter.loadWearer();
    }

    private void findView() {

        ListView mFamilyNumLv = (ListView) findViewById(R.id.set_familynum_list);
        mFamilyNumAdapter = new FamilyNumAdapter(this);

        // The add-row footer is attached only when a wearer is present and its imei fails
        // isTrackerSupportQQHM8; with no wearer the list has no footer. This check runs before
        // loadWearer() in onCreate.
        if (settingFamilyNumPresenter.getWearer() != null) {
            if (!FunUtils.isTrackerSupportQQHM8(settingFamilyNumPresenter.getWearer().imei)) {
                View footer = LayoutInflater.from(this).inflate(R.layout.quiettime_list_footer, null);
                footer.setOnClickListener(new AddFamilyNumOnClickListener());
                mFamilyNumLv.addFooterView(footer);
            }
        }

        // The footer is added before setAdapter, because on older Android versions addFooterView
        // after setAdapter throws.
        mFamilyNumLv.setAdapter(mFamilyNumAdapter);
    }

    private void initCustomActionBar() {
        // The back icon and the save text both route to this activity's onClick, which tells them
        // apart by view id.
        ImageView backImageview = (ImageView) this.findViewById(com.teldalia.kt.R.id.img_exit);
        backImageview.setOnClickListener(this);
        TextView titleTextView = (TextView) this.findViewById(com.teldalia.kt.R.id.txt_activity_title);
        titleTextView.setText(R.string.set_familynum_title);
        TextView saveTextView = (TextView) this.findViewById(com.teldalia.kt.R.id.txt_action);
        saveTextView.setText(com.teldalia.kt.R.string.action_bar_save);
        saveTextView.setOnClickListener(this);
    }

    private void initTitleBar(){
        TextView ivTitleName = (TextView) this.findViewById(com.teldalia.kt.R.id.ivTitleName);
        ivTitleName.setText(R.string.set_familynum_title);
        ImageView mBack = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        TextView mAdd = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        mAdd.setVisibility(View.VISIBLE);
        mAdd.setText(getString(com.teldalia.kt.R.string.setting_save));
        mAdd.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }


    /**
     * @Description: 判断亲情号是否已存在
     */
    @SuppressWarnings("unused")
    private boolean checkFNisExist(Map<Integer, String> map, String number) {
        if (map == null || map.size() <= 0) {
            return false;
        }
        for (int i = 0; i < map.size(); i++) {
            if (number.equals(map.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity here and returns false without passing the event to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @ClassName: FamilyNumAdapter
     * @Description: 亲情号列表适配器
     */
    class FamilyNumAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Key is the zero-based row position and value is the number typed in that row. Keys need
         * not be contiguous, and an empty string marks a row that was cleared or added blank.
         */
        public Map<Integer, String> mMaplist = new HashMap<Integer, String>();
        /**
         * Position of the row whose text changed last, written by each row's TextWatcher.
         */
        public int index = 0;

        private Context mContext;

        public FamilyNumAdapter(Context context) {
            mContext = context;
        }

        /**
         * @Description: 根据亲情号的最大key值计算列表行数
         */
        private int getFNNo() {
            // Largest key plus one: keys 0, 3 and 9 yield 10, and an empty map yields 1.
            int maxno = 0;
            for (Map.Entry<Integer, String> entry : mMaplist.entrySet()) {
                if (maxno < entry.getKey()) {
                    maxno = entry.getKey();
                }
            }
            maxno += 1;
            return maxno;
        }

        @Override
        public int getCount() {
            // With at most 8 entries the list always shows 8 rows; above that it shows rows up to
            // the largest key. For example, 9 entries with keys 0 to 8 give 9 rows, and 9 entries
            // whose largest key is 11 give 12 rows, the unused positions showing empty.
            return mMaplist.size() > 8 ? getFNNo() : 8;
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
            final ViewHolder holder;
            // Rows are recycled, so the holder is built once per inflated view and stored as that
            // view's tag.
            if (convertView == null) {
                holder = new ViewHolder();

                inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.familynum_list_item, null);

                holder.mFnIndexTv = (TextView) convertView.findViewById(R.id.familynum_item_index);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.familynum_item_icon);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.familynum_item_tv_name);
                holder.edItemName = (EditText) convertView.findViewById(R.id.familynum_item_et_name);
                holder.itemHint = (ImageView) convertView.findViewById(R.id.familynum_item_hint);
                holder.edItemName.setTag(position);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The EditText tag is reset on every bind because a recycled row now stands for a
                // different position. The TextWatcher reads this tag to choose which key to write.
                holder.edItemName.setTag(position);
            }

            if (position < 3) {//亲人的颜色为黄色，其他为蓝色
                holder.mFnIndexTv.setTextColor(mContext.getResources().getColor(R.color.color_yellow_text));
                holder.edItemName.setTextColor(mContext.getResources().getColor(R.color.color_yellow_text));
                holder.itemIcon.setImageResource(R.drawable.icon_qinqing_huang);
            } else {
                holder.mFnIndexTv.setTextColor(mContext.getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text));
                holder.edItemName.setTextColor(mContext.getResources().getColor(com.teldalia.kt.R.color.color_blackgray_text));
                holder.itemIcon.setImageResource(R.drawable.icon_qinqing_lan);
            }

            holder.mFnIndexTv.setText((position + 1) + "");

            // Every position is looked up; a position without a key shows empty.
            if (position < getCount()) {
                if (mMaplist.containsKey((Integer) position)) {
                    holder.edItemName.setText(mMaplist.get((Integer) position));
                } else {
                    holder.edItemName.setText("");
                }
            } else {
                holder.edItemName.setText("");
            }

            // Only the eighth row (position 7) can show the hint icon, and only when a wearer is
            // loaded and its imei fails isTrackerSupportGen3up. Every other case hides it, which
            // also clears a hint left on a recycled view.
            if (position == 7 && settingFamilyNumPresenter.getWearer() != null) {
                if (!FunUtils.isTrackerSupportGen3up(settingFamilyNumPresenter.getWearer().imei)) {
                    holder.itemHint.setVisibility(View.VISIBLE);
                } else {
                    holder.itemHint.setVisibility(View.GONE);
                }
            } else {
                holder.itemHint.setVisibility(View.GONE);
            }


            // Writes typed text into mMaplist under the position held in the EditText tag, so the
            // map is the only store of edits and save reads it directly.
            holder.edItemName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.edItemName.getTag() != null) {
                        index = ((Integer) holder.edItemName.getTag()).intValue();
                        // Empty text is stored only for a key already in the map, so clearing a
                        // field blanks the previous number under that key.
                        if (!TextUtils.isEmpty(s.toString())) {
                            mMaplist.put(index, s.toString());
                        } else if (mMaplist.containsKey(index)) {
                            mMaplist.put(index, "");
                        }
                    }

                }
            });


            return convertView;
        }

        /**
         * Replaces the map reference rather than copying into it, so later edits and save act on
         * the map passed here; then the rows are redrawn.
         */
        public void setData(Map<Integer, String> familyNumList) {
            this.mMaplist = familyNumList;
            this.notifyDataSetChanged();
        }
    }


    static class ViewHolder {
        TextView mFnIndexTv;
        ImageView itemIcon;
        TextView tvItemName;
        EditText edItemName;
        ImageView itemHint;
    }

    class AddFamilyNumOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Map<Integer, String> maptemp = new HashMap<>();
            maptemp.clear();
            // Copies all entries into a fresh map, which then replaces the adapter's map.
            for (Map.Entry<Integer, String> entry : mFamilyNumAdapter.mMaplist.entrySet()) {
                maptemp.put(entry.getKey(), entry.getValue());
            }

            // Caps entries at 600. A blank entry goes at the first free key from size up; for
            // example, 8 entries at keys 0 to 7 gain an empty key 8, and the list grows to 9 rows.
            if (maptemp.size() < 600) {
                int newKey = maptemp.size();
                while (maptemp.containsKey(newKey)) {
                    newKey++;
                }
                maptemp.put(newKey, "");
                mFamilyNumAdapter.setData(maptemp);
            } else {
                // At the cap no key is added; a hint toast is shown and the adapter keeps its
                // current map.
                ToastCustom.getToast(SettingFamilyNumActivity.this).showToast(getString(com.teldalia.kt.R.string.set_familynum_hint),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Both the title-bar ids and the custom action bar ids are matched, so either save control
     * sends the adapter's current map and either back control finishes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText) {
            settingFamilyNumPresenter.saveFamilyNumbers(mFamilyNumAdapter.mMaplist);
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        }else if (v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        }else if(v.getId()== com.teldalia.kt.R.id.txt_action){
            settingFamilyNumPresenter.saveFamilyNumbers(mFamilyNumAdapter.mMaplist);
        }
    }

    @Override
    public void notifyShowDialog(String tips) {
        showProgressDlg(tips);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg(); 
    }

    @Override
    public void notifyToast(String tips) {
        ToastCustom.getToast(this).showToast(tips, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void notifyToBack() {
        toBack();
    }

    @Override
    public void notifyAdapterDataChanged(Map<Integer, String> familyNumList) {
        // Skips the update when findView has not yet created the adapter.
        if (mFamilyNumAdapter != null) {
            mFamilyNumAdapter.setData(familyNumList);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed after the superclass teardown and the field is then nulled,
        // so any later use of settingFamilyNumPresenter finds null.
        super.onDestroy();
        settingFamilyNumPresenter.destroy();
        settingFamilyNumPresenter = null;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking under the name FN; this onPageEnd pairs with onPageStart in
        // onResume.
        MobclickAgent.onPageEnd("FN");
        MobclickAgent.onPause(SettingFamilyNumActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FN");
        MobclickAgent.onResume(SettingFamilyNumActivity.this);
    }
}
