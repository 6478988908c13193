/*
 * Shows a static explanation screen for the location camera type. onCreate sets the layout and
 * configures the shared title bar, whose exit image is routed to onClick, which finishes the
 * activity.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;

public class ActivityLocPhotoExplaination extends com.teldalia.kt.loc.common.BaseActivity {

    /**
     * Hides the action text and the menu image. The exit image uses this activity as its listener,
     * so its taps reach onClick.
     */
    private void initCustomActionBar() {
        ImageView imageView = (ImageView) findViewById(R.id.img_exit);
        imageView.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.txt_activity_title);
        textView.setText(com.teldalia.kt.loc.R.string.location_camera_type_info);
        TextView saveButton = (TextView) findViewById(R.id.txt_action);
        saveButton.setVisibility(View.GONE);

        ImageView button = (ImageView) findViewById(R.id.img_menu);
        button.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        TextView tvTitle = (TextView) findViewById(R.id.ivTitleName);
        tvTitle.setText(com.teldalia.kt.loc.R.string.location_camera_type_info);
        ImageView leftBtn = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the exit image's id is handled; clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.img_exit == id) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_loc_photo_explaination);
        initCustomActionBar();
    }

    private void findView() {
    }

}
