/*
 * Gives fragments a shared skeleton: onAttach keeps the host activity cast to MainActivity, and
 * onCreateView inflates the layout that the subclass names in getLayoutId, then passes the new
 * view to initView before returning it.
 */
package com.teldalia.kt.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldalia.kt.activity.MainActivity;

public abstract class BaseFragment extends Fragment{
	protected MainActivity mActivity;  
	  
    public MainActivity getHoldingActivity() {  
        return mActivity;  
    }  
  
    protected abstract int getLayoutId();  
    protected abstract void initView(View rootView, Bundle savedInstanceState);  
  
  
    @Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
        // The cast throws ClassCastException for any other host activity, so subclasses can only
        // be attached to MainActivity.
        this.mActivity = (MainActivity) activity;  
    }  
  
    @Nullable  
    @Override  
    public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {  
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        View view = inflater.inflate(getLayoutId(), container, false);  
        initView(view, savedInstanceState);  
        return view;  
    }  
}
