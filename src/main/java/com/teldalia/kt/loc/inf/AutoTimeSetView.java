package com.teldalia.kt.loc.inf;

import android.view.View;

/**
 * View interface for automatic time setting.
 */
public interface AutoTimeSetView {

    /**
     * Shows the progress dialog with the given message.
     */
    void notifyDialog(String message);

    /**
     * Dismiss any active dialog.
     */
    void notifyDismissDialog();

    /**
     * Show a toast with the given message.
     */
    void notifyToast(String message);

    /**
     * Go back to the previous page.
     */
    void notifyBack();

    /**
     * Updates the current info display.
     *
     * @param title     title text
     * @param days      days text
     * @param iconResId icon resource id
     */
    void updateCurrentInfo(String title, String days, int iconResId);

    /**
     * Shows the time picker dialog.
     * @param view the view that triggered the event
     * @param hour default hour
     * @param minute default minute
     */
    void notifyShowTimePickerDialog(View view, int hour, int minute);
}
