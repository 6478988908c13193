/*
 * Base fragment: onCreateView inflates the subclass's getLayoutId layout, passes the view and
 * saved state to initView, and returns it, so subclasses supply only a layout and their setup.
 */
package com.teldalia.kt.loc.activity.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to container to the fragment manager.
        View v = inflater.inflate(getLayoutId(),container,false);
        initView(v ,savedInstanceState);
        return v;
    }

    /**
     * 获取资源布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */

    protected abstract void initView(View v,Bundle savedInstanceState);
}
