/*
 * Builds a centered popup offering three choices: silent, ring and explain. Tapping any choice
 * first dismisses the popup, then passes the choice to the listener given at construction, if one
 * was given. toggleShow switches the popup between shown and hidden, anchoring it to the
 * activity's decor view.
 */
package com.teldalia.kt.loc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

@SuppressLint("InflateParams")
public class CameraLocTypePopWindow extends PopupWindow {

    private Activity activity;

    public CameraLocTypePopWindow(Activity activity, final onClickofCameraLoc listener) {

        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.layout_selected_camera_loc_type, null);
        final TextView silent = (TextView) contentView
                .findViewById(R.id.camera_loc_silent);
        final TextView ring = (TextView) contentView
                .findViewById(R.id.camera_loc_ring);
        final TextView explain = (TextView) contentView
                .findViewById(R.id.camera_loc_explain);

        setContentView(contentView);
        // Size is given in dp and converted to pixels, so the popup keeps the same physical size,
        // 240 by 150 dp, at every screen density.
        setWidth(Utils.dip2px(activity, 240));
        setHeight(Utils.dip2px(activity, 150));
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // A transparent background drawable is set so that, together with focusable and
        // outside-touchable, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0));

        silent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing before calling the listener means the popup is already closed when
                // the callback runs.
                dismiss();
                if (listener != null) {
                    listener.toSilent();
                }
            }
        });

        ring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
                if (listener != null) {
                    listener.toRing();
                }
            }
        });

        explain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
                if (listener != null) {
                    listener.toExplain();
                }
            }
        });

    }

    public void toggleShow(View v) {

        if (this.isShowing()) {

            dismiss();
        } else {
            // The argument v is not used, because the popup is always placed at the window center
            // with no offset.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public interface onClickofCameraLoc {

        void toSilent();

        void toRing();

        void toExplain();
    }
}
