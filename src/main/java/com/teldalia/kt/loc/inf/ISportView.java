/*
 * Declares display callbacks for dialogs, toasts, a chart, steps, targets, distance and calories.
 */
package com.teldalia.kt.loc.inf;

public interface ISportView {
    void notifyToast(String content);

    void notifyDismissDialog();

    void notifyShowDialog(String content);

    void notifyShortToast(String content);

    void notifyShowInputDialog();

    void updateChart();

    void updateDateAndStep(String date, int step);

    /**
     * Distance and calorie arrive together as doubles; this interface fixes no units.
     */
    void updateDistanceOrCalorie(double distance, double calorie);

    void updateNoWHView(boolean show);

    void updateStepsOrTarget(int steps, int target);
}
