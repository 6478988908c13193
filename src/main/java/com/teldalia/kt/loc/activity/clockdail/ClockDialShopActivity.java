/*
 * Lists the dial styles available in a three-column grid, acting as the view for a
 * ClockDialShopPresenter. The launch extras (from and position) go to the presenter before it
 * loads the dials. Each selection asks the presenter for a new array of flags that the adapter
 * draws from. OK returns the chosen style and its position with result code 101 to whichever
 * screen opened the shop.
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

import com.teldalia.kt.R;
import com.teldalia.kt.adapter.ClockDialAdapter;
import com.teldalia.kt.loc.common.BaseActivity;
import com.teldalia.kt.loc.data.ClockDialStyleBean;
import com.teldalia.kt.loc.inf.ClockDialShopView;
import com.teldalia.kt.loc.presenter.ClockDialShopPresenter;

public class ClockDialShopActivity extends BaseActivity implements ClockDialShopView {

    private RecyclerView dail_list;
    private ClockDialAdapter adapter;
    private Button btn_ok;
    private ClockDialShopPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_dial_shop);
        initView();
        // The action text is hidden, so onClick only ever sees the back image and the OK button.
        initCustomActionBar();
        presenter = new ClockDialShopPresenter();
        presenter.attachView(this);
        presenter.init();
        presenter.setIntentData(getIntent().getExtras());
        presenter.loadClockDials();
    }

    private void initCustomActionBar() {
        ImageView back = findViewById(R.id.img_exit);
        back.setOnClickListener(this);
        TextView titleText = findViewById(R.id.txt_activity_title);
        titleText.setText(com.teldalia.kt.loc.R.string.clock_dial1);
        TextView action = findViewById(R.id.txt_action);
        action.setVisibility(View.GONE);
        ImageView menu1 = findViewById(R.id.img_menu);
        menu1.setVisibility(View.GONE);
    }

    private void initView() {
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        dail_list = findViewById(R.id.dail_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        dail_list.setLayoutManager(gridLayoutManager);
        adapter = new ClockDialAdapter(this);
        adapter.setOnSelectListener(new ClockDialAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // The presenter owns the selection state and returns the whole flags array, which
                // replaces the adapter's flags on each tap.
                int[] flags = presenter.selectDial(position);
                adapter.setSelectFlags(flags);
            }
        });
        dail_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_exit) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // OK does nothing while nothing is selected. Exit finishes without a result, so the
            // caller gets null data.
            if (presenter.getSelectedDial() != null) {
                Intent data = new Intent();
                data.putExtra("styleBean", presenter.getSelectedDial());
                data.putExtra("position", presenter.getSelectedPosition());
                setResult(101, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Both getters return null on this screen, while the other two screens return their class name
     * and themselves.
     */
    @Override
    public String getClassName() {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void updateAdapter(ClockDialStyleBean.DataBean info, int[] selectFlags) {
        if (adapter != null) {
            adapter.setDials(info.dialList, selectFlags);
        }
    }
}
