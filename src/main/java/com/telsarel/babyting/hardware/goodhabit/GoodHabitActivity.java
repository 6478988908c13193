/*
 * Lists good-habit categories, each followed by its guides, in one list built from locally stored
 * entities. Clicking a guide opens CustomGuideActivity with that guide as extra_guide. When stored
 * categories exist they are shown at once, and connectDevice is also called for a fresh guide list
 * if the network is up. With no stored categories it reports an event and then either connects
 * when online or shows a no-network toast. Fresh data arrives through updateList, which also hides
 * the loading indicator, and onTimeUpdate supplies a GoodHabitTask to the base class.
 */
package com.telsarel.babyting.hardware.goodhabit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsarel.babyting.database.entity.GHCategoryEntity;
import com.telsarel.babyting.database.entity.GHCustomGuideEntity;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.utils.NetUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DbManager;
import unnamed.EventReporter;
import unnamed.GoodHabitAdapter;
import unnamed.GoodHabitTask;
import unnamed.ResourceHelper;
import unnamed.ToastUtil;

public class GoodHabitActivity extends HardwareActivity implements AdapterView.OnItemClickListener
{
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getLayout("babyting_hardware_good_habit_activity"));
		setTitle(ResourceHelper.getString("hardware_goodhabit_name_text"));

		initNavigation();
	}

	private void initNavigation()
	{
		dataList = new ArrayList<>();
		listView = (ListView) findViewById(ResourceHelper.getId("upperList"));
		listAdapter = new GoodHabitAdapter(this, dataList);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		List<GHCategoryEntity> bigList = DbManager.getInstance().query(GHCategoryEntity.class);
		List<GHCustomGuideEntity> childList = DbManager.getInstance().query(GHCustomGuideEntity.class);
		// An empty but non-null category list still takes this branch, so nothing is reported in
		// that case.
		if (bigList != null)
		{
			// Group the guides by their category id.
			Map<Long, ArrayList<GHCustomGuideEntity>> map = new HashMap<Long, ArrayList<GHCustomGuideEntity>>();
			for (GHCustomGuideEntity child : childList)
			{
				if (!map.containsKey(child.updateTime))
					map.put(child.updateTime, new ArrayList<GHCustomGuideEntity>());

				map.get(child.updateTime).add(child);
			}

			// The list is flat: each category row is followed directly by its guide rows, so the
			// adapter gets mixed entity types in category order.
			for (GHCategoryEntity big : bigList)
			{
				dataList.add(big);
				ArrayList<GHCustomGuideEntity> children = map.get(big.categoryId);
				if (children != null)
					dataList.addAll(children);
			}

			listAdapter.notifyDataSetChanged();

			// Stored rows are already on screen, so this fetch only brings newer data.
			if (NetUtils.isNetworkAvailable())
				connectDevice("getCustomGuideList");
		}
		else
		{
			EventReporter.getInstance().report("machine", "getCustomGuideList");
			if (NetUtils.isNetworkAvailable())
				connectDevice("getCustomGuideList");
			else
				ToastUtil.show(ResourceHelper.getString("hardware_tip_no_net"));
		}
	}

	@Override
	protected void onTimeUpdate(long time)
	{
		// Supplies the task the base class uses for a refresh at the given time.
		dataTask = new GoodHabitTask(time);
	}

	@Override
	public void updateList(ArrayList dataList)
	{
		// The base class handles the new rows; hiding the loading indicator afterwards keeps it
		// visible until they are in place.
		super.updateList(dataList);
		hideLoading();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Category rows are ignored; only guide rows open the detail screen.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof GHCustomGuideEntity)
		{
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			intent.setClass(this, CustomGuideActivity.class);
			// The guide travels as a Serializable extra, which CustomGuideActivity reads back with
			// getSerializable under the same key.
			extras.putSerializable("extra_guide", (Serializable) item);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
