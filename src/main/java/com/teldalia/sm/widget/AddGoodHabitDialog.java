/*
 * Builds a dialog for entering a habit name, with a close icon and a save label in its title bar.
 * Callers construct it and must then call setupDialog before showing it, because that call
 * inflates the layout and attaches both click handlers. The save handler receives the dialog, the
 * name field and the caller's submit callback; the close handler receives only the dialog. Outside
 * touches and cancel are disabled, so the dialog closes only through those handlers or the back
 * key.
 */
package com.teldalia.sm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.sm.R;
import com.teldalia.sm.utils.Utils;

public class AddGoodHabitDialog extends Dialog {

    /**
     * Context kept to read string resources and to size the window in setupDialog.
     */
    Context context;

    public AddGoodHabitDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    /**
     * Returns this so a call such as new AddGoodHabitDialog(ctx).setupDialog(listener).show() can
     * be chained.
     */
    public AddGoodHabitDialog setupDialog(setOnSubmitListener listener) {
        setContentView(R.layout.layout_goodhabit_dialog);

        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        Utils.setParams(localLayoutParams, context, 1.0, 1.0);

        ImageView close = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
        close.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.ivTitleName);
        title.setVisibility(View.VISIBLE);
        title.setText(context.getResources().getString(R.string.sm_good_add_habit));

        TextView save = (TextView) findViewById(R.id.ivTitleBtnRightText);
        save.setVisibility(View.VISIBLE);
        save.setText(context.getResources().getString(R.string.btn_save));

        EditText edit_habit = (EditText) findViewById(R.id.et_add_goodhabit_name);

        close.setOnClickListener(new GoodHabitCloseClickListener(this));
        save.setOnClickListener(new GoodHabitSaveClickListener(this, edit_habit, listener));

        setCanceledOnTouchOutside(false);
        // With cancel disabled, the default back handling does nothing, so onKeyDown dismisses the
        // dialog itself.
        setCancelable(false);

        return this;
    }

    /**
     * Callback handed to the save handler together with the name field; submitData takes the habit
     * name as a string.
     */
    public interface setOnSubmitListener {
        public void submitData(String name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog but returns false, so the key is reported as unhandled; every
        // other key goes to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
