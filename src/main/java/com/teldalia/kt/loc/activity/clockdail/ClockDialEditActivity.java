/*
 * Lets the user customize one dial style, acting as the view for a ClockDialEditPresenter. The
 * presenter gets the launch extras, which ClockDialActivity fills with curStyle, curBgImage,
 * imagePath and position. The grid of DialCustomBean items passes taps and deletes back to the
 * presenter, and image picks come back through onActivityResult. Leaving the screen returns the
 * presenter's style and position with result code 101. A committed upload ends in notifyFinish,
 * which also sets needUpdate.
 */
package com.teldalia.kt.loc.activity.clockdail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalia.kt.LoveAroundApp;
import com.teldalia.kt.R;
import com.teldalia.kt.adapter.ClockDialEditAdapter;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.DialCustomBean;
import com.teldalia.kt.loc.inf.ClockDialEditView;
import com.teldalia.kt.loc.presenter.ClockDialEditPresenter;
import com.teldalia.kt.loc.widget.RoundAngleImageView;
import com.teldalia.kt.res.MyDialog;
import com.teldalia.kt.res.SelectImageDialog;

import java.util.List;

public class ClockDialEditActivity extends BaseActivity implements ClockDialEditView {

    private RoundAngleImageView styleImage;
    private RecyclerView list;
    private ClockDialEditAdapter adapter;
    private Button btn_ok;
    private ClockDialEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_dial_edit);
        initCustomActionBar();
        initView();
        presenter = new ClockDialEditPresenter();
        presenter.attachView(this);
        presenter.init();
        presenter.setIntentData(getIntent().getExtras());
    }

    private void initCustomActionBar() {
        ImageView back = findViewById(R.id.img_exit);
        // setOnClickListener(this) relies on the activity being a View.OnClickListener through its
        // supertypes; its onClick handles exit, the action text and the OK button.
        back.setOnClickListener(this);
        TextView titleText = findViewById(R.id.txt_activity_title);
        titleText.setText("编辑表盘");
        TextView action = findViewById(R.id.txt_action);
        action.setVisibility(View.VISIBLE);
        action.setText("更多样式");
        action.setOnClickListener(this);
        ImageView menu1 = findViewById(R.id.img_menu);
        menu1.setVisibility(View.GONE);
    }

    private void initView() {
        // The adapter callbacks use the presenter without a null check, so they rely on onCreate
        // having assigned it before any tap.
        adapter = new ClockDialEditAdapter(this);
        adapter.setOnImageClickListener(new ClockDialEditAdapter.OnImageClickListener() {
            @Override
            public void onClick(int position, int type) {
                // type says which image slot was tapped; the presenter answers through
                // notify2SelectImage with that type.
                presenter.setSelectPosition(position, type);
            }

            @Override
            public void delete(int position) {
                presenter.removeDial(position);
            }
        });
        styleImage = findViewById(R.id.styleImage);
        list = findViewById(R.id.list);
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        list.setLayoutManager(gridLayoutManager);
        list.setAdapter(adapter);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a style present, exit returns it and the position under result code 101. Otherwise
        // the activity simply finishes, and the caller receives null data, which it ignores.
        if (v.getId() == R.id.img_exit) {
            if (presenter.getDialStyle() != null) {
                Intent data = new Intent();
                data.putExtra("styleBean", presenter.getDialStyle());
                data.putExtra("position", presenter.getPosition());
                setResult(101, data);
                finish();
            } else finish();
        } else if (v.getId() == R.id.txt_action) {
            Intent editIntent = new Intent(this, ClockDialShopActivity.class);
            // from is set to 1 so the shop knows it was opened from this screen; its reply comes
            // back under 103.
            editIntent.putExtra("from", 1);
            editIntent.putExtra("position", presenter.getPosition());
            startActivityForResult(editIntent, 103);
        } else if (v.getId() == R.id.btn_ok) {
            notifyShowCommitDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs after this block in both cases. With no style, the default back
        // handling finishes without setting a result.
        if (presenter.getDialStyle() != null) {
            Intent data = new Intent();
            data.putExtra("styleBean", presenter.getDialStyle());
            data.putExtra("position", presenter.getPosition());
            setResult(101, data);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases 1 to 3 mirror the photo flow of ClockDialActivity. Code 103 is the shop's reply,
        // and it is passed to the presenter even when data is null.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    presenter.takePhoto();
                }
                break;
            case 2:
                presenter.onPickImageResult(data);
                break;
            case 3:
                if (data != null) {
                    presenter.onPhotoResult(data);
                }
                break;
            case 103:
                presenter.initFromIntent(data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * No placeholder is set, so the previous image stays until the new one loads.
     */
    @Override
    public void updateStyleImage(String url) {
        if (styleImage != null) {
            Glide.with(LoveAroundApp.mAppContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(styleImage);
        }
    }

    @Override
    public void updateAdapter(List<DialCustomBean> dialCustomBeans) {
        if (adapter != null) {
            adapter.setData(dialCustomBeans);
        }
    }

    @Override
    public void updateSaveButton(boolean shouldEnable) {
        if (btn_ok != null) {
            btn_ok.setVisibility(shouldEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void notifyMackPhoto(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void notify2SelectImage(int type) {
        SelectImageDialog dialog = new SelectImageDialog(this, type, true);
        dialog.show();
    }

    @Override
    public void notifyShowCommitDialog() {
        // The text the user enters is handed to uploadDial. The cancel callback does nothing here.
        final MyDialog dialog = new MyDialog(this).createDialDialog();
        dialog.setOnDialCommitListener(new MyDialog.OnDialCommitListener() {
            @Override
            public void commit(String editText) {
                presenter.uploadDial(editText);
            }

            @Override
            public void cancle() {
            }
        });
        dialog.show();
    }

    /**
     * Always returns a result, even when the style is null, and adds needUpdate so the caller can
     * tell a completed upload from a plain exit.
     */
    @Override
    public void notifyFinish() {
        Intent data = new Intent();
        data.putExtra("styleBean", presenter.getDialStyle());
        data.putExtra("position", presenter.getPosition());
        data.putExtra("needUpdate", true);
        setResult(101, data);
        finish();
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
