/*
 * Inflates the fixed layout_inquery view without attaching it to the container, leaving the
 * fragment manager to add it; it sets up no state or listeners.
 */
package com.teldalia.kt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.teldalia.kt.R;

public class InqueryFragment extends Fragment {

    public InqueryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.layout_inquery,container,false);
    }

}
