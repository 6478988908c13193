/*
 * Shows the watch's version and upgrade status for the current wearer. initData reads the cached
 * upgrade details from the "upgrade_watch_info" preferences and the watch's current version from
 * the SDK's infoMap into fields, and findView then fills the layout from those fields. needUpgrade
 * picks one of two layouts: a pending-upgrade view with the new version, publish time and hint
 * texts, or an up-to-date view that hides them. The fields are only written in initData, so
 * onCreate must run it before findView.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.data.Wearer;
import com.umeng.analytics.MobclickAgent;

public class WatchUpgradeActivity extends com.teldalia.kt.loc.common.BaseActivity implements View.OnClickListener{
	
    private SharedPreferences sp;
	/**
	 * These fields are set by initData and only read by findView; when the preferences file has no
	 * entries they keep their defaults (null, and false for needUpgrade).
	 */
	private String description;
	private String versionName;
	private String curVersionName;
	private String publishedTime;
	private boolean needUpgrade;
	private LinearLayout lnl_description;
	private TextView upgrade_des;
	private TextView new_ver_title1;
	private TextView new_ver_title;
	private LinearLayout upfrade_ll;
	private LinearLayout upfrade_ll1;
    /**
     * The exit icon routes to onClick, which finishes the activity.
     */
    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);

        TextView mTitle = (TextView) findViewById(R.id.txt_activity_title);
        mTitle.setText(com.teldalia.kt.loc.R.string.watch_upgrade_info);
    }
    
    private void initTitleBar()
    {
    	RelativeLayout title_bg = (RelativeLayout) findViewById(com.teldalia.kt.loc.R.id.title_bg);
    	title_bg.setBackgroundColor(Color.TRANSPARENT);
    	
    	ImageView btnRegister = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
    	btnRegister.setVisibility(View.VISIBLE);
    	btnRegister.setOnClickListener(this);
    	
    	 TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
    	 ivTitleName.setText(com.teldalia.kt.loc.R.string.app_add);  
    	 ivTitleName.setText(com.teldalia.kt.loc.R.string.watch_upgrade_info);
    }

	public void findView() {
    	lnl_description = (LinearLayout) findViewById(com.teldalia.kt.loc.R.id.lnl_description);
    	
    	new_ver_title1 = (TextView) findViewById(com.teldalia.kt.loc.R.id.new_ver_title1);
    	new_ver_title = (TextView) findViewById(com.teldalia.kt.loc.R.id.new_ver_title);
    	TextView cur_ver_tv=(TextView) findViewById(com.teldalia.kt.loc.R.id.cur_ver_tv);
    	TextView upgrade_ver=(TextView) findViewById(com.teldalia.kt.loc.R.id.upgrade_ver);
    	TextView upgrade_time =(TextView) findViewById(com.teldalia.kt.loc.R.id.upgrade_time);
    	upfrade_ll=(LinearLayout) findViewById(com.teldalia.kt.loc.R.id.upfrade_ll);
    	upfrade_ll1=(LinearLayout) findViewById(com.teldalia.kt.loc.R.id.upfrade_ll1);
    	upgrade_des=(TextView) findViewById(com.teldalia.kt.loc.R.id.upgrade_des);
    	// Up-to-date case: success background, both title views get the same text, and the
    	// version, time and both upgrade rows are hidden; the else branch shows all of them with
    	// the two hint texts.
    	if(!needUpgrade){
    		Drawable infoBg = this.getResources().getDrawable(com.teldalia.kt.loc.R.drawable.upgrade_ok);
        	lnl_description.setBackground(infoBg);
        	
        	upgrade_ver.setVisibility(View.GONE);
        	upgrade_time.setVisibility(View.GONE);
    		 upfrade_ll.setVisibility(View.GONE);
    		 upfrade_ll1.setVisibility(View.GONE);
    		 new_ver_title.setText(getString(com.teldalia.kt.loc.R.string.is_new_version_title));
    		 new_ver_title1.setText(getString(com.teldalia.kt.loc.R.string.is_new_version_title));
    		 new_ver_title1.setVisibility(View.GONE);
    	}else{
    		Drawable infoBg = this.getResources().getDrawable(com.teldalia.kt.loc.R.drawable.upgrade_not);
        	lnl_description.setBackground(infoBg);
    		upgrade_ver.setVisibility(View.VISIBLE);
        	upgrade_time.setVisibility(View.VISIBLE);
    		 upfrade_ll.setVisibility(View.VISIBLE);
    		 upfrade_ll1.setVisibility(View.VISIBLE);
    		 new_ver_title.setText(getString(com.teldalia.kt.loc.R.string.upgrade_hint2));
    		 new_ver_title1.setText(getString(com.teldalia.kt.loc.R.string.upgrade_hint1));
    		 new_ver_title1.setVisibility(View.VISIBLE);
    	}
    	// These texts are set in both branches; in the up-to-date layout the time and version
    	// views just stay hidden.
    	upgrade_des.setText(description);
		
		upgrade_time.setText(String.format(getString(com.teldalia.kt.loc.R.string.watch_upgrade_time), publishedTime));
		upgrade_ver.setText(String.format(getString(com.teldalia.kt.loc.R.string.watch_upgrade_ver), versionName));
		// The current version line is the one detail shown in both layouts.
		cur_ver_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.watch_cur_ver), curVersionName));
	}

	public void initData() {
		sp = getSharedPreferences("upgrade_watch_info", Context.MODE_PRIVATE);
		Wearer wearer=LoveSdk.getLoveSdk().getCurrentWearer();
		// With no current wearer or an empty imei, imei stays "", so the flag key read below is
		// plain "needUpgrade" and the infoMap lookup uses "".
		String imei="";
		if(null!=wearer&&!TextUtils.isEmpty(wearer.imei)){
			imei=wearer.imei;
		}
		// Only a non-empty preferences file is read; otherwise needUpgrade stays false and the
		// up-to-date layout is shown.
		if(!sp.getAll().isEmpty()){
			description = sp.getString("description", "");
			versionName = sp.getString("versionName", "");
			if(!TextUtils.isEmpty(versionName)){
				// Keeps the part from "sv" up to the next underscore and uppercases it, e.g.
				// "abc_sv1.2_x" becomes "sv1.2_x", then "sv1.2", then "SV1.2"; when both spellings
				// occur, the lowercase one is used.
				if(versionName.contains("sv") ||versionName.contains("SV")){
					int sv_index=0;
					if(versionName.contains("sv")){
						sv_index=versionName.indexOf("sv");
					}else if(versionName.contains("SV")){
						sv_index=versionName.indexOf("SV");
					}
					versionName=versionName.substring(sv_index);
					versionName=versionName.split("_")[0];
					versionName=versionName.toUpperCase();
				}
			}
			
			publishedTime = sp.getString("publishedTime", "");
			if(!TextUtils.isEmpty(publishedTime)){
				// Keeps only the text before the first space, e.g. "d 10:05" becomes "d"; a value
				// without a space is shown unchanged.
				if(publishedTime.split(" ").length>1){
					publishedTime=publishedTime.split(" ")[0];
				}
			}
			// The flag is stored per wearer, keyed by "needUpgrade" plus the imei.
			needUpgrade = sp.getBoolean("needUpgrade"+imei, false);
		}
		if(LoveSdk.getLoveSdk().infoMap!=null){
			curVersionName = LoveSdk.getLoveSdk().infoMap.get(imei);
			// Only a lowercase "sv" is trimmed here, e.g. "k_sv3_b" becomes "SV3"; a value
			// containing only "SV" is shown as stored.
			if(!TextUtils.isEmpty(curVersionName) && curVersionName.contains("sv")){
				int sv_index=curVersionName.indexOf("sv");
				curVersionName=curVersionName.substring(sv_index);
				curVersionName=curVersionName.split("_")[0];
				curVersionName=curVersionName.toUpperCase();
			}
		}else{
			curVersionName ="";	
		}
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBtnLeftButton || v.getId() ==  R.id.img_exit) {
            this.finish();
        }
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.teldalia.kt.loc.R.layout.activity_watch_upgrade);
		// initData must come before findView, which reads needUpgrade and the version texts to
		// choose and fill the layout.
		initData();
		initCustomActionBar();
		findView();
		
		MobclickAgent.onEvent(this, "SBSJ");
	}
}
