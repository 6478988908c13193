/*
 * Screen shown before a watch is cancelled. It fills a hint with the name passed as adminStr and
 * remembers the watchIndex extra. Its transfer button opens SettingCTTSActivity for that index and
 * then closes this screen.
 */
package com.teldalia.kt.loc.activity.cancellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.activity.SettingCTTSActivity;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.utils.NoticeMessage;

/**
 * 手表注销
 */
public class CancelTransferActivity extends BaseActivity {
    /**
     * Stays 0 when the intent has no watchIndex extra; the click handler reads it at click time,
     * so the value set by initData is the one forwarded.
     */
    private int watchIndex = 0;

    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView txt_activity_title = (TextView) findViewById(R.id.txt_activity_title);
        txt_activity_title.setText(com.teldalia.kt.loc.R.string.cancellation_tv);
        TextView btn_save = (TextView) findViewById(R.id.txt_action);
        // The action-bar text button is hidden on this screen, though it is still labelled and
        // wired.
        btn_save.setVisibility(View.GONE);
        btn_save.setText(R.string.action_bar_save);
        btn_save.setOnClickListener(CancelTransferActivity.this);

        Button btn_trans = findViewById(R.id.btn_trans);
        btn_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CancelTransferActivity.this, SettingCTTSActivity.class);
                // The index travels under the NoticeMessage key, which differs from the watchIndex
                // key this screen reads.
                intent.putExtra(NoticeMessage.INTENT_KEY_WATCH_INDEX, watchIndex);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        if (getIntent() != null && getIntent().getExtras().containsKey("adminStr")) {
            String name = getIntent().getExtras().getString("adminStr");
            TextView zx_hint_tv = findViewById(R.id.zx_hint_tv);
            // The admin name fills the placeholder in the cancellation hint string.
            zx_hint_tv.setText(String.format(getString(com.teldalia.kt.loc.R.string.cancellation_hint1), name));
        }

        if (getIntent() != null && getIntent().getExtras().containsKey("watchIndex")) {
            watchIndex = getIntent().getIntExtra("watchIndex", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_transfer);
        initCustomActionBar();
        initData();

    }
}
