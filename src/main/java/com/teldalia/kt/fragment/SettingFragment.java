/*
 * Builds the "mine" settings tab as a list whose rows are rebuilt from login state, socket
 * connection state and build flags each time the fragment is created or resumed. The fragment and
 * its inner adapter share one items list by reference, so refilling it and calling
 * notifyDataSetChanged is how the screen refreshes. Each row carries a group id; the adapter uses
 * it to show section headers and dividers. Clicks are routed by comparing the tapped row's
 * displayed text with string resources, which either opens an activity or shows a confirm dialog
 * for clearing cache or logging out.
 */
package com.teldalia.kt.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.teldalia.kt.R;
import com.teldalia.kt.activity.AboutUsActivity;
import com.teldalia.kt.LoveSdk;
import com.teldalia.kt.loc.activity.ChangePassWordActivity;
import com.teldalia.kt.loc.activity.account.LoginActivity;
import com.teldalia.kt.loc.activity.MyMessageActivity;
import com.teldalia.kt.loc.activity.MyNoticeActivity;
import com.teldalia.kt.loc.activity.OfflineMapActivity;
import com.teldalia.kt.loc.activity.SettingMapTypeActivity;
import com.teldalia.kt.loc.activity.SettingReminderModeActivity;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.activity.WebActivity;
import com.teldalia.kt.res.utils.DataCleanManager;
import com.teldalia.kt.utils.NotifiMessage;
import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private SettingAdapter adapter;
	private ListView listView;
	/**
	 * Shared with SettingAdapter by reference and never reassigned, so loadItems must clear and
	 * refill this same instance for the adapter to see changes.
	 */
	private List<GetMoreData>items=new ArrayList<GetMoreData>();
	private OfflineMapManager offlineMapManager = null;
	/**
	 * Key inside the "key_offline_maps_set" preferences under which a JSON array of downloaded
	 * city entries is kept.
	 */
	private static final String DOWNLOAD_MAP = "download_map";
	/**
	 * Reused by several click branches; other branches use their own local Intent.
	 */
	Intent intent;
	 
	/**
	 * Set in loadItems and read by the adapter to count unread notices for this user.
	 */
	private String userName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_setting, container, false);
		// loadItems runs before initListView so the adapter starts over a filled list and userName
		// is set before any row is bound.
		loadItems();
		initListView(view);
		initTitleBar(view);
		return view;
	}
	private void initTitleBar(View view) {
		ImageView leftBtn = (ImageView) view.findViewById(R.id.ivTitleBtnLeftButton);
		TextView tvTitle = (TextView) view.findViewById(R.id.ivTitleName);
		// The tab shows only a title, so the left title-bar button is hidden.
		leftBtn.setVisibility(View.GONE);;
		tvTitle.setText(R.string.mine_tab);
	}
	private void initListView(View view) {
		listView = (ListView)view.findViewById(R.id.my_list);
		listView.setOnItemClickListener(this);
		adapter = new SettingAdapter(getActivity(), items);
		listView.setAdapter(adapter);	
	}
	private void loadItems(){
		// SocketManager.loginMethod is the default returned when "key_nameex" has no stored value.
		userName=Utils.getStringSharedPreferences(getActivity(), "key_nameex", SocketManager.loginMethod);
		// Cleared first because this runs on every resume; without it rows would pile up on each
		// return to the tab.
		items.clear();
		
		// The first GetMoreData argument is the group id: 0 for personal info, 1 for account and
		// device rows, 2 for notice, service and about, 3 for logout. For example, when logged in,
		// connected, not the foreign build, not ODM, with wearers present, the ids come out as
		// 0,1,1,1,1,1,2,2,2,3.
		if(!LoveSdk.getLoveSdk().loggedOut){
		items.add(new GetMoreData(0,R.string.per_information_tv, R.drawable.icon_white, R.drawable.jiantou));}
		if (SocketManager.isConnected.get() && !Utils.IS_FOREIGN_VERSION)
			items.add(new GetMoreData(1, R.string.my_notice, R.drawable.icon_white, R.drawable.jiantou));
        if (SocketManager.isConnected.get() && !LoveSdk.getLoveSdk().loggedOut)
            items.add(new GetMoreData(1, R.string.pwd_modify_tv, R.drawable.icon_white, R.drawable.jiantou));
		items.add(new GetMoreData(1, R.string.setting_clear_cache, R.drawable.icon_white, R.drawable.jiantou));
		// Offline maps appear only when the wearer list is non-null and has at least one entry,
		// besides the build and connection checks.
		if (!Utils.IS_FOREIGN_VERSION && SocketManager.isConnected.get() && LoveSdk.getLoveSdk().getWearers() != null && LoveSdk.getLoveSdk().getWearers().size() > 0)
			items.add(new GetMoreData(1, R.string.offline_map, R.drawable.icon_white, R.drawable.jiantou));
		if (!Utils.IS_FOREIGN_VERSION && SocketManager.isConnected.get())
			items.add(new GetMoreData(1, R.string.setting_reminder_title, R.drawable.icon_white, R.drawable.jiantou));
		if (!Utils.IS_FOREIGN_VERSION && !Utils.isODM)
			items.add(new GetMoreData(2, R.string.notice_tv, R.drawable.icon_white, R.drawable.jiantou));
		if (!Utils.IS_FOREIGN_VERSION && !Utils.isODM)
			items.add(new GetMoreData(2, R.string.online_service, R.drawable.icon_white, R.drawable.jiantou));
		items.add(new GetMoreData(2, R.string.about_tv, R.drawable.icon_white, R.drawable.jiantou));
		if (!Utils.IS_FOREIGN_VERSION && SocketManager.isConnected.get()) {
		}
		// Logout is offered only while the socket is connected.
		if(SocketManager.isConnected.get()){
		items.add(new GetMoreData(3, R.string.logout_tv, R.drawable.icon_white, R.drawable.jiantou));}
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the rows because login or connection state may have changed while another
		// screen was open; the list is the adapter's own instance, so notifying it is enough to
		// redraw.
		loadItems();
		adapter.notifyDataSetChanged();
		// Page tracking starts here and ends in onPause under the same page name, so the two calls
		// must stay paired.
		MobclickAgent.onPageStart("MD"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MD"); 
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Opens the online customer-service chat screen with an intent built by MQIntentBuilder.
	 */
	private void startOnlineService(){
		Intent intent = new MQIntentBuilder(getActivity()).build();
		startActivity(intent);
	}
	private void showLogoutDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.createDialog(getString(R.string.dialog_logout_msg),getString( R.string.exit), new ConfirmDialog.OnBttonClick() {

			@Override
			public void clickcan() {
			}

			@Override
			public void clickOK() {
				// 注销
				Handler handler = new Handler();
				// The shutdown runs 100 ms later on the Handler created here. It saves the exit
				// flag, ends the socket, cancels notifications, marks the socket disconnected and
				// empties the uuid, and only then finishes the activity and ends the process.
				Runnable runnable = new Runnable() {
					public void run() {
						PreferenceUtil.setExitState(getActivity(), true);
						LoveSdk.endSocket(getActivity().getApplicationContext());
						if (NotifiMessage.mNotificationManager != null) {
							NotifiMessage.mNotificationManager.cancelAll();
						}
						SocketManager.isConnected.set(false);
						LoveSdk.getLoveSdk().setUuid("");
						getActivity().finish();
						System.exit(0);
					}
				};
				handler.postDelayed(runnable, 100);
			}
		});
        confirmDialog.show();
	}
    public void showClearCacheDialog(){
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.createDialog(getString(R.string.clear_cache_hint), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {
            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                // Clearing covers four stores in turn: saved voice records in the database, the
                // "wifi_info" preferences, the app's internal cache and the AMR file directory on
                // external storage.
                LoveAroundDataBase.getInstance(getActivity().getApplicationContext()).deleteAllVoices();
                //清空私有存储空间
                SharedPreferences sp = getActivity().getSharedPreferences("wifi_info", Context.MODE_PRIVATE);
                // commit writes synchronously, so the preferences are empty before the cache
                // directories are cleaned.
                sp.edit().clear().commit();
                //清空内部内存
                DataCleanManager.cleanInternalCache(getActivity().getApplicationContext());
                //清除放置在sd卡amr文件的目录
                DataCleanManager.cleanCustomCache(Utils.AMR_PATH);
                // The success toast is shown one second later; the getActivity check skips it if
                // the fragment has been detached by then.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()!=null){
                            Toast.makeText(getActivity(), getString(R.string.operation_succ), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                handler.postDelayed(runnable,1000);
            }
        });
        confirmDialog.show();
    }
    public void showClearMapDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.createDialog(getString(R.string.clear_map_hint), getString(R.string.dialog_title), new ConfirmDialog.OnBttonClick() {

            @Override
            public void clickcan() {

            }

            @Override
            public void clickOK() {
                // Reads the saved JSON array of downloaded maps; each object's "city" value is
                // passed to OfflineMapManager.remove.
                SharedPreferences sp = getActivity().getSharedPreferences("key_offline_maps_set", Context.MODE_PRIVATE);
                String result = sp.getString(DOWNLOAD_MAP, null);

                try {
                    offlineMapManager = new OfflineMapManager(getActivity().getApplicationContext());
                    JSONArray ja = new JSONArray(result);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jb = ja.getJSONObject(i);
                        offlineMapManager.remove(jb.getString("city"));
                    }
                    // The preference file is cleared only after every city has been removed; any
                    // exception thrown while parsing or removing skips this, so the saved list
                    // stays.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                } catch (Exception e) {
                }
            }

        });
        confirmDialog.show();
    }


	/**
	 * Caches a row's child views, stored as the row view's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
        RelativeLayout titleLayout;
        RelativeLayout itemLayout;
        RelativeLayout itemLayout2;
        TextView nameText;
        TextView subtitleText;
        ImageView iconView;
        ImageView arrowView;
        View lineView;
        ImageView unreadView;
    }
	/**
	 * Non-static so it can call the fragment's getString, getActivity and read userName.
	 */
	class SettingAdapter extends BaseAdapter {

		private List<GetMoreData> items = new ArrayList<GetMoreData>();
		private Context context;
		private LayoutInflater inflater;

		public SettingAdapter(Context context, List<GetMoreData> items) {
			this.context = context;
			// Keeps the caller's list instead of copying it, which is what lets the fragment
			// refill the rows.
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return no data; onItemClick reads the clicked row's text
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView == null){
				holder = new ViewHolder();
				// The inflater is created only when a new row view has to be built.
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.getmore_item2, null);
				holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.getmore2_item_title);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.getmore2_item_rl);
				holder.itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.getmore2_item_rl2);
				holder.nameText = (TextView) convertView.findViewById(R.id.getmore2_item_name);
				holder.subtitleText=(TextView) convertView.findViewById(R.id.getmore2_item_name22);
				holder.iconView=(ImageView) convertView.findViewById(R.id.getmore2_item_icon);
				holder.arrowView=(ImageView) convertView.findViewById(R.id.getmore2_item_arrow);
				holder.lineView=convertView.findViewById(R.id.getmore2_item_line);
                holder.unreadView = (ImageView)convertView.findViewById(R.id.getmore2_item_unread);
				convertView.setTag(holder);
            }
            else{
			    holder = (ViewHolder)convertView.getTag();
            }

            holder.iconView.setImageResource(items.get(position).iconId);
            holder.arrowView.setImageResource(items.get(position).arrowId);
            // Reset on every bind because views are recycled; only the notice row turns the unread
            // mark back on.
            holder.unreadView.setVisibility(View.GONE);
			
			// The personal-info row puts its label in the second layout's subtitle and blanks
			// nameText; onItemClick relies on this, finding that row through name22 while its
			// empty name matches no other branch.
			if(position==0){
				 // The personal information entry uses the second layout
				 if(getString(items.get(position).nameId).toString().trim().equals(getString(R.string.per_information_tv))){
					 holder.itemLayout2.setVisibility(View.VISIBLE);
					 holder.itemLayout.setVisibility(View.GONE);
					 holder.subtitleText.setText(items.get(position).nameId);
					 holder.nameText.setText("");
				 }else{
					 holder.itemLayout.setVisibility(View.VISIBLE);
					 holder.nameText.setText(items.get(position).nameId);
					 holder.itemLayout2.setVisibility(View.GONE);
					 
				 }
		
			}else{
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.itemLayout2.setVisibility(View.GONE);
				holder.nameText.setText(items.get(position).nameId);
			} 
            // A header appears where the group id differs from the previous row. With ids 0,1,1,2,
            // positions 1 and 3 show a header; position 0 never does.
            if(position == 0){
                holder.titleLayout.setVisibility(View.GONE);
            }
            else if((position < getCount()) && (items.get(position).id != items.get(position - 1).id)){
                holder.titleLayout.setVisibility(View.VISIBLE);
            }
            else {
                holder.titleLayout.setVisibility(View.GONE);
            }
			// The divider is hidden on the last row of each group. With ids 0,1,1,2, positions 0
			// and 2 hide it; the final row has no next row and keeps it.
			holder.lineView.setVisibility(View.VISIBLE);
			if(position < getCount()-1){
				if(items.get(position).id != items.get(position+1).id){
					holder.lineView.setVisibility(View.GONE);
				}
			}

		     // The unread mark is decided from the displayed label, and the notice count is
		     // queried from the database for userName each time this row is bound.
		     if(holder.nameText.getText().toString().trim().equals(getString(R.string.my_notice))){
		        	int noreadCount=LoveAroundDataBase.getInstance(getActivity()).countUnreadNotices(userName);
					if(noreadCount>0){
						holder.unreadView.setVisibility(View.VISIBLE);
						
					}else{
						holder.unreadView.setVisibility(View.GONE);
						
					}
			    }
			return convertView;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Routing depends on the tapped view's text, so each label handled below must be a
		// distinct string.
		String name = ((TextView) (view.findViewById(R.id.getmore2_item_name))).getText().toString().trim();
		String name22=((TextView) (view.findViewById(R.id.getmore2_item_name22))).getText().toString().trim();
		
		if(position==0 && name22!=null && name22!="" && name22.equals(getString(R.string.per_information_tv))){
			// Personal info sends the user to login when no credentials are stored and returns without checking
			// the other row names.
			if(!LoveSdk.getLoveSdk().hasCredentials()){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			}else{
			// After opening the personal-info screen, control falls through to the label checks
			// below; this row's name is blank, so none of them match.
			intent = new Intent(getActivity(), MyMessageActivity.class);
			startActivity(intent);}
		}

		// Only one branch runs per click, chosen by the displayed label.
		if(name.equals(getString(R.string.pwd_modify_tv))){
			intent=new Intent(getActivity(),ChangePassWordActivity.class);
			startActivity(intent);
		}else	if (name.equals(getString(R.string.notice_tv))) {
			// Opens the notice page in the in-app web screen, passing its title and address as
			// extras.
			Intent i = new Intent(getActivity(), WebActivity.class);
			i.putExtra("title", getString(R.string.notice_tv));
			i.putExtra("url", "http://news.vendor.example/messageList.html");
			startActivity(i);
		}else if(name.equals(getString(R.string.about_tv))){
			 intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
		}else if(name.equals(getString(R.string.setting_clear_cache))){
			showClearCacheDialog();
		}else if(name.equals(getString(R.string.offline_map))){
			 intent = new Intent(getActivity(), OfflineMapActivity.class);
			startActivity(intent);
		}
		else if (name.equals(getString(R.string.online_service))) {
			startOnlineService();
		} else if (name.equals(getString(R.string.logout_tv))) {
			showLogoutDialog();
		}
		else if(name.equals(getString(R.string.setting_reminder_title))){
			intent = new Intent(getActivity(), SettingReminderModeActivity.class);
			startActivity(intent);
		}else if (name.equals(getString(R.string.mapchange_tv))) {
			// Map-type settings need Google Play services; if they are unavailable, only a hint
			// toast is shown.
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
				Toast.makeText(getActivity(), getString(R.string.map_no_google_hint), Toast.LENGTH_LONG).show();
			} else {
				 intent = new Intent(getActivity(), SettingMapTypeActivity.class);
				startActivity(intent);
			}
		}else if(name.equals(getString(R.string.my_notice))){
			intent=new Intent(getActivity(),MyNoticeActivity.class);
			startActivity(intent);
		}
	}
}
