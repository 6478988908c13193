/*
 * Simple instruction screen: it shows its layout, sets the title to the instruction text and makes
 * it visible, and the exit image closes the activity.
 */
package com.teldalia.kt.loc.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;

public class CfInstructActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cf_instruct);
        ((ImageView) findViewById(R.id.img_exit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.txt_activity_title);
        // The title is set and then made visible, which suggests the layout hides it by default.
        title.setText(com.teldalia.kt.loc.R.string.cf_hint_instruct1);
        title.setVisibility(View.VISIBLE);
    }
}
