/*
 * Lists one row per distinct watch model among the user's wearers and opens HelpActivity with that
 * model's instruction page. initData reads the title extra and builds two index-aligned lists,
 * display names and one IMEI per name, from LoveSdk's trackerData and deviceTypes. It then binds
 * them to the ListView through WatchTypeAdapter. A tap takes the IMEI at that position, picks an
 * instruction URL with getUrl, and passes the title, IMEI, URL and an FAQ flag to HelpActivity.
 * Unqualified R here is com.teldalia.kt.R; the row layout and the help title string come from the
 * loc module's R.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HelpWatchTypeActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListWatchType;
    /**
     * Kept in step with mWatchTypeImeiList: name i is shown in row i, and IMEI i is the wearer
     * that row opens.
     */
    private List<String> mWatchTypeNameList = new ArrayList<>();
    private List<String> mWatchTypeImeiList = new ArrayList<>();
    private Intent mIntent;
    private String mWebTitle;

    /**
     * Picks the instruction page by testing the IMEI against the FunUtils model checks in a fixed
     * order; the first match wins, and every result is Utils.getAdUrlStr() plus a file name. A
     * null IMEI keeps the kt04 page. The negated Gen3up test sits in the middle, so an IMEI that
     * fails the six checks above it and lacks Gen3up support gets the kt01 page; the checks below
     * it only ever see Gen3up-capable devices.
     */
    private String getUrl(final String mImei, String type) {
        String url = Utils.getAdUrlStr() + "new_kt04_instructions.html";
        if (mImei != null) {
            if (FunUtils.isV328(mImei)) {
                url = Utils.getAdUrlStr() + "new_v328_instructions.html";
            } else if (FunUtils.isV118C(mImei)) {
                url = Utils.getAdUrlStr() + "new_v118c_instructions.html";
            } else if (FunUtils.isV118BJ(mImei)) {
                url = Utils.getAdUrlStr() + "new_v118bj_instructions.html";
            } else if (FunUtils.isT1601(mImei)) {
                url = Utils.getAdUrlStr() + "new_t1601_instructions.html";
            } else if (FunUtils.isT1506(mImei)) {
                url = Utils.getAdUrlStr() + "1506_instructions.html";
            } else if (FunUtils.isT1503C(mImei)) {
                url = Utils.getAdUrlStr() + "T1503C_instructions.html";
            } else if (!FunUtils.isTrackerSupportGen3up(mImei)) {
                url = Utils.getAdUrlStr() + "new_kt01_instructions.html";
            } else if (FunUtils.isV118Set(mImei)) {
                url = Utils.getAdUrlStr() + "new_v118_instructions.html";
            } else if (FunUtils.isN300(mImei)) {
                url = Utils.getAdUrlStr() + "n300_instructions.html";
            } else if (FunUtils.isB200(mImei)) {
                url = Utils.getAdUrlStr() + "new_b200_instructions.html";
            } else if (FunUtils.isKT04SE(mImei)) {
                url = Utils.getAdUrlStr() + "new_kt04se_instructions.html";
            } else if (FunUtils.isV700(mImei)) {
                url = Utils.getAdUrlStr() + "v601a_instructions.html";
            } else if (FunUtils.isV600a(mImei)) {
                url = Utils.getAdUrlStr() + "v600a_instructions.html";
            } else if (FunUtils.isV116SE(mImei)) {
                url = Utils.getAdUrlStr() + "v116se_instructions.html";
            } else if (FunUtils.isT2(mImei)) {
                url = Utils.getAdUrlStr() + "t2_instructions.html";
            } else if (FunUtils.isT1(mImei)) {
                url = Utils.getAdUrlStr() + "t1_instructions.html";
            } else if (FunUtils.isV18S(mImei)) {
                url = Utils.getAdUrlStr() + "v18s_instructions.html";
            } else if (FunUtils.isN200(mImei)) {
                url = Utils.getAdUrlStr() + "n200_instructions.html";
            } else {
                // Reached only when no model check matches. The upper-cased type names the file,
                // so type "x9" gives "X9_instructions.html". Both callers already pass an
                // upper-cased type.
                type = type.toUpperCase();
                url = Utils.getAdUrlStr() + String.format("%s_instructions.html", type);
            }
        }

        return url;
    }

    private void initCustomActionBar() {
        ImageView v = (ImageView) findViewById(R.id.img_exit);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.search_help_title);
        TextView next = (TextView) findViewById(R.id.txt_action);
        // The action button is hidden, so the save label set on the next line never shows.
        next.setVisibility(View.GONE);
        next.setText(R.string.action_bar_save);
    }

    private void initData() {
        // Of the extras, only "title" is kept, in mWebTitle, and it is forwarded on every row tap.
        if (getIntent() != null && getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("title")) {
                mWebTitle = getIntent().getExtras().getString("title");
            }

            if (getIntent().getExtras().containsKey("url")) {
                String mUrl = getIntent().getExtras().getString("url");
            }

            if (getIntent().getExtras().containsKey("supportFaq")) {
                boolean supportFaq = getIntent().getExtras().getBoolean("supportFaq");
            }

        }
        // Rows appear only when trackerData has a non-empty wearer list and deviceTypes exists;
        // otherwise the adapter is bound to empty lists and the screen shows no rows.
        if (LoveSdk.getLoveSdk().trackerData != null && LoveSdk.getLoveSdk().trackerData.mWearers != null && LoveSdk.getLoveSdk().trackerData.mWearers.size() > 0) {
            List<Wearer> wearers = LoveSdk.getLoveSdk().trackerData.mWearers;
            if (LoveSdk.getLoveSdk().deviceTypes != null) {
                for (int i = 0; i < wearers.size(); i++) {
                    String imei = wearers.get(i).imei;
                    // Display name is the upper-cased model plus 手表, e.g. model "v328" gives
                    // "V328手表". A wearer with no model in deviceTypes is left out.
                    String type = LoveSdk.getLoveSdk().deviceTypes.get(imei);
                    if (type == null) {
                        continue;
                    }
                    String name = type.toUpperCase() + "手表";
                    // Only the first wearer with a given display name is kept, which keeps the two
                    // lists aligned. For example, wearers A (v328), B (V328) and C (t2) give the
                    // names V328手表 and T2手表 with IMEIs A and C; B is dropped because its name
                    // upper-cases to the same text.
                    if (mWatchTypeNameList.contains(name) == false) {
                        mWatchTypeNameList.add(name);
                        mWatchTypeImeiList.add(imei);
                    }
                }
            }
        }

        // The adapter holds the same list object as mWatchTypeNameList, because its constructor
        // only assigns the reference.
        WatchTypeAdapter mWatchTypeAdapter = new WatchTypeAdapter(mWatchTypeNameList);
        mListWatchType.setAdapter(mWatchTypeAdapter);
        mListWatchType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mWatchTypeNameList != null&& mWatchTypeNameList.size() >= position){
                    // Both branches open HelpActivity with the same title, IMEI and URL, and
                    // supportFaq carries isTrackerSupportFaq's answer. Only the FAQ branch checks
                    // deviceTypes for null before it builds the URL.
                    if(FunUtils.isTrackerSupportFaq(mWatchTypeImeiList.get(position)))
                    {
                        mIntent = new Intent(HelpWatchTypeActivity.this, HelpActivity.class);
                        mIntent.putExtra("title", mWebTitle);
                        mIntent.putExtra("imei", mWatchTypeImeiList.get(position));
                        if (LoveSdk.getLoveSdk().deviceTypes != null) {
                            // The model type is upper-cased before it reaches getUrl, which uses
                            // it only when no model check matches.
                            mIntent.putExtra("url", getUrl(mWatchTypeImeiList.get(position), LoveSdk.getLoveSdk().deviceTypes.get(mWatchTypeImeiList.get(position)).toUpperCase()));
                        }
                        mIntent.putExtra("supportFaq", true);
                        startActivity(mIntent);

                    }else{
                        mIntent = new Intent(HelpWatchTypeActivity.this, HelpActivity.class);
                        mIntent.putExtra("title", mWebTitle);
                        mIntent.putExtra("imei", mWatchTypeImeiList.get(position));
                        mIntent.putExtra("url", getUrl(mWatchTypeImeiList.get(position), LoveSdk.getLoveSdk().deviceTypes.get(mWatchTypeImeiList.get(position)).toUpperCase()));
                        mIntent.putExtra("supportFaq", false);
                        startActivity(mIntent);
                    }



                }
            }
        });
    }

    private void initTitleBar() {//设置title
        TextView centerView = (TextView) findViewById(R.id.ivTitleName);
        centerView.setText(com.teldalia.kt.loc.R.string.search_help_title);
        ImageView left = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);
    }

    private void initView() {
        mListWatchType = (ListView) findViewById(R.id.list_watch_type);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled here; the custom bar's exit button has its
        // own listener in initCustomActionBar.
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_watch_type);
        initCustomActionBar();
        // initView must run before initData, because initData sets the adapter and the click
        // listener on mListWatchType.
        initView();
        initData();
    }

    /**
     * Renders each name as one TextView row from the loc module's layout_watch_type_item; getCount
     * returns 0 when the list is null.
     */
    public class WatchTypeAdapter extends BaseAdapter {
        private List<String> nameList;


        public WatchTypeAdapter(List<String> areaIDList) {
            super();
            this.nameList = areaIDList;
        }

        @Override
        public int getCount() {
            return nameList == null ? 0 : nameList.size();
        }

        @Override
        public Object getItem(int position) {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row carries its ViewHolder as a tag, so findViewById runs only when a new
            // row is inflated.
            if (convertView == null) {// 初始化View
                holder = new ViewHolder();
                convertView = LayoutInflater.from(HelpWatchTypeActivity.this).inflate(com.teldalia.kt.loc.R.layout.layout_watch_type_item, null);
                holder.getmore2_item_name = (TextView) convertView.findViewById(com.teldalia.kt.loc.R.id.getmore2_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.getmore2_item_name.setText(nameList.get(position));
            return convertView;
        }

        /**
         * Holds a row's name TextView between getView calls, so a recycled row does not have to
         * look it up again.
         */
        public final class ViewHolder {
            TextView getmore2_item_name;
        }


    }
}
