/*
 * Lets the user search for a city, mark one in a list and then save or clear it. User actions go
 * to a CitySetPresenter, which answers through the ICitySetView callbacks notifyCreateAdapter,
 * updateAdapter, updateCurrentCityTv and updateItemClick. onCreate builds the presenter and asks
 * it for the current city before initTitleBar and findView look up the views. The title-bar save
 * icon stays hidden until a non-empty city list arrives, and the back button leaves with result
 * code 108.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.response.CitySetResponseData;
import com.teldalia.kt.loc.inf.ICitySetView;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.presenter.CitySetPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市设置
 */

public class CitySetActivity extends BaseActivity implements View.OnClickListener, ICitySetView {

    private TextView mCurrentCityTv;
    private TextView mBtnSearch;
    /**
     * Title-bar image button used as the save action; it is shown only once a non-empty list has
     * been received.
     */
    private ImageView mRightImageView;
    private TextView mBtnClear;
    private TextView mCitySetHint;
    private TextView title_position;
    private View line_position;
    private TextView centerView;

    private ImageView search_city;// 搜索图标
    private EditText search_city_content;// 搜索栏
    private ListView search_city_list;// 城市列表
    /**
     * Stays null until notifyCreateAdapter gets a non-empty list, and updateAdapter does nothing
     * while it is null.
     */
    private CitySetAdapter citySetAdapter;

    private CitySetPresenter citySetPresenter;


