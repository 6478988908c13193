/*
 * Handles a device notice pushed to the member. decodeArgs parses the first argument as
 * TrackerNoticeData, tags it with a member id and stores it in the notice table, keeping it in
 * para. respond then picks a path by para.type. Type 29 either shows a notification or sends a
 * detailed broadcast, depending on LoveAroundService.isActivityPager. Every other case, including
 * a failed parse, sends a bare broadcast with status.
 */
package com.teldalia.kt.loc.longsocket.protocol;

import com.teldalia.kt.loc.data.FamilyNumber;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.db.LoveAroundDataBase;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.service.LoveAroundService;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.NoticeMessage;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 设备通知推送(P_TRACKER_NOTICE_TO_MEMBER)
 * 
 */
public class TrackerNoticePush extends Packet {
	/**
	 * 设备通知推送
	 */
	public static final String CMD = "P_TRACKER_NOTICE_TO_MEMBER";

	private TrackerNoticeData para;

	public TrackerNoticePush() {
		super(9069, CMD);
	}

	@Override
	public void decodeArgs(String[] values, int start, int length) {
		super.decodeArgs(values, start, length);
		int index = start;
		try {
			mResponse = values[index];
			// A push carries no status field, so status is set to "0" here; respond broadcasts
			// this value.
			status = "0";
			Gson gson = new Gson();
			para = gson.fromJson(mResponse, TrackerNoticeData.class);

			if (para != null) {
				if (para.type == 3) {
					// Type 3 only adds the analytics event JXXX before the notice is stored like
					// any other.
					MobclickAgent.onEvent(SocketManager.context, "JXXX");
				}

				// memberId is filled from the preference key_nameex before the insert, so the
				// stored row carries it.
				para.memberId = Utils.getStringSharedPreferences(SocketManager.context, "key_nameex",
						SocketManager.loginMethod);
				LoveAroundDataBase.getInstance(SocketManager.context).insertNotice(SocketManager.context, para,
						new LoveAroundDataBase.InotifyDBhasChange() {

							@Override
							public void onChange(Object... params) {

							}

							@Override
							public void err(int... params) {

							}
						});
			}
		} catch (Exception e) {
			// On any failure, such as malformed JSON, para stays null if parsing had not finished,
			// and respond then sends the bare broadcast.
			Log.e(CMD, "exception");
		}
	}

	@Override
	public Packet respond(SocketManager context) {
		if (para != null) {
			int type = para.type;
			if (type == 29) {
				// When isActivityPager is false, a system notification shows content and
				// functionName. Otherwise the broadcast carries content, imei, functionName and
				// type instead.
				if (!LoveAroundService.isActivityPager) {
					NoticeMessage.notifyTemperHigh(SocketManager.context, para.content, para.functionName);
				} else {
					SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackernoticepush", SocketManager.context, status,
							para.content, para.imei, para.functionName, type);
				}

			} else {
				SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackernoticepush", SocketManager.context, status,
						"");
			}
		} else {
			SendBroadcasts.sendBoastcasts("com.teldalia.kt.trackernoticepush", SocketManager.context, status,
					"");
		}
		return super.respond(context);
	}

	/**
	 * Ignores all its arguments and builds the same packet as the no-argument constructor.
	 */
	public TrackerNoticePush(String imei, String name, String number, List<FamilyNumber> familyNumbers) {
		super(9069, CMD);
	}

	@Override
	protected Packet dup() {
		return this;
	}

}
