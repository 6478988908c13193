package unnamed;

import com.telsarel.babyting.net.imageload.ImageTask;

/** Hears that an image task finished. */
public interface ImageTaskListener {
	void onImageTaskFinished(ImageTask task);
}
