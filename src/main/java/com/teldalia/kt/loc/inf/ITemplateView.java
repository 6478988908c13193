/*
 * Declares dialog and toast callbacks plus an int selection update for a template screen.
 */
package com.teldalia.kt.loc.inf;

public interface ITemplateView {
    void notifyDismissDialog();

    void notifyShowDialog(String content);

    void notifyToast(String content);

    void updateTemplateSelection(int selection);
}
