/*
 * Defines the on-device SQLite schema of nine tables and publishes their table and column names as
 * constants, so other code can build queries against them. Most tables are keyed by an integer id,
 * and most carry a device imei column. The platform's SQLiteOpenHelper calls onCreate for a new
 * file and onUpgrade when the stored version is below DATABASE_VERSION. onCreate builds the tables
 * and then runs onUpgrade from version 0, so new installs and upgrades both pass through the same
 * chain of cumulative oldVersion checks. hasColumn lets several of those checks skip an ADD COLUMN
 * whose column already exists.
 */
package com.teldalia.kt.loc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.Log;
import com.teldalia.kt.utils.Utils;

/**
 * Each instance opens one database file whose name depends on a stored preference. The constants
 * below are the shared names for tables and columns, so renaming one changes both the SQL here and
 * every query built from it.
 */
public class LoveAroundBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "LoveAroundBaseHelper";

    /**
     * Only the suffix of the real file name: the constructor puts a per-login prefix in front of
     * it.
     */
    private static final String DATABASE_NAME = "lovearound.db";
    /**
     * The helper stores this number in the file. Raising it makes the platform call onUpgrade with
     * the old value, and each increase needs a matching oldVersion < N branch there, or the new
     * number changes nothing in the schema.
     */
    private static final int DATABASE_VERSION = 28;

    /**
     * From here through TABLE_ALARM_NAME, these names appear only as DROP targets in onUpgrade;
     * this class never creates them.
     */
    public static final String TABLE_LAST_NAME = "lovearound_last";
    public static final String TABLE_DATA_NAME = "lovearound_data";
    public static final String TABLE_STATE_NAME = "lovearound_state";
    public static final String TABLE_HIT_NAME = "lovearound_hit";
    public static final String TABLE_STEP_NAME = "lovearound_step";
    public static final String TABLE_AREA_NAME = "lovearound_area";
    public static final String TABLE_MES_NAME = "lovearound_mes";
    public static final String TABLE_FAM_NAME = "lovearound_fam";
    public static final String TABLE_QUIET_NAME = "lovearound_qui";
    public static final String TABLE_LOCATION_NAME = "lovearound_location";
    public static final String TABLE_ALARM_NAME = "lovearound_alarm";

    /**
     * TABLE_PUSH_MESSAGE and TABLE_WIFI are dropped by the below-4 branch. TABLE_VOICE_NAME is a
     * live table, built in onCreate and rebuilt by the below-12 branch.
     */
    public static final String TABLE_PUSH_MESSAGE = "lovearound_push_msg";
    public static final String TABLE_WIFI = "lovearound_wifi";
    public static final String TABLE_VOICE_NAME = "lovearound_voice";

    public static final String TABLE_STORY_PLAYED_PUSHED ="lovearound_story";

    /**
     * These three are only dropped, in the below-3, below-2 and below-5 branches respectively.
     */
    public static final String TABLE_WORK_MODE_NAME = "lovearound_work_mode";
    public static final String TABLE_BLE_UPDATA_NAME = "lovearound_ble";
    public static final String TABLE_GAME="lovearound_game";

    public static final String TABLE_NOTICE_NAME = "lovearound_notice";
    public static final String TABLE_APP_USAGE_DETAIL = "lovearound_app_usage";

    public static final String TABLE_CMD_CACHE = "lovearound_cmd_cache";
    public static final String TABLE_PHONE_BILL = "lovearound_phone_bill";

    /**
     * Columns of the behaviour table. BEHAVIOR_ITIME is declared TEXT, so a time kept here stays
     * in whatever string form the writer used.
     */
    public static final String TABLE_USER_BEHAVIOR_TABLE = "lovearound_userbehavior";
    public static final String BEHAVIOR_ID = "id";
    public static final String BEHAVIOR_IMEI = "imei";
    public static final String BEHAVIOR_INFO = "info";
    public static final String BEHAVIOR_ITIME = "iTime";

    /**
     * Columns of the story table. TRACK_ID is its INTEGER PRIMARY KEY, so an insert that reuses a
     * track id hits the primary-key constraint instead of adding a second row.
     */
    public static final String TRACK_ID= "id";
    public static final String ALBUM_TITLE="album_title";
    public static final String TRACK_TITLE = "track_title";
    public static final String TRACK_COVER_URL="cover_url_large";
    public static final String TRACK_PLAY_URL_32="play_url_32";
    public static final String TRACK_PUSHED = "track_push";
    public static final String TRACK_PLAYED ="track_play";
    /**
     * ID is the plain id column. It is reused as APP_ID and PHONE_BILL_ID and as the group chat
     * key, and several other *_ID constants repeat the same literal, so many tables share the
     * column name id.
     */
    public static final String ID= "id";
    public static final String DURATION = "duration";
    public static final String AlBUM_ID = "album_id";
    /**
     * These two story columns are added by the below-22 branch, not at creation.
     */
    public static final String TRACK_PRO_ID="program_id";
    public static final String TRACK_ALMBUM_TEXT="album_text";

    /**
     * In the group chat table, every column except the head index is NOT NULL, so an insert that
     * leaves out any member field fails.
     */
    public static final String TABLE_GROUP_CHAT_NAME = "lovearound_groupchat";
    public static final String GROUP_CHAT_ID = "group_Id";
    public static final String GROUP_CHAT_CREATEDTIME="created_time";
    public static final String GROUP_CHAT_GROUPNAME="group_name";
    public static final String GROUP_CHAT_MEMBER_TNAME="member_t_name";
    public static final String GROUP_CHAT_MEMBER_NAME="member_name";
    public static final String GROUP_CHAT_MEMBER_ID="member_id";
    public static final String GROUP_CHAT_MEMBER_HEAD_URL="member_head_url";
    public static final String GROUP_CHAT_MEMBER_HEAD_IDX="member_head_index";
    public static final String GROUP_CHAT_MEMBER_KEY="member_key";
    public static final String GROUP_CHAT_IMEI="imei";


    /**
     * The below-27 branch of onUpgrade repeats these values as literals. Changing a constant here
     * without editing those literals makes the upgraded schema differ from the names other code
     * queries.
     */
    public static final String CONNECT_WIFI_ID = "id";
    public static final String CONNECT_WIFI_IMEI = "imei";
    public static final String CONNECT_WIFI_ACCOUNT = "account";
    public static final String CONNECT_WIFI_PASSWORD = "password";
    public static final String CONNECT_WIFI_SAVEID = "save_id";
    public static final String CONNECT_WIFI_STATE = "state";
    public static final String TABLE_CONNECT_WIFI_NAME = "lovearound_connect_wifi";

    /**
     * In the command cache table, CACHE_IMEI is the only nullable column; user, command and
     * content are required.
     */
    public static final String CACHE_ID= "id";
    public static final String CACHE_IMEI = "imei";
    public static final String CACHE_USER = "user";
    public static final String CACHE_CMD = "cache_cmd";
    public static final String CACHE_CONTENT = "cache_content";

    /**
     * Because APP_ID aliases ID, the key column of the app usage table is named id.
     */
    public static final String APP_ID = ID;
    public static final String APP_NAME = "app_name";
    public static final String APP_PKG_NAME = "app_package_name";
    public static final String APP_IMEI = "app_imei";
    public static final String APP_URL = "app_url";
    public static final String APP_USE_TIME= "app_use_time";
    public static final String APP_CREATE_TIME = "create_time";

    /**
     * Duration and count are INTEGER, while the date, detail, start and end values are TEXT.
     * APP_LAT and APP_LON are declared DOUBLE, which SQLite stores with REAL affinity.
     */
    public static final String APP_TYPE = "app_type";
    public static final String APP_DURATION = "app_duration";
    public static final String APP_DURATION_COUNT = "app_duration_count";
    public static final String APP_DURATION_DETAIL = "app_duration_detail";
    public static final String APP_DURATION_DATE = "app_duration_date";
    public static final String APP_START_TIME = "app_start_time";
    public static final String APP_END_TIME = "app_end_time";
    public static final String APP_LAT ="app_lat";
    public static final String APP_LON = "app_lon";

    /**
     * The below-19 branch adds PHONE_BILL_PHONE_NUMBER only when hasColumn reports it missing.
     */
    public static final String PHONE_BILL_ID = ID;
    public static final String PHONE_BILL_IMEI = "imei";
    public static final String PHONE_BILL_USER = "user";
    public static final String PHONE_BILL_RESULT = "result";
    public static final String PHONE_BILL_TYPE = "type";
    public static final String PHONE_BILL_TIME = "bill_time";
    public static final String PHONE_BILL_PHONE_NUMBER = "number";

    /**
     * In the notice table, N_ID is the integer primary key. Imei, user id, function name, title
     * and operation time are NOT NULL; content, coordinates, type and unread are optional.
     */
    public static final String N_ID = "n_id";
    public static final String N_IMEI = "n_imei";
    public static final String N_USER_ID = "n_user_id";
    public static final String N_FUN_NAME = "n_fun_name";
    public static final String N_TITLE = "n_title";
    public static final String N_CONTENT = "n_content";
    public static final String N_OP_TIME = "n_op_time";
    public static final String N_PO_LAT = "n_po_lat";
    public static final String N_PO_LON = "n_po_lon";
    public static final String N_TYPE = "n_type";
    public static final String N_UNREAD = "n_unread";
    //语音
    public static final String V_ID = "v_id";
    /**
     * The voice columns up to V_EXPRESS_INDEX make up the base table. Those from V_PO_ADDRESS on
     * are added with ALTER TABLE, both in onCreate and in the upgrade chain.
     */
    public static final String V_IMEI = "v_imei";
    public static final String V_USER = "v_user";
    public static final String V_PALY = "v_paly";
    //注意：这里是源ID下面别用成ID
    public static final String V_SOURCE_ID = "v_sourid";
    public static final String V_RECORDETIME = "v_recordetime";
    public static final String V_SOURCE = "v_source";
    public static final String V_SOURCE_TYPE = "v_sourtype";
    public static final String V_SOURCE_STATE = "v_sourstate";
    public static final String V_DEL_AUTO = "v_del_source";
    public static final String V_TIME = "v_time";
    public static final String V_FILE_TYPE = "v_file_type";
    public static final String V_EXPRESS_INDEX = "v_express_index";
    public static final String V_PO_ADDRESS = "v_position_addr";
    public static final String V_PO_LAT = "v_po_lat";
    public static final String V_PO_LON = "v_po_lon";
    public static final String V_PO_CONTENT = "v_po_content";
    public static final String V_PO_TYPE = "v_po_type";

    /**
     * The below-25 branch adds these two voice columns. V_GROUPCHAT defaults to 0, so rows stored
     * before that step read 0.
     */
    public static final String V_GROUPCHAT="v_group";
    public static final String V_GROUPCHATID="v_group_id";

    public static final String V_FROM="v_from";

    /**
     * Added last, by the below-28 branch, with a default of 1.
     */
    public static final String V_READ_STATE="v_read_state";

    /**
     * These are string codes kept as constants; none of the schema code in this class refers to
     * them.
     */
    public static final String STATE_ZHALAN = "2";
    public static final String STATE_HS = "3";
    public static final String STATE_COLLISION = "4";
    public static final String STATE_FALLALARM = "5";
    public static final String STATE_USEPOSITION = "6";
    public static final String STATE_POWER = "7";
    public static final String STATE_SIM = "8";
    public static final String STATE_CHARGE = "9";
    public static final String STATE_OFFLINE_SYN = "10";
    public static final String STATE_SOS = "13";
    public static final String STATE_OC_WATCH = "15";
    public static final String STATE_MESSGE = "17";
    public static final String STATE_CALL = "18";
    public static final String STATE_BIND = "19";
    public static final String STATE_MAKEFRIEND = "20";
    public static final String STATE_PRMESSAGE = "21";
    public static final String STATE_WMESSAGE = "24";
    public static final String STATE_ZFB_CODE = "27";

    /**
     * This matches the imei column of the behaviour, group chat, Wi-Fi, cache and bill tables. The
     * voice, notice and app usage tables use prefixed names instead.
     */
    public static final String _IMEI = "imei";

    /**温度上报*/
    public static final String STATE_TEMPER="29";

    public static final String STATE_WIFI = "28";

    /**
     * The file name is the stored key_nameex preference, falling back to
     * SocketManager.loginMethod, followed by DATABASE_NAME. Each distinct prefix therefore gets
     * its own file, with its own version and tables.
     */
    public LoveAroundBaseHelper(Context context) {
        // The prefix is read once, here, so a helper keeps its file even if the preference changes
        // later; opening another file takes a new helper. Passing null as the factory selects the
        // default cursors.
        super(context,
                Utils.getStringSharedPreferences(context, "key_nameex", SocketManager.loginMethod) + DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Returns whether the given table has the given column. */
    public boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // The cursor is declared outside the try block so that the finally block can close it.
        Cursor cursor = null;
        boolean hasColumn = false;
        try {
            // LIMIT 0 returns no rows but still carries the column names, so the schema is read
            // without scanning any data. The table argument is spliced into the SQL text as is, so
            // callers pass a bare table name.
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            // getColumnIndex gives -1 for an absent name. For example, asking for v_read_state on
            // a voice table that has not yet been through the below-28 branch gives -1, and the
            // method returns false.
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                hasColumn = true;
            }
        } catch (Exception e) {
            // a failed query counts as a missing column
        } finally {
            // Runs on both the normal path and the exception path, so each call releases its
            // cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // False also covers a missing table: the query then throws, and the catch leaves the flag
        // unset.
        return hasColumn;
    }

    /**
     * Only delegates to the platform close and keeps the superclass's synchronized modifier.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once for a new file. The below-12 to below-27 branches of the onUpgrade call at the
        // end drop and rebuild each of the nine tables made here, so a new install ends up with
        // the schema the upgrade chain produces. A table change therefore has to be made in its
        // upgrade branches as well as here.
        db.execSQL("CREATE TABLE " + TABLE_VOICE_NAME + " ("
                + V_ID + " INTEGER PRIMARY KEY,"
                + V_IMEI + " TEXT NOT NULL,"
                + V_USER + " TEXT  NOT NUll,"
                + V_PALY + " INTEGER  default 0,"
                + V_SOURCE_ID + " TEXT  default '0',"
                + V_RECORDETIME + " INTEGER default 0,"
                + V_SOURCE + " INTEGER  default 0,"
                + V_SOURCE_TYPE + " INTEGER  default 0,"
                + V_SOURCE_STATE + " INTEGER  default 0,"
                + V_DEL_AUTO + " INTEGER default 0,"
                + V_TIME + " INTEGER  NOT NUll,"
                + V_FILE_TYPE + " INTEGER  default 0,"
                + V_EXPRESS_INDEX + " TEXT  default '' );");
        // These nine ALTERs complete the voice table, but the below-12 branch drops the table. The
        // columns that survive are the ones the branches for 13, 15, 25 and 28 add back.
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_ADDRESS + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LAT + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LON + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_CONTENT + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_TYPE + " INTEGER");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_GROUPCHATID + " TEXT");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_GROUPCHAT + " INTEGER  default 0");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_FROM + " TEXT  default 'T'");
        db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_READ_STATE
                + " INTEGER  default 1");

        // This layout matches the below-14 branch, which replaces the table on a new file.
        db.execSQL("CREATE TABLE " + TABLE_NOTICE_NAME + " ("
                + N_ID + " INTEGER PRIMARY KEY,"
                + N_IMEI + " TEXT NOT NULL,"
                + N_USER_ID + " TEXT NOT NULL,"
                + N_FUN_NAME + " TEXT NOT NUll,"
                + N_TITLE + " TEXT NOT NUll,"
                + N_CONTENT + " TEXT,"
                + N_OP_TIME + " TEXT  NOT NUll,"
                + N_PO_LAT + " TEXT,"
                + N_PO_LON + " TEXT,"
                + N_TYPE + " INTEGER,"
                + N_UNREAD + " INTEGER);");

        // This layout matches the below-16 branch, which rebuilds the table.
        db.execSQL("CREATE TABLE " + TABLE_APP_USAGE_DETAIL + " ("
                + APP_ID + " INTEGER PRIMARY KEY,"
                + APP_NAME + " TEXT NOT NULL,"
                + APP_PKG_NAME + " TEXT NOT NULL,"
                + APP_IMEI + " TEXT NOT NUll,"
                + APP_URL + " TEXT, "
                + APP_USE_TIME + " INTEGER,"
                + APP_TYPE + " INTEGER,"
                + APP_DURATION + " INTEGER,"
                + APP_DURATION_COUNT + " INTEGER,"
                + APP_DURATION_DATE + " TEXT,"
                + APP_DURATION_DETAIL + " TEXT,"
                + APP_CREATE_TIME + " TEXT,"
                + APP_START_TIME + " TEXT,"
                + APP_END_TIME + " TEXT,"
                + APP_LAT + " DOUBLE,"
                + APP_LON + " DOUBLE);");

        // This layout matches the below-17 branch.
        db.execSQL("CREATE TABLE " + TABLE_CMD_CACHE + " ("
                + CACHE_ID + " INTEGER PRIMARY KEY,"
                + CACHE_USER + " TEXT NOT NULL,"
                + CACHE_IMEI + " TEXT,"
                + CACHE_CMD + " TEXT NOT NULL," + CACHE_CONTENT + " TEXT NOT NULL);");

        // The number column is already included, and so it is in the below-18 rebuild. On a new
        // file, the below-19 hasColumn check finds it and skips the ALTER.
        db.execSQL("CREATE TABLE " + TABLE_PHONE_BILL + " ("
                + PHONE_BILL_ID + " INTEGER PRIMARY KEY,"
                + PHONE_BILL_IMEI + " TEXT NOT NULL,"
                + PHONE_BILL_USER + " TEXT NOT NULL,"
                + PHONE_BILL_PHONE_NUMBER + " TEXT,"
                + PHONE_BILL_RESULT  + " TEXT,"
                + PHONE_BILL_TYPE + " TEXT,"
                + PHONE_BILL_TIME + " TEXT);");

        // Built without program_id and album_text. After the below-20 branch recreates the table,
        // the below-22 branch adds both.
        db.execSQL("CREATE TABLE "+TABLE_STORY_PLAYED_PUSHED +" ("
                +TRACK_ID+" INTEGER PRIMARY KEY,"
                +AlBUM_ID +" INTEGER,"
                +ALBUM_TITLE+" TEXT,"
                +TRACK_COVER_URL+" TEXT,"
                +TRACK_TITLE+" TEXT,"
                +TRACK_PLAY_URL_32+" TEXT,"
                +TRACK_PUSHED+" INTEGER,"
                +TRACK_PLAYED+" INTEGER,"
                +DURATION+" INTEGER )");

        db.execSQL("CREATE TABLE " + TABLE_USER_BEHAVIOR_TABLE + " ("
                + BEHAVIOR_ID + " INTEGER PRIMARY KEY,"
                + BEHAVIOR_IMEI + " TEXT NOT NULL,"
                + BEHAVIOR_INFO + " TEXT NOT NULL,"
                + BEHAVIOR_ITIME + " TEXT NOT NULL);");

        // Keyed by the generic ID column, while GROUP_CHAT_ID holds the group identifier as text.
        db.execSQL("CREATE TABLE "+TABLE_GROUP_CHAT_NAME+" ("
                +ID+" INTEGER PRIMARY KEY,"
                +GROUP_CHAT_ID+" TEXT NOT NULL,"
                +GROUP_CHAT_IMEI+" TEXT NOT NULL,"
                +GROUP_CHAT_CREATEDTIME+" TEXT NOT NULL,"
                +GROUP_CHAT_GROUPNAME+" TEXT NOT NULL,"
                +GROUP_CHAT_MEMBER_TNAME+" TEXT NOT NULL,"
                +GROUP_CHAT_MEMBER_NAME+" TEXT NOT NULL,"
                +GROUP_CHAT_MEMBER_ID+" TEXT NOT NULL,"
                +GROUP_CHAT_MEMBER_HEAD_URL+" TEXT NOT NULL,"
                +GROUP_CHAT_MEMBER_HEAD_IDX+" INTEGER ,"
                +GROUP_CHAT_MEMBER_KEY+" TEXT NOT NULL);");

        db.execSQL("CREATE TABLE "+TABLE_CONNECT_WIFI_NAME+" ("
                +CONNECT_WIFI_ID+" INTEGER PRIMARY KEY,"
                +CONNECT_WIFI_IMEI+" TEXT NOT NULL,"
                +CONNECT_WIFI_ACCOUNT+" TEXT NOT NULL,"
                +CONNECT_WIFI_PASSWORD+" TEXT NOT NULL,"
                +CONNECT_WIFI_SAVEID+ " TEXT NOT NULL,"
                +CONNECT_WIFI_STATE+ " TEXT NOT NULL);");
        // oldVersion 0 is below every branch threshold, so all branches run in order, from the
        // below-2 drop through the below-28 column check.
        onUpgrade(db, 0, DATABASE_VERSION);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The branches are separate if statements, not an else-if chain, so an old file runs every
        // branch whose threshold exceeds its version. For example, oldVersion 24 runs the
        // below-25, 26, 27 and 28 branches: it adds the group columns to voice, rebuilds the group
        // chat and Wi-Fi tables, and adds the read-state column. Rebuilt tables lose their rows;
        // ALTER steps keep them. A new step goes at the end, guarded by the new version number.
        Log.e(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Every drop uses IF EXISTS, so it does not throw on a file that never had the table,
        // including a new one coming from onCreate.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_BLE_UPDATA_NAME);
        }

        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_WORK_MODE_NAME);
        }

        // The below-6 and below-12 branches drop TABLE_LAST_NAME again; thanks to IF EXISTS, the
        // later drops find nothing once it is gone.
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_PUSH_MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_WIFI);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_NAME);
        }

        if (oldVersion < 5) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_GAME);
        }

        if (oldVersion < 6) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_LAST_NAME);
        }
        // Removes eleven tables that this class never creates. It also rebuilds the voice table
        // with its base columns only, discarding its rows.
        if (oldVersion < 12) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_DATA_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_STATE_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_HIT_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_LAST_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_STEP_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_AREA_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_MES_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_FAM_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_QUIET_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_LOCATION_NAME);
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_ALARM_NAME);

            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_VOICE_NAME);
            db.execSQL("CREATE TABLE " + TABLE_VOICE_NAME + " ("
                    + V_ID + " INTEGER PRIMARY KEY,"
                    + V_IMEI + " TEXT NOT NULL,"
                    + V_USER + " TEXT  NOT NUll,"
                    + V_PALY + " INTEGER  default 0,"
                    + V_SOURCE_ID + " TEXT  default '0',"
                    + V_RECORDETIME + " INTEGER default 0,"
                    + V_SOURCE + " INTEGER  default 0,"
                    + V_SOURCE_TYPE + " INTEGER  default 0,"
                    + V_SOURCE_STATE + " INTEGER  default 0,"
                    + V_DEL_AUTO + " INTEGER default 0,"
                    + V_TIME + " INTEGER  NOT NUll,"
                    + V_FILE_TYPE + " INTEGER  default 0,"
                    + V_EXPRESS_INDEX + " TEXT  default '' );");
        }
        // These ALTERs have no hasColumn check. On the path through the below-12 rebuild the three
        // columns are absent, so ADD COLUMN succeeds.
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_ADDRESS + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LAT + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_LON + " TEXT");
        }
        // Dropping before creating discards any stored notices, and CREATE cannot meet an existing
        // table.
        if (oldVersion < 14) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_NOTICE_NAME);
            db.execSQL("CREATE TABLE " + TABLE_NOTICE_NAME + " ("
                    + N_ID + " INTEGER PRIMARY KEY,"
                    + N_IMEI + " TEXT NOT NULL,"
                    + N_USER_ID + " TEXT NOT NULL,"
                    + N_FUN_NAME + " TEXT NOT NUll,"
                    + N_TITLE + " TEXT NOT NUll,"
                    + N_CONTENT + " TEXT,"
                    + N_OP_TIME + " TEXT  NOT NUll,"
                    + N_PO_LAT + " TEXT,"
                    + N_PO_LON + " TEXT,"
                    + N_TYPE + " INTEGER,"
                    + N_UNREAD + " INTEGER);");
        }
        // ADD COLUMN with a name that is already present raises an SQLite error that would abort
        // the whole upgrade, so each addition checks hasColumn first.
        if (oldVersion < 15) {
            if (!hasColumn(db, TABLE_VOICE_NAME, V_PO_CONTENT)) {
                db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_CONTENT + " TEXT");
            }
            if (!hasColumn(db, TABLE_VOICE_NAME, V_PO_TYPE)) {
                db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_PO_TYPE + " INTEGER");
            }
        }

        // The app usage rebuild discards existing rows, so usage records from before version 16
        // are not carried over.
        if (oldVersion < 16) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_APP_USAGE_DETAIL);
            db.execSQL("CREATE TABLE " + TABLE_APP_USAGE_DETAIL + " ("
                    + APP_ID + " INTEGER PRIMARY KEY,"
                    + APP_NAME + " TEXT NOT NULL,"
                    + APP_PKG_NAME + " TEXT NOT NULL,"
                    + APP_IMEI + " TEXT NOT NUll,"
                    + APP_URL + " TEXT, "
                    + APP_USE_TIME + " INTEGER,"
                    + APP_TYPE + " INTEGER,"
                    + APP_DURATION + " INTEGER,"
                    + APP_DURATION_COUNT + " INTEGER,"
                    + APP_DURATION_DATE + " TEXT,"
                    + APP_DURATION_DETAIL + " TEXT,"
                    + APP_CREATE_TIME + " TEXT,"
                    + APP_START_TIME + " TEXT,"
                    + APP_END_TIME + " TEXT,"
                    + APP_LAT + " DOUBLE,"
                    + APP_LON + " DOUBLE);");
        }

        // The command cache is rebuilt empty, so any cached commands stored before version 17 are
        // dropped.
        if (oldVersion < 17) {
            db.execSQL("DROP TABLE IF EXISTS  " + TABLE_CMD_CACHE);
            db.execSQL("CREATE TABLE " + TABLE_CMD_CACHE + " ("
                    + CACHE_ID + " INTEGER PRIMARY KEY,"
                    + CACHE_USER + " TEXT NOT NULL,"
                    + CACHE_IMEI + " TEXT,"
                    + CACHE_CMD + " TEXT NOT NULL," + CACHE_CONTENT + " TEXT NOT NULL);");
        }

        // The bill table is rebuilt with the number column already present.
        if (oldVersion < 18) {
            db.execSQL("DROP TABLE IF EXISTS  "+TABLE_PHONE_BILL);
            db.execSQL("CREATE TABLE "+TABLE_PHONE_BILL+" ("
                    +PHONE_BILL_ID+" INTEGER PRIMARY KEY,"
                    +PHONE_BILL_IMEI+" TEXT NOT NULL,"
                    +PHONE_BILL_USER+" TEXT NOT NULL,"
                    +PHONE_BILL_PHONE_NUMBER+" TEXT,"
                    +PHONE_BILL_RESULT+" TEXT,"
                    +PHONE_BILL_TYPE+" TEXT,"
                    +PHONE_BILL_TIME+" TEXT);");
        }
        // An upgrade from 17 passes through the below-18 rebuild, which already made the number
        // column, so hasColumn returns true and nothing is added. From 18, the result depends on
        // the table as stored.
        if (oldVersion < 19) {
            if (!hasColumn(db, TABLE_PHONE_BILL, PHONE_BILL_PHONE_NUMBER)) {
                db.execSQL("ALTER TABLE " + TABLE_PHONE_BILL + " ADD COLUMN " + PHONE_BILL_PHONE_NUMBER + " TEXT");
            }
        }

        // The story table is rebuilt without the two columns that the below-22 branch adds next.
        if(oldVersion <  20) {
            db.execSQL("DROP TABLE IF EXISTS  "+TABLE_STORY_PLAYED_PUSHED);
            db.execSQL("CREATE TABLE "+TABLE_STORY_PLAYED_PUSHED+" ("
                    +TRACK_ID+" INTEGER PRIMARY KEY,"
                    +AlBUM_ID+" INTEGER,"
                    +ALBUM_TITLE+" TEXT,"
                    +TRACK_COVER_URL+" TEXT,"
                    +TRACK_TITLE+" TEXT,"
                    +TRACK_PLAY_URL_32+" TEXT,"
                    +TRACK_PUSHED+" INTEGER,"
                    +TRACK_PLAYED+" INTEGER,"
                    +DURATION+" INTEGER )");
        }
        // The behaviour table is rebuilt empty, with all three data columns NOT NULL.
        if (oldVersion < 21) {
            db.execSQL("DROP TABLE IF EXISTS  "+TABLE_USER_BEHAVIOR_TABLE);
            db.execSQL("CREATE TABLE "+TABLE_USER_BEHAVIOR_TABLE+" ("
                    +BEHAVIOR_ID+" INTEGER PRIMARY KEY,"
                    +BEHAVIOR_IMEI+" TEXT NOT NULL,"
                    +BEHAVIOR_INFO+" TEXT NOT NULL,"
                    +BEHAVIOR_ITIME+" TEXT NOT NULL);");
        }
        // There is no hasColumn check here. After the below-20 rebuild these columns are absent,
        // so the ALTERs succeed on that path.
        if(oldVersion < 22){
            db.execSQL("ALTER TABLE " + TABLE_STORY_PLAYED_PUSHED + " ADD COLUMN " + TRACK_PRO_ID + " TEXT");
            db.execSQL("ALTER TABLE " + TABLE_STORY_PLAYED_PUSHED + " ADD COLUMN " +TRACK_ALMBUM_TEXT  + " TEXT");
        }
        // No branches exist for 23 or 24, so files at those versions start at this one. All three
        // additions are guarded.
        if(oldVersion<25){
            if (!hasColumn(db, TABLE_VOICE_NAME, V_GROUPCHATID)) {
                db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_GROUPCHATID + " TEXT");
            }
            if (!hasColumn(db, TABLE_VOICE_NAME, V_GROUPCHAT)) {
                db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_GROUPCHAT + " INTEGER  default 0");
            }
            // SQLite fills existing rows with the column default, so messages stored before this
            // step read 'T' in v_from and 0 in v_group.
            if (!hasColumn(db, TABLE_VOICE_NAME, V_FROM)) {
                db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_FROM + " TEXT  default 'T'");
            }

        }
        // Group chat members are rebuilt empty; rows from before version 26 are lost.
        if(oldVersion<26){
            db.execSQL("DROP TABLE IF EXISTS  "+TABLE_GROUP_CHAT_NAME);
            db.execSQL("CREATE TABLE "+TABLE_GROUP_CHAT_NAME+" ("
                    +ID+" INTEGER PRIMARY KEY,"
                    +GROUP_CHAT_ID+" TEXT NOT NULL,"
                    +GROUP_CHAT_IMEI+" TEXT NOT NULL,"
                    +GROUP_CHAT_CREATEDTIME+" TEXT NOT NULL,"
                    +GROUP_CHAT_GROUPNAME+" TEXT NOT NULL,"
                    +GROUP_CHAT_MEMBER_TNAME+" TEXT NOT NULL,"
                    +GROUP_CHAT_MEMBER_NAME+" TEXT NOT NULL,"
                    +GROUP_CHAT_MEMBER_ID+" TEXT NOT NULL,"
                    +GROUP_CHAT_MEMBER_HEAD_URL+" TEXT NOT NULL,"
                    +GROUP_CHAT_MEMBER_HEAD_IDX+" INTEGER ,"
                    +GROUP_CHAT_MEMBER_KEY+" TEXT NOT NULL);");
        }

        // Uses literal names equal to TABLE_CONNECT_WIFI_NAME and the CONNECT_WIFI_* constants,
        // rather than the constants themselves.
        if(oldVersion < 27){
            db.execSQL("DROP TABLE IF EXISTS  "+"lovearound_connect_wifi");
            db.execSQL("CREATE TABLE "+"lovearound_connect_wifi"+" ("
                    +"id"+" INTEGER PRIMARY KEY,"
                    +"imei"+" TEXT NOT NULL,"
                    +"account"+" TEXT NOT NULL,"
                    +"password"+" TEXT NOT NULL,"
                    +"save_id"+ " TEXT NOT NULL,"
                    +"state"+ " TEXT NOT NULL);");
        }
        if (oldVersion < 28) {
            // On a new file the column is absent when this runs, because the below-12 rebuild
            // dropped the one onCreate added. Existing voice rows then read 1 from the default.
            if (!hasColumn(db, TABLE_VOICE_NAME, V_READ_STATE)) {
                db.execSQL("ALTER TABLE " + TABLE_VOICE_NAME + " ADD COLUMN " + V_READ_STATE
                        + " INTEGER  default 1");
            }
        }
    }
}
