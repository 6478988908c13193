/*
 * Shows one on/off switch whose state comes from TuiBiDaPresenter, plus a hint text that the
 * presenter can show or hide. In onCreate the presenter is created, attached, initialised and then
 * asked for the current mode, in that order. A switch tap asks it to toggle the mode, and it
 * reports back through updateButtonState and notifyShowHint. onDestroy releases the presenter
 * before the activity itself is torn down.
 */
package com.teldalia.kt.loc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.inf.TuiBiDaView;
import com.teldalia.kt.loc.presenter.TuiBiDaPresenter;

public class TuiBiDaActivity extends BaseActivity implements TuiBiDaView {

    private TuiBiDaPresenter presenter;

    private ImageView btn;
    private TextView hint1;

    private void initCustomActionBar() {
        ImageView img_exit = (ImageView) findViewById(R.id.img_exit);
        img_exit.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.txt_activity_title);
        title.setText(getString(R.string.tuibida_1));
    }

    private void initView() {
        btn = (ImageView) findViewById(com.teldalia.kt.loc.R.id.getmore3_item_arrow);
        btn.setOnClickListener(this);

        hint1 = (TextView) findViewById(com.teldalia.kt.loc.R.id.hint1);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_bi_da);
        initCustomActionBar();
        initView();

        presenter = new TuiBiDaPresenter();
        presenter.attachView(this);
        presenter.init();

        // requestMode is called only after attachView, so the reply has a view to reach.
        presenter.requestMode();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.img_exit) {
            finish();
        } else if (v.getId() == com.teldalia.kt.loc.R.id.getmore3_item_arrow) {
            presenter.toggleMode();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();

        super.onDestroy();
    }

    @Override
    public String getClassName() {
        // Returns the runtime class name, so a subclass would report its own name.
        return getClass().getName();
    }

    @Override
    public void notifyShowHint(final boolean needShow, final String desc) {
        hint1.setVisibility(needShow ? View.VISIBLE : View.GONE);
        hint1.setText(desc);
    }

    @Override
    public void updateButtonState(final int mode) {
        // Modes 0 and -1 show the switch off and any other mode shows it on; -1 also disables it,
        // so mode 2 is on and tappable while -1 is off and cannot be tapped.
        switch (mode) {
            case 0:
            case -1:
                btn.setImageResource(R.drawable.new_switch_off);
                break;
            default:
                btn.setImageResource(R.drawable.new_switch_on);
                break;
        }
        if (mode == -1) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
