package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A question with a confirm (positive) and a cancel (negative) button, each with its text and
 * listener (none just closes).
 */
public class ConfirmDialog extends MessageDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	public void setConfirmButton(CharSequence text, View.OnClickListener listener) {
		setConfirmText(text);
		setOnConfirmListener(listener);
	}

	public void setCancelButton(CharSequence text, View.OnClickListener listener) {
		setCancelText(text);
		setOnCancelListener(listener);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		setConfirmButton(text, listener);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		setCancelButton(text, listener);
	}
}
