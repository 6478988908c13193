package unnamed;

import com.telsarel.babyting.database.entity.JceTimeStamp;

import java.util.Collections;
import java.util.List;

/**
 * When each kind of data was last fetched, and the server's time stamp of it, kept in the
 * database by name ("type_id" or "type_id_detail").
 */
public class TimeStampManager {

	private static final TimeStampManager instance = new TimeStampManager();

	public static TimeStampManager getInstance() {
		return instance;
	}

	static String name(String type, String id, String detail) {
		return detail == null ? type + "_" + id : type + "_" + id + "_" + detail;
	}

	private JceTimeStamp find(String name) {
		List<JceTimeStamp> list = DbManager.getInstance().query(JceTimeStamp.class, "name = ?", name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public JceTimeStamp getTimeStamp(String type, String id) {
		return find(name(type, id, null));
	}

	public JceTimeStamp getDetailTimeStamp(String type, String id, String detail) {
		return find(name(type, id, detail));
	}

	/** Records a fetch now, with the server's time stamp of the data. */
	public synchronized void setTimeStamp(String type, String id, String detail, long timeStamp) {
		String name = name(type, id, detail);
		JceTimeStamp stamp = find(name);
		if (stamp == null) {
			stamp = new JceTimeStamp();
			stamp.name = name;
		}
		stamp.timeStamp = timeStamp;
		stamp.lastModified = System.currentTimeMillis();
		DbManager.getInstance().save(JceTimeStamp.class, Collections.singletonList(stamp));
	}
}
