package com.teldalia.kt.loc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the older voice-message notifications and home shortcuts: the watch's chat is
 * AsxChatActivity, so this opens it with the same extras (the watch's "imei") and closes.
 */
public class VoiceChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AsxChatActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
