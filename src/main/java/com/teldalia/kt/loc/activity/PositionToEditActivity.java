/*
 * Edits one location mark's name and address, with PositionToEditPresenter holding the state and
 * this activity only rendering it and forwarding taps. onCreate builds the presenter, wires the
 * views, then hands it the launching intent's extras through loadState. The presenter fills the
 * fields through updateEditName and updateEditPosition. Tapping the address asks the presenter to
 * open a map, which is started for result under POSITIONTO_ADDRESS. The returned address and
 * intent go back through setPosition, and save passes the trimmed name, after which the presenter
 * can close the screen through notifyToBack.
 */
package com.teldalia.kt.loc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.IPositionToEditView;
import com.teldalia.kt.loc.presenter.PositionToEditPresenter;

public class PositionToEditActivity extends BaseActivity implements IPositionToEditView, View.OnClickListener {
    private EditText mEditName;
    private EditText mEditPosition;

    private PositionToEditPresenter positionToEditPresenter;

    /**
     * Request code shared by both map launches, so onActivityResult handles a result from either
     * map screen the same way.
     */
    public static int POSITIONTO_ADDRESS = 112;
    private Intent intent;
    private TextView rightViewText;

    @Override
    public void updateEditName(String name) {
        mEditName.setText(name);
        // Puts the cursor at the trimmed length. For "Home  " it lands at 4, just after "Home" and
        // before the trailing spaces.
        mEditName.setSelection(mEditName.getText().toString().trim().length());
    }

    @Override
    public void updateEditPosition(String address) {
        mEditPosition.setText(address);
    }

    @Override
    public void notifyShowDialog(String msg) {
        showProgressDlg(msg);
    }

    @Override
    public void notifyDismissDialog() {
        dismissProgressDlg();
    }

    @Override
    public void notifyToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyToBack() {
        finish();
    }

    @Override
    public void notify2LocationAlertAmapActivity(double lat, double lng) {
        // The two map screens use different extra keys: this one takes mLat and mLng plus
        // ISPOSITION true, while CommonGMapActivity takes latitude, longitude and a title.
        intent = new Intent(this, LocationAlertAmapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("mLat", lat);
        bundle.putDouble("mLng", lng);
        intent.putExtras(bundle);
        intent.putExtra("ISPOSITION", true);

        startActivityForResult(intent, POSITIONTO_ADDRESS);
    }

    @Override
    public void notify2CommonGMapActivity(double lat, double lng, String address) {
        intent = new Intent(this, CommonGMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", lat);
        bundle.putDouble("longitude", lng);
        bundle.putString("title", getString(com.teldalia.kt.R.string.position_list_title));
        intent.putExtras(bundle);
        startActivityForResult(intent, POSITIONTO_ADDRESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_edit);
        positionToEditPresenter = new PositionToEditPresenter(getApplicationContext(), this);
        initCustomActionBar();
        findView();
        // getExtras() is null when the editor is opened from the add button, the empty hint or the
        // Wi-Fi screen, since those intents carry no extras. loadState receives that null for a
        // new mark.
        positionToEditPresenter.loadState(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        positionToEditPresenter.release();
        positionToEditPresenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results return before data is read, so data is used only for RESULT_OK.
        if (resultCode != RESULT_OK)
            return;

        // The address is read before the request code is checked. setPosition also gets the whole
        // result intent.
        String address = data.getStringExtra("address");

        if (requestCode == POSITIONTO_ADDRESS) {
            positionToEditPresenter.setPosition(address, data);
        }
    }

    // 点击返回健响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findView() {
        mEditName = (EditText) findViewById(R.id.position_edit_name);
        mEditPosition = (EditText) findViewById(R.id.position_edit_addr);
        // A click on the address field asks the presenter to open the map, which comes back
        // through one of the notify2 methods above.
        mEditPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionToEditPresenter.openMap();
            }
        });
        mEditName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString()
                        .trim() != null
                        && s.toString()
                        .trim() != "") {
                    int number = s.toString().trim()
                            .length();
                }
            }
        });
    }

    private void initTitleBar() {
        TextView tvTitleName = (TextView) findViewById(com.teldalia.kt.R.id.ivTitleName);
        tvTitleName.setText(com.teldalia.kt.R.string.position_list_title);

        ImageView leftButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnLeftButton);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        ImageView rightButton = (ImageView) findViewById(com.teldalia.kt.R.id.ivTitleBtnRightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    /**
     * The action text becomes the save label, and onClick turns a tap on it into save with the
     * trimmed name.
     */
    private void initCustomActionBar() {
        ImageView continer_action_layout = (ImageView) findViewById(com.teldalia.kt.R.id.img_exit);
        continer_action_layout.setOnClickListener(this);
        TextView txt_title = (TextView) findViewById(com.teldalia.kt.R.id.txt_activity_title);
        txt_title.setText(com.teldalia.kt.R.string.position_list_title);
        TextView txt_action = (TextView) findViewById(com.teldalia.kt.R.id.txt_action);
        txt_action.setVisibility(View.VISIBLE);
        txt_action.setText(com.teldalia.kt.R.string.btn_save);
        txt_action.setOnClickListener(this);
        ImageView menu = (ImageView) findViewById(com.teldalia.kt.R.id.img_menu);
        menu.setVisibility(View.GONE);
    }

    private void toBack() {
        finish();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnRightButton || v.getId() == com.teldalia.kt.R.id.txt_action) {
            // The name is trimmed first, so a name made only of spaces reaches the presenter as an
            // empty string.
            positionToEditPresenter.save(mEditName.getText().toString().trim());
        } else if (v.getId() == com.teldalia.kt.R.id.ivTitleBtnLeftButton || v.getId() == com.teldalia.kt.R.id.img_exit) {
            toBack();
        }
    }

}
