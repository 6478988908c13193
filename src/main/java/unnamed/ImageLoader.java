package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a picture from its address in an image view (through Glide).
 */
public class ImageLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	public void display(String url, ImageView view) {
		if (view == null || TextUtils.isEmpty(url)) {
			return;
		}
		Glide.with(view.getContext()).load(url).into(view);
	}
}
