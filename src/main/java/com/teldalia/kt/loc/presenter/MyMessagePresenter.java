package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.teldalia.kt.loc.inf.IMyMessageView;

/**
 * My-information screen: keeps the edit state and the login source of the account.
 */
public class MyMessagePresenter {
    private Context context;
    private IMyMessageView view;
    private boolean isEditing = false;
    /** Login source of the account, from the user-info reply. */
    private int source;

    public MyMessagePresenter(Context context, IMyMessageView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The edit/save title button: the first tap starts editing, later taps submit. A failed
     * submit stays in editing, so the next tap submits again.
     */
    public void onEditButtonClick() {
        if (!isEditing) {
            isEditing = true;
            view.notifyEditUI(true);
        } else {
            view.notifyEditUI(false);
        }
    }

    /**
     * The login source, handed on to the phone number screen.
     */
    public int getSource() {
        return source;
    }

    /**
     * The user info arrived and the screen is back to viewing.
     */
    public void onUserInfoLoaded(int source) {
        this.source = source;
        isEditing = false;
    }

    public void release() {
        context = null;
        view = null;
    }
}
