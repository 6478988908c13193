package unnamed;

import com.telsarel.babyting.net.imageload.ImageTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Image tasks waiting or running; a task added here has this queue as its owner.
 */
public class ImageTaskQueue {

	private final List<ImageTask> tasks = new ArrayList<>();

	public synchronized void addTask(ImageTask task) {
		task.owner = this;
		tasks.add(task);
	}

	public synchronized void removeTask(ImageTask task) {
		tasks.remove(task);
	}
}
