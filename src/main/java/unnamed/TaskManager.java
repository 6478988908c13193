package unnamed;

import android.content.Context;

import com.telsarel.babyting.net.base.HttpTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the toy part's requests on its own background threads.
 */
public class TaskManager {

	private static final TaskManager instance = new TaskManager();

	private ExecutorService executor;

	public static TaskManager getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "babyting-task");
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	public synchronized void addTask(HttpTask task) {
		init(null);
		executor.execute(task);
	}

	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
