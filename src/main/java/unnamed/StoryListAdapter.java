package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.babyting.database.entity.CGStoryEntity;

import java.util.List;

/**
 * Stories of a custom guide; tapping one plays it with the screen's player.
 */
public class StoryListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> list;
	private SoundPlayer player;

	@SuppressWarnings("unchecked")
	public StoryListAdapter(Context context, List list, SoundPlayer player) {
		this.context = context;
		this.list = list;
		this.player = player;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		final CGStoryEntity story = (CGStoryEntity) list.get(position);
		view.setText(story.title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					player.play(story.audioUrl);
				}
			}
		});
		return view;
	}

	/** The screen closes: no more playing from this list. */
	public void release() {
		player = null;
	}
}
