/*
 * Lets the user choose between two map types, stored through PreferenceUtil as 1 for the gaode row
 * and 2 for the google row, and mirrored in LoveSdk's shared pendingCount field. initData reads
 * the stored type into both pendingCount and the mapType snapshot, so initView must run before it
 * to supply the views it marks as selected. Each tap writes the preference at once, and onStop
 * compares the snapshot with pendingCount to record whether the type changed.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;

public class MapTypeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout set_gaodeselect_rl;
    private RelativeLayout set_googleselect_rl;

    private ImageView set_gaode_select;
    private ImageView set_google_select;
    /**
     * The type read when the screen opened; onStop compares it with pendingCount.
     */
    private int mapType;
    private void initData() {
        LoveSdk.getLoveSdk().pendingCount= PreferenceUtil.getMapType(this);
        mapType=PreferenceUtil.getMapType(this);
        // In the foreign version, a stored 0 or 2 selects google and anything else selects gaode.
        // Otherwise only 2 selects google, so a stored 0 shows gaode.
        if(Utils.IS_FOREIGN_VERSION){
            if(LoveSdk.getLoveSdk().pendingCount==0|| LoveSdk.getLoveSdk().pendingCount == 2 )
            {
                set_gaode_select.setSelected(false);
                set_google_select.setSelected(true);


            }else{
                set_gaode_select.setSelected(true);
                set_google_select.setSelected(false);
            }
        }else{
            if(LoveSdk.getLoveSdk().pendingCount ==2 ) {
                set_gaode_select.setSelected(false);
                set_google_select.setSelected(true);
            }
            else{
                set_gaode_select.setSelected(true);
                set_google_select.setSelected(false);
            }
        }

    }
    @Override
    public void onClick(View v) {

        if (v.getId()==com.teldalia.kt.loc.R.id.set_gaodeselect_rl) {
            // The selection is saved immediately, so leaving the screen by any route keeps it.
            LoveSdk.getLoveSdk().pendingCount=1;
            PreferenceUtil.setMapType(this,1);
            set_gaode_select.setSelected(true);
            set_google_select.setSelected(false);
        }else if (v.getId()==com.teldalia.kt.loc.R.id.set_googleselect_rl) {
            LoveSdk.getLoveSdk().pendingCount=2;
            PreferenceUtil.setMapType(this,2);
            set_gaode_select.setSelected(false);
            set_google_select.setSelected(true);

        }else if (v.getId() == R.id.ivTitleBtnLeftButton || v.getId() == R.id.img_exit) {
            finish();
        }
    }
    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);
        TextView txt_activity_title = (TextView) findViewById(R.id.txt_activity_title);
        txt_activity_title.setText(com.teldalia.kt.loc.R.string.choose_map_type_title);

        TextView txt_action = (TextView) findViewById(R.id.txt_action);
        txt_action.setVisibility(View.GONE);
        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView titleNme = (TextView) findViewById(R.id.ivTitleName);
        titleNme.setText(getString(com.teldalia.kt.loc.R.string.choose_map_type_title));

        ImageView mIvLeft = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mIvLeft.setVisibility(View.VISIBLE);
        mIvLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_map_type);
        initCustomActionBar();
        initView();
        initData();
    }

    private void initView() {
        set_gaode_select = (ImageView) findViewById(com.teldalia.kt.loc.R.id.set_gaode_select);
        set_google_select = (ImageView) findViewById(com.teldalia.kt.loc.R.id.set_google_select);
        set_gaodeselect_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.set_gaodeselect_rl);
        set_googleselect_rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.set_googleselect_rl);
        set_gaodeselect_rl.setOnClickListener(this);
        set_googleselect_rl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // If the screen opened with 1 and google is tapped, pendingCount becomes 2 and the change
        // flag is set to true. Tapping google and then gaode ends at 1, so the flag is false. A
        // stored 0 followed by a gaode tap also counts as a change, since 1 differs from 0. This
        // runs on every stop, not only when finishing.
        if (mapType == LoveSdk.getLoveSdk().pendingCount) {
            PreferenceUtil.setMapTypeChange(getApplicationContext(), false);
        }else {
            PreferenceUtil.setMapTypeChange(getApplicationContext(), true);
        }
        super.onStop();
    }
}
