package com.teldalia.kt.res.widget;

import java.util.ArrayList;

/**
 * Told by DrawAreaView when the user starts, finishes or cancels drawing an area.
 */
public interface OnDrawAreaListener {
    void onDrawStart();

    void onDrawEnd(ArrayList<DrawAreaView.Position> positions);

    void onDrawCancel();
}
