package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading layer over a toy screen's content: a spinner while data loads, or a message the user
 * taps to act (retry) after it failed.
 */
public class LoadingHelper {

	private final LinearLayout layer;
	private final ProgressBar progress;
	private final TextView actionButton;

	private LoadingHelper(Activity activity) {
		layer = new LinearLayout(activity);
		layer.setOrientation(LinearLayout.VERTICAL);
		layer.setGravity(Gravity.CENTER);
		progress = new ProgressBar(activity);
		layer.addView(progress);
		actionButton = new TextView(activity);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setVisibility(View.GONE);
		layer.addView(actionButton);
		layer.setVisibility(View.GONE);
	}

	/** Adds the layer to the activity's content view. */
	public static LoadingHelper attach(Activity activity) {
		LoadingHelper helper = new LoadingHelper(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		if (content != null) {
			content.addView(helper.layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return helper;
	}

	public void show() {
		actionButton.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		layer.setVisibility(View.VISIBLE);
	}

	public void hide() {
		layer.setVisibility(View.GONE);
	}

	/** Shows this message instead of the spinner; a tap hides the layer and tells the listener. */
	public void setActionButton(String title, final View.OnClickListener listener) {
		progress.setVisibility(View.GONE);
		actionButton.setText(title);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		layer.setVisibility(View.VISIBLE);
	}
}
