package com.teldalia.kt.res;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Lets the user pick which installed map app navigates.
 */
public class NaviChooseDlg {

    public interface OnNaviChooseListener {
        void onChoose(String mapName);
    }

    private Context context;
    private OnNaviChooseListener listener;

    public NaviChooseDlg(Context context) {
        this.context = context;
    }

    public void setListener(OnNaviChooseListener listener) {
        this.listener = listener;
    }

    /** A list of the map apps; tapping one reports its name to the listener. */
    public Dialog createDialog(String title, final List<String> apps) {
        final String[] items = apps.toArray(new String[0]);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onChoose(items[which]);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
