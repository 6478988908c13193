/*
 * Adds to IBaseView callbacks for a TrackerAppStatus update, a hint and a mode choice view.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.TrackerAppStatus;

public interface IWatchModelView extends IBaseView {
    void notifyUpdateView(TrackerAppStatus appStatus);

    void updateHint();

    void showModeChoiceView();
}
