/*
 * Wraps one SQLite database behind a process-wide singleton that stores and reads group
 * membership, tracker notices, phone-bill results, cached command payloads, behaviour records,
 * Wi-Fi entries, chat voice messages, story and program tracks, and app-usage statistics. Every
 * public method is synchronized on the single instance, so database work from different threads
 * runs one call at a time. Most methods take a handle from the shared static helper, run their
 * statements and hand the handle to closeDatabase before returning. Writers report through an
 * InotifyDBhasChange callback, calling onChange after the write and err when they catch a failure;
 * readers build lists or single values row by row from cursors. Several flag columns link writers
 * to readers: notices are inserted with n_unread 0 and voices count as unplayed while v_paly is 0,
 * mark methods set these to 1, and voices are hidden by setting v_del_source to 2, which most
 * voice queries filter out.
 */
package com.teldalia.kt.loc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.ConnectWifiBean;
import com.teldalia.kt.loc.data.DayUseInfoData;
import com.teldalia.kt.loc.data.GroupData;
import com.teldalia.kt.loc.data.GroupInfoData;
import com.teldalia.kt.loc.data.PhoneBillBean;
import com.teldalia.kt.loc.data.StoryAlbumChildListBean;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.loc.data.UseTrendAppData;
import com.teldalia.kt.loc.data.UseTrendData;
import com.teldalia.kt.loc.data.UseTrendTimeData;
import com.teldalia.kt.loc.data.WatchUseRecordData;
import com.teldalia.kt.loc.data.X2AppData;
import com.teldalia.kt.loc.data.ZSHKAlbumChildBean;
import com.teldalia.kt.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoveAroundDataBase {

	public static int GROUP_CHAT = 1;
	public static int NORMAL_CHAT = 0;

	private static final String TAG = "LoveAroundDataBase";
	/**
	 * Static and created by the private constructor, so every method reaches the same helper
	 * through it; closeHelper sets it to null.
	 */
	private static LoveAroundBaseHelper databaseHelper;
	/**
	 * Created lazily by getInstance and never reset, so the instance stays cached even after
	 * closeHelper has dropped the helper.
	 */
	private static LoveAroundDataBase loveAroundDBase;

	/**
	 * A listener that does nothing, for callers that need a non-null callback. Several writers
	 * call inotif.err() or onChange() without a null check, so passing null there would throw.
	 */
	public static InotifyDBhasChange nullDBChange = new InotifyDBhasChange() {
		@Override
		public void err(int... code) {
		}

		@Override
		public void onChange(Object... data) {
		}
	};

	/**
	 * Callback passed into writer methods. onChange runs after a write goes through; err runs when
	 * a writer catches a failure and returns early.
	 */
	public interface InotifyDBhasChange {
		int CODE_ERR_REPET = 0;
		/**
		 * Some writers pass the stored object as the payload: insertNotice passes the notice,
		 * saveVoice the bean with its new row id, insertAppUsage the usage record. Other writers
		 * pass nothing.
		 */
		void onChange(Object... data);
		/**
		 * Every call in this class passes no codes, so an implementation has to handle an empty
		 * varargs array.
		 */
		void err(int... code);
	}

	/**
	 * Private, so the only way to get an instance is getInstance. It assigns the static helper
	 * that every instance method reads.
	 */
	private LoveAroundDataBase(Context context) {
		databaseHelper = new LoveAroundBaseHelper(context);
	}

	/**
	 * The Context is used only on the first call. Later calls return the existing instance and
	 * ignore the Context they are given. Synchronized, so threads starting together (the socket
	 * reader and the cache replay) share one instance and one database helper.
	 */
	public static synchronized LoveAroundDataBase getInstance(Context context) {
		if (loveAroundDBase == null) {
			loveAroundDBase = new LoveAroundDataBase(context);
		}
		return loveAroundDBase;
	}

	/**
	 * Replaces the stored member list of one group. It deletes every row with the group id of the
	 * first entry, then inserts one row per entry. The list must not be empty and should hold a
	 * single group: only data.get(0).groupId is cleared, and an empty list throws at get(0), which
	 * the catch turns into err().
	 */
	public synchronized void replaceGroupInfo(List<GroupInfoData> data, InotifyDBhasChange inotif) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {

			//delete
			String gid = data.get(0).groupId;
			// The delete runs before the inserts so that members who have left the group are
			// removed, not just the current ones updated.
			db.delete("lovearound_groupchat", "group_Id = ? ",new String[]{gid});

			for (GroupInfoData entry : data) {
				ContentValues values = new ContentValues();
				values.put("group_Id", entry.groupId);
				// When memberKey contains "T", the imei column gets the key without its first
				// character. For example "T123" becomes "123". Any other key, including null or
				// empty, gets the fixed string in the else branch.
				if (!TextUtils.isEmpty(entry.memberKey) && entry.memberKey.contains("T")) {
					values.put("imei", entry.memberKey.substring(1));
				} else {
					values.put("imei", "00000000");
				}
				values.put("created_time", entry.createdTime);
				values.put("group_name", entry.groupName);
				values.put("member_t_name", entry.tName);
				values.put("member_name", entry.name);
				values.put("member_id", entry.id);
				values.put("member_head_url", entry.imageServerUrl);
				values.put("member_head_index", entry.tPicIdx);
				values.put("member_key", entry.memberKey);
				// Each insert commits on its own because no transaction is open.
				db.insert("lovearound_groupchat", null, values);
			}
		} catch (Exception e) {
			Log.e("insertSingleGroupMenber", e.getMessage());
			e.printStackTrace();
			inotif.err();
			return;
		} finally {
			// The finally block closes the handle on both the success path and the early return
			// from the catch.
			closeDatabase(db);
		}
		inotif.onChange();
	}

	/**
	 * Upserts the members of each group, keyed by the pair (group_Id, member_id). Group fields
	 * such as imei, created_time and name are copied into every member row, so one group's values
	 * repeat across its rows.
	 */
	public synchronized void saveGroupMembers(List<GroupData> data, InotifyDBhasChange inotif) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			for (GroupData entry : data) {

				// Groups with a null or empty members list are skipped and leave their stored rows
				// untouched.
				if (entry.members != null && entry.members.size() > 0) {
					for (GroupData.MembersBean member : entry.members) {

						ContentValues values = new ContentValues();
						// Looks up whether this member already has a row in this group. The count
						// from this lookup picks insert or update further down.
						Cursor cursor = db.query("lovearound_groupchat", null, "group_Id = ? and member_id = ? ", new String[]{entry.id, member.id}, null, null, null);

						values.put("group_Id", entry.id);
						values.put("imei", entry.imei);
						values.put("created_time", entry.createdTime);
						values.put("group_name", entry.name);
						values.put("member_t_name", member.tName);
						values.put("member_name", member.name);
						values.put("member_id", member.id);
						values.put("member_head_url", member.imageServerUrl);
						values.put("member_head_index", member.tPicIdx);
						values.put("member_key", member.memberKey);

						// No matching row means insert. Otherwise the existing rows are
						// overwritten with the same values under the same key, so calling this
						// twice with the same data adds no duplicates.
						if (null == cursor || cursor.getCount() == 0) {
							db.insert("lovearound_groupchat", null, values);

						} else {
							db.update("lovearound_groupchat", values, "group_Id = ? and member_id = ? ", new String[]{entry.id, member.id});
						}
						cursor.close();
					}
				}
			}


		} catch (Exception e) {

			// Any exception, including one from a single member, ends the whole pass. Members
			// written before it stay committed, and the callback gets err instead of onChange.
			inotif.err();
			return;
		} finally {
			closeDatabase(db);
		}

		inotif.onChange();

	}

	/**
	 * Reads group member rows, matching either by group id or by device imei. The length of the
	 * argument picks which column is used.
	 */
	public synchronized ArrayList<GroupInfoData> queryGroupInfo(String groupOrImei) {

		ArrayList<GroupInfoData> groupMembers = new ArrayList<>();
		SQLiteDatabase db;
		Cursor cursor;

		// A null or empty key returns an empty list without opening the database.
		if (TextUtils.isEmpty(groupOrImei)) {
			return groupMembers;
		}

		db = databaseHelper.getReadableDatabase();
		// A 15-character value is treated as an imei and any other length as a group id. For
		// example "123456789012345" matches the imei column and "G42" matches group_Id.
		if (groupOrImei.length() != 15) {
			cursor = db.query("lovearound_groupchat", null,
					"group_Id = ? ", new String[]{groupOrImei},
					null, null, null);
		} else {
			cursor = db.query("lovearound_groupchat", null,
					"imei = ? ", new String[]{groupOrImei},
					null, null, null);
		}

		if (cursor == null)
			return groupMembers;

		int iGroupID = cursor.getColumnIndex("group_Id");

		int iName = cursor.getColumnIndex("member_name");
		int iId = cursor.getColumnIndex("member_id");
		int iMenberTName = cursor.getColumnIndex("member_t_name");
		int iKey = cursor.getColumnIndex("member_key");
		int iMenberHead = cursor.getColumnIndex("member_head_index");
		int iMenberUrl = cursor.getColumnIndex("member_head_url");
		while (cursor.moveToNext()) {

			// Only id, groupId, tName, memberKey, tPicIdx and imageServerUrl are filled in. The
			// member_name column index is read but not copied into the object.
			GroupInfoData infoData = new GroupInfoData();
			infoData.id = cursor.getString(iId);
			infoData.groupId = cursor.getString(iGroupID);
			infoData.tName = cursor.getString(iMenberTName);
			infoData.memberKey = cursor.getString(iKey);
			infoData.tPicIdx = cursor.getString(iMenberHead);
			infoData.imageServerUrl = cursor.getString(iMenberUrl);

			groupMembers.add(infoData);
		}

		cursor.close();
		closeDatabase(db);
		return groupMembers;
	}

	/**
	 * Stores one notice as unread and then calls onChange with the same data object. This method
	 * has no try block, so an insert exception propagates to the caller.
	 */
	public synchronized void insertNotice(Context c, final TrackerNoticeData data, final InotifyDBhasChange inotify) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		values.put("n_imei", data.imei);
		values.put("n_user_id", data.memberId);
		values.put("n_fun_name", data.functionName);
		values.put("n_title", data.title);
		values.put("n_content", data.content);
		// Operation time, latitude and longitude are stored as text by concatenating them with "".
		// The query methods read them back with getString.
		values.put("n_op_time", data.operationTime + "");
		values.put("n_type", data.type);
		values.put("n_po_lat", data.latitude + "");
		values.put("n_po_lon", data.longitude + "");
		// Every notice starts at 0. The mark methods set it to 1, and countUnreadNotices counts
		// the rows still at 0.
		values.put("n_unread", 0);
		db.insert("lovearound_notice", null, values);

		closeDatabase(db);
		inotify.onChange(data);
	}

	/**
	 * Returns one member's notices whose n_type is 15, 7, 8, 4, 5 or 10, ordered by n_id from
	 * highest to lowest. The imei argument takes no part in the query.
	 */
	public synchronized ArrayList<TrackerNoticeData> queryNoticesTypes15To10(String imei, String member) {
		ArrayList<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// The read runs inside a transaction that is marked successful and ended once all rows
		// have been copied.
		db.beginTransaction();
		Cursor cursor = db.query("lovearound_notice", null,
				"n_user_id = ? and (n_type = ? or n_type = ? or n_type = ? or n_type = ? or n_type = ? or n_type = ?) ", new String[]{member, "15", "7", "8", "4", "5", "10"},
				null, null, "n_id desc", null);
		if (cursor == null)
			return notices;
		int id = cursor.getColumnIndex("n_id");
		int iml = cursor.getColumnIndex("n_imei");
		int iud = cursor.getColumnIndex("n_user_id");
		int ifn = cursor.getColumnIndex("n_fun_name");
		int ittl = cursor.getColumnIndex("n_title");
		int ict = cursor.getColumnIndex("n_content");
		int iot = cursor.getColumnIndex("n_op_time");
		int plat = cursor.getColumnIndex("n_po_lat");
		int plon = cursor.getColumnIndex("n_po_lon");
		int ity = cursor.getColumnIndex("n_type");
		int iun = cursor.getColumnIndex("n_unread");
		while (cursor.moveToNext()) {
			// The user id field is set from the member argument rather than from the cursor. The
			// two are equal because the query filters on n_user_id = member.
			notices.add(new TrackerNoticeData(cursor.getInt(id), cursor.getString(iml), member,
					cursor.getString(ifn), cursor.getString(ittl), cursor.getString(ict),
					cursor.getString(iot), cursor.getString(plat), cursor.getString(plon),
					cursor.getInt(ity), cursor.getInt(iun)));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		closeDatabase(db);
		return notices;
	}

	/**
	 * Same row mapping as queryNoticesTypes15To10, restricted to n_type 3, 6 and 2 for the member,
	 * ordered by n_id from highest to lowest.
	 */
	public synchronized ArrayList<TrackerNoticeData> queryNoticesTypes3To6To2(String imei, String member) {
		ArrayList<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query("lovearound_notice", null,
				"n_user_id = ? and (n_type = ? or n_type = ? or n_type = ?) ", new String[]{member, "3", "6", "2"},
				null, null, "n_id desc", null);
		if (cursor == null) {
			return notices;
		}
		int id = cursor.getColumnIndex("n_id");
		int iml = cursor.getColumnIndex("n_imei");
		int iud = cursor.getColumnIndex("n_user_id");
		int ifn = cursor.getColumnIndex("n_fun_name");
		int ittl = cursor.getColumnIndex("n_title");
		int ict = cursor.getColumnIndex("n_content");
		int iot = cursor.getColumnIndex("n_op_time");
		int plat = cursor.getColumnIndex("n_po_lat");
		int plon = cursor.getColumnIndex("n_po_lon");
		int ity = cursor.getColumnIndex("n_type");
		int iun = cursor.getColumnIndex("n_unread");
		while (cursor.moveToNext()) {
			notices.add(new TrackerNoticeData(cursor.getInt(id), cursor.getString(iml), member,
					cursor.getString(ifn), cursor.getString(ittl), cursor.getString(ict),
					cursor.getString(iot), cursor.getString(plat), cursor.getString(plon),
					cursor.getInt(ity), cursor.getInt(iun)));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		closeDatabase(db);
		return notices;
	}

	/**
	 * Same row mapping as the other type queries, restricted to n_type 19, 20 and 21 for the
	 * member.
	 */
	public synchronized ArrayList<TrackerNoticeData> queryNoticesTypes19To21(String imei, String member) {
		ArrayList<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query("lovearound_notice", null,
				"n_user_id = ? and (n_type = ? or n_type = ? or n_type = ?) ", new String[]{member, "19", "20", "21"},
				null, null, "n_id desc", null);
		if (cursor == null) {
			return notices;
		}
		int id = cursor.getColumnIndex("n_id");
		int iml = cursor.getColumnIndex("n_imei");
		int iud = cursor.getColumnIndex("n_user_id");
		int ifn = cursor.getColumnIndex("n_fun_name");
		int ittl = cursor.getColumnIndex("n_title");
		int ict = cursor.getColumnIndex("n_content");
		int iot = cursor.getColumnIndex("n_op_time");
		int plat = cursor.getColumnIndex("n_po_lat");
		int plon = cursor.getColumnIndex("n_po_lon");
		int ity = cursor.getColumnIndex("n_type");
		int iun = cursor.getColumnIndex("n_unread");
		while (cursor.moveToNext()) {
			notices.add(new TrackerNoticeData(cursor.getInt(id), cursor.getString(iml), member,
					cursor.getString(ifn), cursor.getString(ittl), cursor.getString(ict),
					cursor.getString(iot), cursor.getString(plat), cursor.getString(plon),
					cursor.getInt(ity), cursor.getInt(iun)));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		closeDatabase(db);
		return notices;
	}

	/**
	 * Same row mapping as the other type queries, restricted to n_type 9, 13, 17, 18 and 24 for
	 * the member.
	 */
	public synchronized ArrayList<TrackerNoticeData> queryNoticesTypes9To24(String imei, String member) {
		ArrayList<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query("lovearound_notice", null,
				"n_user_id = ? and (n_type = ? or n_type = ? or n_type = ? or n_type = ? or n_type = ?) ", new String[]{member, "9", "13", "17", "18", "24"},
				null, null, "n_id desc", null);
		if (cursor == null) {
			return notices;
		}
		int id = cursor.getColumnIndex("n_id");
		int iml = cursor.getColumnIndex("n_imei");
		int iud = cursor.getColumnIndex("n_user_id");
		int ifn = cursor.getColumnIndex("n_fun_name");
		int ittl = cursor.getColumnIndex("n_title");
		int ict = cursor.getColumnIndex("n_content");
		int iot = cursor.getColumnIndex("n_op_time");
		int plat = cursor.getColumnIndex("n_po_lat");
		int plon = cursor.getColumnIndex("n_po_lon");
		int ity = cursor.getColumnIndex("n_type");
		int iun = cursor.getColumnIndex("n_unread");
		while (cursor.moveToNext()) {
			notices.add(new TrackerNoticeData(cursor.getInt(id), cursor.getString(iml), member,
					cursor.getString(ifn), cursor.getString(ittl), cursor.getString(ict),
					cursor.getString(iot), cursor.getString(plat), cursor.getString(plon),
					cursor.getInt(ity), cursor.getInt(iun)));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		closeDatabase(db);
		return notices;
	}

	/**
	 * Returns up to 30 notices of the member at any type, ordered by n_id from highest to lowest.
	 * startPage is a row offset, not a page number: startPage 60 skips the first 60 rows and
	 * returns rows 61 to 90.
	 */
	public synchronized ArrayList<TrackerNoticeData> queryNoticePage(String imei, String member, int startPage) {
		ArrayList<TrackerNoticeData> notices = new ArrayList<TrackerNoticeData>();
		// LIMIT and OFFSET are appended to the orderBy string because query places it at the end
		// of the statement; the separate limit argument is left null. For example startPage 30
		// gives "n_id desc LIMIT 30 OFFSET 30".
		String lim = "n_id desc LIMIT 30 OFFSET " + startPage;
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query("lovearound_notice", null,
				"n_user_id = ?", new String[]{member},
				null, null, lim, null);
		if (cursor == null)
			return notices;
		int id = cursor.getColumnIndex("n_id");
		int iml = cursor.getColumnIndex("n_imei");
		int iud = cursor.getColumnIndex("n_user_id");
		int ifn = cursor.getColumnIndex("n_fun_name");
		int ittl = cursor.getColumnIndex("n_title");
		int ict = cursor.getColumnIndex("n_content");
		int iot = cursor.getColumnIndex("n_op_time");
		int plat = cursor.getColumnIndex("n_po_lat");
		int plon = cursor.getColumnIndex("n_po_lon");
		int ity = cursor.getColumnIndex("n_type");
		int iun = cursor.getColumnIndex("n_unread");
		while (cursor.moveToNext()) {
			notices.add(new TrackerNoticeData(cursor.getInt(id), cursor.getString(iml), member,
					cursor.getString(ifn), cursor.getString(ittl), cursor.getString(ict),
					cursor.getString(iot), cursor.getString(plat), cursor.getString(plon),
					cursor.getInt(ity), cursor.getInt(iun)));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		closeDatabase(db);
		return notices;
	}

	/**
	 * Counts notices with n_unread 0. The argument is matched against n_user_id, so it has to be
	 * the member id that insertNotice stored.
	 */
	public synchronized int countUnreadNotices(String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_notice where n_user_id = ?  and n_unread = 0",
					new String[]{imei});
			// count(*) without GROUP BY always returns exactly one row, so moveToFirst and column
			// 0 always hold the count, even when it is zero.
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			// Any failure is reported as zero unread notices rather than passed to the caller.
			return 0;
		} finally {
			// Runs after the return in the try block. Exceptions from ending the transaction or
			// closing are swallowed, so they cannot replace the returned count.
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Appends one bill row tagged with the locally stored user name from shared preferences under
	 * "key_nameex". The query methods filter on the same name, so each local user sees only their
	 * own bills.
	 */
	public synchronized void insertPhoneBill(final String imei, final String billResult, String num, String billTime, String type, final InotifyDBhasChange inotif) {

		String local = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(local)) {
			// Without a stored user name nothing is written and the callback is never called, so
			// the caller gets neither onChange nor err.
			return;
		}

		ContentValues values = new ContentValues();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			values.put("user", local);
			values.put("imei", imei);
			values.put("result", billResult);
			values.put("number", num);
			values.put("bill_time", billTime);
			values.put("type", type);
			db.insert("lovearound_phone_bill", null, values);
		} catch (Exception e) {
			e.getCause();
		} finally {
			closeDatabase(db);
		}

		if (inotif != null) {
			inotif.onChange();
		}
	}

	/**
	 * Lists the current user's bills for the device whose type is anything but "2", ordered by id
	 * from lowest to highest. Returns an empty list when no user name is stored.
	 */
	public synchronized List<PhoneBillBean> queryPhoneBills(String imei) {
		String local = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(local)) {
			return new ArrayList<>();
		}
		ArrayList<PhoneBillBean> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// Excludes type "2" rows, which queryType2PhoneBills returns instead. The two queries
			// split the table by type.
			Cursor cursor = db.query("lovearound_phone_bill", null,
					"imei = ? and user = ?  and type != ? ", new String[]{imei, local, "2"},
					null, null, "id asc ", null);
			if (cursor == null)
				return new ArrayList<>();
			int result = cursor.getColumnIndex("result");
			int billTime = cursor.getColumnIndex("bill_time");
			int id = cursor.getColumnIndex("id");
			while (cursor.moveToNext()) {
				// The number column is not read on this path, so each bean gets "" for it.
				list.add(new PhoneBillBean(cursor.getInt(id), cursor.getString(result),
						cursor.getString(billTime), ""));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Lists the current user's type "2" bills for the device, ordered by id from highest to
	 * lowest. Unlike queryPhoneBills, it also reads the stored number.
	 */
	public synchronized List<PhoneBillBean> queryType2PhoneBills(String imei) {
		String local = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(local)) {
			return new ArrayList<>();
		}
		ArrayList<PhoneBillBean> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.query("lovearound_phone_bill", null,
					"imei = ? and user = ?  and type == ? ", new String[]{imei, local, "2"},
					null, null, "id desc ", null);
			if (cursor == null)
				return new ArrayList<>();
			int result = cursor.getColumnIndex("result");
			int billTime = cursor.getColumnIndex("bill_time");
			int id = cursor.getColumnIndex("id");
			int number = cursor.getColumnIndex("number");
			while (cursor.moveToNext()) {
				list.add(new PhoneBillBean(cursor.getInt(id), cursor.getString(result),
						cursor.getString(billTime), cursor.getString(number)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Overwrites the info text of the behaviour rows matching imei and iTime. If none match,
	 * nothing is written; insertBehaviorInfo is the method that adds rows.
	 */
	public synchronized void updateBehaviorInfo(String data, String imei, String time) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("info", data);
		try {
			db.update("lovearound_userbehavior", values, "imei = ? and iTime = ? ", new String[]{imei, time});
		} catch (Exception e) {
			return;
		} finally {
			closeDatabase(db);
		}

	}

	/**
	 * Upserts one cached payload keyed by imei, command and the locally stored user name. Returns
	 * without writing or notifying when no user name is stored.
	 */
	public synchronized void saveCommandCache(final String conmand,
											  final String imei,
											  final String data,
											  final InotifyDBhasChange inotif) {

		String local = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(local)) {
			return;
		}

		// The lookup runs before this method opens its own writable handle. queryCommandCache
		// closes the handle it used before returning, so the two calls do not share one.
		// Re-entering the synchronized lock from this synchronized method is allowed in Java.
		String cache = queryCommandCache(imei, conmand);
		boolean isExist = false;

		// Existence is judged from the returned text, not from a row count. A stored empty content
		// therefore counts as absent and takes the insert branch.
		if (!TextUtils.isEmpty(cache)) {
			isExist = true;
		}

		ContentValues values = new ContentValues();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			values.put("user", local);
			values.put("imei", imei);
			values.put("cache_cmd", conmand);
			values.put("cache_content", data);
			if (isExist) {
				// The update matches the same three key columns as the lookup, so it rewrites the
				// row that the lookup found.
				db.update("lovearound_cmd_cache", values, "imei = ? and cache_cmd = ? and user = ?", new String[]{imei, conmand, local});
			} else {
				db.insert("lovearound_cmd_cache", null, values);
			}
		} catch (Exception e) {
			e.getCause();
		} finally {
			closeDatabase(db);
		}
		if (inotif != null) {
			inotif.onChange();
		}
	}

	/**
	 * Returns the cached content for imei and command under the current user, or "" when no user
	 * name is stored, no row matches, or an error occurs.
	 */
	public synchronized String queryCommandCache(String imei, String cmd) {
		String local = Utils.getStringSharedPreferences(Utils.mContext, "key_nameex", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(local))
			return "";
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.query("lovearound_cmd_cache", null,
					"imei = ? and cache_cmd = ?  and user = ? ", new String[]{imei, cmd, local},
					null, null, null, null);
			if (cursor == null)
				return "";
			int pkName = cursor.getColumnIndex("app_imei");
			int apName = cursor.getColumnIndex("app_name");
			int data = cursor.getColumnIndex("cache_content");
			// Only the first matching row is read. The early return skips
			// setTransactionSuccessful, but the finally block still ends the transaction and
			// closes the handle.
			if (cursor.moveToNext()) {
				String ret = cursor.getString(data);
				cursor.close();
				return ret;
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return "";
	}

	/**
	 * Reads every saved Wi-Fi entry for the device, with every field taken as a string. Returns an
	 * empty list on any error.
	 */
	public synchronized List<ConnectWifiBean> queryConnectWifi(String imei) {
		List<ConnectWifiBean> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.query("lovearound_connect_wifi", null,
					"imei = ? ", new String[]{imei},
					null, null, null);
			if (cursor == null)
				return list;
			int pImei = cursor.getColumnIndex("imei");
			int pAccount = cursor.getColumnIndex("account");
			int pPwd = cursor.getColumnIndex("password");
			int pState = cursor.getColumnIndex("state");
			int pId = cursor.getColumnIndex("save_id");
			while (cursor.moveToNext()) {
				ConnectWifiBean connectWifiBean = new ConnectWifiBean(cursor.getString(pImei), cursor.getString(pAccount), cursor.getString(pPwd), cursor.getString(pState), cursor.getString(pId));
				list.add(connectWifiBean);
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Loads the behaviour record stored for the device and time and parses its info JSON. Returns
	 * null when either argument is empty or no row matches.
	 */
	public synchronized WatchUseRecordData queryWatchUseRecord(String time, String imei) {
		if (TextUtils.isEmpty(imei)) {
			return null;
		}
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_userbehavior", null,
				"imei = ? and iTime = ? ", new String[]{imei, time},
				null, null, null, null);
		if (cursor == null)
			return null;
		int pTime = cursor.getColumnIndex("iTime");
		int pInfo = cursor.getColumnIndex("info");
		int pImei = cursor.getColumnIndex("imei");

		WatchUseRecordData watchUseRecordData = null;
		// If several rows match, each one is parsed in turn and the last one wins.
		while (cursor.moveToNext()) {
			Gson gson = new Gson();
			String info = cursor.getString(pInfo);
			// The stored text has to be JSON that Gson can map onto WatchUseRecordData; malformed
			// text throws here, and this method has no catch.
			watchUseRecordData = gson.fromJson(info, WatchUseRecordData.class);
		}
		cursor.close();
		closeDatabase(db);
		return watchUseRecordData;
	}

	/**
	 * Returns the raw info text for imei and iTime, or null when imei is empty or no row matches.
	 * With several matches, the last row read wins.
	 */
	public synchronized String queryBehaviorInfo(String time, String imei) {
		if (TextUtils.isEmpty(imei)) {
			return null;
		}
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_userbehavior", null,
				"imei = ? and iTime = ? ", new String[]{imei, time},
				null, null, null, null);
		if (cursor == null)
			return null;
		int pTime = cursor.getColumnIndex("iTime");
		int pInfo = cursor.getColumnIndex("info");
		int pImei = cursor.getColumnIndex("imei");
		String info = null;
		while (cursor.moveToNext()) {
			info = cursor.getString(pInfo);
		}
		cursor.close();
		closeDatabase(db);
		return info;
	}

	/**
	 * Marks one notice read by its n_id alone. ids is bound as a single value, and the imei and
	 * member arguments take no part in the update.
	 */
	public synchronized void markNoticeReadById(String imei, String member, String ids, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("n_unread", 1);
		int row = 0;
		try {
			row = db.update("lovearound_notice", values,
					"n_id = ? ", new String[]{ids});
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}

		// onChange fires only when at least one row changed, so marking an already-read or unknown
		// id stays silent.
		if (row > 0 && inotify != null) {
			inotify.onChange();
		}
	}

	/**
	 * Marks the member's notices of the listed types as read inside a transaction. An empty list
	 * leaves the where clause ending in "and ", which SQLite rejects; the exception reaches the
	 * catch and err is called.
	 */
	public synchronized void markNoticesReadByTypes(String imei, String member, List<String> tecs, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();

			// Builds one "n_type =?" per type, joined by "or". For ["4","5"] this gives "n_type =?
			// or n_type =? ". The single-type branch produces the same text as the loop would for
			// one item.
			String where = "";
			if (tecs.size() == 1) {
				where = where + "n_type =? ";
			} else {
				for (int i = 0; i < tecs.size(); i++) {
					if (i == tecs.size() - 1) {
						where = where + "n_type =? ";
					} else {
						where = where + "n_type =? or ";
					}
				}
			}

			// The argument array puts the member first, then the types in list order, to match the
			// placeholders of "n_user_id = ? and " plus the type terms. For member "m" and
			// ["4","5"] it is ["m","4","5"].
			int index = 0;
			String[] types = new String[tecs.size() + 1];
			types[index] = member;
			index++;
			for (int i = 0; i < tecs.size(); i++) {
				types[index] = tecs.get(i);
				index++;
			}

			ContentValues values = new ContentValues();
			values.put("n_unread", 1);
			db.update("lovearound_notice", values,
					"n_user_id = ? and " + where, types);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		inotify.onChange();
	}


	/**
	 * Marks every notice of the member as read inside one transaction, then calls onChange even
	 * when no rows changed.
	 */
	public synchronized void markNoticesRead(String imei, String member, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("n_unread", 1);
			db.update("lovearound_notice", values,
					"n_user_id = ?", new String[]{member});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		inotify.onChange();
	}

	/**
	 * Physically deletes the voice row matching user, imei and send time. Unlike markVoiceDeleted,
	 * which only flags rows, this removes the row.
	 */
	public synchronized void deleteVoice(final ChatBean bean, final InotifyDBhasChange inotify) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			// The time is a long concatenated into the SQL as a numeric literal, while user and
			// imei are bound as parameters.
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
					new String[]{bean.getUser(), bean.getImei()});
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}
		inotify.onChange();
	}

	/**
	 * Deletes type 6 voices of the member and device at one send time, but only rows whose
	 * v_del_source is not 2. Errors are ignored and no callback is taken.
	 */
	public synchronized void deleteVoiceByTimeType6(String member, String imei, String time) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = ? " +
					"and v_del_source != ? and  v_sourtype = 6", new String[]{member, imei, time, "2"});
		} catch (Exception e) {

		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Same as deleteVoiceByTimeType6 but for v_sourtype 7.
	 */
	public synchronized void deleteVoiceByTimeType7(String member, String imei, String time) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = ?" +
					" and v_del_source != ? and  v_sourtype = 7", new String[]{member, imei, time, "2"});
		} catch (Exception e) {

		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Same as deleteVoiceByTimeType6 but for v_sourtype 10.
	 */
	public synchronized void deleteVoiceByTimeType10(String member, String imei, String time) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = ? " +
					"and v_del_source != ? and  v_sourtype = 10", new String[]{member, imei, time, "2"});
		} catch (Exception e) {

		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Empties the whole voice table for all users and devices. Only rows are removed; recorded
	 * files on disk are left as they are.
	 */
	public synchronized void deleteAllVoices() {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			db.delete("lovearound_voice", null, null);
		} catch (Exception e) {

		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Deletes every type 6 voice of the member and device, except rows with v_del_source 2. Errors
	 * are swallowed, and onChange runs whenever a listener is given.
	 */
	public synchronized void deleteVoicesType6(String member, String imei, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 6", new String[]{member, imei, "2"});
		} catch (Exception e) {
		} finally {
			closeDatabase(db);
		}

		if (inotify != null) inotify.onChange();
	}

	/**
	 * Same as deleteVoicesType6 but for v_sourtype 7.
	 */
	public synchronized void deleteVoicesType7(String member, String imei, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 7", new String[]{member, imei, "2"});
		} catch (Exception e) {
		} finally {
			closeDatabase(db);
		}

		if (inotify != null) inotify.onChange();
	}

	/**
	 * Same as deleteVoicesType6 but for v_sourtype 10.
	 */
	public synchronized void deleteVoicesType10(String member, String imei, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		try {
			db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 10", new String[]{member, imei, "2"});
		} catch (Exception e) {

		} finally {
			closeDatabase(db);
		}

		if (inotify != null) inotify.onChange();
	}

	/**
	 * Removes one saved Wi-Fi entry, matched by device and save_id. Failures are ignored.
	 */
	public synchronized void deleteConnectWifi(String imei, String id) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete("lovearound_connect_wifi", "imei = ? and save_id = ? ", new String[]{imei, id});
		} catch (Exception e) {
			return;
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Deletes bills by a comma-separated id list, binding each id as its own parameter.
	 */
	public synchronized void deleteBillsByIds(String ids, final InotifyDBhasChange inotif) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			// Splits on commas and trims each part, so "3, 7,9" becomes ["3","7","9"]. An empty
			// string splits into one empty element, giving one placeholder bound to "".
			String[] idArgs = ids.split(",");
			for (int i = 0; i < idArgs.length; i++) {
				idArgs[i] = idArgs[i].trim();
			}
			// placeholders builds one "?" per id, so the example above runs "id in (?,?,?)" with
			// the three ids as arguments.
			db.delete("lovearound_phone_bill", "id in (" + placeholders(idArgs.length) + ")", idArgs);
		} catch (Exception e) {
			if (inotif != null) {
				inotif.err();
			}
			return;
		} finally {
			closeDatabase(db);
		}
		if (inotif != null) {
			inotif.onChange();
		}
	}

	/**
	 * Deletes every non-type-"2" bill of the device, the rows that queryPhoneBills lists. Unlike
	 * the queries, there is no user filter, so rows of every local user for the device are
	 * removed.
	 */
	public synchronized void deleteBillsByImei(String imei, final InotifyDBhasChange inotif) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete("lovearound_phone_bill", "imei = ? and type != ? ", new String[]{imei, "2"});
		} catch (Exception e) {
			inotif.err();
			return;
		} finally {
			closeDatabase(db);
		}
		if (inotif != null) {
			inotif.onChange();
		}
	}

	/**
	 * Deletes the device's type "2" bills, the counterpart of queryType2PhoneBills. It has no user
	 * filter either.
	 */
	public synchronized void deleteBillsByType(String imei, final InotifyDBhasChange inotif) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete("lovearound_phone_bill", "imei = ? and type = ? ", new String[]{imei, "2"});
		} catch (Exception e) {
			inotif.err();
			return;
		} finally {
			closeDatabase(db);
		}
		if (inotif != null) {
			inotif.onChange();
		}
	}

	/**
	 * Deletes the device's app-usage rows for one day inside a transaction. Errors, including a
	 * date argument shorter than ten characters, are swallowed.
	 */
	public synchronized void deleteAppUsageByDate(String date, String IMEI) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Only the first ten characters of date are used. They must have the YYYY-MM-DD form,
			// because that is what date(app_duration_date) returns for comparison.
			db.execSQL("DELETE FROM lovearound_app_usage where date(app_duration_date) = ? and app_imei = ?", new String[]{date.substring(0, 10), IMEI});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}

	/**
	 * Generic delete by one column value. The table and column names are concatenated into the
	 * SQL, so they must be real identifiers; only the value is bound.
	 */
	public synchronized void deleteRowsByColumn(String columnName, String columnValue, String tableName, final InotifyDBhasChange inotif) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.delete(tableName, columnName + "=?", new String[]{columnValue});
		} catch (Exception e) {
			inotif.err();
			return;
		} finally {
			closeDatabase(db);
		}
		if (inotif != null) {
			inotif.onChange();
		}
	}

	/**
	 * Deletes all rows of the named table. Unlike most methods here, failures propagate to the
	 * caller through the declared exceptions.
	 */
	public synchronized void clearTable(String tableName) throws SQLException, Exception {
		com.teldalia.kt.utils.Log.i(TAG, "clear all data in the tables");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + tableName);
		closeDatabase(db);
	}

	/**
	 * Empties the group membership table, but only when the helper reports that lovearound_voice
	 * has a v_po_content column. Errors during the delete are swallowed.
	 */
	public synchronized void clearGroupChatTable() {

		// The handle passed to hasColumn is a separate getWritableDatabase call from the one
		// opened and closed below.
		if (databaseHelper.hasColumn(databaseHelper.getWritableDatabase(), "lovearound_voice", "v_po_content")) {
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			try {
				db.execSQL("DELETE FROM lovearound_groupchat");
			} catch (Exception e) {
			} finally {
				closeDatabase(db);
			}
		}
	}

	/**
	 * Releases SQLite memory and closes and drops the static helper. The singleton stays cached
	 * while its helper is null, so no other method of this instance may be called afterwards.
	 */
	public synchronized void closeHelper() {
		SQLiteDatabase.releaseMemory();
		// The helper is copied into a local variable so that the null check and close act on one
		// reference before the field is cleared.
		LoveAroundBaseHelper tmp = databaseHelper;
		if (tmp != null) {
			tmp.close();
			databaseHelper = null;
		}
		com.teldalia.kt.utils.Log.i(TAG, "close the databasehelper---------");
	}

	/**
	 * Most methods hand their handle here once finished. It first asks SQLite to release spare
	 * memory, then closes the handle only when it is non-null and still open, so a second call on
	 * the same handle does nothing.
	 */
	synchronized void closeDatabase(SQLiteDatabase db) {
		SQLiteDatabase.releaseMemory();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Builds a comma-separated list of "?" marks for IN clauses. A count of 3 gives "?,?,?", and a
	 * count of 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Hides voices by setting v_del_source to 2 instead of deleting rows; the list and count
	 * queries then skip them. Types 6, 7 and 10 are excluded and keep their state.
	 */
	public synchronized void markVoiceDeleted(final InotifyDBhasChange inotify, String imei, String group) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("v_del_source", 2);

			// An empty group selects by device imei; otherwise the device is ignored and every
			// matching voice of that group id is flagged.
			if (TextUtils.isEmpty(group))
				db.update("lovearound_voice", values, "v_sourtype != ? and v_sourtype != ? and v_sourtype != ? and v_imei = ? ",
						new String[]{"6", "10", "7", imei});
			else
				db.update("lovearound_voice", values, "v_sourtype != ? and v_sourtype != ? and v_sourtype != ? and v_group_id = ? ",
						new String[]{"6", "10", "7", group});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		inotify.onChange();
	}

	/**
	 * Marks every type 9 voice of the user and device as played. Errors are swallowed and no
	 * callback is taken.
	 */
	public synchronized void markVoicePlayedByType9(String user, String imei) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("v_paly", 1);
		try {
			db.update("lovearound_voice", values,
					"v_user = ? and v_imei = ? and v_sourtype =  9", new String[]{user, imei});
		} catch (Exception e) {
			return;
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Marks one voice as played. The message id picks the match: an id starting with "SG" matches
	 * on send time, any other id matches on v_id.
	 */
	public synchronized void markVoiceRead(String member, String imei, String msgid, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("v_paly", 1);
		int row = 0;
		try {
			// Removes "SG", parses the rest as a long and turns it back into text, so "SG007"
			// matches v_time "7". A non-numeric remainder throws NumberFormatException, which the
			// catch reports through err.
			if (msgid.startsWith("SG")) {
				row = db.update("lovearound_voice", values,
						"v_user = ? and v_imei = ? and v_time = ? ",
						new String[]{member, imei, String.valueOf(Long.parseLong(msgid.replace("SG", "")))});
			} else {
				row = db.update("lovearound_voice", values,
						"v_user = ? and v_imei = ? and v_id = ? ", new String[]{member, imei, msgid});
			}
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}
		com.teldalia.kt.utils.Log.e("tag", "更新语音已播放信息的条数：" + row);
		// onChange fires only when the update changed at least one row.
		if (row > 0 && inotify != null) {
			inotify.onChange();
		}
	}

	/**
	 * Sets v_read_state to 0 for every voice whose v_sourid is in the list, using one bound
	 * placeholder per id. The ContentValues built above are not part of that statement.
	 */
	public synchronized void markVoicesReadBySourceIds(final List<String> listSourceIds, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("v_paly", 1);
		try {
			// The list is converted to an Object array so that execSQL can bind each source id in
			// order against the generated placeholders.
			db.execSQL("update lovearound_voice set v_read_state=0 where v_sourid in(" + placeholders(listSourceIds.size()) + ") ",
					listSourceIds.toArray());
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}
		com.teldalia.kt.utils.Log.e("tag", "更新对方已读信息的条数：" + 1);
		if (inotify != null) {
			inotify.onChange();
		}
	}

	/**
	 * Marks each given chat as played by its v_id, one update per chat. The first parameter is
	 * bound to v_user and the second to v_imei, in that order.
	 */
	public synchronized void markVoicesPlayed(String imei, String member, final ArrayList<ChatBean> chats, final InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("v_paly", 1);
		try {

			for (int i = 0, len = chats.size(); i < len; i++) {
				// Each update commits on its own. If one fails, those before it remain and err is
				// called.
				db.update("lovearound_voice", values,
						"v_user = ? and v_imei = ? and v_id = ? ", new String[]{imei, member, String.valueOf(chats.get(i).getId())});
			}
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}
		inotify.onChange();
	}

	/**
	 * Copies the bean's del-auto value into v_del_source for the voice matching user, imei and
	 * send time. The time is concatenated into the SQL as a literal.
	 */
	public synchronized void updateVoiceDelSource(final ChatBean bean, final InotifyDBhasChange inotify) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("v_del_source", bean.getDelAuto());
			db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
					new String[]{bean.getUser(), bean.getImei()});
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}
		inotify.onChange();
	}

	/**
	 * Applies the del-auto value of several beans inside one transaction. Any failure leaves the
	 * transaction unmarked, so none of the updates are kept and err is called.
	 */
	public synchronized void updateVoicesDelSource(final ArrayList<ChatBean> beans, final InotifyDBhasChange inotify) {
		com.teldalia.kt.utils.Log.i(TAG, "queryInfo----------database-------");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			// One ContentValues object is reused for all beans; putting the same key again
			// replaces the previous bean's value.
			for (ChatBean bean : beans) {
				values.put("v_del_source", bean.getDelAuto());
				db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
						new String[]{bean.getUser(), bean.getImei()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		inotify.onChange();
	}

	/**
	 * Stores a send state on one voice. The source id and the length of the second argument choose
	 * which columns identify the row.
	 */
	public synchronized void updateVoiceSendState(String memberName, String imei, String sourceid, int sendState, InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("v_sourstate", sendState);
		int row = 0;
		try {
			// For "SG" ids, the digits after the prefix are the send time, matched together with
			// the user only. For example "SG1700" updates the user's row with v_time 1700 on any
			// device or group.
			if (sourceid.startsWith("SG")) {
				long time = Long.parseLong(sourceid.replace("SG", ""));
				row = db.update("lovearound_voice", values,
						"v_user = ? and v_time = " + time, new String[]{memberName});
				com.teldalia.kt.utils.Log.e("tag", "V_time：" + sourceid.replace("SG", ""));
			} else {
				com.teldalia.kt.utils.Log.e("tag", "更新语音已播放信息的条数：" + memberName + ";" + imei + ";" + sourceid);
				// A 15-character value is treated as a device imei and matched with v_sourid. Any
				// other length is treated as a group id and the source id is matched against v_id.
				if (imei.length() == 15) {
					row = db.update("lovearound_voice", values,
							"v_user = ? and v_imei = ? and v_sourid = ? ", new String[]{memberName, imei, sourceid});
				} else {
					row = db.update("lovearound_voice", values,
							"v_user = ? and v_group_id = ? and v_id = ? ", new String[]{memberName, imei, sourceid});
				}
			}
		} catch (Exception e) {
			inotify.err();
			return;
		} finally {
			closeDatabase(db);
		}
		com.teldalia.kt.utils.Log.e("tag", "更新语音已播放信息的条数：" + row);
		// onChange runs only when a row actually changed.
		if (row > 0 && inotify != null) {
			inotify.onChange();
		}
	}

	/**
	 * Stores one voice message unless a row with the same user, device and send time already
	 * exists. Before that it trims the oldest message of that conversation once more than 250 are
	 * stored.
	 */
	public synchronized void saveVoice(Context context, ChatBean bean, InotifyDBhasChange inotify) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Ordered by v_time ascending, so the first row is the oldest message of this user and
		// device.
		Cursor t = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? ", new String[]{bean.getUser(), bean.getImei()},
				null, null, "v_time");
		// keep at most 250 records: drop the oldest one
		if (t.getCount() > 250) {
			// Only one row is dropped per call, and the count is taken before the new insert. With
			// 251 stored rows, one is removed and the insert brings the count back to 251.
			boolean moveToFirst = t.moveToFirst();
			if (moveToFirst) {
				int pId = t.getColumnIndex("v_id");
				int pTime = t.getColumnIndex("v_time");
				int pSource = t.getColumnIndex("v_source");
				int pRead = t.getColumnIndex("v_paly");
				int pRecordeTime = t.getColumnIndex("v_recordetime");
				int pFileType = t.getColumnIndex("v_file_type");
				ChatBean tmp = new ChatBean(t.getInt(pId), bean.getImei(),
						bean.getUser(),
						t.getInt(pSource),
						t.getLong(pRecordeTime),
						t.getLong(pTime),
						t.getInt(pRead), t.getInt(pFileType)
				);
				t.close();
				// For file type 0, the recorded file is deleted from disk before its row, so that
				// no orphaned file remains.
				if (tmp.getFileType() == 0) {
					File audio = tmp.getRecordeFile(context);
					if (audio.exists())
						audio.delete();
				}
				// The oldest row is matched by user, device and its send time, so any other row
				// sharing that time in the conversation is removed too.
				db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = " + tmp.getTime(), new String[]{tmp.getUser(), tmp.getImei()});

			}
		}

		t.close();
		// The duplicate check uses the same user, device and send time key as the delete above.
		Cursor st = db.query("lovearound_voice", new String[]{"v_id"},
				"v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
				new String[]{bean.getUser(), bean.getImei()}, null, null, null);

		if (st.getCount() < 1) {//如果不存在
			values.put("v_paly", bean.getHasRead());
			values.put("v_recordetime", bean.getRecordeTime());
			values.put("v_source", bean.getSourceSend());
			if (bean.getSourceSend() == 0) {
				values.put("v_sourid", bean.getSourceID());
			} else {
				values.put("v_sourid", bean.getSourceID());
			}

			values.put("v_sourstate", bean.getSendState());
			values.put("v_sourtype", bean.getVoiceType());
			com.teldalia.kt.utils.Log.e("tag", "LoveAroundBaseHelper.V_SOURCE_TYPE:" + bean.getVoiceType());
			values.put("v_time", bean.getTime());
			values.put("v_del_source", bean.getDelAuto());
			values.put("v_file_type", bean.getFileType());

			values.put("v_express_index", bean.getExpressIndex());

			values.put("v_position_addr", bean.getPositionAddr());
			values.put("v_po_lat", bean.getPositionLat());
			values.put("v_po_lon", bean.getPositionLon());

			values.put("v_po_content", bean.getContent());
			values.put("v_po_type", bean.getContentType());

			values.put("v_group_id", bean.getGroupId());
			values.put("v_group", bean.getGroup());
			values.put("v_from", bean.getFrom());

			values.put("v_imei", bean.getImei());
			values.put("v_user", bean.getUser());
			db.insert("lovearound_voice", null, values);
			// Reads the id SQLite assigned to the insert and writes it back into the caller's
			// bean, so the caller can match later updates by v_id.
			Cursor backid = db.rawQuery("select last_insert_rowid() from lovearound_voice", null);
			if (backid.moveToFirst()) {
				int id = backid.getInt(0);
				bean.setId(id);
				com.teldalia.kt.utils.Log.e("tag", "row id:" + id);
			}
			backid.close();
			closeDatabase(db);
			// onChange with the bean fires only on a real insert; a duplicate time produces no
			// callback.
			inotify.onChange(bean);
		}
		st.moveToNext();
		st.close();

	}

	/**
	 * Batch version of saveVoice on one handle. Each bean goes through the same pruning, then is
	 * inserted when new or updated when a row with its send time exists. onChange runs once at the
	 * end, without a payload.
	 */
	public synchronized void saveVoices(Context context, List<ChatBean> beans, InotifyDBhasChange inotify) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		for (ChatBean bean : beans) {
			// Clearing is needed because v_sourid is put only for some beans. Without it, one
			// bean's source id would be written into the next bean's row.
			values.clear();
			Cursor t = db.query("lovearound_voice", null,
					"v_user = ? and v_imei = ? ", new String[]{bean.getUser(), bean.getImei()},
					null, null, "v_time");

			// Same pruning as saveVoice: above 250 stored rows for the user and device, the oldest
			// row and its file are removed, one per bean.
			if (t.getCount() > 250 && t.moveToFirst()) {
				int pId = t.getColumnIndex("v_id");
				int pTime = t.getColumnIndex("v_time");
				int pSource = t.getColumnIndex("v_source");
				int pRead = t.getColumnIndex("v_paly");
				int pRecordeTime = t.getColumnIndex("v_recordetime");
				int pFileType = t.getColumnIndex("v_file_type");
				ChatBean tmp = new ChatBean(t.getInt(pId), bean.getImei(),
						bean.getUser(),
						t.getInt(pSource),
						t.getLong(pRecordeTime),
						t.getLong(pTime),
						t.getInt(pRead), t.getInt(pFileType)
				);
				t.close();
				if (tmp.getFileType() == 0) {
					File audio = tmp.getRecordeFile(context);
					if (audio.exists())
						audio.delete();
				}
				db.delete("lovearound_voice", "v_user = ? and v_imei = ? and v_time = " + tmp.getTime(), new String[]{tmp.getUser(), tmp.getImei()});
			}

			t.close();
			t = db.query("lovearound_voice", new String[]{"v_id"},
					"v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
					new String[]{bean.getUser(), bean.getImei()}, null, null, null);

			// -1 means no row with this send time exists. Otherwise the existing v_id is kept and
			// later copied into the bean.
			int existId = -1;
			if (t.moveToNext()) {
				existId = t.getInt(t.getColumnIndex("v_id"));
			}

			t.close();

			values.put("v_paly", bean.getHasRead());
			values.put("v_recordetime", bean.getRecordeTime());
			values.put("v_source", bean.getSourceSend());

			// The source id is stored only when getSourceSend() is 0; for other beans the column
			// keeps its current value on update or stays unset on insert.
			if (bean.getSourceSend() == 0)
				values.put("v_sourid", bean.getSourceID());

			values.put("v_sourtype", bean.getVoiceType());
			values.put("v_time", bean.getTime());
			values.put("v_file_type", bean.getFileType());
			values.put("v_express_index", bean.getExpressIndex());
			// Only new rows get imei and user. Updates leave the key columns as they are and
			// rewrite the other fields listed above.
			if (existId == -1) {//如果不存在
				values.put("v_imei", bean.getImei());
				values.put("v_user", bean.getUser());
				db.insert("lovearound_voice", null, values);
				Cursor backid = db.rawQuery("select last_insert_rowid() from lovearound_voice", null);
				if (backid.moveToFirst()) {
					int id = backid.getInt(0);
					bean.setId(id);
					com.teldalia.kt.utils.Log.e("tag", "row id:" + id);
				}
				backid.close();
			} else {
				db.update("lovearound_voice", values, "v_user = ? and v_imei = ? and v_time = " + bean.getTime(),
						new String[]{bean.getUser(), bean.getImei()});
				bean.setId(existId);
			}
		}
		// The handle is closed once after all beans, so an exception partway leaves earlier beans
		// saved and skips the callback.
		closeDatabase(db);
		inotify.onChange();
	}

	/**
	 * Counts type 9 voices with v_source 0 that are neither hidden (v_del_source 0) nor played
	 * (v_paly 0) for the member and device. Errors return 0.
	 */
	public synchronized int countUnplayedVoice(String member, String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
							" and v_source = 0 and v_imei = ? " +
							" and v_sourtype = 9 and v_del_source = 0 and v_paly = 0",
					new String[]{member, imei});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Same unplayed rule as countUnplayedVoice, but over types 6, 7 and 10 together.
	 */
	public synchronized int countUnplayedOtherVoice(String member, String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
									" and v_source = 0 and v_imei = ? " +
									" and v_del_source = 0 and v_paly = 0" +
									" and (v_sourtype = 6 or v_sourtype = 7 or v_sourtype = 10)",
							new String[]{member, imei});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Unplayed, unhidden voices with v_source 0 of type 6 only.
	 */
	public synchronized int countUnplayedType6(String member, String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
							" and v_source = 0 and v_imei = ? " +
							" and v_del_source = 0 and v_paly = 0 and v_sourtype = 6",
					new String[]{member, imei});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Unplayed, unhidden voices with v_source 0 of type 7 only.
	 */
	public synchronized int countUnplayedType7(String member, String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
							" and v_source = 0 and v_imei = ? " +
							" and v_del_source = 0 and v_paly = 0 and v_sourtype = 7",
					new String[]{member, imei});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Unplayed, unhidden voices with v_source 0 of type 10 only.
	 */
	public synchronized int countUnplayedType10(String member, String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
							" and v_source = 0 and v_imei = ? " +
							" and v_del_source = 0 and v_paly = 0 and v_sourtype = 10",
					new String[]{member, imei});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Counts unplayed, unhidden voices with v_source 0 for the member in one group id and v_group
	 * value, excluding types 6, 7, 9 and 10. An empty group id returns 0 without touching the
	 * database.
	 */
	public synchronized int countUnplayedGroupIdVoice(String member, String gID, int voiceType) {
		if (TextUtils.isEmpty(gID))
			return 0;

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// voiceType is an int concatenated into the SQL as a literal; the member and group id
			// are bound.
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
							" and v_source = 0 and v_group_id = ? " +
							" and v_sourtype != 6 and v_group = "+voiceType+
							" and v_sourtype != 7 and v_sourtype != 10 and v_sourtype != 9 and v_del_source = 0 and v_paly = 0",
					new String[]{member, gID});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Same count as countUnplayedGroupIdVoice, but matched on the device imei instead of the group
	 * id.
	 */
	public synchronized int countUnplayedGroupVoice(String member, String imei, int voiceType) {

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select count(*) from lovearound_voice where v_user = ? " +
							" and v_source = 0 and v_imei = ? " +
							" and v_sourtype != 6 and v_group = "+voiceType+
							" and v_sourtype != 7 and v_sourtype != 10 and v_sourtype != 9 and v_del_source = 0 and v_paly = 0",
					new String[]{member, imei});
			cursor.moveToFirst();
			int count = (int) cursor.getLong(0);
			cursor.close();
			db.setTransactionSuccessful();
			return count;
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns one page of the member's file-type-9 voices for the device, newest first, skipping
	 * types 6, 7 and 10 and hidden rows. startCount[0] is the offset and startCount[1] the page
	 * size.
	 */
	public synchronized ArrayList<ChatBean> queryRecordVoiceList(String member, String imei, int[] startCount) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// The limit string "offset,count" uses the SQLite LIMIT a,b form: {20,10} skips 20 rows
		// and returns the next 10.
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? and v_sourtype != 6 and v_sourtype != 7 and v_sourtype != 10 and v_file_type = 9 and v_del_source != ? ", new String[]{member, imei, "2"},
				null, null, "v_time desc ", startCount[0] + "," + startCount[1]);

		if (cursor == null)
			return chats;
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");


		// Device and user come from the arguments, not the row, since the query already fixes
		// both.
		while (cursor.moveToNext()) {
			ChatBean bean = new ChatBean(
					cursor.getInt(id),
					imei,
					member,
					cursor.getInt(source),
					cursor.getLong(recordeTime),
					cursor.getLong(time),
					cursor.getInt(hasRead),
					cursor.getInt(fileType));
			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Like queryRecordVoiceList, but for a given v_group value with type 9 also excluded and no
	 * file-type filter. Each bean also carries group id, group flag and the peer read state.
	 */
	public synchronized ArrayList<ChatBean> queryRecordVoiceListPage(String member, String imei,
																	 int[] startCount, int voiceType) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? and v_sourtype != 6 and v_sourtype != 7 and v_sourtype != 10 and v_sourtype != 9 " +
						"and v_group = "+voiceType+" and v_del_source != ? ", new String[]{member, imei, "2"},
				null, null, "v_time desc ", startCount[0] + "," + startCount[1]);

		if (cursor == null)
			return chats;
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");

		int position = cursor.getColumnIndex("v_group_id");
		int group = cursor.getColumnIndex("v_group");
		int read_state = cursor.getColumnIndex("v_read_state");

		while (cursor.moveToNext()) {
			ChatBean bean = new ChatBean(
					cursor.getInt(id),
					imei,
					member,
					cursor.getInt(source),
					cursor.getLong(recordeTime),
					cursor.getLong(time),
					cursor.getInt(hasRead),
					cursor.getInt(fileType));
			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			bean.setGroupId(cursor.getString(position));
			bean.setGroup(cursor.getInt(group));
			bean.setThirdReadState(cursor.getInt(read_state));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Returns one page of a group's chat, matched by v_group_id with the second argument as the
	 * group id, newest first, with the same type and hidden filters as the paged device query.
	 */
	public synchronized ArrayList<ChatBean> queryGroupChatPage(String member, String imei, int[] startCount,
									int voiceTpye) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_sourtype != 6 and v_sourtype != 7 and v_sourtype != 10 and v_sourtype != 9 and v_group_id = ? and v_group = "+voiceTpye+" and v_del_source != ? ", new String[]{member, imei, "2"},
				null, null, "v_time desc ", startCount[0] + "," + startCount[1]);

		if (cursor == null)
			return chats;
		int id_imei = cursor.getColumnIndex("v_imei");
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");

		int position = cursor.getColumnIndex("v_group_id");
		int group = cursor.getColumnIndex("v_group");
		int from = cursor.getColumnIndex("v_from");

		while (cursor.moveToNext()) {
			int mId = cursor.getInt(id);
			// In a group the sender device differs per row, so the imei is read from each row
			// instead of taken from the argument.
			String mImei = cursor.getString(id_imei);

			int mSour = cursor.getInt(source);
			long mRecTime = cursor.getLong(recordeTime);
			long mSendTime = cursor.getLong(time);
			int mHasRead = cursor.getInt(hasRead);
			int mFileType = cursor.getInt(fileType);

			ChatBean bean = new ChatBean(
					mId,
					mImei,
					member,
					mSour,
					mRecTime,
					mSendTime,
					mHasRead,
					mFileType);
			bean.setSourceID(cursor.getString(sourceID));

			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			bean.setGroupId(cursor.getString(position));
			bean.setGroup(cursor.getInt(group));

			// The sender stored in v_from is copied only on this group path.
			bean.setFrom(cursor.getString(from));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Returns all type 6 voices of the member and device that are not hidden, newest first,
	 * without paging.
	 */
	public synchronized ArrayList<ChatBean> queryVoiceListType6(String member, String imei) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 6", new String[]{member, imei, "2"},
				null, null, "v_time desc ", null);

		if (cursor == null)
			return chats;
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");

		while (cursor.moveToNext()) {
			int mId = cursor.getInt(id);

			int mSour = cursor.getInt(source);
			long mRecTime = cursor.getLong(recordeTime);
			long mSendTime = cursor.getLong(time);
			int mHasRead = cursor.getInt(hasRead);
			int mFileType = cursor.getInt(fileType);

			ChatBean bean = new ChatBean(
					mId,
					imei,
					member,
					mSour,
					mRecTime,
					mSendTime,
					mHasRead,
					mFileType);
			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Paged form of queryVoiceListType6 using the same offset and count array as the other page
	 * queries.
	 */
	public synchronized ArrayList<ChatBean> queryVoiceListType6Page(String member, String imei, int[] startCount) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 6", new String[]{member, imei, "2"},
				null, null, "v_time desc ", startCount[0] + "," + startCount[1]);

		if (cursor == null)
			return chats;
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");

		while (cursor.moveToNext()) {
			int mId = cursor.getInt(id);

			int mSour = cursor.getInt(source);
			long mRecTime = cursor.getLong(recordeTime);
			long mSendTime = cursor.getLong(time);
			int mHasRead = cursor.getInt(hasRead);
			int mFileType = cursor.getInt(fileType);

			ChatBean bean = new ChatBean(
					mId,
					imei,
					member,
					mSour,
					mRecTime,
					mSendTime,
					mHasRead,
					mFileType);
			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Returns all unhidden type 7 voices of the member and device, newest first.
	 */
	public synchronized ArrayList<ChatBean> queryVoiceListType7(String member, String imei) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 7", new String[]{member, imei, "2"},
				null, null, "v_time desc ", null);

		if (cursor == null)
			return chats;
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");

		while (cursor.moveToNext()) {
			int mId = cursor.getInt(id);

			int mSour = cursor.getInt(source);
			long mRecTime = cursor.getLong(recordeTime);
			long mSendTime = cursor.getLong(time);
			int mHasRead = cursor.getInt(hasRead);
			int mFileType = cursor.getInt(fileType);

			ChatBean bean = new ChatBean(
					mId,
					imei,
					member,
					mSour,
					mRecTime,
					mSendTime,
					mHasRead,
					mFileType);
			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Returns all unhidden type 10 voices of the member and device, newest first.
	 */
	public synchronized ArrayList<ChatBean> queryVoiceListType10(String member, String imei) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and v_imei = ? and v_del_source != ? and  v_sourtype = 10", new String[]{member, imei, "2"},
				null, null, "v_time desc ", null);

		if (cursor == null)
			return chats;
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int delSource = cursor.getColumnIndex("v_del_source");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		int mapAddress = cursor.getColumnIndex("v_position_addr");
		int mapLat = cursor.getColumnIndex("v_po_lat");
		int mapLon = cursor.getColumnIndex("v_po_lon");

		int content = cursor.getColumnIndex("v_po_content");
		int contentType = cursor.getColumnIndex("v_po_type");

		while (cursor.moveToNext()) {
			int mId = cursor.getInt(id);

			int mSour = cursor.getInt(source);
			long mRecTime = cursor.getLong(recordeTime);
			long mSendTime = cursor.getLong(time);
			int mHasRead = cursor.getInt(hasRead);
			int mFileType = cursor.getInt(fileType);

			ChatBean bean = new ChatBean(
					mId,
					imei,
					member,
					mSour,
					mRecTime,
					mSendTime,
					mHasRead,
					mFileType);
			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			bean.setSendState(cursor.getInt(sendState));
			bean.setDelAuto(cursor.getInt(delSource));

			bean.setExpressIndex(cursor.getString(expressIndex));

			bean.setPositionAddr(cursor.getString(mapAddress));
			bean.setPositionLat(cursor.getString(mapLat));
			bean.setPositionLon(cursor.getString(mapLon));

			bean.setContent(cursor.getString(content));
			bean.setContentType(cursor.getInt(contentType));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Always inserts a new behaviour row for device and time; calling it twice for the same time
	 * leaves two rows, and the readers then take the last one. An empty imei returns without
	 * notifying.
	 */
	public synchronized void insertBehaviorInfo(String imei, String hehaviorInfo, String mTime, InotifyDBhasChange inotify) {
		if (TextUtils.isEmpty(imei)) return;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			ContentValues cValues = new ContentValues();
			cValues.put("imei", imei);
			cValues.put("info", hehaviorInfo);
			cValues.put("iTime", mTime);
			db.insert("lovearound_userbehavior", null, cValues);
		} catch (Exception e) {
			e.getCause();
		} finally {
			closeDatabase(db);
		}
		if (inotify != null) {
			inotify.onChange();
		}
	}

	/**
	 * Returns the user's voices that have v_source 0 or v_sourtype 4 across all devices, oldest
	 * first. The argument is matched against v_user even though it is named imei.
	 */
	public synchronized ArrayList<ChatBean> queryChatList(String imei) {
		ArrayList<ChatBean> chats = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		Cursor cursor = db.query("lovearound_voice", null,
				"v_user = ? and (v_source = 0 or v_sourtype = 4 )", new String[]{imei},
				null, null, "v_time", null);

		if (cursor == null)
			return chats;
		int id_imei = cursor.getColumnIndex("v_imei");
		int time = cursor.getColumnIndex("v_time");
		int source = cursor.getColumnIndex("v_source");
		int hasRead = cursor.getColumnIndex("v_paly");
		int recordeTime = cursor.getColumnIndex("v_recordetime");
		int id = cursor.getColumnIndex("v_id");
		int sourceID = cursor.getColumnIndex("v_sourid");
		int sourceType = cursor.getColumnIndex("v_sourtype");
		int sendState = cursor.getColumnIndex("v_sourstate");
		int fileType = cursor.getColumnIndex("v_file_type");
		int expressIndex = cursor.getColumnIndex("v_express_index");

		while (cursor.moveToNext()) {
			int mId = cursor.getInt(id);
			String mImei = cursor.getString(id_imei);

			int mSour = cursor.getInt(source);
			long mRecTime = cursor.getLong(recordeTime);
			long mSendTime = cursor.getLong(time);
			int mHasRead = cursor.getInt(hasRead);
			int mFileType = cursor.getInt(fileType);
			// The bean takes its device from the row and its user from the argument, the reverse
			// of the per-device queries.
			ChatBean bean = new ChatBean(
					mId,
					mImei,
					imei,
					mSour,
					mRecTime,
					mSendTime,
					mHasRead,
					mFileType);

			bean.setSourceID(cursor.getString(sourceID));
			bean.setVoiceType(cursor.getInt(sourceType));
			com.teldalia.kt.utils.Log.e("tag", "bean.getVoiceType=" + bean.getVoiceType());
			bean.setSendState(cursor.getInt(sendState));

			bean.setExpressIndex(cursor.getString(expressIndex));

			chats.add(bean);
		}
		cursor.close();
		closeDatabase(db);
		return chats;
	}

	/**
	 * Deletes notices one id at a time; a failing id is skipped and the rest continue. Null or
	 * empty input returns without a callback.
	 */
	public synchronized void deleteNoticesById(final List<Integer> ids, InotifyDBhasChange inotify) {

		if (null == ids || ids.size() < 1) return;
		SQLiteDatabase tmp = databaseHelper.getWritableDatabase();

		for (int id : ids) {
			try {
				// The method already holds this monitor, and Java locks are re-entrant, so this
				// block only enters the same lock again.
				synchronized (this) {
					// The integer id is concatenated into the clause instead of being bound.
					tmp.delete("lovearound_notice", "n_id=" + id, null);
				}
			} catch (Exception e) {

			}
		}
		closeDatabase(tmp);

		if (inotify != null) {
			inotify.onChange();
		}

	}

	/**
	 * Deletes every notice of the given types for all members, with the where clause built as in
	 * markNoticesReadByTypes but without the member term. Null or empty input returns without
	 * notifying. Errors are not caught here.
	 */
	public synchronized void deleteNoticesByTypes(final List<String> types, final InotifyDBhasChange inotify) {
		// Null or empty input returns before any database work.
		if (null == types || types.size() < 1) return;

		String where = "";
		if (types.size() == 1) {
			where = where + "n_type =? ";
		} else {
			for (int i = 0; i < types.size(); i++) {
				if (i == types.size() - 1) {
					where = where + "n_type =? ";
				} else {
					where = where + "n_type =? or ";
				}
			}
		}
		// The arguments are just the types in order, matching the placeholders built above.
		String[] argus = new String[types.size()];
		for (int i = 0; i < types.size(); i++) {
			argus[i] = types.get(i);
		}

		SQLiteDatabase tmp = databaseHelper.getWritableDatabase();

		// A delete failure is not caught, so the exception propagates and neither close nor
		// onChange runs.
		synchronized (this) {

			tmp.delete("lovearound_notice", where, argus);

		}
		closeDatabase(tmp);
		if (inotify != null) {
			inotify.onChange();
		}
	}

	/**
	 * Reports whether a story row with the track's id exists. The handle is not passed to
	 * closeDatabase on this path.
	 */
	public synchronized boolean hasStoryTrack(final StoryAlbumChildListBean.TracksBean tracksBean) {

		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "id = ?";

		Cursor cursor = db.query("lovearound_story", null,
				where, new String[]{String.valueOf(tracksBean.getId())},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.close();
		return true;
	}

	/**
	 * Inserts a track row, or, when its id already exists, updates only its push and play flags
	 * through updateStoryFlags. onChange fires only on the insert path.
	 */
	public synchronized void saveStoryTrack(final StoryAlbumChildListBean.TracksBean bean, int pushState, int playState, final InotifyDBhasChange inotify) {
		// On the update path the callback is not called and album, title and URL fields keep their
		// stored values.
		if (hasStoryTrack(bean)) {
			updateStoryFlags(bean, pushState, playState);
			return;
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("album_id", bean.getSubordinated_album().getId());
		values.put("album_title", bean.getSubordinated_album().getAlbum_title());
		values.put("cover_url_large", bean.getCover_url_large());
		values.put("track_title", bean.getTrack_title());
		values.put("play_url_32", bean.getPlay_url_32());
		values.put("track_push", pushState);
		values.put("track_play", playState);
		values.put("duration", bean.getDuration());
		db.insert("lovearound_story", null, values);

		closeDatabase(db);
		inotify.onChange();
	}

	/**
	 * Writes push and play flags for a track id. A flag already stored as 1 stays 1: stored push 1
	 * and argument 0 still writes 1. Only resetAllTrackPlay brings track_play back to 0.
	 */
	public synchronized void updateStoryFlags(final StoryAlbumChildListBean.TracksBean bean, int pushState, int playState) {

		// Each helper opens and closes its own handle before this method opens the writable one.
		pushState = isTrackPushedById(String.valueOf(bean.getId())) ? 1 : pushState;
		playState = isTrackPlayingById(String.valueOf(bean.getId())) ? 1 : playState;

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("track_push", pushState);
		values.put("track_play", playState);
		db.update("lovearound_story",
				values,
				"id= ?",
				new String[]{String.valueOf(bean.getId())});
		closeDatabase(db);
	}

	/**
	 * Rebuilds a track bean from the row with the given id, or returns null when none exists.
	 */
	public synchronized StoryAlbumChildListBean.TracksBean findStoryById(final String programId) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "id= ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{programId},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		StoryAlbumChildListBean.TracksBean tracksBean = new StoryAlbumChildListBean.TracksBean();
		StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean subordinatedAlbumBean = new StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean();

		int programIdIndex = cursor.getColumnIndex("id");
		int albumIdIndex = cursor.getColumnIndex("album_id");
		int albumTextIndex = cursor.getColumnIndex("album_title");
		int coverUrlLargeIndex = cursor.getColumnIndex("cover_url_large");
		int programNameIndex = cursor.getColumnIndex("track_title");
		int programUrlIndex = cursor.getColumnIndex("play_url_32");
		int durationIndex = cursor.getColumnIndex("duration");
		// The same bean is overwritten for each row, so with several matches the last row by id
		// wins.
		do {

			int newProgramId = cursor.getInt(programIdIndex);
			int newAlbumId = cursor.getInt(albumIdIndex);
			String newAlbumText = cursor.getString(albumTextIndex);
			String newCoverUrlLarge = cursor.getString(coverUrlLargeIndex);
			String newProgramName = cursor.getString(programNameIndex);
			String newProgramUrl = cursor.getString(programUrlIndex);
			int newDuration = cursor.getInt(durationIndex);

			tracksBean.setId(newProgramId);
			subordinatedAlbumBean.setId(newAlbumId);
			subordinatedAlbumBean.setAlbum_title(newAlbumText);
			tracksBean.setSubordinated_album(subordinatedAlbumBean);
			tracksBean.setCover_url_large(newCoverUrlLarge);
			tracksBean.setTrack_title(newProgramName);
			tracksBean.setPlay_url_32(newProgramUrl);
			tracksBean.setDuration(newDuration);
		} while (cursor.moveToNext());

		cursor.close();
		closeDatabase(db);
		return tracksBean;
	}

	/**
	 * Returns the track currently flagged as playing with the given title, built the same way as
	 * findStoryById, or null.
	 */
	public synchronized StoryAlbumChildListBean.TracksBean findPlayingTrackByTitle(final String title) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "track_play = ? and track_title= ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{"1", title},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		StoryAlbumChildListBean.TracksBean tracksBean = new StoryAlbumChildListBean.TracksBean();
		StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean subordinatedAlbumBean = new StoryAlbumChildListBean.TracksBean.SubordinatedAlbumBean();

		int programIdIndex = cursor.getColumnIndex("id");
		int albumIdIndex = cursor.getColumnIndex("album_id");
		int albumTextIndex = cursor.getColumnIndex("album_title");
		int coverUrlLargeIndex = cursor.getColumnIndex("cover_url_large");
		int programNameIndex = cursor.getColumnIndex("track_title");
		int programUrlIndex = cursor.getColumnIndex("play_url_32");
		int durationIndex = cursor.getColumnIndex("duration");
		do {

			int newProgramId = cursor.getInt(programIdIndex);
			int newAlbumId = cursor.getInt(albumIdIndex);
			String newAlbumText = cursor.getString(albumTextIndex);
			String newCoverUrlLarge = cursor.getString(coverUrlLargeIndex);
			String newProgramName = cursor.getString(programNameIndex);
			String newProgramUrl = cursor.getString(programUrlIndex);
			int newDuration = cursor.getInt(durationIndex);

			tracksBean.setId(newProgramId);
			subordinatedAlbumBean.setId(newAlbumId);
			subordinatedAlbumBean.setAlbum_title(newAlbumText);
			tracksBean.setSubordinated_album(subordinatedAlbumBean);
			tracksBean.setCover_url_large(newCoverUrlLarge);
			tracksBean.setTrack_title(newProgramName);
			tracksBean.setPlay_url_32(newProgramUrl);
			tracksBean.setDuration(newDuration);
		} while (cursor.moveToNext());

		cursor.close();
		closeDatabase(db);
		return tracksBean;
	}

	/**
	 * True only when the track row exists and its track_push is exactly 1.
	 */
	public synchronized boolean isTrackPushedById(String programId) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "id = ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{programId},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.moveToFirst();
		int isPush = cursor.getInt(cursor.getColumnIndex("track_push"));
		cursor.close();
		closeDatabase(db);
		return isPush == 1;
	}

	/**
	 * True only when the track row exists and its track_play is exactly 1.
	 */
	public synchronized boolean isTrackPlayingById(String programId) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "id = ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{programId},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.moveToFirst();
		int isPlay = cursor.getInt(cursor.getColumnIndex("track_play"));
		cursor.close();
		closeDatabase(db);
		return isPlay == 1;
	}

	/**
	 * Program counterpart of updateStoryFlags: keyed by program_id, with the same rule that a
	 * stored 1 is never lowered here.
	 */
	public synchronized void updateProgramFlags(final ZSHKAlbumChildBean.DataBean.ListBean bean, int pushState, int playState) {

		String programId = bean.programId;
		pushState = isProgramTrackPushed(programId) ? 1 : pushState;
		playState = isProgramTrackPlaying(programId) ? 1 : playState;

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("track_push", pushState);
		values.put("track_play", playState);
		db.update("lovearound_story",
				values,
				"program_id= ?",
				new String[]{String.valueOf(bean.programId)});
		closeDatabase(db);
	}

	/**
	 * Reads a row written by saveStoryProgram, whose column use differs from the track methods.
	 * album_text holds the album id, album_title is read into albumName and track_title into
	 * programName, as saveStoryProgram writes them.
	 */
	public synchronized ZSHKAlbumChildBean.DataBean.ListBean findStoryByProgramId(
			final String programId) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "program_id= ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{programId},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		ZSHKAlbumChildBean.DataBean.ListBean listBean = new ZSHKAlbumChildBean.DataBean.ListBean();

		// program_id is read as text here, while the track methods read id as an int.
		int programIdIndex = cursor.getColumnIndex("program_id");
		int albumIdIndex = cursor.getColumnIndex("album_text");
		int albumTextIndex = cursor.getColumnIndex("album_title");
		int coverUrlLargeIndex = cursor.getColumnIndex("cover_url_large");
		int programNameIndex = cursor.getColumnIndex("track_title");
		int programUrlIndex = cursor.getColumnIndex("play_url_32");
		int durationIndex = cursor.getColumnIndex("duration");
		do {

			String newProgramId = cursor.getString(programIdIndex);
			String newAlbumId = cursor.getString(albumIdIndex);
			String newAlbumText = cursor.getString(albumTextIndex);
			String newCoverUrlLarge = cursor.getString(coverUrlLargeIndex);
			String newProgramName = cursor.getString(programNameIndex);
			String newProgramUrl = cursor.getString(programUrlIndex);
			int newDuration = cursor.getInt(durationIndex);

			listBean.programId = newProgramId;
			listBean.albumId = newAlbumId;
			listBean.albumName = newAlbumText;
			listBean.thumbnailUrl = newCoverUrlLarge;
			listBean.programName = newProgramName;
			listBean.programUrl = newProgramUrl;
			listBean.duration = newDuration;
		} while (cursor.moveToNext());

		cursor.close();
		closeDatabase(db);
		return listBean;
	}

	/**
	 * Matches on track_title, which for rows written by saveStoryProgram holds programName.
	 */
	public synchronized ZSHKAlbumChildBean.DataBean.ListBean findPlayingProgramByTitle(final String title) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "track_play = ? and track_title= ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{"1", title},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		ZSHKAlbumChildBean.DataBean.ListBean listBean = new ZSHKAlbumChildBean.DataBean.ListBean();

		int programIdIndex = cursor.getColumnIndex("program_id");
		int albumIdIndex = cursor.getColumnIndex("album_text");
		int albumTextIndex = cursor.getColumnIndex("album_title");
		int coverUrlLargeIndex = cursor.getColumnIndex("cover_url_large");
		int programNameIndex = cursor.getColumnIndex("track_title");
		int programUrlIndex = cursor.getColumnIndex("play_url_32");
		int durationIndex = cursor.getColumnIndex("duration");
		do {

			String newProgramId = cursor.getString(programIdIndex);
			String newAlbumId = cursor.getString(albumIdIndex);
			String newAlbumText = cursor.getString(albumTextIndex);
			String newCoverUrlLarge = cursor.getString(coverUrlLargeIndex);
			String newProgramName = cursor.getString(programNameIndex);
			String newProgramUrl = cursor.getString(programUrlIndex);
			int newDuration = cursor.getInt(durationIndex);

			listBean.programId = newProgramId;
			listBean.albumId = newAlbumId;
			listBean.albumName = newAlbumText;
			listBean.thumbnailUrl = newCoverUrlLarge;
			listBean.programName = newProgramName;
			listBean.programUrl = newProgramUrl;
			listBean.duration = newDuration;
		} while (cursor.moveToNext());

		cursor.close();
		closeDatabase(db);
		return listBean;
	}

	/**
	 * True only when a row with this program_id exists and its track_push is 1.
	 */
	public synchronized boolean isProgramTrackPushed(String programId) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "program_id = ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{programId},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.moveToFirst();
		int isPush = cursor.getInt(cursor.getColumnIndex("track_push"));
		cursor.close();
		closeDatabase(db);
		return isPush == 1;
	}

	/**
	 * True only when a row with this program_id exists and its track_play is 1.
	 */
	public synchronized boolean isProgramTrackPlaying(String programId) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "program_id = ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{programId},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.moveToFirst();
		int isPlay = cursor.getInt(cursor.getColumnIndex("track_play"));
		cursor.close();
		closeDatabase(db);
		return isPlay == 1;
	}

	/**
	 * Reports whether a row with this program_id exists. Like hasStoryTrack, it does not pass its
	 * handle to closeDatabase.
	 */
	public synchronized boolean hasStoryProgram(final ZSHKAlbumChildBean.DataBean.ListBean tracksBean) {

		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		String where = "program_id = ?";

		Cursor cursor = db.query("lovearound_story", null,
				where, new String[]{String.valueOf(tracksBean.programId)},
				null, null, "id");

		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.close();
		return true;
	}

	/**
	 * Inserts a program row, or updates only its flags when the program_id already exists.
	 * onChange fires only on the insert path.
	 */
	public synchronized void saveStoryProgram(final ZSHKAlbumChildBean.DataBean.ListBean bean, int pushState, int playState, final InotifyDBhasChange inotify) {
		if (hasStoryProgram(bean)) {
			updateProgramFlags(bean, pushState, playState);
			return;
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("program_id", bean.programId);
		// albumId is written to both album_text and album_id. The program readers take the album
		// id from album_text. No cover_url_large value is written on this path.
		values.put("album_text", bean.albumId);
		values.put("album_id", bean.albumId);
		values.put("album_title", bean.albumName);
		values.put("track_title", bean.programName);
		values.put("play_url_32", bean.programUrl);
		values.put("track_push", pushState);
		values.put("track_play", playState);
		values.put("duration", bean.duration);
		db.insert("lovearound_story", null, values);

		closeDatabase(db);
		inotify.onChange();
	}

	/**
	 * Clears the playing flag on every story row that has it set, for tracks and programs alike,
	 * then notifies.
	 */
	public synchronized void resetAllTrackPlay(InotifyDBhasChange inotify) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("track_play", 0);
		db.update("lovearound_story",
				values,
				"track_play= ?",
				new String[]{String.valueOf(1)});
		closeDatabase(db);
		inotify.onChange();

	}

	/**
	 * Returns the titles of all rows with the given play flag, ordered by id, or null rather than
	 * an empty array when none match.
	 */
	public synchronized String[] queryTrackTitlesByPlay(int play) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		String where = "track_play = ?";
		Cursor cursor = db.query("lovearound_story",
				null,
				where, new String[]{String.valueOf(play)},
				null, null, "id");
		if (cursor == null || cursor.getCount() == 0) {
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		// The array is sized from the row count up front, and the do-while fills it from the row
		// moveToFirst selected onward.
		String[] titles = new String[cursor.getCount()];
		int i = 0;
		do {
			String newTitle = cursor.getString(cursor.getColumnIndex("track_title"));
			titles[i] = newTitle;
			i++;
		} while (cursor.moveToNext());
		cursor.close();
		closeDatabase(db);
		return titles;
	}

	/**
	 * Appends one app-usage record; nothing is merged, so daily and weekly totals come from
	 * summing rows in the query methods. Insert errors are swallowed and onChange still receives
	 * the data.
	 */
	public synchronized void insertAppUsage(final X2AppData data, final InotifyDBhasChange inotify) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			values.put("app_name", data.appName);
			values.put("app_package_name", data.packageName);
			values.put("app_imei", data.imei);
			values.put("app_use_time", data.useTime);
			values.put("app_url", data.url);
			values.put("app_type", data.appType);
			values.put("app_duration", data.duration);
			values.put("app_duration_count", data.durationCount);
			values.put("app_duration_date", data.durationDate);
			values.put("app_duration_detail", data.durationDetail);
			// create_time is stamped from the current clock through Utils.getTimeFromSec;
			// queryLastCreateTime later returns the largest of these values for a device.
			values.put("create_time", Utils.getTimeFromSec(System.currentTimeMillis()));
			values.put("app_start_time", data.startTime);
			values.put("app_end_time", data.endTime);
			values.put("app_lon", data.longitude);
			values.put("app_lat", data.latitude);
			db.insert("lovearound_app_usage", null, values);
		} catch (Exception e) {
			e.getCause();
		} finally {
			closeDatabase(db);
		}
		if (inotify != null) {
			inotify.onChange(data);
		}
	}

	/**
	 * Returns up to five apps of the device for one day, ranked by their summed duration. date
	 * must be in the YYYY-MM-DD form that date() produces.
	 */
	public synchronized ArrayList<X2AppData> queryTopApps(String imei, String date) {
		ArrayList<X2AppData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// Rows are grouped by package. The other listed columns are bare columns, which SQLite
			// takes from one row of each group.
			Cursor cursor = db.query("lovearound_app_usage", new String[]{
							"app_imei",
							"app_name",
							"app_package_name",
							"app_url",
							"app_use_time",
							"sum(app_duration) as app_duration",
							"app_start_time"},
					"app_imei = ? and date(app_duration_date) = ?", new String[]{imei, date},
					"app_package_name", null, "sum(app_duration) desc", "5");
			if (cursor == null) return list;
			int pkName = cursor.getColumnIndex("app_imei");
			int apName = cursor.getColumnIndex("app_name");
			int packageName = cursor.getColumnIndex("app_package_name");
			int url = cursor.getColumnIndex("app_url");
			int useTime = cursor.getColumnIndex("app_use_time");
			int duration = cursor.getColumnIndex("app_duration");
			int startTime = cursor.getColumnIndex("app_start_time");
			while (cursor.moveToNext()) {
				list.add(new X2AppData(cursor.getString(pkName), cursor.getString(apName),
						cursor.getString(packageName), cursor.getString(url),
						cursor.getInt(useTime), cursor.getInt(duration), cursor.getString(startTime)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Returns up to five apps for the day, one row per package, ordered by duration date, newest
	 * first. Here app_duration is a single row's value, not a sum.
	 */
	public synchronized ArrayList<X2AppData> queryRecentApps(String imei, String date) {
		ArrayList<X2AppData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.query("lovearound_app_usage", null,
					"app_imei = ? and date(app_duration_date) = ?", new String[]{imei, date},
					"app_package_name", null, "app_duration_date desc", "5");
			if (cursor == null) return list;
			int pkName = cursor.getColumnIndex("app_imei");
			int apName = cursor.getColumnIndex("app_name");
			int packageName = cursor.getColumnIndex("app_package_name");
			int useTime = cursor.getColumnIndex("app_use_time");
			int url = cursor.getColumnIndex("app_url");
			int duration = cursor.getColumnIndex("app_duration");
			int startTime = cursor.getColumnIndex("app_start_time");
			while (cursor.moveToNext()) {
				list.add(new X2AppData(cursor.getString(pkName), cursor.getString(apName),
						cursor.getString(packageName), cursor.getString(url),
						cursor.getInt(useTime), cursor.getInt(duration), cursor.getString(startTime)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * For each of the last days, returns the hour slot in which the app was used the longest,
	 * newest day first.
	 */
	public synchronized ArrayList<X2AppData> queryWeeklyAppUsageByPackage(String imei,
																		  String packageName) {
		ArrayList<X2AppData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// The inner query sums duration per two-character start prefix and day. substr(x, 0,
			// 3) yields the first two characters in SQLite, so "08:15" gives "08". The outer max()
			// makes SQLite take the bare columns from the row with the largest sum. For example,
			// 30 minutes at "08" and 45 at "19" on one day give 45 and "19".
			String sql = "select tmp.app_name, max(tmp.mins) as app_duration, tmp.app_start_time, tmp.app_duration_date from " +
					"(select app_name, SUM(app_duration) as 'mins', substr(app_start_time, 0, 3) as 'app_start_time', " +
					"date(app_duration_date) as 'app_duration_date' from lovearound_app_usage " +
					"where app_imei = ? and app_package_name = ? and app_duration_date BETWEEN " +
					"date('now', '-6 day') AND date('now', '+1 day') group by " +
					"substr(app_start_time, 0, 3), date(app_duration_date) order by SUM(app_duration) desc) " +
					"tmp group by tmp.app_duration_date order by tmp.app_duration_date desc ";
			Cursor cursor = db.rawQuery(sql,
					new String[]{imei, packageName});
			if (cursor == null) return list;
			int appName = cursor.getColumnIndex("app_name");
			int appDuration = cursor.getColumnIndex("app_duration");
			int appDate = cursor.getColumnIndex("app_duration_date");
			int appStart = cursor.getColumnIndex("app_start_time");
			while (cursor.moveToNext()) {
				list.add(new X2AppData("", cursor.getString(appName),
						"", "", 0, 0,
						cursor.getInt(appDuration), 0,
						cursor.getString(appDate), "",
						"", cursor.getString(appStart),
						"", 0.0, 0.0));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Returns every stored usage row of the device for the day without aggregation or ordering;
	 * the type, date, detail and end-time fields are left empty.
	 */
	public synchronized ArrayList<X2AppData> queryDailyAppUsage(String imei, String date) {
		ArrayList<X2AppData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.query("lovearound_app_usage", new String[]{
							"app_imei",
							"app_name",
							"app_package_name",
							"app_url",
							"app_use_time",
							"app_duration",
							"app_duration_count",
							"app_start_time"},
					"app_imei = ? and date(app_duration_date) = ?", new String[]{imei, date},
					null, null, null, null);
			if (cursor == null) return list;
			int pkName = cursor.getColumnIndex("app_imei");
			int apName = cursor.getColumnIndex("app_name");
			int packageName = cursor.getColumnIndex("app_package_name");
			int url = cursor.getColumnIndex("app_url");
			int useTime = cursor.getColumnIndex("app_use_time");
			int duration = cursor.getColumnIndex("app_duration");
			int durationCount = cursor.getColumnIndex("app_duration_count");
			int startTime = cursor.getColumnIndex("app_start_time");
			while (cursor.moveToNext()) {
				list.add(new X2AppData(cursor.getString(pkName), cursor.getString(apName),
						cursor.getString(packageName), cursor.getString(url),
						cursor.getInt(useTime), 0, cursor.getInt(duration),
						cursor.getInt(durationCount), "", "", "", cursor.getString(startTime),
						"", 0.0, 0.0));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Returns the summed duration and count of one package for one day.
	 */
	public synchronized ArrayList<X2AppData> queryDailyAppUsageByPackage(String imei, String date,
																		 String packageName) {
		ArrayList<X2AppData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// An aggregate without GROUP BY yields exactly one row, so the list holds one element
			// even when nothing matches, in which case the sums are null.
			Cursor cursor = db.query("lovearound_app_usage", new String[]{
							"app_imei",
							"app_name",
							"app_package_name",
							"app_url",
							"app_use_time",
							"sum(app_duration) as app_duration",
							"sum(app_duration_count) as app_duration_count",
							"app_start_time"},
					"app_imei = ? and date(app_duration_date) = ?" +
							" and app_package_name = ? ",
					new String[]{imei, date, packageName},
					null, null, null, null);
			if (cursor == null) return list;
			int pkName = cursor.getColumnIndex("app_imei");
			int apName = cursor.getColumnIndex("app_name");
			int packagename = cursor.getColumnIndex("app_package_name");
			int url = cursor.getColumnIndex("app_url");
			int useTime = cursor.getColumnIndex("app_use_time");
			int duration = cursor.getColumnIndex("app_duration");
			int durationCount = cursor.getColumnIndex("app_duration_count");
			int startTime = cursor.getColumnIndex("app_start_time");
			while (cursor.moveToNext()) {
				list.add(new X2AppData(cursor.getString(pkName), cursor.getString(apName),
						cursor.getString(packagename), cursor.getString(url),
						cursor.getInt(useTime), 0, cursor.getInt(duration),
						cursor.getInt(durationCount), "", "", "", cursor.getString(startTime),
						"", 0.0, 0.0));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Returns location, duration and start time of each usage row of one package for one day, in
	 * storage order.
	 */
	public synchronized ArrayList<DayUseInfoData> queryDayUseInfo(String imei, String date,
																  String packageName) {
		ArrayList<DayUseInfoData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.query("lovearound_app_usage", null,
					"app_imei = ? and date(app_duration_date) = ?" +
							" and app_package_name = ? ",
					new String[]{imei, date, packageName},
					null, null, null, null);
			if (cursor == null) return list;
			int pkName = cursor.getColumnIndex("app_imei");
			int apName = cursor.getColumnIndex("app_name");
			int packagename = cursor.getColumnIndex("app_package_name");
			int url = cursor.getColumnIndex("app_url");
			int useTime = cursor.getColumnIndex("app_use_time");
			int typePty = cursor.getColumnIndex("app_type");
			int duration = cursor.getColumnIndex("app_duration");
			int durationCount = cursor.getColumnIndex("app_duration_count");
			int durationDate = cursor.getColumnIndex("app_duration_date");
			int durationDetail = cursor.getColumnIndex("app_duration_detail");
			int startTime = cursor.getColumnIndex("app_start_time");
			int endTime = cursor.getColumnIndex("app_end_time");
			int createTime = cursor.getColumnIndex("create_time");
			int lat = cursor.getColumnIndex("app_lat");
			int lon = cursor.getColumnIndex("app_lon");
			while (cursor.moveToNext()) {
				list.add(new DayUseInfoData(cursor.getDouble(lat), cursor.getDouble(lon),
						cursor.getInt(duration), cursor.getString(startTime)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Returns the newest create_time of the device as normalized by datetime(). Gives null when
	 * the device has no rows and "" when the query fails.
	 */
	public synchronized String queryLastCreateTime(String imei) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select max(datetime(create_time)) from lovearound_app_usage" +
							" where app_imei = ? ",
					new String[]{imei});
			cursor.moveToFirst();
			String lastTime = cursor.getString(0);
			cursor.close();
			db.setTransactionSuccessful();
			return lastTime;
		} catch (Exception e) {
			return "";
		} finally {
			try {
				db.endTransaction();
				closeDatabase(db);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns the total duration per day from six days before today (UTC) to tomorrow, newest day
	 * first. The sum covers only the given device.
	 */
	public synchronized ArrayList<UseTrendData> queryWeeklyUseTrend(String imei) {
		ArrayList<UseTrendData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// Days run from six days before today to tomorrow, both by UTC 'now'. Every row of the
			// same date() value lands in one sum.
			Cursor cursor = db.rawQuery("select SUM(app_duration) as 'app_duration', " +
							"date(app_duration_date) as 'duration_date' from lovearound_app_usage where app_imei = ? and date(app_duration_date) " +
							"BETWEEN date('now', '-6 day') AND date('now', '+1 day') group by date(app_duration_date) order by" +
							" date(app_duration_date) desc",
					new String[]{imei});
			if (cursor == null) return list;
			int duration_date = cursor.getColumnIndex("duration_date");
			int duration = cursor.getColumnIndex("app_duration");
			while (cursor.moveToNext()) {
				// Only the date and the summed duration are filled; type and count are 0.
				list.add(new UseTrendData(cursor.getString(duration_date), 0,
						cursor.getInt(duration), 0));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Returns duration, hour prefix and position of every row whose app_duration_date starts with
	 * the given text, using LIKE with "%" appended.
	 */
	public synchronized List<DayUseInfoData> queryDayUseLocations(String imei, String date) {
		List<DayUseInfoData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// substr(app_start_time, 1, 2) takes the first two characters, so a start time of
			// "08:15" gives the hour "08".
			String sql = "select app_duration , substr(app_start_time ,1,2)'app_time', " +
					"app_lat , app_lon from lovearound_app_usage  where " +
					"app_duration_date  like ?  and app_imei = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{date + "%", imei});
			if (cursor == null) return list;
			int appTime = cursor.getColumnIndex("app_time");
			int appDuration = cursor.getColumnIndex("app_duration");
			int appLat = cursor.getColumnIndex("app_lat");
			int appLon = cursor.getColumnIndex("app_lon");
			while (cursor.moveToNext()) {
				list.add(new DayUseInfoData(cursor.getDouble(appLat), cursor.getDouble(appLon),
						cursor.getInt(appDuration), cursor.getString(appTime)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Totals duration and launch count per day for one package and type over the last days, oldest
	 * day first.
	 */
	public synchronized List<UseTrendData> queryUseTrendByPackage(String imei, int type, int days,
																  String packageName) {
		List<UseTrendData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			// days is an int concatenated into the date modifier, so 7 gives date('now','-7 day').
			// The range is compared against the raw app_duration_date text.
			String sql = "select app_type , date( app_duration_date ) as 'app_date' , " +
					"SUM( app_duration ) as 'total_time' ,SUM( app_duration_count ) as 'total_count' " +
					"from lovearound_app_usage  where app_imei  = ?  and app_type =? and app_package_name =? and " +
					"app_duration_date between date('now','-" + days + " day') and date('now') " +
					"group by app_date order by app_date asc";
			Cursor cursor = db.rawQuery(sql, new String[]{imei, String.valueOf(type), packageName});
			if (cursor == null) return list;
			int dateIndex = cursor.getColumnIndex("app_date");
			int duration = cursor.getColumnIndex("total_time");
			int durationCount = cursor.getColumnIndex("total_count");
			int typeIndex = cursor.getColumnIndex("app_type");
			while (cursor.moveToNext()) {
				list.add(new UseTrendData(cursor.getString(dateIndex), cursor.getInt(typeIndex),
						cursor.getInt(duration), cursor.getInt(durationCount)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Like queryUseTrendByPackage but over every package of one type. The modifier is bound as a
	 * parameter, so days "30" is passed as "-30 day".
	 */
	public synchronized List<UseTrendData> queryUseTrendByTypeAndDays(String imei,
																	  String type, String days) {
		List<UseTrendData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			String sql = "select app_type , date( app_duration_date ) as 'app_date' , " +
					"SUM( app_duration ) as 'total_time' ,SUM( app_duration_count ) as 'total_count' " +
					"from lovearound_app_usage  where app_imei  = ?  and app_type =? and " +
					"app_duration_date between date('now', ?) and date('now') " +
					"group by app_date order by app_date asc";
			Cursor cursor = db.rawQuery(sql, new String[]{imei, type, "-" + days + " day"});
			if (cursor == null) return list;
			int dateIndex = cursor.getColumnIndex("app_date");
			int duration = cursor.getColumnIndex("total_time");
			int durationCount = cursor.getColumnIndex("total_count");
			int typeIndex = cursor.getColumnIndex("app_type");
			while (cursor.moveToNext()) {
				list.add(new UseTrendData(cursor.getString(dateIndex), cursor.getInt(typeIndex),
						cursor.getInt(duration), cursor.getInt(durationCount)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Totals duration and count per package of one type over the last days, largest total first.
	 * The app name is a bare column taken from one row of each package.
	 */
	public synchronized List<UseTrendAppData> queryUseTrendApps(String imei, String type,
																String days) {
		List<UseTrendAppData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			String sql = "select app_name ,app_type, SUM(app_duration) as 'app_duration' , " +
					"SUM(app_duration_count)as 'app_count' from lovearound_app_usage where app_type =? " +
					"and app_imei =? and app_duration_date BETWEEN date('now', ?) " +
					"AND date('now') group by app_package_name order by SUM(app_duration) desc";
			Cursor cursor = db.rawQuery(sql, new String[]{type, imei, "-" + days + " day"});
			if (cursor == null) return list;
			int appName = cursor.getColumnIndex("app_name");
			int appType = cursor.getColumnIndex("app_type");
			int appDuration = cursor.getColumnIndex("app_duration");
			int appCount = cursor.getColumnIndex("app_count");
			while (cursor.moveToNext()) {
				list.add(new UseTrendAppData(cursor.getString(appName), cursor.getInt(appType),
						cursor.getInt(appDuration), cursor.getInt(appCount)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

	/**
	 * Totals duration per app type over the last days for the device, ordered by type ascending.
	 * The modifier is built from days the same way as in queryUseTrendByTypeAndDays.
	 */
	public synchronized ArrayList<UseTrendTimeData> queryUseTrendTime(String imei, String days) {
		ArrayList<UseTrendTimeData> list = new ArrayList<>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		try {
			db.beginTransaction();
			String sql = " select app_type,SUM(app_duration)'duration' " +
					"from lovearound_app_usage where  app_imei =?  and " +
					"app_duration_date  between  date('now', ?) " +
					"AND date('now') group by app_type  order by app_type asc";
			Cursor cursor = db.rawQuery(sql, new String[]{imei, "-" + days + " day"});
			if (cursor == null) return list;
			int appDuration = cursor.getColumnIndex("duration");
			int appType = cursor.getColumnIndex("app_type");
			while (cursor.moveToNext()) {
				list.add(new UseTrendTimeData(cursor.getInt(appDuration), cursor.getInt(appType)));
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.getCause();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
		return list;
	}

}
