/*
 * Lets the user pick one of three watch modes, where mode values 2, 3 and 4 map to rows one, two
 * and three. onCreate binds the views, creates a WatchModelPresenter and calls init. The presenter
 * reports back through notifyUpdateView, which marks the selected row and builds hint text from
 * the presenter's appStatusList. Rows one and two select at once and save after 200 ms. Row three
 * opens CustomWatchModelActivity for a result. When that result reports a change, the presenter is
 * re-initialised and mode 4 is set.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.TrackerAppStatus;
import com.teldalia.kt.loc.inf.IWatchModelView;
import com.teldalia.kt.loc.presenter.WatchModelPresenter;

import java.util.List;

public class SettingTrackerAppActivity extends com.teldalia.kt.loc.common.BaseActivity implements
        IWatchModelView {

    // -----------------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------------
    private static final int REQUEST_CODE = 1001;


    // -----------------------------------------------------------------------------
    // Members
    // -----------------------------------------------------------------------------
    private ImageView modeCheck1;
    private ImageView modeCheck2;
    private ImageView modeCheck3;


    /**
     * Public; notifyUpdateView reads its appStatusList directly.
     */
    public WatchModelPresenter mPresenter;

    /**
     * Shows how many apps are enabled when mode 4 is active.
     */
    private TextView mCustomFunction;

    private TextView mAppTextHint;

    private TextView mAction;

    private ImageView mRightImageView;

    /**
     * Holds the app hint. It is hidden when no listed name is found, or when updateHint is called.
     */
    private LinearLayout hint_ll;

    // -----------------------------------------------------------------------------
    // Private Method
    // -----------------------------------------------------------------------------

    private void initCustomActionBar() {

        ImageView exitView = ((ImageView) findViewById(R.id.img_exit));
        exitView.setOnClickListener(SettingTrackerAppActivity.this);

        TextView mTitle = ((TextView) findViewById(R.id.txt_activity_title));
        mTitle.setText(R.string.setting_mode);

        mAction = ((TextView) findViewById(R.id.txt_action));
        // The save text is hidden, but a click on it still goes to onClick's save branch.
        mAction.setVisibility(View.GONE);
        mAction.setText(R.string.btn_save);
        mAction.setOnClickListener(SettingTrackerAppActivity.this);
        ((ImageView) findViewById(R.id.img_menu)).setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView mTitle = (TextView) findViewById(R.id.ivTitleName);
        mTitle.setText(R.string.setting_mode);
        ImageView leftView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);

        TextView rightText = (TextView) findViewById(R.id.ivTitleBtnRightText);
        rightText.setVisibility(View.GONE);
        rightText.setText(getString(R.string.btn_save));
        rightText.setOnClickListener(this);

        mRightImageView = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
        mRightImageView.setVisibility(View.GONE);
        mRightImageView.setOnClickListener(this);
    }

    /**
     * Binds the check marks and the three row containers. Every row routes its clicks to onClick.
     */
    private void initView() {
        modeCheck1 = (ImageView) findViewById(com.teldalia.kt.loc.R.id.mode_check1);
        modeCheck2 = (ImageView) findViewById(com.teldalia.kt.loc.R.id.mode_check2);
        modeCheck3 = (ImageView) findViewById(com.teldalia.kt.loc.R.id.mode_check3);
        mCustomFunction = (TextView) findViewById(com.teldalia.kt.loc.R.id.tv_mode3_hint);
        mMode1Rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.mode1_rl);
        mMode1Rl.setOnClickListener(this);
        mMode2Rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.mode2_rl);
        mMode2Rl.setOnClickListener(this);
        mMode3Rl = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.mode3_rl);
        mMode3Rl.setOnClickListener(this);

        hint_ll = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.hint_ll);
        mAppTextHint = (TextView) findViewById(com.teldalia.kt.loc.R.id.txt_function_description);
    }

    private RelativeLayout mMode1Rl;
    private RelativeLayout mMode2Rl;
    private RelativeLayout mMode3Rl;

    /**
     * Maps mode 2, 3 or 4 to exactly one selected check mark, e.g. 3 selects only modeCheck2. Any
     * other value leaves the current selection unchanged.
     */
    private void updateCheckStatus(int mode) {
        if (mode == 2) {
            modeCheck1.setSelected(true);
            modeCheck2.setSelected(false);
            modeCheck3.setSelected(false);
        } else if (mode == 3) {
            modeCheck1.setSelected(false);
            modeCheck2.setSelected(true);
            modeCheck3.setSelected(false);
        } else if (mode == 4) {
            modeCheck1.setSelected(false);
            modeCheck2.setSelected(false);
            modeCheck3.setSelected(true);
        }
    }

    // -----------------------------------------------------------------------------
    // Override Methods
    // -----------------------------------------------------------------------------

    @Override
    public void notifyFinish() {

    }

    /**
     * A null status is ignored. Otherwise the selection follows modeInfo.mode and the hint text is
     * rebuilt.
     */
    @Override
    public void notifyUpdateView(TrackerAppStatus modeInfo) {
        if(modeInfo!=null){
        	updateCheckStatus(modeInfo.mode);
            
            // sb1 collects category-1 app names after the mode-one hint, and sb2 collects all
            // others after the mode-two hint. Each name is followed by a comma.
            StringBuffer sb1=new StringBuffer();
            StringBuffer sb2=new StringBuffer();
            sb1.append(getString(com.teldalia.kt.loc.R.string.setting_mode1_hint));
            sb2.append(getString(com.teldalia.kt.loc.R.string.setting_mode2_hint));
            if(mPresenter!=null){
            	if(mPresenter.appStatusList!=null){
            		for(TrackerAppStatus.AppStatusBean bean:mPresenter.appStatusList){
                    	if(bean.category==1){
                    		sb1.append(bean.nameCn);
                    		sb1.append(",");
                    	}else{
                    		sb2.append(bean.nameCn);
                    		sb2.append(",");
                    	}
                    }
            	}
            }
            sb1.substring(0, sb1.length()-1);
            // Drops the last character, which is the trailing comma whenever at least one
            // non-category-1 name was added.
            String mode2Names=sb2.substring(0, sb2.length()-1);
            // Collects four fixed names, each followed by "、", when they occur as substrings of
            // mode2Names. Example: if only "QQ" matches, the result is "QQ、", trimmed below to
            // "QQ".
            String str_result2="";
            if(mode2Names.contains("町町答答")){
    	        str_result2+="町町答答、";
    	    }
    	    if(mode2Names.contains("町町出游")){
    	    	str_result2+="町町出游";
    	    	if(!TextUtils.isEmpty(str_result2)){
    	    		str_result2+="、";
    	    	}
    	    }
    	    if(mode2Names.contains("町町社区")){
    	    	str_result2+="町町社区";
    	    	if(!TextUtils.isEmpty(str_result2)){
    	    		str_result2+="、";
    	    	}
    	    }
    	    if(mode2Names.contains("QQ")){
    	    	str_result2+="QQ";
    	    	if(!TextUtils.isEmpty(str_result2)){
    	    		str_result2+="、";
    	    	}
    	    }
    	    // With no match the hint row is hidden, but the text is still set below.
    	    if(TextUtils.isEmpty(str_result2)){
	    		hint_ll.setVisibility(View.GONE);
	    	}
    	    
    	    if(!TextUtils.isEmpty(str_result2)){
	    		if(str_result2.endsWith("、")){
	    			str_result2=str_result2.substring(0, str_result2.length()-1);
	    		}
	    	}
    	    // The normal-mode hint is always appended, even when no name matched.
    	    str_result2+=getString(com.teldalia.kt.loc.R.string.app_mode_hint_normal);
    	    
            mAppTextHint.setText(str_result2);
            // Only for mode 4: counts entries whose status is 1. For statuses 1, 0, 1 the count is
            // 2 and is formatted into watch_app_count. A null list or a zero count leaves the old
            // text in place.
            if(modeInfo.mode==4){
            	List<TrackerAppStatus.AppStatusBean> statusList=modeInfo.appStatus;
        		if(statusList!=null){
        			int count=0;
        			for(TrackerAppStatus.AppStatusBean item:statusList){
        				if(item.status==1){
        					count++;
        				}
        			}
        			if(count>0){
        				String text=String.format(getString(com.teldalia.kt.loc.R.string.watch_app_count), count);
                        mCustomFunction.setText(text);
        			}
        		}
            }
        }
    }

    /**
     * Guarded because it acts only once initView has bound hint_ll.
     */
    @Override
    public void updateHint() {
        if(hint_ll!=null){
            hint_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void showModeChoiceView() {

    }

    /**
     * Acts only on this screen's request with RESULT_OK, and expects a non-null result intent. The
     * "hasChanged" flag defaults to false, and when it is true the presenter reloads, switches to
     * mode 4 and selects row three.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            boolean hasChanged=data.getBooleanExtra("hasChanged", false);
            if(hasChanged){
            	mPresenter.init();
                mPresenter.setMode(4);
            	updateCheckStatus(4);
            }
        }
    }

    /**
     * Exit finishes the activity and save asks the presenter to store the status. The mode rows
     * are handled below.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit) {
            this.finish();
        } else if (id == R.id.ivTitleBtnRightButton || id == R.id.txt_action) {
            mPresenter.saveAppStatus();
        } else if (id == com.teldalia.kt.loc.R.id.mode1_rl) {
            updateCheckStatus(2);
            mPresenter.setMode(2);
            // The Handler is created on the UI thread, so the save runs there 200 ms after the
            // selection and mode are already updated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.saveAppStatus();
                }
            }, 200);
        } else if (id == com.teldalia.kt.loc.R.id.mode2_rl) {
            updateCheckStatus(3);
            mPresenter.setMode(3);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.saveAppStatus();
                }
            }, 200);
        } else if (id == com.teldalia.kt.loc.R.id.mode3_rl) {
            // Row three does not set the mode here. Mode 4 is applied only when the custom screen
            // reports a change.
            Intent intent = new Intent(this, CustomWatchModelActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_tracker_app_set);
        initCustomActionBar();
        initView();
        // Created after the views are bound, because init may call back into notifyUpdateView.
        mPresenter = new WatchModelPresenter(this, this);
        mPresenter.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the activity is destroyed.
        mPresenter.onDestroy();
    }

}
