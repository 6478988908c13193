/*
 * Shows a bottom popup menu whose header is a label followed by the given name, with edit and
 * delete entries reported to the caller's listener and a cancel entry that closes it. Releasing a
 * touch in the dimmed area above the menu also dismisses it.
 */
package com.teldalia.kt.res.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

public class SelectPopupWindow extends PopupWindow {

	private TextView mBtnEdit;
	private TextView mBtnDele;
	private TextView mBtnCancel;
	private TextView mBtnAdd;
	private View mMenuView;
	private Context mContext;


	public SelectPopupWindow(Context context, View.OnClickListener itemsOnClick,String name) {
		super(context);
		this.mContext = context;


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_bottommenu, null);
		mBtnAdd =  mMenuView.findViewById(R.id.btommenu_btn_name);
		// The header is the string resource followed directly by name, with no separator.
		mBtnAdd.setText(mContext.getString(R.string.love_area_name)+name);
		mBtnEdit =  mMenuView.findViewById(R.id.btommenu_btn_edit);
		mBtnDele = mMenuView.findViewById(R.id.btommenu_btn_deleted);
		mBtnCancel = mMenuView.findViewById(R.id.btommenu_btn_cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Edit and delete share one listener, which must tell them apart by the clicked view; the
		// popup does not dismiss itself for these.
		mBtnEdit.setOnClickListener(itemsOnClick);
		mBtnDele.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events, such as back, while shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Translucent black background drawn behind the inflated menu.
		ColorDrawable dw = new ColorDrawable(0x50000000);
		this.setBackgroundDrawable(dw);
		

		// dismiss when the touch is released above the menu
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Both the inner layout's top and the touch y are relative to mMenuView; returning
				// true consumes every touch on the root view, not just the dismissing ones.
				int height = mMenuView.findViewById(R.id.btommenu_ll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}


}
