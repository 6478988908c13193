/*
 * Error placeholder fragment. BaseFragment inflates the layout given by getLayoutId, and initView
 * adds nothing, so the error map layout is shown as is.
 */
package com.teldalia.kt.loc.activity.map;

import android.os.Bundle;
import android.view.View;

import com.teldalia.kt.fragment.BaseFragment;
import com.teldalia.kt.loc.R;

public class MapErrorFragment extends BaseFragment {

    /**
     * Takes no arguments, so every instance is the same.
     */
    public static MapErrorFragment newInstance() {
        return new MapErrorFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_map;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
    }
}
