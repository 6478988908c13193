/*
 * Shows the current child's profile (photo, sex icon, name, birth date, height, weight, phone,
 * imei and mark icon) and reacts to broadcasts from other screens. The child is looked up in
 * DataManager from the stored "key_nameex" and "current_imei" prefs, on every onResume and on the
 * ZDJT_ACTION broadcast. Photos come from ActivityPager.childBitmaps, a shared map keyed by imei
 * that loadChildImages rebuilds after a request-0 activity result. The receiver is registered in
 * onCreate and unregistered in onDestroy, both through the activity saved in onCreate.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.beens.Child;
import com.teldalia.kt.data.DataManager;
import com.teldalia.kt.longsocket.SocketClient;
import com.teldalia.kt.ui.MarkerIcons;
import com.teldalia.kt.utils.AppUtils;
import com.teldalia.kt.utils.LogUtils;

public class Data2Pager extends Fragment implements View.OnClickListener {

	/**
	 * Receiving this action redraws the profile through showChildInfo.
	 */
	private static final String ZDJT_ACTION = "com.example.load.zdjt";

	/**
	 * Uses rootView, so a broadcast that arrives before onCreateView has run would find it null.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Shows a searching text with the name extra and a frame animation; 4 seconds later it
			// stops the animation, hides the text and the panel, and shows the edit view.
			if (action.equals("com.example.load.ActivityPager.imei.index")) {
				final View searchingView = rootView.findViewById(R.id.cdi_lin);
				final TextView tv_text = (TextView) rootView
						.findViewById(R.id.cc_text);
				String name = intent.getStringExtra("name");
				tv_text.setVisibility(View.VISIBLE);
				tv_text.setText("查找" + name + "中,请等待...");
				ImageView iv = (ImageView) rootView.findViewById(R.id.find_pb);
				iv.setImageResource(R.drawable.loading_anim);
				final AnimationDrawable ad_find = (AnimationDrawable) iv
						.getDrawable();
				ad_find.start();
				// runs on the main thread because it updates views
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						ad_find.stop();

						// Once the wait ends, asks the receivers of this action to refresh the
						// main page info.
						Intent updateIntent = new Intent(SocketClient.INTENT_UPDATE_MAIN_PAGE_INFO);
						getActivity().sendBroadcast(updateIntent);
						tv_text.setVisibility(View.GONE);
						searchingView.setVisibility(View.GONE);
						rootView.findViewById(R.id.cdif_edit).setVisibility(
								View.VISIBLE);
					}

				}, 4000);
			} else if (action.equals(ZDJT_ACTION)) {
				showChildInfo();

			}
		}

	};

	/**
	 * Saved so that onDestroy unregisters through the same context the receiver was registered
	 * with.
	 */
	private Activity activity;
	View rootView;
	Child child;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		IntentFilter it = new IntentFilter();
		it.addAction("com.example.load.ActivityPager.imei.index");
		it.addAction("com.example.utils.download");
		it.addAction(ZDJT_ACTION);
		activity.registerReceiver(receiver, it);
	}

	@Override
	@SuppressLint("WrongViewCast")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.child_data_info_layout, container,
				false);
		LogUtils.log("tag", "v=" + (rootView == null));
		((RelativeLayout) rootView.findViewById(R.id.cdi_lin)).setVisibility(View.GONE);
		((Button) rootView.findViewById(R.id.cc_btn_conn))
				.setOnClickListener(this);
		rootView.findViewById(R.id.cdif_edit).setOnClickListener(this);
		rootView.findViewById(R.id.cc_btn_zdjt).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		// Rereads the prefs on every resume, so a current_imei changed elsewhere is shown.
		showChildInfo();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads children and their photos; when exactly one child remains, its imei becomes the
		// stored current_imei.
		if (requestCode == 0) {
			LogUtils.log("tag", "data回传了" + data.getIntExtra("data", 0));
			loadChildImages(getActivity());
			if (ActivityPager.children.size() == 1) {
				AppUtils.save(getActivity(),
						ActivityPager.children.size() > 0 ? ActivityPager.children
								.get(0).getImei() : "null",
						"current_imei", SocketClient.PREFS_NAME);
			}
		}
	}

	/**
	 * 加载孩子列表的头像
	 */
	private void loadChildImages(Context context) {
		// Refills the shared ActivityPager.children and imeiList for the stored user name before
		// photos are decoded.
		DataManager.getInstance(getActivity()).loadChildren(
				AppUtils.getString(getActivity(), "key_nameex", SocketClient.PREFS_NAME),  ActivityPager.children, ActivityPager.imeiList);

		// Cleared first so that bitmaps of children no longer listed do not remain.
		ActivityPager.childBitmaps.clear();
		for (Child child : ActivityPager.children) {
			String imgPath = child.getImageUrl();

			// Children with no path get no bitmap, and showChildInfo then uses the default image.
			if (imgPath != null && !"".equals(imgPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				if (bitmap != null) {
					ActivityPager.childBitmaps.put(child.getImei(), bitmap);
				} else {
					// A path that fails to decode is passed to clearParentFolder, and that child
					// becomes current.
					ActivityPager.clearParentFolder(imgPath);
					ActivityPager.setCurrentChild(child, context);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 显示当前孩子信息
	 */
	private void showChildInfo() {
		// The child is dereferenced below without a check, so the stored user name and imei must
		// match a stored child.
		child = DataManager.getInstance(activity).getChild(
				AppUtils.getString(activity, "key_nameex", SocketClient.PREFS_NAME),
				AppUtils.getString(activity, "current_imei", SocketClient.PREFS_NAME));
		LogUtils.log("tag", child.toString());
		Bitmap bitmap = ActivityPager.childBitmaps.get(child.getImei());
		if (bitmap != null) {
			((ImageView) rootView.findViewById(R.id.cc_image))
					.setImageBitmap(bitmap);
		} else {
			((ImageView) rootView.findViewById(R.id.cc_image))
					.setImageResource(R.drawable.defualt_img);
		}
		LogUtils.log("tag", "child.getSex()=" + child.getSex());
		// Sex 0 shows the girl icon, and any other value shows the boy icon.
		if (child.getSex() == 0) {
			((ImageView) rootView.findViewById(R.id.cc_sex_image))
					.setImageResource(R.drawable.default_img_girl);
		} else {
			((ImageView) rootView.findViewById(R.id.cc_sex_image))
					.setImageResource(R.drawable.boy);
		}
		((TextView) rootView.findViewById(R.id.cc_name)).setText(child
				.getName());
		((TextView) rootView.findViewById(R.id.cc_brith)).setText(child
				.getBirdth());
		((TextView) rootView.findViewById(R.id.cc_height)).setText(child
				.getHeight() + "cm");
		((TextView) rootView.findViewById(R.id.cc_weight)).setText(child
				.getWeight() + "kg");
		((TextView) rootView.findViewById(R.id.cc_phone)).setText(child
				.getPhone());
		((TextView) rootView.findViewById(R.id.cc_imei)).setText(child.getImei());

		ImageView ivMark = (ImageView) rootView.findViewById(R.id.cc_mark_image);
		// getMarkPickID is used as an index into MarkerIcons.icons, so it must be within the
		// array's bounds.
		Drawable markDrawable = getResources().getDrawable(
				MarkerIcons.icons[child
						.getMarkPickID()]);
		// Sets full opacity on the drawable before it becomes the mark's background.
		markDrawable.setAlpha(0xFF);
		ivMark.setBackgroundDrawable(markDrawable);
	}
}
