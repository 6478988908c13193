/*
 * Shows the local settings screen: onCreate inflates the loc module's activity_local_set layout,
 * then initTitleBar titles it with local_setting and shows a back button whose click finishes the
 * activity.
 */
package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;

public class LocalSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView centerView;
    private ImageView mLeftImageView;

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so a click on any other
        // id does nothing.
        if (v.getId() == R.id.ivTitleBtnLeftButton) {
            this.toBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.teldalia.kt.loc.R.layout.activity_local_set);
        findView();
    }

    private void findView() {
        this.initTitleBar();
    }

    private void initTitleBar() {
        // Title bar ids come from com.teldalia.kt.R, while the layout and title string come from this
        // module's R.
        centerView = (TextView) findViewById(R.id.ivTitleName);
        // The left button starts out hidden in the layout, or its state is unknown, so it is made
        // visible before the listener is attached.
        mLeftImageView = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        mLeftImageView.setVisibility(View.VISIBLE);
        centerView.setText(com.teldalia.kt.loc.R.string.local_setting);
        mLeftImageView.setOnClickListener(this);
    }

    private void toBack() {
        finish();
    }
}
