/*
 * Lets the user draw a polygonal safety area for the currently selected child on a Google map and
 * upload it over the socket connection. onCreate lays an AreaDrawView over a MapView, and
 * showStoredArea loads the child, its last location and any stored family area, then draws a
 * marker and the polygon. The settings button switches drawing on; when a stroke ends, onAreaDrawn
 * turns its screen points into map coordinates in the shared polygonOptions, and the save button
 * sends them through uploadArea. socketHandler takes the server replies, dismisses the loading
 * dialog and sets the stage, and the stage decides which header, hint and bottom-button views are
 * visible.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.beens.LocationInfo;
import com.teldalia.kt.map.AreaDrawListener;
import com.teldalia.kt.map.AreaDrawView;
import com.teldalia.kt.map.MapFactory;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.ui.LoadingDialog;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.GeoUtils;
import com.teldalia.kt.utils.LogUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own button clicks and the AreaDrawView callbacks for the start, end and failure of a
 * drawn stroke.
 */
public class ActivitySetAreaGoogle extends BaseActivity implements View.OnClickListener, AreaDrawListener {

    private static final String TAG = "AreaSetActivityGoogle";
    // 谷歌地图对象
    GoogleMap map;

    // 宝贝头像显示区域
    private LinearLayout userInfoRoot;
    private LinearLayout userNameRoot;
    private ImageView avatarView;
    private TextView nameText;
    private TextView summaryText;
    private TextView titleText;
    private TextView areaHintText;
    // 底部按钮
    private LinearLayout bottomButtons;
    // 设置按钮
    private TextView settingButton;
    // 谷歌地图源
    private MapView mapView;
    // 绘画区域
    private AreaDrawView drawView;
    // 谷歌地图帮助对象
    private MapFactory mapHelper;
    // 多边形区域
    PolygonOptions polygonOptions;
    // 当前显示的宝贝
    private Child child;
    // 缩放
    ImageButton zoomInButton;
    ImageButton zoomOutButton;
    // 默认坐标点
    LatLng defaultLatLng;
    // 当前设置的显示点
    LatLng currentLatLng;

    LoadingDialog loadingDialog;

    // 保存toService的模板
    String areaJson;
    /**
     * MODE_ONE centres the camera on the child's location (defaultLatLng), and MODE_TWO centres it
     * on currentLatLng, the area centre or the camera target at the end of a stroke; the
     * location-type button switches between them.
     */
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    private int displayMode;
    
    private ImageView locationTypeView;
    
    /**
     * STATE_NONE and STATE_IDLE are both 0, and STATE_HINT and STATE_DRAW are both 1. setStage
     * only tests for 0, STATE_HINT and STATE_DONE, so STATE_DRAW acts like STATE_HINT.
     */
    private final int STATE_NONE = 0;
    private final int STATE_HINT = 1;
    
    private final int STATE_IDLE = 0;
    private final int STATE_DRAW = 1;
    private final int STATE_DONE = 2;

