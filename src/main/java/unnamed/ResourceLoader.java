package unnamed;

import com.telsarel.babyting.net.base.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a resource pack (a zip) and unpacks it into its folder. Its listeners hear the folder
 * on success, or the error.
 */
public class ResourceLoader extends HttpTask {

	private final String dir;
	private final Set<GameEventListener> listeners = new CopyOnWriteArraySet<>();

	public ResourceLoader(String url, String dir) {
		super(url == null ? "" : url, RequestType.GET, null);
		this.dir = dir;
		this.listener = new GameEventListener() {
			@Override
			public void onSuccess(String data) {
				for (GameEventListener l : listeners) {
					l.onSuccess(data);
				}
			}

			@Override
			public void onError(int errorCode, String message, Object extra) {
				for (GameEventListener l : listeners) {
					l.onError(errorCode, message, extra);
				}
			}
		};
	}

	public void addListener(GameEventListener l) {
		if (l != null) {
			listeners.add(l);
		}
	}

	public void removeListener(GameEventListener l) {
		listeners.remove(l);
	}

	/** Drops this listener; with none left the download stops. */
	public void cancel(GameEventListener l) {
		listeners.remove(l);
		if (listeners.isEmpty()) {
			cancel();
		}
	}

	public void start() {
		TaskManager.getInstance().addTask(this);
	}

	@Override
	protected byte[] buildRequestBody() {
		return null;
	}

	@Override
	protected boolean isStreamMode() {
		return true;
	}

	@Override
	public void onStreamReceived(InputStream in) {
		try {
			unzip(in, new File(dir));
		} catch (IOException e) {
			if (!cancelled) {
				listener.onError(-1, "资源加载失败", null);
			}
			return;
		}
		if (!cancelled) {
			listener.onSuccess(dir);
		}
	}

	private void unzip(InputStream in, File target) throws IOException {
		if (!target.exists() && !target.mkdirs()) {
			throw new IOException("cannot create " + target);
		}
		String root = target.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		byte[] buf = new byte[8192];
		while ((entry = zip.getNextEntry()) != null && !cancelled) {
			File out = new File(target, entry.getName());
			// entries may not leave the pack's folder
			if (!out.getCanonicalPath().startsWith(root)) {
				continue;
			}
			if (entry.isDirectory()) {
				out.mkdirs();
				continue;
			}
			out.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(out);
			try {
				int n;
				while ((n = zip.read(buf)) > 0) {
					os.write(buf, 0, n);
				}
			} finally {
				os.close();
			}
		}
	}
}
