/*
 * Shows a full-screen radar-style screen for a Bluetooth watch: a rotating scan image, a round
 * centre image, and a child avatar placed at one of twelve random offsets around the centre. A
 * ShowBleInfoPresenter created in onCreate drives the screen through the view callbacks
 * onConnected, onDisConnect and onCannotFindWatch, which show or hide the avatar. onStop drops the
 * image drawables and onRestart rebuilds them. The chosen offset lives in a static field, so a
 * later instance can put the avatar back in the same spot when the presenter reports pending info.
 */
package com.teldalia.kt.loc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IShowBleInfoView;
import com.teldalia.kt.loc.presenter.ShowBleInfoPresenter;
import com.teldalia.kt.loc.service.BluetoothLeService;
import com.teldalia.kt.res.CircleImageDrawable;
import com.teldalia.kt.res.CircleImageView;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.utils.DisplayUtil;
import com.teldalia.kt.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 显示蓝牙手表信息界面
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivityShowBleInfo extends Activity implements IShowBleInfoView, View.OnClickListener {

    private FrameLayout flContainer;
    private ImageView ivScan;
    private ImageView ivCenter;
    private CircleImageView ivChildHead;
    private TextView tvExit, tvRunBg;
    private ConfirmDialog dialog;
    private ShowBleInfoPresenter showBleInfoPresenter;
    /**
     * Pixel sizes filled by initSomeData; setChildHeadView reads them to build its offsets, so
     * they must be set before it runs.
     */
    private int screenWidth, screenHeight;
    private int childWidth, centerWidth;
    //儿童头像将要显示的位置，所有位置封装在Point中，如果是负值则表示左家右减
    private static Point mPoint;

    /**
     * overridePendingTransition is called right after finish so the closing slide animation
     * replaces the default one.
     */
    private void back() {
        finish();
        overridePendingTransition(R.anim.km_push_left_in, R.anim.km_push_right_out);
    }

    /**
     * Pressing OK tells the presenter the reminder was handled; the cancel button does nothing.
     */
    private void createDialog() {
        dialog = new ConfirmDialog(this);
        dialog.createOkDialog(getString(R.string.blu_is_child_nearby), getString(com.teldalia.kt.R.string.title_warning), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickOK() {
                showBleInfoPresenter.markReminded();
            }

            @Override
            public void clickcan() {
            }
        });
        dialog.show();
    }

    private void initSomeData() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The fixed dp sizes of the avatar and centre image are turned into pixels; at density 2.0
        // this gives childWidth 120 and centerWidth 140.
        childWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        centerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
    }

    @SuppressLint("NewApi")
    private void initView() {
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        ivScan = (ImageView) findViewById(R.id.id_iv_scan);
        ivCenter = (ImageView) findViewById(R.id.id_iv_center);
        ivChildHead = (CircleImageView) findViewById(R.id.id_iv_child);
        tvExit = (TextView) findViewById(R.id.id_tv_exit);
        tvRunBg = (TextView) findViewById(R.id.id_tv_run_bg);
        // setBackground exists from API 16 only, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flContainer.setBackground(DisplayUtil.readDrawable8888(this, R.drawable.ble_bg));
        } else {
            flContainer.setBackgroundDrawable(DisplayUtil.readDrawable8888(this, R.drawable.ble_bg));
        }
        Glide.with(this).load(R.drawable.ble_scan).asBitmap().into(ivScan);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.km_anim_round);
        ivScan.startAnimation(operatingAnim);
        CircleImageDrawable drawable = new CircleImageDrawable(BitmapFactory.decodeResource(getResources(),
                R.drawable.ble_center));
        ivCenter.setImageDrawable(drawable);
        tvExit.setOnClickListener(this);
        tvRunBg.setOnClickListener(this);
        // This must run before setChildHeadView, whose offsets are built from these sizes.
        initSomeData();
        // initView reads the presenter, so onCreate has to create it first.
        if (showBleInfoPresenter.isWatchOnline()) {
            setChildHeadView();
        }
    }

    /**
     * Clearing the callback stops the drawable from pointing back at the view; the image and
     * background are then removed so their bitmaps can be freed.
     */
    private void releaseImageView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    private void releaseImageViews() {
        releaseImageView(ivCenter);
        releaseImageView(ivChildHead);
        releaseImageView(ivScan);
    }

    @SuppressLint("NewApi")
    private void setChildHeadView() {
        ivChildHead.setVisibility(View.VISIBLE);
        setImageDrawable();
        //儿童头像将要移动到的位置，当pointx或者pointy为负值时和0比较则表示移动的方向
        // 因为没有办法获取图片在画布上所在的位置，所以只能通过测量来确定
        int[] location = new int[2];
        ivChildHead.getLocationOnScreen(location);//得到ivChild的左上角的位置
        // Example on a 1080x1920 screen at density 2: centerX = 540 - 60 = 480, centerY = 960 - 60
        // = 900, disX = 480 - 70 = 410, disY = 900 - 140 - 70 = 690.
        int centerX = screenWidth / 2 - childWidth / 2;
        int centerY = screenHeight / 2 - childWidth / 2;
        int disX = centerX - centerWidth / 2;
        int disY = centerY - centerWidth - centerWidth / 2;//到达的位置离中心点的长度和宽度
        // The measured position is only logged; the offsets below do not use it.
        int x = location[0];
        int y = location[1];

        // There are two offsets in each diagonal quadrant (0.3, and 0.25/0.5 of the distances)
        // plus four on the axes. Negative x moves left and negative y moves up. With the example
        // numbers, the first point is (70+123, -(70+207)) = (193, -277) and the right axis point
        // is 70+205 = 275.
        List<Point> points = new ArrayList<>();
        points.add(new Point((int) (centerWidth / 2 + disX * 0.3), -(int) (centerWidth / 2 + disY * 0.3)));
        points.add(new Point((int) (centerWidth / 2 + disX * 0.25), -(int) (centerWidth / 2 + disY * 0.5)));
        points.add(new Point(-(int) (centerWidth / 2 + disX * 0.3), -(int) (centerWidth / 2 + disY * 0.3)));
        points.add(new Point(-(int) (centerWidth / 2 + disX * 0.25), -(int) (centerWidth / 2 + disY * 0.5)));
        points.add(new Point(-(int) (centerWidth / 2 + disX * 0.3), (int) (centerWidth / 2 + disY * 0.3)));
        points.add(new Point(-(int) (centerWidth / 2 + disX * 0.25), (int) (centerWidth / 2 + disY * 0.5)));
        points.add(new Point((int) (centerWidth / 2 + disX * 0.3), (int) (centerWidth / 2 + disY * 0.3)));
        points.add(new Point((int) (centerWidth / 2 + disX * 0.25), (int) (centerWidth / 2 + disY * 0.5)));
        points.add(new Point(0, (int) (centerWidth / 2 + disY * 0.5)));
        points.add(new Point(0, -(int) (centerWidth / 2 + disY * 0.5)));
        points.add(new Point(-(int) (centerWidth / 2 + disX * 0.5), 0));
        points.add(new Point((int) (centerWidth / 2 + disX * 0.5), 0));
        // The pick is stored statically so onCreate of a new instance can reapply it without
        // drawing again.
        mPoint = points.get(new Random().nextInt(points.size()));
        ivChildHead.setTranslationX(mPoint.x);
        ivChildHead.setTranslationY(mPoint.y);
        Log.d("zdk", "disX=" + disX + "   disY=" + disY);
        Log.d("zdk", "x=" + x + "  y=" + y);
        Log.d("zdk", "mPoint.x=" + mPoint.x + "     mPoint.y=" + mPoint.y);
    }

    /**
     * 设置图像到儿童头像
     */
    private void setImageDrawable() {
        // A cached head bitmap keyed by the wearer id is used first. Without one, gender 0 gets
        // the girl default and any other gender, or no wearer at all, gets the boy default.
        Bitmap bitmapHead = null;
        if (LoveSdk.getLoveSdk().currentWearer != null) {
            bitmapHead = LoveSdk.mHeadImgMap.get(LoveSdk.getLoveSdk().currentWearer.id);
        }
        if (bitmapHead == null) {
            if (LoveSdk.getLoveSdk().currentWearer != null) {
                //0 表示女生
                if (LoveSdk.getLoveSdk().currentWearer.gender == 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.default_img_girl);
                    ivChildHead.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.default_img_boy);
                    ivChildHead.setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.teldalia.kt.R.drawable.default_img_boy);
                ivChildHead.setImageBitmap(bitmap);
            }
        } else {
            ivChildHead.setImageBitmap(bitmapHead);
        }
    }

    /**
     * Any exception from stopping the service is swallowed, so callers get no feedback.
     */
    public static void stopBleService(Context context) {
        try {
            Intent intent = new Intent(context, BluetoothLeService.class);
            context.stopService(intent);
        } catch (Exception ignore) {
        }
    }



    @Override
    public void onCannotFindWatch() {
        // Only hides the avatar when it is currently visible; INVISIBLE keeps its layout space.
        if (ivChildHead.getVisibility() == View.VISIBLE)
            ivChildHead.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The exit button asks the presenter to reconnect the watch before leaving; the
        // run-in-background button only leaves.
        if (id == R.id.id_tv_exit) {
            showBleInfoPresenter.reconnectWatch();
            back();
        } else if (id == R.id.id_tv_run_bg) {
            back();
        }
    }

    @Override
    public void onConnected() {
        // Each connect draws a new random offset for the avatar.
        ivChildHead.setVisibility(View.VISIBLE);
        setChildHeadView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_ble);
        // The presenter gets the view, this class name and the context, and is started before
        // initView queries it.
        showBleInfoPresenter = new ShowBleInfoPresenter(this, this.getClass().getName(), this);
        showBleInfoPresenter.onStart();
        initView();
        //显示儿童头像
        if (showBleInfoPresenter.isBleInfoPending()) {
            if (null != mPoint) {
                ivChildHead.setTranslationX(mPoint.x);
                ivChildHead.setTranslationY(mPoint.y);
            }
            ivChildHead.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unregistered and dropped, so any presenter callback after this point
        // would hit a null field.
        showBleInfoPresenter.unregister();
        showBleInfoPresenter = null;
        // The large background drawable is detached so it can be collected; System.gc is then only
        // a request to the runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flContainer.setBackground(null);
        } else {
            flContainer.setBackgroundDrawable(null);
        }
        System.gc();
    }

    @Override
    public void onDisConnect() {
        ivChildHead.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name "IBaseView" must match the one passed to onPageStart in onResume, or the
        // analytics page session is not closed.
        MobclickAgent.onPageEnd("IBaseView");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        Log.d("zdk", "onRestart");
        // The null check skips restoring when the views were never bound. The scan image is
        // decoded directly here rather than loaded through Glide, and setImageDrawable restores
        // the avatar bitmap.
        if (ivScan != null) {
            // onStop中释放掉的资源在这里重新分配
            ivScan.setImageDrawable(DisplayUtil.readDrawable8888(this, R.drawable.ble_scan));
            CircleImageDrawable drawable = new CircleImageDrawable(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ble_center));
            ivCenter.setImageDrawable(drawable);
            setImageDrawable();
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IBaseView");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        // The images are released before super.onStop; they come back only through onRestart, so
        // the screen must not be shown between these calls without them.
        releaseImageViews();
        Log.d("zdk", "onStop");
        super.onStop();
    }
}
