/*
 * A TextView that, when it has a right compound drawable, shifts its drawing left by half the
 * width left over after the text, drawable and padding. This moves text and drawable together.
 */
package com.teldalia.kt.loc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class DrawableTextView extends TextView {
    public DrawableTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        // Index 2 of getCompoundDrawables() is the right drawable; with none, drawing is
        // unchanged.
        if (drawables[2] != null){
            // Content width is the trimmed text width plus the drawable's intrinsic width plus the
            // compound padding. Example: view 300, text 100, drawable 24, padding 8 gives 132, so
            // dx = 84 and the canvas shifts 84 px left.
            int contentWidth = (int) getPaint().measureText(getText().toString().trim());


            int drawableWidth = drawables[2].getIntrinsicWidth();
            contentWidth += drawableWidth;

            contentWidth += getCompoundDrawablePadding();

            // The save is matched by the restore after super.onDraw, under the same condition, so
            // save and restore stay balanced.
            canvas.save();

            int textAndImg = contentWidth;
            int tdWidth = getWidth();

            int dx = (tdWidth - textAndImg) / 2;

            canvas.translate(-dx, 0);

        }
        super.onDraw(canvas);
        if (drawables[2] != null) {
            canvas.restore();
        }
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
