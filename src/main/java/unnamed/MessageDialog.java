package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button; either button closes the dialog, then tells its
 * listener.
 */
public class MessageDialog extends Dialog {

	private final TextView messageView;
	private final Button confirmButton;
	private final Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public MessageDialog(Context context) {
		super(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		messageView = new TextView(context);
		layout.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		confirmButton = new Button(context);
		buttons.addView(cancelButton);
		buttons.addView(confirmButton);
		layout.addView(buttons);
		setContentView(layout);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setConfirmText(CharSequence text) {
		confirmButton.setText(text);
	}

	public void setCancelText(CharSequence text) {
		cancelButton.setText(text);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}
}
