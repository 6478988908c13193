/*
 * Shows the gun game screen: onCreateView only inflates game_gun_layout without attaching it, and
 * the fragment manager adds it to the container.
 */
package com.teldalia.kt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalia.kt.R;

public class GameGunFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game_gun_layout, container, false);
	}

}
