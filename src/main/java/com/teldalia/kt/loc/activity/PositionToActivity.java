/*
 * Shows the wearer's saved location marks as a list and lets the user toggle, delete, open or add
 * them, while PositionToPresenter owns the data and calls back into this activity through
 * IPositionToView. onCreate builds the presenter, wires the action bar and list, then asks it to
 * load the wearer. onRestart asks it to query the marks again, so changes made in
 * PositionToEditActivity show on return. The presenter pushes lists, edit mode, hint text and the
 * action label back through the update and notify methods. The inner adapter's switches and delete
 * icons call into the same presenter, which is released and nulled in onDestroy.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.LocationMark;
import com.teldalia.kt.loc.inf.IPositionToView;
import com.teldalia.kt.loc.presenter.PositionToPresenter;
import com.teldalia.kt.utils.ToastCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the presenter and as the click and item-click listener for its own widgets,
 * so every tap funnels through onClick or onItemClick.
 */
public class PositionToActivity extends BaseActivity implements IPositionToView, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView mPositionList;
    private TextView mPositionHint;
    private TextView mAction;
    private TextView rightViewText;
    private MyPositionToAdapter mMyPositionToAdapter;
    private PositionToPresenter positionToPresenter;

    /**
     * Switches between the mark list and the empty hint. The hint text is replaced only when the
     * hint is shown, so a hidden hint keeps its old text.
     */
    @Override
    public void updatePositionUI(int listVisible, int hintVisible, String hint) {
        mPositionList.setVisibility(listVisible);
        mPositionHint.setVisibility(hintVisible);
        if (hintVisible == View.VISIBLE)
            mPositionHint.setText(hint);
    }

    /**
     * When the presenter passes the add label, the action view is hidden; any other text shows it.
     * The text is set in both cases.
     */
    @Override
    public void updateRightViewText(String text) {
        if (getString(com.teldalia.kt.R.string.btn_add).equals(text)) {
            mAction.setVisibility(View.GONE);
        } else {
            mAction.setVisibility(View.VISIBLE);
        }
        mAction.setText(text);
    }

    @Override
    public void notifyRightViewVisible(int visible) {
        mAction.setVisibility(visible);
    }

    /**
     * The adapter keeps this very list object, so later toggles and deletes in the adapter change
     * the presenter's list in place.
     */
    @Override
    public void notifyAdapterDataChanged(List<LocationMark> marks) {
        mMyPositionToAdapter.setLocationMark(marks);
    }

    @Override
    public void notifyAdapterDeleteShow(boolean edit) {
        mMyPositionToAdapter.setDeleteShow(edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_list);
        // Gets the application context, not the activity, plus this class name. It is created
        // before anything else because the view setup and loadWearer below both rely on it.
        positionToPresenter = new PositionToPresenter(getApplicationContext(), this, PositionToActivity.class.getName());
        initCustomActionBar();
        findView();

        // Loading starts only after findView, because the presenter's callbacks write to
        // mPositionList, mPositionHint and the adapter.
        positionToPresenter.loadWearer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after release, so nothing in this activity may reach the presenter
        // once it is destroyed.
        positionToPresenter.release();
        positionToPresenter = null;
    }

    // 点击返回健响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and closes the screen directly. Returning false ends handling
        // without passing the event to the default implementation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void findView() {
        mPositionList = (ListView) findViewById(R.id.position_list);
        mPositionList.setOnItemClickListener(this);
        mPositionHint = (TextView) findViewById(R.id.position_hint);
        mPositionHint.setOnClickListener(this);
        mMyPositionToAdapter = new MyPositionToAdapter(this);

        // The footer holding the add button is inflated without a parent and added before
        // setAdapter, which older ListView versions require for a footer to appear.
        View bottom = LayoutInflater.from(this).inflate(
                R.layout.quiettime_list_footer, null);
        Button btn = (Button) bottom.findViewById(R.id.watch_time_manager);
        btn.setOnClickListener(new addPositionOnClickListener());
        mPositionList.addFooterView(bottom);

        mPositionList.setAdapter(mMyPositionToAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Queries again on restart, so marks added or edited in the editor appear when the user
        // comes back.
        positionToPresenter.queryMarks();
    }

    private void initTitleBar() {
        TextView tvTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        tvTitleName.setText(com.teldalia.kt.R.string.position_list_title);

        ImageView leftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightViewText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText(getString(com.teldalia.kt.R.string.btn_edit));
        rightViewText.setOnClickListener(this);
    }

    /**
     * Exit icon closes the screen. txt_action starts as the edit label and reaches onEditClick
     * through onClick. The menu icon is hidden.
     */
    private void initCustomActionBar() {
        ImageView continer_action_layout = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        continer_action_layout.setOnClickListener(this);
        TextView txt_title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txt_title.setText(com.teldalia.kt.R.string.position_list_title);
        mAction = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        mAction.setVisibility(View.VISIBLE);
        mAction.setText(com.teldalia.kt.R.string.btn_edit);
        mAction.setOnClickListener(this);
        ImageView menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        menu.setVisibility(View.GONE);
    }

    private void toBack() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking uses the tag "CL". The end is recorded here and the start in onResume, so
        // each pair brackets one visible period.
        MobclickAgent.onPageEnd("CL");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CL");
        MobclickAgent.onResume(this);
    }

    @Override
    public void notifyToast(String data) {
        ToastCustom.getToast(this).showToast(data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {

    }

    @Override
    public void notify2PositionToEditActivity(String data, int index) {
        // Opens the editor for an existing mark with its name, its list index as "position" and
        // fromPosition true. PositionToEditActivity reads these through
        // loadState(getIntent().getExtras()). CLEAR_TOP reuses an editor already in the task.
        Intent intent = new Intent(this, PositionToEditActivity.class);
        intent.putExtra("name", data);
        intent.putExtra("position", index);
        intent.putExtra("fromPosition", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both the title bar ids and the custom action bar ids are checked, so either layout leads
        // to the same presenter actions. Tapping the empty hint starts the add flow.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightText || v.getId() == com.teldalia.kt.R.id.txt_action) {
            positionToPresenter.onEditClick();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        } else if (v.getId() == R.id.position_hint) {
            notifyStartActivity();
        }
    }

    @Override
    public void notifyStartActivity() {
        // Starts the editor with no extras, so its loadState gets a null bundle and treats this as
        // a new mark.
        Intent intent = new Intent(this, PositionToEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Renders the marks without owning them: after setLocationMark, mLocMarks is the presenter's
     * list. getItem and getItemId carry no data, so the listeners work from the position index.
     */
    class MyPositionToAdapter extends BaseAdapter {

        private boolean mISEDIT;
        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Starts empty, so getCount is zero until the presenter delivers marks.
         */
        private List<LocationMark> mLocMarks = new ArrayList<>();

        /**
         * Last switch state chosen by a tap, shared by all rows. Each tap sets it just before
         * passing it to updateMarkAt.
         */
        private boolean isON = true;

        public MyPositionToAdapter(Context context) {
            mContext = context;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLocMarks.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setDeleteShow(boolean edit) {
            mISEDIT = edit;
            this.notifyDataSetChanged();

        }

        public void setLocationMark(List<LocationMark> marks) {
            mLocMarks = marks;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rowView = convertView;

            // A row is inflated once and its child views are cached in a ViewHolder tag. Recycled
            // rows reuse that holder, so every view state below must be set again on each bind.
            if (convertView == null) {
                holder = new ViewHolder();

                // 获得列表加载项的layoutinflater
                inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.position_item, null);

                holder.mPositionRL = (RelativeLayout) rowView
                        .findViewById(R.id.position_item_rl);
                holder.itemPositionName = (TextView) rowView
                        .findViewById(R.id.position_item_name);
                holder.itemPositionName2 = (TextView) rowView
                        .findViewById(R.id.position_item_name2);
                holder.itemOn = (ImageView) rowView.findViewById(R.id.position_item_select);
                holder.itemDelete = (ImageView) rowView.findViewById(R.id.position_item_delete);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The delete icon is hidden first because a recycled row may come from edit mode. It
            // is shown again below only when mISEDIT is set.
            holder.itemDelete.setVisibility(View.GONE);
            holder.mPositionRL.setVisibility(View.VISIBLE);
            holder.itemPositionName.setText(mLocMarks.get(position).name);

            holder.itemPositionName2.setText(mLocMarks.get(position).address);

            if (mISEDIT) {
                holder.itemDelete.setVisibility(View.VISIBLE);
                // The listener captures this row's position. The presenter receives the whole list
                // plus that index.
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positionToPresenter.markForDelete(mLocMarks, position);
                    }
                });
            }

            // The switch image follows the mark's enabled flag at bind time.
            if (mLocMarks.get(position).enabled) {
                holder.itemOn.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
            } else {
                holder.itemOn.setImageResource(com.teldalia.kt.R.drawable.new_switch_off);
            }
            final ViewHolder finalHolder = holder;
            holder.itemOn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap flips the flag locally before calling updateMarkAt: the image, the
                    // shared isON and the mark's enabled field all change first, so the row shows
                    // the new state without a refresh. For example, a disabled mark at index 2
                    // becomes enabled and updateMarkAt(list, true, 2) is sent.
                    if (!mLocMarks.get(position).enabled) {
                        if (!LoveSdk.getLoveSdk().trackerData.getWearerParaStatus(LoveSdk.getLoveSdk().currentWearer.imei,"locSwh")) {
                            finalHolder.itemOn.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
                            isON = true;
                            mLocMarks.get(position).enabled = true;
                            positionToPresenter.updateMarkAt(mLocMarks, isON, position);
                        } else {
                            finalHolder.itemOn.setImageResource(com.teldalia.kt.R.drawable.new_switch_on);
                            isON = true;
                            mLocMarks.get(position).enabled = true;
                            positionToPresenter.updateMarkAt(mLocMarks, isON, position);
                        }
                    } else {
                        finalHolder.itemOn.setImageResource(com.teldalia.kt.R.drawable.new_switch_off);
                        isON = false;
                        mLocMarks.get(position).enabled = false;
                        positionToPresenter.updateMarkAt(mLocMarks, isON, position);
                    }
                }
            });

            return rowView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap leaves edit mode first, then lets the presenter decide what the index opens.
        mMyPositionToAdapter.setDeleteShow(false);
        positionToPresenter.onItemClick(position);
    }

    /**
     * The footer add button records the "CYWZ" event and leaves delete mode in both the adapter
     * and the presenter. It then opens an empty editor, with no extras and no CLEAR_TOP.
     */
    class addPositionOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(PositionToActivity.this, "CYWZ");
            mMyPositionToAdapter.setDeleteShow(false);
            positionToPresenter.setNormalMode(true);
            Intent intent = new Intent(PositionToActivity.this,
                    PositionToEditActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    static class ViewHolder {
        TextView itemPositionName;
        TextView itemPositionName2;
        RelativeLayout mPositionRL;

        ImageView itemOn, itemSelect, itemDelete;
    }

    @Override
    public void notifyDismissDialog() {
        // Progress dialog control is delegated to BaseActivity, so the presenter can show and
        // dismiss it around its work.
        dismissProgressDlg();
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

}
