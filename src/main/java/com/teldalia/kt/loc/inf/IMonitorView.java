/*
 * Monitor setup screen: monitoring on or off, watch and phone number labels with a formatted hint,
 * dialogs, toasts, going back and a data event carrying a wearer.
 */
package com.teldalia.kt.loc.inf;

import com.teldalia.kt.loc.data.Wearer;

public interface IMonitorView {
    /**
     * notify dialog
     */
    void notifyShowDialog();

    /**
     * Unlike the argument-free notifyShowDialog, this one takes a message and a Wearer.
     */
    void notifyShowMyDialog(String msg, Wearer wearer);

    /**
     * notify dismiss dialog
     */
    void notifyDismissDialog();

    /**
     * notify back
     */
    void notifyToBack();

    /**
     * notify toast
     */
    void notifyToast(String msg);

    void updateIsMonitor(boolean isTrue);

    void updateTvWatchPhoneUI(String sp);

    void updateTvPhoneUI(String sp);

    void updateTvPhoneHint(String format);

    void addAliosDataEvent(Wearer wearer);
}