    /**
     * A non-zero stage means drawing or reviewing is in progress, and onKeyDown then treats Back
     * as "leave drawing" rather than "close page".
     */
    private int stage = STATE_IDLE;

    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SocketResponseHelper.FAMILY_AREA_SEND_BACk:
                	handleUploadResponse(msg.obj, nameText.getText().toString().trim(), polygonOptions.getPoints(), "PG");
                	break;
                case SocketResponseHelper.AREA_SEND_BACK:
                	handleUploadResponse(msg.obj, nameText.getText().toString().trim(), polygonOptions.getPoints(), "PG");
                    break;
                case SocketResponseHelper.BOUNDARY_SEND_BACK:
                    break;
                case SocketResponseHelper.PUSHMESSAGE_SEND_BACK:
                	// The page closes only when the latest alert held by SocketResponseHelper is
                	// an INOUT or RISKPLACE push.
                	PushMessage alert = SocketResponseHelper.mBabyAlert;
                	if (alert != null) {
                		if (PushMessage.INOUT.equals(alert.getFunc())
                				|| PushMessage.RISKPLACE.equals(alert.getFunc())) {
                			finishWithAnimation();
                		}
                	}
                    break;
                case SocketResponseHelper.FAMILY_AREA_LIST_SEND_BACK:
                	// The header is reloaded only when a non-empty family-area list has arrived.
                	if (SocketResponseHelper.familyAreaList != null
                			&& SocketResponseHelper.familyAreaList.size() > 0) {
                		reloadAreaView();
                	}
                	break;
                default:
                    break;
            }
        }
    };

    /**
     * 关闭页面并播放退出动画
     */
    final void finishWithAnimation() {
        finish();
        // Called right after finish() so that the closing uses the slide-out animation instead of
        // the default transition.
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    /**
     * Registered with SocketClient in onCreate; it returns true, so every message counts as
     * handled here.
     */
    Handler socketHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case SocketResponseHelper.FAMILY_AREA_SEND_BACk:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
                	Object tag = msg.obj;
                	// A Boolean payload is a bare status: false shows the error toast and returns
                	// to stage 0, while true leaves the stage as it is. Any other payload is taken
                	// as success and also returns to stage 0.
                	if (tag instanceof Boolean) {
                		// 非正确数据
                		boolean status = (boolean) tag;
                		if (!status) {
                			Toast.makeText(ActivitySetAreaGoogle.this, R.string.area_set_err, Toast.LENGTH_SHORT).show();
                			setStage(STATE_NONE);
                		}
                	} else {
                		// 上传成功之后
    					ActivitySetAreaGoogle.this.setStage(STATE_NONE);
                	}
                	break;
                case SocketResponseHelper.AREA_SEND_BACK:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                	Object reply = msg.obj;
                	// Same handling as the family-area reply above, for the reply to a newly
                	// created area.
                	if (reply instanceof Boolean) {
                		// 非正确数据
                		boolean status = (boolean) reply;
                		if (!status) {
                			Toast.makeText(ActivitySetAreaGoogle.this, R.string.area_set_err, Toast.LENGTH_SHORT).show();
                			setStage(STATE_NONE);
                		}
                	} else {
                		// 上传成功之后
    					ActivitySetAreaGoogle.this.setStage(STATE_NONE);
                	}
                	break;
                case SocketResponseHelper.BOUNDARY_SEND_BACK:

                    break;
                case SocketResponseHelper.PUSHMESSAGE_SEND_BACK:
                	PushMessage alert = SocketResponseHelper.mBabyAlert;
                	if (alert != null) {
                		if (PushMessage.INOUT.equals(alert.getFunc())
                				|| PushMessage.RISKPLACE.equals(alert.getFunc())) {
                			finishWithAnimation();
                		}
                	}
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Resets the stage and refreshes the avatar and name from the stored preferences and the
     * cached bitmaps; the map, the polygon and the camera mode are left untouched.
     */
    final void reloadAreaView() {
		// 切换状态为idle
		ActivitySetAreaGoogle.this.setStage(STATE_IDLE);
	    String current_imei=AppUtils.getPreference(ActivitySetAreaGoogle.this, "current_imei", SocketClient.DEFAULT_VALUE);
	    String nameEx=AppUtils.getPreference(ActivitySetAreaGoogle.this, "key_nameex", SocketClient.DEFAULT_VALUE);
	    // This local child shadows the field, so the field keeps the child loaded by
	    // showStoredArea.
	    Child child = DataManager.getInstance(ActivitySetAreaGoogle.this).findChild(nameEx,current_imei);
        Bitmap img=ActivityPager.childBitmaps.get(current_imei);
        if (img!=null) {
            avatarView.setImageBitmap(img);
        } else {
            avatarView.setImageResource(R.drawable.defualt_img);
        }
        nameText.setText(child.getName());

	    summaryText.setText(getString(R.string.area_have_set));
	}
    
    View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Zooms in one level only when the result stays within the map's maximum; for example,
            // at zoom 20 with a maximum of 21 it animates to 21 over 1000 ms, and at 21 it does
            // nothing.
            if (v.getId() == R.id.ib_map_fangda_all_obj_loc) {
            	double max = map.getMaxZoomLevel();
            	double current = map.getCameraPosition().zoom;
            	double result = current + 1;
            	LogUtils.log("tag", "max=" + max + ", result=" + result);
            	if (result <= max) {
            		map.animateCamera(CameraUpdateFactory.zoomTo((float) result), 1000, null);
            	}
            } else if (v.getId() == R.id.ib_map_suoxiao_all_obj_loc) {
            	// The mirror case: zooms out one level only when the result stays at or above the
            	// minimum zoom.
            	double min = map.getMinZoomLevel();
            	double current = map.getCameraPosition().zoom;
            	double result = current - 1;
            	LogUtils.log("tag", "min=" + min + ", result=" + result);
            	if (result >= min) {
            		map.animateCamera(CameraUpdateFactory.zoomTo((float) result), 1000, null);
            	}
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_map_area_setting);
        
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        // Registered before the map is built so that socket replies reach socketHandler from the
        // start.
        SocketClient.registerHandler(socketHandler);
        
        FrameLayout mapRoot = (FrameLayout) findViewById(R.id.MapRoot);
        settingButton = (TextView) findViewById(R.id.SettingButton);
        settingButton.setOnClickListener(this);
        mapView = new MapView(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(params);
        // The MapView receives the saved state here and its resume, pause and destroy calls below,
        // as the Google Maps MapView requires.
        mapView.onCreate(savedInstanceState);
        mapRoot.addView(mapView);
        // The draw view is added after the map view, so the FrameLayout draws it above the map; it
        // stays disabled until the settings button turns drawing on.
        drawView = new AreaDrawView(this);
        drawView.setEnable(false);
        drawView.setOnDrawAreaListener(this);
        mapRoot.addView(drawView);
        // 谷歌地图
        mapHelper = new MapFactory(this);
        map = mapHelper.createMap(mapView, 1, false);

        // 宝贝头像显示区域
        titleText = (TextView) findViewById(R.id.title_text);
        userInfoRoot = (LinearLayout) findViewById(R.id.userinfo_root);
        userNameRoot = (LinearLayout) findViewById(R.id.user_name_root);
        avatarView = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.title);
        summaryText = (TextView) findViewById(R.id.summary);

        // 底部按钮
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_button);
        Button saveButton = (Button) findViewById(R.id.leftButton);
        saveButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.rightButton);
        cancelButton.setOnClickListener(this);

        // 顶部提示文字
        areaHintText = (TextView) findViewById(R.id.area_hint);
        // 地图视角改变
        locationTypeView = (ImageView) findViewById(R.id.gmas_location_type);
        locationTypeView.setOnClickListener(this);
        
        // 标题事件
        findViewById(R.id.title_text).setOnClickListener(this);
        
        // Must run after the header, hint and bottom-button views are looked up, because setStage
        // writes to all of them.
        setStage(0);

        // 设置多边形扩充
        polygonOptions = new PolygonOptions();
        polygonOptions.strokeColor(Color.BLACK);
        polygonOptions.fillColor(0x2A0000FF);
        polygonOptions.strokeWidth(6f);

        if (polygonOptions.getPoints().size() > 0) {
            polygonOptions.getPoints().clear();
        }

        zoomInButton = (ImageButton) findViewById(R.id.ib_map_fangda_all_obj_loc);
        zoomOutButton = (ImageButton) findViewById(R.id.ib_map_suoxiao_all_obj_loc);
        zoomInButton.setOnClickListener(buttonListener);
        zoomOutButton.setOnClickListener(buttonListener);

        // Every camera move re-evaluates the zoom buttons against the new zoom level.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                updateZoomButtons(arg0.zoom);
            }

        });

        // Needs the map, the views and polygonOptions set up above, because it draws the stored
        // area into them.
        showStoredArea();
        
        findViewById(R.id.line_map_area_google).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back row closes the page without the slide-out animation that
				// finishWithAnimation plays.
				finish();
			}
        	
        });
    }

    private void updateZoomButtons(float zoom) {
        // Uses exact float equality with the zoom limits. At the minimum, only zoom-out is
        // disabled and zoom-in keeps its previous state; at the maximum, the reverse happens; any
        // other level re-enables both.
        if (zoom == map.getMinZoomLevel()) {
            zoomOutButton.setEnabled(false);
            zoomOutButton.setBackgroundResource(R.drawable.map_zoon_suoxiao_enable);
        } else if (zoom == map.getMaxZoomLevel()) {
            zoomInButton.setEnabled(false);
            zoomInButton.setBackgroundResource(R.drawable.map_zoon_fangda_enable);
        } else {
            zoomOutButton.setEnabled(true);
            zoomInButton.setEnabled(true);
            zoomOutButton.setBackgroundResource(R.drawable.map_zoon_suoxiao_selector);
            zoomInButton.setBackgroundResource(R.drawable.map_zoon_fangda_selector);
        }
    }

    /**
     * 显示当前的宝贝位置
     */
    private void showStoredArea() {
        // 清除所有地图覆盖物
        map.clear();
        // 获取宝贝的IMEI
        String current_imei = AppUtils.getPreference(this, "current_imei", SocketClient.DEFAULT_VALUE);
        // 获取用户名
        String nameEx = AppUtils.getPreference(this, "key_nameex", SocketClient.DEFAULT_VALUE);
        // 获取当前宝贝
        child = DataManager.getInstance(this).findChild(nameEx, current_imei);
        // 获取当前宝贝具体信息
        LocationInfo location = DataManager.getInstance(this).getLocation(child.getImei());
        // 地图显示摄像机中心点
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            // A stored fix of exactly 0,0 counts as no location, so the camera falls back to the
            // app's default coordinates.
            defaultLatLng = new LatLng(AppUtils.DEFAULT_LAT, AppUtils.DEFAULT_LNG);
        } else {
            defaultLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // currentLatLng starts at the child's location and is moved to the area centre below when
        // an area exists.
        currentLatLng = defaultLatLng;
        displayMode = MODE_ONE;

        // 显示宝贝头像
        Bitmap img=ActivityPager.childBitmaps.get(current_imei);
        if (img != null) {
            avatarView.setImageBitmap(img);
        } else {
            avatarView.setImageResource(R.drawable.defualt_img);
        }

        // 设置宝贝名称
        nameText.setText(child.getName());
        
        // 获取之前已经设置的护理区域
        List<LatLng> points = DataManager.getInstance(ActivitySetAreaGoogle.this).getFamilyArea(child.getFamlyAreaID()).getGooglePoints();
        
        // 显示宝贝图标
        addUserMarker();

        // Points are appended to polygonOptions without clearing it, so callers empty the list
        // first. The bounding box is seeded from the first point, so the zero starting values
        // never leak in; for example, (30.1,120.2) and (30.3,120.0) give a centre of (30.2,120.1).
        if (points.size() != 0) {
            summaryText.setText(getString(R.string.area_have_set));
            double minLatiTude = 0;
            double maxLatiTude = 0;
            double minLongTude = 0;
            double maxLongTude = 0;
            boolean isFirst = true;
            for (LatLng latLng : points) {
                polygonOptions.add(latLng);
                if (isFirst) {
                	isFirst = false;
                	maxLatiTude = minLatiTude = latLng.latitude;
                	maxLongTude = minLongTude = latLng.longitude;
                } 
                if (latLng.latitude > maxLatiTude) {
                    maxLatiTude = latLng.latitude;
                }
                if (latLng.latitude < minLatiTude) {
                    minLatiTude = latLng.latitude;
                }
                if (latLng.longitude > maxLongTude) {
                    maxLongTude = latLng.longitude;
                }
                if (latLng.longitude < minLongTude) {
                    minLongTude = latLng.longitude;
                }
            }

            // The polygon is added only after the loop, so it holds every stored point.
            map.addPolygon(polygonOptions);
            
            double centerLatiTude = (minLatiTude + maxLatiTude) / 2;
            double centerLongTude = (minLongTude + maxLongTude) / 2;

            LogUtils.log("tag", "移动到中点："+ centerLatiTude +"，"+ centerLongTude);
            
            // This also switches to MODE_TWO, so the location-type button then offers a jump back
            // to the child's own location.
            setCenterLocation(new LatLng(centerLatiTude, centerLongTude));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12.0F));
        } else {
            // With no stored area, the mode stays MODE_ONE and the camera opens on the child's
            // location at zoom 12.
            summaryText.setText(getString(R.string.set_no_safety_area));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12.0F));
        }
    }

    /**
     * 添加Marker
     */
    private void addUserMarker() {
        MarkerOptions options = new MarkerOptions();
        options.position(defaultLatLng);
        // markPickID is used as an index into MarkerIcons.ICONS, so it must lie within that
        // array's bounds.
        int markPickID = ActivityPager.findChild(child.getImei()).getMarkPickID();
        
        options.icon(BitmapDescriptorFactory.fromResource(MarkerIcons.ICONS[markPickID]));
        map.addMarker(options);
    }

    /**
     * 设置地图中心点
     * 
     * @param currentLatLng
     */
    private void setCenterLocation(LatLng currentLatLng) {
        // Only records the centre and the mode and updates the toggle icon; the camera is moved by
        // the caller.
        this.currentLatLng = currentLatLng;
        displayMode = MODE_TWO;
        locationTypeView.setBackgroundResource(R.drawable.love_circle);
    }

    /**
     * The settings button and the default title are reset on every call. Stage 0 shows the whole
     * header and hides the hint and the bottom buttons. STATE_HINT hides the name row, shows the
     * hint and changes the title. STATE_DONE hides the header and shows the bottom buttons,
     * leaving the hint and the name row as they were.
     */
    private void setStage(int stage) {
    	this.stage = stage;
    	settingButton.setVisibility(View.VISIBLE);
    	titleText.setText(getString(R.string.safety_area));
    	if (stage == 0) {
            userInfoRoot.setVisibility(View.VISIBLE);
            userNameRoot.setVisibility(View.VISIBLE);
            areaHintText.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);
    	} else if (STATE_HINT == stage) {
            userInfoRoot.setVisibility(View.VISIBLE);
            userNameRoot.setVisibility(View.GONE);
            areaHintText.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.GONE);
            titleText.setText(getString(R.string.set_safety_area));
    	} else if (STATE_DONE == stage) {
            userInfoRoot.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onDrawStarted() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded to the programmatically created MapView, which does not
        // receive them on its own.
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while drawing or reviewing returns to the idle view instead of closing the page.
        // The map and points are cleared before showStoredArea so the stored area is not merged
        // with the drawn one.
        if (keyCode == KeyEvent.KEYCODE_BACK
        		&& stage != 0) {
        	setStage(STATE_NONE);
            map.clear();
            polygonOptions.getPoints().clear();
            showStoredArea();
            drawView.reset();
            drawView.setEnable(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SettingButton) {
        	// An enabled draw view means the user is in the hint stage, so the tap cancels: the
        	// map is rebuilt from the stored area. Otherwise the tap enters the hint stage and
        	// turns drawing on, including from the done stage, where the drawn polygon stays until
        	// the next stroke replaces it.
        	if (drawView.getEnable()) {
                setStage(STATE_NONE);
                map.clear();
                polygonOptions.getPoints().clear();
                showStoredArea();
                drawView.reset();
                drawView.setEnable(false);
        	} else {
                setStage(STATE_HINT);
                areaHintText.setText(getString(R.string.map_draw_area));
                drawView.setEnable(true);
        	}
        } else if (v.getId() == R.id.leftButton) {
            // 保存

            // 弹出加载
            loadingDialog = new LoadingDialog(this).setIcon(R.drawable.refresh_normal);
            // The dialog is shown before sending; uploadArea dismisses it only when no JSON could
            // be built, and otherwise socketHandler dismisses it when the reply arrives. The area
            // name sent is the fixed literal passed here, not the name shown in nameText.
            loadingDialog.setMessage(getString(R.string.dialog_message_save_data));
            loadingDialog.show();
            // 上传区域
            uploadArea("竹园小区", polygonOptions.getPoints(), "PG", loadingDialog);
        } else if (v.getId() == R.id.rightButton) {
            // 取消
            setStage(STATE_HINT);
            // Cancel returns to drawing without clearing the map; the next finished stroke clears
            // the old polygon in onAreaDrawn.
            drawView.setEnable(true);

        } else if (v.getId() == R.id.title_text) {
            // 标题点击不做处理

        } else if (v.getId() == R.id.gmas_location_type) {
            // 地图显示方式修改

            if (displayMode == MODE_TWO) {
                // Switches the camera back to the child's location; the branch below switches it
                // to the area centre.
                displayMode = MODE_ONE;
                locationTypeView.setBackgroundResource(R.drawable.to_last_location);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12.0F));
            } else if (displayMode == MODE_ONE) {
                displayMode = MODE_TWO;
                locationTypeView.setBackgroundResource(R.drawable.love_circle);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12.0F));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onAreaDrawn(ArrayList<AreaDrawView.DrawPoint> points) {
        // Drawing is switched off first, so a second stroke cannot start while the area is being
        // built. The map is then cleared, which removes the stored polygon, and the marker is
        // re-added.
        drawView.reset();
        drawView.setEnable(false);
        setStage(STATE_DONE);

        // 清除所有地图覆盖物
        map.clear();
        polygonOptions.getPoints().clear();
        // 添加定位点
        addUserMarker();

        // 添加多边形
        Projection projection = map.getProjection();
        for (AreaDrawView.DrawPoint point : points) {
            // The projection reflects the camera at the moment the stroke ends, so each screen
            // pixel becomes the map point that lay under it; for example, screen point (0,0)
            // becomes the top-left corner of the visible region.
            LatLng latLng = projection.fromScreenLocation(new Point(point.x, point.y));
            polygonOptions.add(latLng);
            LogUtils.log("tag", "经度=="+ latLng.latitude + "  纬度=="+latLng.longitude);
        }
        map.addPolygon(polygonOptions);

        // 设置地图点view
        setCenterLocation(map.getCameraPosition().target);

        // 重构menu菜单
        invalidateOptionsMenu();
    }

    @Override
    public void onDrawFailed() {
        // Only shows a toast; the stage and the draw view keep their state, so the user can draw
        // again.
        Toast.makeText(this, getString(R.string.area_set_err), Toast.LENGTH_SHORT).show();
    }

    /**
     * 上传安全区域
     * 
     * @param name
     * @param points
     * @param geoTag
     *            :PG 为多边形
     */
    private void uploadArea(String name, List<LatLng> points, String geoTag, Dialog dialog) {

		// Logs every point before sending; with an empty list the loop does nothing and the JSON
		// is still built from no points.
		for (int i = 0; i < points.size(); i++) {
			LogUtils.log(TAG, "la>>" + points.get(i).latitude + ",lng>>>" + points.get(i).longitude);
		}

        String familyAreaID = child.getFamlyAreaID();

        // A null or empty family-area ID creates a new area through sendArea with the update flag
        // false; otherwise the existing ID is sent through sendFamilyArea with the update flag
        // true.
        if (familyAreaID == null || "".equals(familyAreaID)) {
        	// 新增family area
            areaJson = GeoUtils.buildAreaJson(null, name, 0, points, geoTag, child.getId(), false);
            if (areaJson != null) {
                SocketClient.sendArea(areaJson);
            }
        } else {
        	// 修改family area
			areaJson = GeoUtils.buildAreaJson(familyAreaID, name, 0, points, geoTag, child.getId(), true);
			if (areaJson != null) {
				SocketClient.sendFamilyArea(areaJson);
			}
		}

        // When buildAreaJson returns null nothing is sent, so no reply will come to dismiss the
        // dialog, and it is dismissed here instead.
        if (areaJson == null && dialog != null) {
            dialog.dismiss();
        }

        LogUtils.log("tag", "上传区域json："+areaJson);
    }

    /**
     * 处理返回结果
     * @param reply
     * @param name
     * @param points
     * @param tag
     */
	private void handleUploadResponse(Object reply, String name,
			List<LatLng> points, String tag) {
		String areaId;
		long lut;
		// The reply is cast to JSONObject, so any other payload type throws here, outside the try
		// block.
		JSONObject jsonObject = (JSONObject) reply;
		
		try {
			areaId = jsonObject.optString("id");
			// optString gives a non-numeric value for a missing lut, so parseLong throws and the
			// method returns without saving anything locally.
			lut = Long.parseLong(jsonObject.optString("lut"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		String points_gcj = GeoUtils.buildPointsJson(points);
		// The points are passed both as serialized JSON and as the original list, along with the
		// server's area ID and lut.
		sendAreaToServer(areaId, points_gcj, name, points, tag, lut);
	}
	
	/**
	 * 保存区域信息
	 * 
	 * @param areaId
	 * @param json
	 * @param name
	 * @param points
	 * @param tag
	 * @param lut
	 */
	private void sendAreaToServer(final String areaId, final String json, final String name,
			final List<LatLng> points, final String tag, final long lut) {

		// Saves through DataManager under the child's user and IMEI; the callback ignores the
		// status and the alternative ID it receives.
		String user = child.getUser();
		String imei = child.getImei();

		DataManager.getInstance(this).uploadArea(user, imei, areaId, name,
				json, tag, lut, new AreaUpoadResultCallback() {

					@Override
					public void onSuccess(boolean status, String alternativeId) {

					}
				});
	}
}
