/*
 * Shows the user's clock dials and their current dial style, acting as the view for a
 * ClockDialPresenter that holds the data and the current position. onCreate builds the widgets,
 * attaches itself to the presenter, and asks the presenter to load the style and the dial list.
 * The presenter then calls back through the ClockDialView methods to fill the images, the grid,
 * the empty or filled panels and the delete dialog. Clicks lead to the style shop, an image picker
 * or select and delete mode. Results from the camera, gallery, crop, shop and edit screens go back
 * to the presenter through onActivityResult.
 */
package com.teldalia.kt.loc.activity.clockdail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.adapter.ClockDialGetAdapter;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.data.response.ClockDialGetResBean;
import com.teldalia.kt.loc.inf.ClockDialView;
import com.teldalia.kt.loc.presenter.ClockDialPresenter;
import com.teldalia.kt.loc.widget.RoundAngleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;
import com.teldalia.kt.utils.Utils;

import java.util.List;

public class ClockDialActivity extends BaseActivity implements View.OnClickListener, ClockDialView {
    /**
     * Equals the literal 101 used when onClick starts ClockDialShopActivity, so the shop's reply
     * is handled under this case in onActivityResult.
     */
    private static final int REQUEST_CODE_CROP_IMAGE = 101;
    /**
     * Request code for ClockDialEditActivity, started in notify2EditActivity; its reply is handled
     * the same way as the shop's.
     */
    private static final int REQUEST_CODE_EDIT_IMAGE = 102;
    private RoundAngleImageView selectImage;
    private TextView more_style, action;
    private Button btn_start, btn_delete;
    private RelativeLayout nodatarl, hasdatarl, change_rl;
    private RoundAngleImageView styleImage;
    private RecyclerView list;
    private ClockDialGetAdapter adapter;
    private Button add_photo;
    /**
     * Created in onCreate only after initView, so callbacks wired in initView may in principle run
     * before it exists.
     */
    private ClockDialPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_dial);
        initCustomActionBar();
        initView();
        // initView has already run, which is why the adapter callbacks check for a null presenter.
        // attachView must come before init and the load calls so that the presenter can call back
        // into this view.
        presenter = new ClockDialPresenter();
        presenter.attachView(this);
        presenter.init();
        presenter.loadDialStyle();
        presenter.requestDialList();
    }

    private void initCustomActionBar() {
        ImageView back = findViewById(R.id.img_exit);
        back.setOnClickListener(this);
        TextView titleText = findViewById(R.id.txt_activity_title);
        titleText.setText(R.string.clock_dial);
        action = findViewById(R.id.txt_action);
        action.setVisibility(View.VISIBLE);
        action.setText(getString(com.teldalia.kt.loc.R.string.edit));
        action.setOnClickListener(this);
        ImageView menu1 = findViewById(R.id.img_menu);
        menu1.setVisibility(View.GONE);
    }

    private void initView() {
        selectImage = findViewById(R.id.selectImage);
        selectImage.setOnClickListener(this);
        more_style = findViewById(R.id.more_style);
        more_style.setOnClickListener(this);
        btn_start = findViewById(com.teldalia.kt.loc.R.id.btn_start);
        btn_start.setOnClickListener(this);
        nodatarl = findViewById(R.id.nodatarl);
        hasdatarl = findViewById(R.id.hasdatarl);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        add_photo = findViewById(R.id.add_photo);
        add_photo.setOnClickListener(this);
        change_rl = findViewById(R.id.change_rl);
        change_rl.setOnClickListener(this);

        styleImage = findViewById(R.id.styleImage);
        list = findViewById(R.id.list);
        // Two dials per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        list.setLayoutManager(gridLayoutManager);

        adapter = new ClockDialGetAdapter(this);
        // A tap on a dial's sync control asks the presenter to update that position, and a tap in
        // edit mode toggles that dial's selection; the presenter then redraws the grid through
        // updateAdapter.
        adapter.setOnSyncClickListener(new ClockDialGetAdapter.OnSyncClickLisener() {
            @Override
            public void onClick(int position) {
                if (presenter != null) presenter.update(position);
            }

            @Override
            public void editSelect(int position) {
                if (presenter != null) presenter.toggleSelect(position);
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All three widgets open the shop with from set to 0, which tells it the caller is this
        // screen, along with the presenter's current position.
        if (id == R.id.selectImage || id == R.id.more_style || id == R.id.change_rl) {
            Intent editIntent = new Intent(this, ClockDialShopActivity.class);
            editIntent.putExtra("from", 0);
            editIntent.putExtra("position", presenter.getCurPosition());
            startActivityForResult(editIntent, 101);
        } else if (id == com.teldalia.kt.loc.R.id.btn_start || id == R.id.add_photo) {
            // Opens the image picker with type 1. The file path is set right after the dialog
            // appears, named from the current time in milliseconds, so later photo results can use
            // that name.
            SelectImageDialog selectImage = new SelectImageDialog(this, 1, true);
            selectImage.show();
            presenter.setFilePath(String.valueOf(System.currentTimeMillis()));
        } else if (id == R.id.img_exit) {
            finish();
        } else if (id == R.id.txt_action) {
            // The list can only enter or leave select mode when the adapter holds at least one
            // dial; otherwise a toast is shown.
            if (adapter != null && adapter.getDials() != null && adapter.getDials().size() > 0) {
                presenter.toggleSelectAll();
            } else {
                notifyToast("暂无数据,无法编辑");
            }
        } else if (id == R.id.btn_delete) {
            presenter.deleteSelected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1, 2 and 3 come from the camera, gallery and crop steps. Only 1 checks for
        // RESULT_OK; 2 forwards data even when it is null. The shop and edit screens reply with
        // result code 101, not RESULT_OK, so their cases test only for non-null data. Leaving
        // those screens without a choice gives null data, which is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    presenter.onTakePhotoResult();
                }
                break;
            case 2:
                presenter.onGalleryResult(data);
                break;
            case 3:
                if (data != null) {
                    presenter.onCropResult(data);
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
            case REQUEST_CODE_EDIT_IMAGE:
                if (data != null) {
                    presenter.loadStyleFromIntent(data);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void notifyMackPhoto(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Loads the same URL into the header image and the style preview. Utils.IS_FOREIGN_VERSION
     * chooses which placeholder is shown until the load finishes. An IllegalArgumentException from
     * any of these loads is caught, and nothing further happens.
     */
    @Override
    public void updateCurDialStyle(String url) {
        try {
            if (!Utils.IS_FOREIGN_VERSION) {
                Glide.with(LoveAroundApp.mAppContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(com.teldalia.kt.loc.R.drawable.login_logo)
                        .into(selectImage);
                Glide.with(LoveAroundApp.mAppContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(com.teldalia.kt.loc.R.drawable.login_logo)
                        .into(styleImage);
            } else {
                Glide.with(LoveAroundApp.mAppContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(com.teldalia.kt.loc.R.drawable.logo_aboard)
                        .into(selectImage);
                Glide.with(LoveAroundApp.mAppContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(com.teldalia.kt.loc.R.drawable.logo_aboard)
                        .into(styleImage);
            }
        } catch (IllegalArgumentException e) {

        }

    }

    /**
     * Only replaces the data; it leaves the edit mode, the delete button and the action label as
     * they were.
     */
    @Override
    public void updateAdapter(List<ClockDialGetResBean.ParamsBean.DialsBean> dials) {
        if (adapter != null) {
            adapter.setData(dials);
        }
    }

    @Override
    public void updateAdapter(List<ClockDialGetResBean.ParamsBean.DialsBean> dials, boolean isEditMode) {
        if (adapter != null) {
            adapter.setDialsAndEditMode(dials, isEditMode);
        }
        if (isEditMode) {
            btn_delete.setVisibility(View.VISIBLE);
            action.setText("完成");
        } else {
            btn_delete.setVisibility(View.GONE);
            action.setText(getString(com.teldalia.kt.loc.R.string.edit));
        }

    }

    /**
     * Exactly one of the two panels is visible. The action text is hidden when there are no dials,
     * so select mode cannot be reached on an empty list.
     */
    @Override
    public void notifyDialInfoView(boolean hasDial) {
        if (hasdatarl != null && nodatarl != null) {
            hasdatarl.setVisibility(hasDial ? View.VISIBLE : View.GONE);
            nodatarl.setVisibility(!hasDial ? View.VISIBLE : View.GONE);
            if (action != null) {
                action.setVisibility(hasDial ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Intentionally does nothing on this screen.
     */
    @Override
    public void updateImageView(Bitmap bitmap) {
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns silently unless both the style and the bitmap are present. The bitmap travels as a
     * Parcelable extra, and the edit screen's reply returns under REQUEST_CODE_EDIT_IMAGE.
     */
    @Override
    public void notify2EditActivity(ClockDialStyleBean.DataBean.DialListBean curStyle, Bitmap bitmap, String imagePath) {
        if (curStyle == null || bitmap == null) return;

        Intent editIntent = new Intent(this, ClockDialEditActivity.class);
        editIntent.putExtra("curStyle", curStyle);
        editIntent.putExtra("curBgImage", bitmap);
        editIntent.putExtra("imagePath", imagePath);
        editIntent.putExtra("position", presenter.getCurPosition());
        startActivityForResult(editIntent, REQUEST_CODE_EDIT_IMAGE);
    }

    @Override
    public void notifyShowDeleteDialog(final List<String> needDeletes) {
        final MyDialog dialog = new MyDialog(this)
                .createDialog(getString(R.string.dialog_title), getString(R.string.text_record_del_hint));
        dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
            @Override
            public void doOk() {
                presenter.requestDeleteDials(needDeletes);
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
