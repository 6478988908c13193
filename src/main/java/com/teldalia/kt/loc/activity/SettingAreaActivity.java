/*
 * Hosts a Baidu map with a polygon-drawing overlay (DrawAreaView) on top, so the user can draw,
 * redraw and save an area over the map. It is the view side of SettingAreaPresenter: clicks and
 * draw events are forwarded to the presenter, and the presenter calls back through the
 * ISettingAreaView methods to change labels, dialogs, panel visibility and whether the overlay
 * accepts drawing. The text of the action label doubles as edit state, because notifyEditFence
 * treats a view reading the cancel string as a request to discard the drawing. The map type choice
 * is kept in the shared preference "key_is_satellite", which is read at start-up and flipped by
 * the toggle button.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatus.Builder;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.teldalia.kt.R;
import com.teldalia.kt.loc.inf.ISettingAreaView;
import com.teldalia.kt.loc.presenter.SettingAreaPresenter;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.MyDialog.OnMyDialogListener;
import com.teldalia.kt.res.widget.DrawAreaView;
import com.teldalia.kt.res.widget.DrawAreaView.Position;
import com.teldalia.kt.res.widget.OnDrawAreaListener;
import com.teldalia.kt.res.widget.SelectPopupWindow;
import com.teldalia.kt.utils.ToastCustom;
import com.teldalia.kt.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SettingAreaActivity extends com.teldalia.kt.loc.common.BaseActivity implements ISettingAreaView, OnClickListener, OnDrawAreaListener, OnMyDialogListener {
	private TextView mObjectName, mAreaOnOff, mAction;
	private RelativeLayout setarea_object_rl;
	private MapView aMapView;
	private ImageView mMapTypeToggle, btnZoomPlus, btnZoomMinus;
	private BaiduMap mBaiduMap;
	private DrawAreaView mDrawAreaView;
	private SettingAreaPresenter settingAreaPresenter;
	private SelectPopupWindow mPopupWindow;
	private MyDialog mEditNameDialog, mMyDialog;
	private Builder builder;

	private long startTime;
	private long endTime;
	private RelativeLayout dzzl_reset_rl;
	private TextView rightViewText;
	private TextView dzzl_reset, dzzl_set_save, dzzl_edit;
	

	@Override
	public void notifyToast(String message) {
		ToastCustom.getToast(SettingAreaActivity.this).showToast(message,Toast.LENGTH_SHORT).show();;

	}

	/**
	 * Both branches first read the clicked view's own text: if it shows the cancel label, the
	 * drawing is thrown away, the areas are reloaded and drawing is switched off. Otherwise
	 * isEditing picks add (true) or modify (false). The reset button and doCancel set mAction to
	 * the cancel label, and that is what sends a later click down the discard path.
	 */
	@Override
	public void notifyEditFence(boolean isEditing, View v) {
		
		if(isEditing){
			TextView tv1 = (TextView)SettingAreaActivity.this.findViewById(v.getId());
			if(tv1.getText().toString().trim().equals(getResources().getString(R.string.btn_cancel))){
				mDrawAreaView.clear();
				settingAreaPresenter.refreshAreas();
				mDrawAreaView.setEnable(false);
			}else{
				settingAreaPresenter.onAddClick();
			}
			
		}else{
			TextView tv2 = (TextView)SettingAreaActivity.this.findViewById(v.getId());
			if(tv2.getText().toString().trim().equals(getResources().getString(R.string.btn_cancel))){
				mDrawAreaView.clear();
				settingAreaPresenter.refreshAreas();
				mDrawAreaView.setEnable(false);
			}else{
				settingAreaPresenter.onModifyClick();
			}
		} 
	}

	@Override
	public void onDrawStart() {

	}

	/**
	 * The overlay is cleared and disabled before the presenter gets the vertices, so no new stroke
	 * can start while the presenter works. clearOverlays removes the old map shapes before the new
	 * polygon is handed over.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onDrawEnd(ArrayList<Position> mVertices) {
		mDrawAreaView.clear();
		mDrawAreaView.setEnable(false);
		settingAreaPresenter.clearOverlays();
		settingAreaPresenter.onDrawEnd(mVertices);
	}

	/**
	 * Unlike onDrawEnd, this leaves the overlay's enabled state as it is, so the user can draw
	 * again at once.
	 */
	@Override
	public void onDrawCancel() {
		mDrawAreaView.clear();
		ToastCustom.getToast(this).showToast(this.getString(com.teldalia.kt.loc.R.string.love_area_cancel),Toast.LENGTH_SHORT).show();
		settingAreaPresenter.clearOverlays();
	}

	@Override
	public void setDrawAreaViewclickable(boolean canable) {
		mDrawAreaView.setEnable(canable);
	}

	/**
	 * Shows no dialog; it puts the labels into the same "area on" state as
	 * updateAreaOnOffBackGround(true), shows a toast and passes 1 to setAreaEnabled.
	 */
	@Override
	public void notifyShowMyDialog() {
		mAreaOnOff.setText(getString(com.teldalia.kt.loc.R.string.dzzl_close));
		mObjectName.setText(getString(com.teldalia.kt.loc.R.string.dzzl_hint10));
		ToastCustom.getToast(this).showToast(this.getString(R.string.set_hint_area_on),Toast.LENGTH_SHORT).show();
		settingAreaPresenter.setAreaEnabled(1);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void updateAreaOnOffBackGround(boolean status) {
		if (status) {
			mAreaOnOff.setText(getString(com.teldalia.kt.loc.R.string.dzzl_close));
			mObjectName.setText(getString(com.teldalia.kt.loc.R.string.dzzl_hint10));
		} else {
			mAreaOnOff.setText(getString(com.teldalia.kt.loc.R.string.dzzl_open));
			mObjectName.setText(getString(com.teldalia.kt.loc.R.string.dzzl_hint8));
		}
	}

	@Override
	public void updateObjectName(String name) {
		mObjectName.setText(name);
	}

	@Override
	public void notifyShowEditNameDialog() {
		mEditNameDialog.show();
	}
	@Override
	public void dismissEditNameDialog() {
		if (mEditNameDialog.isShowing() && mEditNameDialog != null) {
			mEditNameDialog.dismiss();
		}

	}
	@Override
	public void updateEditNameDialogHint(String name) {
		mEditNameDialog.setEditTextHint(name);
	}

	/**
	 * Must run before notifyShowEditNameDialog or updateEditNameDialogHint, since both use the
	 * dialog built here. OK hands the typed text to the presenter without closing the dialog
	 * (dismissEditNameDialog closes it). Cancel restores the view first and then dismisses.
	 */
	@Override
	public void notifyCreateEditNameDialog(String content) {
		mEditNameDialog = new MyDialog(SettingAreaActivity.this).createDialog(content);
		mEditNameDialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
			@Override
			public void doOk() {
				settingAreaPresenter.onNameConfirm(mEditNameDialog.getEditText());
			}
			@Override
			public void doCancel() {
				settingAreaPresenter.restoreView();
				mEditNameDialog.dismiss();
			}	
		});
	}

	@Override
	public void notifyDrawEndShowDialog(String title, String message,
			String positiveButtonText, String negativeButtonText) {

	}

	@Override
	public void updateRightViewText(String actionName) {
		mAction.setText(actionName);
	}

	@Override
	public void notifyShowSelectPopupWindow(String dialogTitle) {
		// A new popup is built on each call, and its buttons are handled by itemsOnClick.
		mPopupWindow = new SelectPopupWindow(this, itemsOnClick, dialogTitle);
		mPopupWindow.showAtLocation((View) findViewById(com.teldalia.kt.loc.R.id.set_area_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();

	}

	@Override
	public void notifyShowDialog(String message) {
		showProgressDlg(message);
	}

	@Override
	public void clearDrawAreaView() {
		mDrawAreaView.clear();
	}

	@Override
	public void notifyToBack() {

	}

	/**
	 * Every item click first dismisses the popup. Delete opens a new confirmation dialog each
	 * time, and only its OK button calls deleteArea, after the dialog is closed. Edit calls
	 * startAddArea.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		private MyDialog mDeleteDialog;
		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
			if (v.getId() == R.id.btommenu_btn_deleted) {
			      
			      final String deletes = getString(com.teldalia.kt.loc.R.string.love_area_deleted);  
				mDeleteDialog = new MyDialog(SettingAreaActivity.this).createDialog(getString(R.string.dialog_title), deletes);
				mDeleteDialog.setMyDialogListener(new OnMyDialogListener() {
					@Override
					public void doOk() {
						if (mDeleteDialog.isShowing() && mDeleteDialog != null) {
							mDeleteDialog.dismiss();
						}
						settingAreaPresenter.deleteArea();
					}
					@Override
					public void doCancel() {
						if (mDeleteDialog.isShowing() && mDeleteDialog != null) {
							mDeleteDialog.dismiss();
						}
					}
				});
				mDeleteDialog.show();
			} else if (v.getId() == R.id.btommenu_btn_edit) {
				mPopupWindow.dismiss();
				settingAreaPresenter.startAddArea();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.teldalia.kt.loc.R.layout.activity_set_new_area);
		// The presenter must exist before findView, because findView calls initMap and
		// resetPolygon on it. loadLocation comes after the map is set up, and initData then
		// applies the stored map type.
		settingAreaPresenter = new SettingAreaPresenter(getApplicationContext(),
				this);
		settingAreaPresenter.loadWearer();
		initCustomActionBar();
		findView();
		initNewView();
		settingAreaPresenter.loadLocation();
		initData();
		MobclickAgent.onEvent(this, "DZZL");
	}

	private void initData() {

		// Baidu map type 2 is satellite and 1 is normal; the icon shows the mode the toggle would
		// switch to.
		if (Utils.getBooleanSharedPreferences(this,
				"key_is_satellite", 0)) {
			mBaiduMap.setMapType(2);
			mMapTypeToggle
					.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_normal);
		} else {
			mBaiduMap.setMapType(1);
			mMapTypeToggle
			.setImageResource(com.teldalia.kt.loc.R.drawable.a_map_model_satellite);
		}
	}


	/**
	 * 自定义标题栏
	 */
	private void initCustomActionBar() {
		// The action label starts hidden with the add text; the right menu icon is hidden.
		ImageView turnBack = (ImageView) findViewById(R.id.img_exit);
		turnBack.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.txt_activity_title);
		textView.setText(com.teldalia.kt.loc.R.string.love_area_title);

		mAction = (TextView) findViewById(R.id.txt_action);
		mAction.setVisibility(View.GONE);
		mAction.setText(R.string.btn_add);
		mAction.setOnClickListener(this);

		ImageView rightImageView = (ImageView) findViewById(R.id.img_menu);
		rightImageView.setVisibility(View.GONE);

	}

	private void findView() {
		mObjectName = (TextView) findViewById(com.teldalia.kt.loc.R.id.setarea_object_name);
		mAreaOnOff = (TextView) findViewById(com.teldalia.kt.loc.R.id.setarea_object_onoff);
		mAreaOnOff.setOnClickListener(this);
		FrameLayout mapRoot = (FrameLayout) findViewById(com.teldalia.kt.loc.R.id.MapRoot);
		aMapView = (MapView) findViewById(com.teldalia.kt.loc.R.id.setingarea_mapview);
		// The built-in zoom controls are hidden because the plus and minus image buttons drive
		// zoomChange instead.
		aMapView.showZoomControls(false);
		mBaiduMap = aMapView.getMap();
		if(mBaiduMap != null){
			mBaiduMap.setIndoorEnable(true);
			mBaiduMap.setMyLocationEnabled(true);
		}
		settingAreaPresenter.initMap(aMapView.getMap());
		// The overlay is stacked over the map inside MapRoot and starts disabled. Drawing is
		// turned on only by the reset button, doCancel or setDrawAreaViewclickable.
		mDrawAreaView = new DrawAreaView(this);
		mDrawAreaView.setEnable(false);
		mDrawAreaView.setOnDrawAreaListener(this);
		mapRoot.addView(mDrawAreaView);
		settingAreaPresenter.resetPolygon();
		mMapTypeToggle = (ImageView) findViewById(com.teldalia.kt.loc.R.id.iv_map_type);
		btnZoomPlus = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_zoom_plus);
		btnZoomMinus = (ImageView) findViewById(com.teldalia.kt.loc.R.id.btn_zoom_minus);

		mMapTypeToggle.setOnClickListener(this);
		btnZoomMinus.setOnClickListener(this);
		btnZoomPlus.setOnClickListener(this);
	}
	
	private void initNewView(){
		dzzl_reset = (TextView)findViewById(com.teldalia.kt.loc.R.id.dzzl_reset);
		dzzl_set_save = (TextView)findViewById(com.teldalia.kt.loc.R.id.dzzl_set_save);

		dzzl_edit = (TextView)findViewById(com.teldalia.kt.loc.R.id.dzzl_edit);
		dzzl_reset_rl = (RelativeLayout)findViewById(com.teldalia.kt.loc.R.id.dzzl_reset_rl);
		setarea_object_rl = (RelativeLayout)findViewById(com.teldalia.kt.loc.R.id.setarea_object_rl);

		dzzl_reset.setOnClickListener(this);
		dzzl_set_save.setOnClickListener(this);
		dzzl_edit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivTitleBtnRightText || id == R.id.txt_action) {
			settingAreaPresenter.onEditClick(v);
		} else if (id == R.id.ivTitleBtnLeftButton || id == R.id.img_exit) {
			toBack();
		} else if (id == com.teldalia.kt.loc.R.id.setarea_object_onoff) {
			settingAreaPresenter.onSwitchClick();
		} else if (id == com.teldalia.kt.loc.R.id.iv_map_type) {
			updateMapType();
		} else if (id == com.teldalia.kt.loc.R.id.btn_zoom_plus) {
			if (mBaiduMap != null) {
				// The float zoom is cut to an int before stepping: at 15.7, plus asks for 16 and
				// minus asks for 14.
				int furture = (int) mBaiduMap.getMapStatus().zoom + 1;
				zoomChange(furture);
			}
		} else if (id == com.teldalia.kt.loc.R.id.btn_zoom_minus) {
			if (mBaiduMap != null) {
				int furture = (int) mBaiduMap.getMapStatus().zoom - 1;
				zoomChange(furture);
			}
		} else if (id == com.teldalia.kt.loc.R.id.dzzl_reset) {
				// Reset wipes the shapes on the map, sets the action label to cancel (read later
				// by notifyEditFence), enables drawing and hides both edit buttons.
				settingAreaPresenter.clearOverlays();
				mAction.setText(getString(R.string.btn_cancel));
				mDrawAreaView.setEnable(true);
				dzzl_reset.setVisibility(View.GONE);
				dzzl_set_save.setVisibility(View.GONE);
		} else if (id == com.teldalia.kt.loc.R.id.dzzl_set_save) {
				// Save ends editing, sets the label to edit, locks the overlay and brings back the
				// info row in place of the reset panel.
				settingAreaPresenter.finishEditing();
				mAction.setText(getString(R.string.btn_edit));
				mDrawAreaView.setEnable(false);
				setarea_object_rl.setVisibility(View.VISIBLE);
				dzzl_reset_rl.setVisibility(View.GONE);
				dzzl_reset.setVisibility(View.GONE);
				dzzl_set_save.setVisibility(View.GONE);
		} else if (id == com.teldalia.kt.loc.R.id.dzzl_edit) {
			settingAreaPresenter.onEditClick(v);
		}
	}

	@Override
	public void notifyShowResetSave(boolean isShow) {
		if(isShow){
			dzzl_reset.setVisibility(View.VISIBLE);
			dzzl_set_save.setVisibility(View.VISIBLE);
		}else{
			dzzl_reset.setVisibility(View.GONE);
			dzzl_set_save.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Accepted levels are 4 to 21 inclusive; anything outside shows a toast and leaves the map
	 * alone. For example, plus at 21.4 asks for 22 and is refused. The camera is centred on the
	 * presenter's current position.
	 */
	public void zoomChange(int furture) {
		if (mBaiduMap != null) {
			if (furture > 21) {
				ToastCustom.getToast(this).showToastRes(R.string.zoom_max,Toast.LENGTH_SHORT).show();
				return;
			} else if (furture < 4) {
				ToastCustom.getToast(this).showToastRes(R.string.zoom_min,Toast.LENGTH_SHORT).show();
				return;
			}
			builder = new MapStatus.Builder();
			builder.target(settingAreaPresenter.getCurrentLatLng()).zoom(furture);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}
	@Override
	public void updateViewByIsEdit(boolean type) {
		// true means edit mode: the reset/save panel replaces the object row.
		if(type){
			setarea_object_rl.setVisibility(View.GONE);
			dzzl_reset_rl.setVisibility(View.VISIBLE);
		}else{
			setarea_object_rl.setVisibility(View.VISIBLE);
			dzzl_reset_rl.setVisibility(View.GONE);
		}
		
	}
	

	private void toBack() {
		finish();
	}

	/**
	 * Back finishes the activity directly; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The my-location layer is switched off before the MapView is destroyed, and then the
		// presenter is released.
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		aMapView.onDestroy();
		settingAreaPresenter.onDestroy();
		settingAreaPresenter = null;
	}

	/**
	 * Flips both the map type and the stored flag, so initData restores the same choice on the
	 * next start.
	 */
	private void updateMapType() {
		if (Utils.getBooleanSharedPreferences(this,
				"key_is_satellite", 0)) {
			mBaiduMap.setMapType(1);
			mMapTypeToggle
					.setImageResource(com.teldalia.kt.loc.R.drawable.loc_map_satellite);
			Utils.setSharedPreferencesAll(this,
					Boolean.valueOf(false), "key_is_satellite", 0);
		} else {
			mBaiduMap.setMapType(2);
			Utils.setSharedPreferencesAll(this,
					Boolean.valueOf(true), "key_is_satellite", 0);
			mMapTypeToggle
					.setImageResource(com.teldalia.kt.loc.R.drawable.loc_map_normal);
		}
	}

	@Override
	protected void onPause() {
		endTime = System.currentTimeMillis(); 
		super.onPause();
		
		// Any throwable from pausing the map is caught so that the analytics calls below still
		// run.
		try {
			aMapView.onPause();
		} catch (Throwable e) {
			e.getCause();
		}

		MobclickAgent.onPageEnd("E");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		aMapView.onResume();
		MobclickAgent.onPageStart("E");
		MobclickAgent.onResume(this);
	}

	/**
	 * Same result as the save button (end editing, edit label, overlay locked), but panel
	 * visibility is not changed.
	 */
	@Override
	public void doOk() {
		if (mMyDialog.isShowing() && mMyDialog != null) {
			mMyDialog.dismiss();
		}
		settingAreaPresenter.finishEditing();
		mAction.setText(getString(R.string.btn_edit));
		mDrawAreaView.setEnable(false);
		
	}

	/**
	 * The opposite of doOk: shapes are cleared, the label turns to cancel and drawing is enabled
	 * for a redraw.
	 */
	@Override
	public void doCancel() {
		if (mMyDialog.isShowing() && mMyDialog != null) {
			mMyDialog.dismiss();
		}
		settingAreaPresenter.clearOverlays();
		mAction.setText(getString(R.string.btn_cancel));
		mDrawAreaView.setEnable(true);
	}


}
