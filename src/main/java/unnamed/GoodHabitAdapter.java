package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsarel.babyting.database.entity.GHCategoryEntity;
import com.telsarel.babyting.database.entity.GHCustomGuideEntity;

import java.util.List;

/**
 * Rows of the good-habit list: a category (bold) and the custom guides under it.
 */
public class GoodHabitAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> list;

	@SuppressWarnings("unchecked")
	public GoodHabitAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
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
		Object item = list.get(position);
		if (item instanceof GHCategoryEntity) {
			view.setText(((GHCategoryEntity) item).categoryName);
			view.setTypeface(null, Typeface.BOLD);
		} else if (item instanceof GHCustomGuideEntity) {
			view.setText(((GHCustomGuideEntity) item).title);
			view.setTypeface(null, Typeface.NORMAL);
		}
		return view;
	}
}