    /**
     * Looks up the screen's own views and wires the search button, the clear button and list taps
     * to this activity or the presenter.
     */
    private void findView() {

        search_city = (ImageView) findViewById(R.id.search_city);
        mCurrentCityTv = (TextView) findViewById(R.id.current_city_position);
        mBtnSearch = (TextView) findViewById(R.id.btn_search);
        mBtnClear = (TextView) findViewById(R.id.btn_city_clear);
        title_position = (TextView) findViewById(R.id.title_position);
        line_position = findViewById(R.id.line_position);
        title_position.setVisibility(View.GONE);
        line_position.setVisibility(View.GONE);

        mBtnSearch.setOnClickListener(this);
        search_city_content = (EditText) findViewById(R.id.search_city_content);
        search_city_list = (ListView) findViewById(R.id.search_city_list);

        search_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row index leaves the activity; the presenter resolves it against its
                // own data.
                citySetPresenter.selectCity(position);
            }
        });

        mBtnClear.setOnClickListener(this);

        mCitySetHint = (TextView) findViewById(R.id.city_set_hint);
    }

    /**
     * Sets up the shared title bar, whose ids come from com.teldalia.kt.R rather than this
     * module's R. The right text button is hidden, so only the right image button can trigger a
     * save.
     */
    private void initTitleBar() {
        centerView = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.R.string.city_set_hint2);
        ImageView leftView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);

        TextView mBtnRightText = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightText);
        mBtnRightText.setVisibility(View.GONE);
        mBtnRightText.setText(getString(com.teldalia.kt.R.string.setting_save));
        mBtnRightText.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setOnClickListener(this);
    }

    private void showDelDlg() {
        // Without a network the confirmation dialog is never shown, so the city cannot be cleared
        // offline.
        if (!SocketUtils.hasNetwork(getApplicationContext())) {
            notifyToast(getString(com.teldalia.kt.R.string.err_network));
            return;
        }

        ConfirmDialog.OnBttonClick listener = new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickOK() {
                // The presenter clears the city only after OK is pressed; cancel does nothing.
                citySetPresenter.clearCity();
            }

            @Override
            public void clickcan() {

            }
        };

        new ConfirmDialog(this).createDialog(getString(R.string.city_set_del_hint),
                getString(com.teldalia.kt.R.string.dialog_title), listener).show();
    }

    /**
     * Dismisses any progress dialog before finishing, and hands result code 108 back to the
     * calling activity.
     */
    private void toBack() {
        dismissProgressDlg();
        setResult(108);
        finish();
    }

    @Override
    public void notifyCreateAdapter(boolean empty, List<CitySetResponseData> mList) {
        // On an empty result the adapter stays unset and the hint text stays visible, so later
        // updateAdapter calls are ignored.
        if (!empty) {
            citySetAdapter = new CitySetAdapter(mList);
            search_city_list.setAdapter(citySetAdapter);

            title_position.setVisibility(View.GONE);
            line_position.setVisibility(View.GONE);

            mCitySetHint.setVisibility(View.GONE);

            mRightImageView.setVisibility(View.VISIBLE);

        } else {
            title_position.setVisibility(View.GONE);
            line_position.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Branches on view id. Title-bar ids are compared against com.teldalia.kt.R and the
        // screen's own buttons against the local R.
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton) {
            toBack();
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton) {

            // Records the analytics event before the presenter saves.
            MobclickAgent.onEvent(this, "CSSZ");
            citySetPresenter.saveCity();
        } else if (v.getId() == R.id.btn_search) {
            // The text is trimmed, so "  Paris " is searched as "Paris". An empty string is still
            // passed on.
            String cityName = search_city_content.getText().toString().trim();
            citySetPresenter.searchCities(cityName);
        } else if (v.getId() == R.id.btn_city_clear) {
            showDelDlg();
        }
    }

    /**
     * Rows show city names, and mPosition marks the one chosen row, with -1 meaning none.
     */
    class CitySetAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<CitySetResponseData> mList = new ArrayList<>();
        private int mPosition;

        public CitySetAdapter(List<CitySetResponseData> mList) {
            this.mList = mList;
            mPosition = -1;
        }

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int position) {

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views through the ViewHolder stored in the view's tag, so
            // inflation and findViewById run only for new rows.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // 获得视图
                inflater = LayoutInflater.from(CitySetActivity.this);
                convertView = inflater.inflate(R.layout.layout_city_set_item, null);
                // 获得对象
                holder.cityname = (TextView) convertView.findViewById(R.id.cityname);
                holder.select_city_position = (ImageView) convertView
                        .findViewById(R.id.select_city_position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 绑定数据

            holder.cityname.setText(mList.get(position).city);

            // Only the row whose index equals mPosition shows the marker, and -1 matches no row.
            if (mPosition == position) {
                holder.select_city_position.setVisibility(View.VISIBLE);
            } else {
                holder.select_city_position.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Moving the mark to a new index unmarks the old one on the next redraw.
         */
        public void notifyChoose(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Replaces the list but keeps mPosition, so if index 2 was marked, index 2 of the new list
         * shows as marked.
         */
        public void updateHobby(List<CitySetResponseData> list) {
            mList = list;
            notifyDataSetChanged();
        }

    }

    static class ViewHolder {
        TextView cityname;
        ImageView select_city_position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and asked for the current city before the title bar and the
        // views are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_set);
        citySetPresenter = new CitySetPresenter(getApplicationContext(), this);
        citySetPresenter.requestCurrentCity();
        initTitleBar();
        findView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and drops the reference so the activity no longer holds it.
        citySetPresenter.release();
        citySetPresenter = null;
        dismissProgressDlg();
    }

    @Override
    public void updateAdapter(List<CitySetResponseData> list) {
        if (citySetAdapter != null) {
            // A null or empty list clears the rows but leaves the hint and the save icon as they
            // were.
            if (list == null || list.size() == 0) {
                citySetAdapter.updateHobby(new ArrayList<CitySetResponseData>());
            }else {
                mCitySetHint.setVisibility(View.GONE);
                mRightImageView.setVisibility(View.VISIBLE);
                citySetAdapter.updateHobby(list);
            }

        }
    }

    @Override
    public void updateCurrentCityTv(String city) {
        // The current city replaces the title text, and the clear button becomes visible only once
        // a city is known.
        centerView.setText(city);
        mBtnClear.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateItemClick(int position, String cityname, int readyLength) {
        // Fills the search box with the chosen name and puts the cursor at readyLength, which must
        // not exceed the text length or setSelection throws. It then marks the chosen row, so the
        // adapter must already exist.
        search_city_content.setText(cityname);
        search_city_content.setSelection(readyLength);
        citySetAdapter.notifyChoose(position);
    }
}
