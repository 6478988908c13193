package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.X2AppData;

/**
 * AppDailyUsageDetailView — UI interface for daily app usage detail.
 */
public interface AppDailyUsageDetailView extends IBaseView {

    /**
     * Update the displayed date.
     * @param date date string
     */
    void updateDate(String date);

    /**
     * Update the app usage data displayed.
     * @param data X2AppData containing usage information
     */
    void updateAppData(X2AppData data);

    /**
     * Update the empty state of the view.
     * @param isEmpty true if no usage data should be shown
     */
    void updateEmptyView(boolean isEmpty);
}
