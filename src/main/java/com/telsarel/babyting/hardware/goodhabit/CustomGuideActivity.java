/*
 * Shows one good-habit guide passed in the intent as extra_guide: its title, image, colour bar and
 * description, plus a list of its stories played through one SoundPlayer. Stories are read from
 * the local database by guide id. If none are stored, it reports an event and then calls
 * refreshIfStale when the network is up, or shows a no-network toast. Fresh data arrives through
 * updateList; onError and onResume offer a refresh button only while the list is still empty. The
 * player stops on finish and is stopped and released, along with the adapter, in onDestroy.
 */
package com.telsarel.babyting.hardware.goodhabit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.database.entity.CGStoryEntity;
import com.telsarel.babyting.database.entity.GHCustomGuideEntity;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomGuideTask;
import unnamed.DbManager;
import unnamed.EventReporter;
import unnamed.ImageLoader;
import unnamed.OfflineRefreshListener;
import unnamed.RefreshListener;
import unnamed.ResourceHelper;
import unnamed.SoundPlayer;
import unnamed.StoryListAdapter;
import unnamed.ToastUtil;

public class CustomGuideActivity extends HardwareActivity
{
	private ListView storyList = null;
	private GHCustomGuideEntity guide = null;
	private SoundPlayer player = null;

	public static GHCustomGuideEntity getGuide(CustomGuideActivity activity)
	{
		return activity.guide;
	}

	/**
	 * Forwards to refreshIfStale with the same arguments, just as refreshAgainFor does.
	 */
	public static void refreshFor(CustomGuideActivity activity, String module, String action, String param)
	{
		activity.refreshIfStale(module, action, param);
	}

	public static void refreshAgainFor(CustomGuideActivity activity, String module, String action, String param)
	{
		activity.refreshIfStale(module, action, param);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayout("babyting_hardware_guide_activity"));

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The extras must hold the guide, because the title, list and header below all read its
		// fields.
		guide = (GHCustomGuideEntity) data.getSerializable("extra_guide");

		player = new SoundPlayer();

		setTitleText(guide.title);
		setTitleColor(0xFF757575);

		initNavigation();

		bindGuideHeader();
	}

	private void initNavigation()
	{
		dataList = new ArrayList<>();
		storyList = (ListView) findViewById(ResourceHelper.getId("soundList"));
		listAdapter = new StoryListAdapter(this, dataList, player);
		storyList.setAdapter(listAdapter);

		// The guide id is turned into a string to fill the single "?" placeholder in the
		// selection.
		List<CGStoryEntity> list = DbManager.getInstance().query(CGStoryEntity.class, "cgGuideId = ?", guide.guideId + "");
		// Stored stories are shown at once, and no event is reported and no refresh is requested.
		if (list != null && list.size() > 0)
		{
			dataList.addAll(list);

			listAdapter.notifyDataSetChanged();
		}
		else
		{
			EventReporter.getInstance().report("machine", "getCGStoryList", guide.getId() + "");
			if (NetUtils.isNetworkAvailable())
				refreshIfStale("machine", "getCGStoryList", guide.getId() + "");
			else
				ToastUtil.show(ResourceHelper.getString("hardware_tip_no_net"));
		}
	}

	private void bindGuideHeader()
	{
		ImageView imageLeft = (ImageView) findViewById(ResourceHelper.getId("imageLeft"));
		ImageLoader.getInstance().display(guide.imageUrl, imageLeft);
		View colorBar = findViewById(ResourceHelper.getId("imageBar"));
		// ORing with 0xFF000000 forces full opacity, so a status of 0x336699 becomes the colour
		// 0xFF336699.
		colorBar.setBackgroundColor(0xFF000000 | guide.status);
		TextView desText = (TextView) findViewById(ResourceHelper.getId("descriptionRight"));
		desText.setText(guide.content);
	}

	@Override
	protected void onTimeUpdate(long time)
	{
		super.onTimeUpdate(time);
		// Creates the task for this refresh, tied to the given time and this guide's id.
		dataTask = new CustomGuideTask(time, guide.guideId);
	}

	@Override
	public void updateList(ArrayList dataList)
	{
		super.updateList(dataList);
		// The loading indicator is hidden only once data has arrived.
		hideLoading();
	}

	@Override
	public void onError(int errorType, String action, Object obj)
	{
		super.onError(errorType, action, obj);

		// The refresh button is offered only when nothing is listed; any stories already shown
		// stay as they are.
		if (dataList.size() == 0)
			setActionButton("网络错误,请点击屏幕刷新.或者去听听本地故事吧！", new RefreshListener(this));
	}

	@Override
	public void finish()
	{
		super.finish();

		player.stop();
	}

	@Override
	protected void onDestroy()
	{
		((StoryListAdapter) listAdapter).release();

		// The adapter is released first. The player is stopped before it is released, and it is
		// skipped if onCreate never created it.
		if (player != null)
		{
			player.stop();
			player.release();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so going offline while the list is empty brings back the
		// offline refresh button.
		if (dataList.size() == 0 && !NetUtils.isNetworkAvailable())
			setActionButton("当前无网络,请点击屏幕刷新.或者去听听本地故事吧！", new OfflineRefreshListener(this));
	}

}
