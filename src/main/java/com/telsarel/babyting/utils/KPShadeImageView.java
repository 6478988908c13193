/*
 * Gives an ImageView pressed feedback: while pressed, its background and image are multiplied by
 * light grey, which darkens every colour channel, and the filter is removed once the press ends,
 * on API 14 and above only.
 */
package com.telsarel.babyting.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时对背景和图片压色显示，松手后恢复
 * 是对ImageView的扩展
 */
public class KPShadeImageView extends ImageView {

	// 压色的filter实现
    private PorterDuffColorFilter shadeFilter = new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
    
	public KPShadeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KPShadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KPShadeImageView(Context context) {
		super(context);
	}

	@Override
	protected void drawableStateChanged() {
		// Runs first so the drawables already hold the new state before the filter changes.
		super.drawableStateChanged();
		
		// 兼容性考虑，Android4.X之前采用原始的显示状态
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Both drawables are read on each state change, since either may be absent or
			// replaced; one filter instance serves both.
			Drawable background = this.getBackground();
			Drawable image = this.getDrawable();
			// 按下状态时，给view添加filter
			if (this.isPressed()) {
				if (background != null) {
					background.setColorFilter(shadeFilter);
				}
				if (image != null) {
					image.setColorFilter(shadeFilter);
				}
			}
			// 取消按下状态后清除filter
			else {
				// clearColorFilter also removes any filter set on these drawables elsewhere, not
				// only the shade.
				if (background != null) {
					background.clearColorFilter();
				}
				if (image != null) {
					image.clearColorFilter();
				}
			}
		}
	}

}
