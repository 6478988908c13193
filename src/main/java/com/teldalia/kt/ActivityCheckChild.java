/*
 * Shows one child's profile, read from the "child" intent extra, and lets the user open its editor
 * or its QR code screen. onCreate fills the fields and takes the avatar from the shared
 * ActivityPager.childBitmaps cache, keyed by IMEI. After the editor returns, reloadChildren
 * refreshes the shared ActivityPager.children and imeiList lists and rebuilds that cache from
 * image files. loadChild then fetches the child again and repaints every field. A broadcast
 * receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package com.teldalia.kt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.RelationshipInfo;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;
import com.umeng.message.PushAgent;

public class ActivityCheckChild extends BaseActivity implements View.OnClickListener {
	private String TAG="ActivityCheckChild";
	private Button connButton;
	TextView sexText;
	private TextView tvPhone;
	private TextView tvImei;
	Child child;
	Button qrCodeButton;
	private TextView noteText;
	private TextView titleText;
	LinearLayout lineSeeObj;
	RelationshipInfo relationInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_data_info_layout);

		PushAgent.getInstance(this).onAppStart();
		sexText=(TextView) findViewById(R.id.cc_sex_text);
		// The starting intent must carry a Child under "child": every step below dereferences it
		// without a null check.
		child = (Child) getIntent().getSerializableExtra("child");
		// A null URL also passes this test, since "".equals(null) is false. When the cache has no
		// bitmap for this IMEI, the image the layout defines stays in place.
		if(!"".equals(child.getImageUrl()))
		{
			Bitmap childBitmap = ActivityPager.childBitmaps.get(child.getImei());
			//载入孩子头像
			if(childBitmap!=null)
			{
				((ImageView)this.findViewById(R.id.cc_image)).setImageBitmap(childBitmap);
			}
		}
		LogUtils.log("tag", "child.getSex()=" + child.getSex());
		// Sex 0 sets both the girl icon and the girl text. Sex 1 and any other value set only the
		// text, so the sex icon keeps its layout image. loadChild sets the icon in all three
		// cases.
		if(child.getSex() == 0){
			((ImageView)this.findViewById(R.id.cc_sex_image)).setImageResource(R.drawable.default_img_girl);
			sexText.setText(getResources().getString(R.string.girl_text));
		} else if(child.getSex() == 1){
			sexText.setText(getResources().getString(R.string.boy_text));
		} else{
			sexText.setText(getResources().getString(R.string.secret_text));
		}	
		//载入与孩子关系
		relationInfo = new RelationshipInfo(this);
		relationInfo.setRelationship(child.getRelationship());
		relationInfo.setRelationshipPic(child.getRelationshipPic());
		((TextView)this.findViewById(R.id.cc_name)).setText(child.getName()); //载入姓名
		String birth=getString(R.string.secret_text);
		// An empty value, or one starting with the "secret" label, shows that label. Otherwise
		// characters 0-4, 5-7 and 8-10 are taken, e.g. "2015-06-09 00:00" becomes "2015-06-09".
		// StringUtils.substring clamps indices, so a short string gives empty parts instead of
		// throwing.
		if(org.apache.commons.lang3.StringUtils.isEmpty(child.getBirdth())||child.getBirdth().startsWith(birth))
		{
			
		}else{
			birth=String.format("%s-%s-%s", org.apache.commons.lang3.StringUtils.substring(child.getBirdth(),0,4),org.apache.commons.lang3.StringUtils.substring(child.getBirdth(),5,7),org.apache.commons.lang3.StringUtils.substring(child.getBirdth(),8,10));
		}
		((TextView)this.findViewById(R.id.cc_brith)).setText(birth); //载入生日
		((TextView)this.findViewById(R.id.cc_height)).setText(child.getHeight()==null?"0":child.getHeight()+"cm"); //载入身高
		((TextView)this.findViewById(R.id.cc_weight)).setText(child.getWeight()==null?"0":child.getWeight()+"kg"); //载入体重
		((TextView)this.findViewById(R.id.tv_child_data_info_relative)).setText(relationInfo.getRelationshipName());
		((ImageView)this.findViewById(R.id.iv_child_data_info_show_photo)).setBackgroundResource(relationInfo.getRelationshipPicRes()); //载入关系头像

		tvImei = ((TextView)this.findViewById(R.id.cc_imei));

        tvPhone = (TextView) this.findViewById(R.id.cc_phone);
        tvPhone.setText(child.getPhone()); //载入孩子电话
		((TextView)this.findViewById(R.id.cc_user_phone)).setText(child.getUserMobile());//载入用户电话
		tvImei.setText(child.getImei()); //载入imei号
		titleText=(TextView) findViewById(R.id.cdi_title);
		titleText.setText(String.format(getString(R.string.title_object_data),child.getName()));

		//--------------------------------------------------------------
		connButton = (Button)this.findViewById(R.id.cc_btn_conn);

        lineSeeObj = (LinearLayout) this.findViewById(R.id.cdi_line_see_obj);

		qrCodeButton=(Button)this.findViewById(R.id.btn_graneral_qrcode);
		qrCodeButton.setOnClickListener(this);
		// The project name is a fixed literal that matches none of the three names, so the QR code
		// button stays visible.
		String projectName = "kt01w";

		if(("kt01s_en".equals(projectName))
				|| ("kt01w_en".equals(projectName))
				|| ("mengbao".equals(projectName))){
			qrCodeButton.setVisibility(View.GONE);
		}

		lineSeeObj.setOnClickListener(this);
		titleText.setOnClickListener(this);
		ImageView markImg = (ImageView) findViewById(R.id.cc_mark_image);
		// Marker IDs of 8 or more fall back to entry 0, e.g. 9 gives DRAWABLES[0]; lower values
		// index the array directly.
		int pickIdTmp = child.getMarkPickID();
		if(pickIdTmp >= 8){
			pickIdTmp = 0;
		}
		Drawable markDraw = getResources().getDrawable(MarkerIcons.DRAWABLES[pickIdTmp]);
		// 255 is full opacity for the marker drawable.
		markDraw.setAlpha(255);
		markImg.setBackgroundDrawable(markDraw);
		//--------------------------------------------------------------
		connButton.setVisibility(View.GONE);
		this.findViewById(R.id.cc_btn_zdjt).setVisibility(View.GONE);
		this.findViewById(R.id.cc_un1).setVisibility(View.GONE);
		this.findViewById(R.id.cc_un2).setVisibility(View.GONE);

		this.findViewById(R.id.cdif_edit).setOnClickListener(this);
		// This registration pairs with unregisterReceiver in onDestroy. Unregistering a receiver
		// that was never registered throws IllegalArgumentException, so the two calls must stay
		// together.
		IntentFilter checkChildFilter = new IntentFilter();
		checkChildFilter.addAction(ACTION_CHECK_CHILD);
		registerReceiver(checkChildReceiver, checkChildFilter);

		findViewById(R.id.line_check_obj_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnimation();
			}
		});
	}

	/**
	 * onReceive has an empty body, so a broadcast with ACTION_CHECK_CHILD changes nothing on
	 * screen.
	 */
	private BroadcastReceiver checkChildReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	private static final String ACTION_CHECK_CHILD="com.example.load.CheckChildActivity.zdjt";
    /**
     * Request code for the edit screen. onActivityResult matches it before reloading.
     */
    public static final int REQUEST_EDIT_CHILD = 1;
	@Override
	public void onClick(View v) {
        // Three views are handled here. The close row at line_check_obj_info has its own anonymous
        // listener set in onCreate.
        if(v.getId() == R.id.cdi_line_see_obj) {
            finishWithAnimation();
        } else if(v.getId() == R.id.cdif_edit) {
            Intent intent = new Intent(ActivityCheckChild.this,ActivityAddChild.class);
            // Sends the displayed child under the same "child" key this screen reads in onCreate.
            intent.putExtra("child", child);
            startActivityForResult(intent, REQUEST_EDIT_CHILD);
        } else if(v.getId() == R.id.btn_graneral_qrcode){
			Intent intent = new Intent(ActivityCheckChild.this,QRCodeActivity.class);
			intent.putExtra("imei",child.getImei());
			startActivity(intent);
		}
	};

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and releases the receiver registered in onCreate.
		unregisterReceiver(checkChildReceiver);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode is checked, so the reload runs whatever resultCode the editor returned,
		// including a cancel.
		if (requestCode ==REQUEST_EDIT_CHILD) {
			// A missing intent or an empty "imei" extra both map to null. loadChild then
			// falls back to the "current_imei" preference.
			String imei=data!=null?data.getStringExtra("imei"):null;
			if (imei!=null&&!"".equals(imei)) {
				reloadChildren(ActivityCheckChild.this, imei);
			}else{
				reloadChildren(ActivityCheckChild.this, null);
			}
			
		}
	}
	/**
	 * DataManager fills ActivityPager.children and imeiList for the account stored under
	 * "key_nameex". The avatar cache is then cleared and rebuilt from each child's image path, and
	 * only after that does loadChild read from it. Reversing the order would show stale or missing
	 * avatars. The context argument is used only for setCurrentChild.
	 */
	private void reloadChildren(Context context,String imei){
		// 更新子女列表
			DataManager.getInstance(this).loadChildren(
					AppUtils.getPreference(this, "key_nameex", SocketClient.DEFAULT_VALUE),
					ActivityPager.children, ActivityPager.imeiList);
			// 清空孩子头像列表
			ActivityPager.childBitmaps.clear();
			String nacityurl = "";
			// Children with a null or empty image path get no cache entry, so loadChild shows the
			// default avatar for them.
			for (Child key : ActivityPager.children) {
				// 先从本地路径读取头像
				nacityurl = key.getImageUrl();
				// 判断路径是否为空
				if (nacityurl != null && !"".equals(nacityurl)) {
						// decodeFile returns null when the file is missing or cannot be decoded,
						// which leads to the else branch.
						Bitmap bitmap = BitmapFactory
								.decodeFile(nacityurl);
						// 返回bitmap不为空，则将头像和imei存进hashmap当中
						if (bitmap != null) {							
							// The cache is keyed by IMEI, which is also the key used for the
							// lookups in onCreate and loadChild.
							ActivityPager.childBitmaps.put(key.getImei(), bitmap);
						} else {
							// 本地没有头像
							ActivityPager.clearParentFolder(nacityurl);
							// When a path is set but the file does not decode, the path goes to
							// ActivityPager.clearParentFolder and the child goes to setCurrentChild.
							ActivityPager.setCurrentChild(key, context);
						}
					
				}
			}
			loadChild(imei);
	}
	/**
	 * Resolves the child by account and IMEI, using the "current_imei" preference when imei is
	 * null, and replaces the child field. Unlike onCreate, every empty field here shows the
	 * "secret" label and every image view is set explicitly.
	 */
	private void loadChild(String imei) {
		child = DataManager
				.getInstance(this).getChild(AppUtils.getPreference(this, "key_nameex", SocketClient.DEFAULT_VALUE),
                       imei==null? AppUtils.getPreference(this, "current_imei", SocketClient.DEFAULT_VALUE):imei);
		LogUtils.log("tag", child.toString());
		// 刷新与孩子关系
		relationInfo = new RelationshipInfo(this);
		relationInfo.setRelationship(child.getRelationship());
		relationInfo.setRelationshipPic(child.getRelationshipPic());
		// 载入孩子头像
		Bitmap childBitmap = ActivityPager.childBitmaps.get(child.getImei());
		if (childBitmap != null) {
			((ImageView) this.findViewById(R.id.cc_image))
					.setImageBitmap(childBitmap);
		} else {
			((ImageView) this.findViewById(R.id.cc_image))
					.setImageResource(R.drawable.defualt_img);
		}

		LogUtils.log("tag", "child.getSex()=" + child.getSex());
		if (child.getSex() == 0) {
			((ImageView) this.findViewById(R.id.cc_sex_image))
					.setImageResource(R.drawable.default_img_girl);
			sexText.setText(getResources().getString(R.string.girl_text));
		} else if (child.getSex() == 1) {
			((ImageView) this.findViewById(R.id.cc_sex_image))
					.setImageResource(R.drawable.boy);
			sexText.setText(getResources().getString(R.string.boy_text));
		} else {
			((ImageView) this.findViewById(R.id.cc_sex_image))
					.setImageResource(R.drawable.boy);
			sexText.setText(getResources().getString(R.string.secret_text));
		}
		// 载入姓名
		if (child.getName() != null && !"".equals(child.getName())) {
			((TextView) this.findViewById(R.id.cc_name)).setText(child
					.getName());
		} else {
			((TextView) this.findViewById(R.id.cc_name))
					.setText(getString(R.string.secret_text));
		}
		// 载入生日
		if (child.getBirdth() != null && !"".equals(child.getBirdth())
				&& !child.getBirdth().startsWith("--")) {
			String birth = String.format("%s-%s-%s",
					org.apache.commons.lang3.StringUtils.substring(child.getBirdth(), 0, 4),
					org.apache.commons.lang3.StringUtils.substring(child.getBirdth(), 4, 6),
					org.apache.commons.lang3.StringUtils.substring(child.getBirdth(), 6, 8));
			((TextView) this.findViewById(R.id.cc_brith)).setText(birth);
		} else {
			((TextView) this.findViewById(R.id.cc_brith))
					.setText(getString(R.string.secret_text));
		}
		// 载入身高
		if (child.getHeight() != null && !"".equals(child.getHeight())) {
			((TextView) this.findViewById(R.id.cc_height)).setText(child
					.getHeight() + "cm");
		} else {
			((TextView) this.findViewById(R.id.cc_height))
					.setText(getString(R.string.secret_text));
		}
		// 载入体重
		if (child.getWeight() != null && !"".equals(child.getWeight())) {
			((TextView) this.findViewById(R.id.cc_weight)).setText(child
					.getWeight() + "kg");
		} else {
			((TextView) this.findViewById(R.id.cc_weight))
					.setText(getString(R.string.secret_text));
		}
		// 载入孩子电话
		if (child.getPhone() != null && !"".equals(child.getPhone())) {
			((TextView) this.findViewById(R.id.cc_phone)).setText(child
					.getPhone());
		} else {
			((TextView) this.findViewById(R.id.cc_phone))
					.setText(getString(R.string.secret_text));
		}
		// 载入imei
		((TextView) this.findViewById(R.id.cc_imei)).setText(child.getImei());
		((TextView) this.findViewById(R.id.tv_child_data_info_relative))
				.setText(relationInfo.getRelationshipName());
		((ImageView) this.findViewById(R.id.iv_child_data_info_show_photo))
				.setBackgroundResource(relationInfo.getRelationshipPicRes()); // 载入关系头像
		// The title uses the same format string as onCreate, with the "secret" label in place of
		// an empty name.
		if (child.getName() != null && !"".equals(child.getName())) {
			titleText.setText(String.format(
					getString(R.string.title_object_data), child
							.getName()));
		} else {
			titleText.setText(String
					.format(getString(R.string.title_object_data),
							getString(R.string.secret_text)));
		}
		if(child.getUserMobile() != null && !"".equals(child.getUserMobile())) {
			((TextView) this.findViewById(R.id.cc_user_phone)).setText(child.getUserMobile());
		} else {
			((TextView) this.findViewById(R.id.cc_user_phone)).setText(getString(R.string.secret_text));
		}
		// Same marker rule as onCreate: IDs of 8 or more map to entry 0.
		ImageView markImg = (ImageView) findViewById(R.id.cc_mark_image);
		int markId = child.getMarkPickID();
		if(markId >= 8){
			markId = 0;
		}
		Drawable markDraw = getResources().getDrawable(MarkerIcons.DRAWABLES[markId]);
		markDraw.setAlpha(255);
		markImg.setBackgroundDrawable(markDraw);
	}

	/** 返回到上一界面 */

	private void finishWithAnimation() {
		finish();
		// overridePendingTransition has to follow finish directly so that the slide animation
		// applies to this exit.
		overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);

	}
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event){

        switch (keyCode) {

        // Returning true consumes Back, so the system's default finish without animation does not
        // run.
        case KeyEvent.KEYCODE_BACK:

        	finishWithAnimation();
            return true;

        default:
            return super.onKeyDown(keyCode, event);
        }
    }
}
