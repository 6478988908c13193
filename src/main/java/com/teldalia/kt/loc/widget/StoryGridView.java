/*
 * A GridView that measures its height to fit all of its rows instead of being limited to the
 * parent's height.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StoryGridView extends GridView{

	public StoryGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public StoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StoryGridView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit the
		// remaining 30; with AT_MOST the grid takes the full height of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
