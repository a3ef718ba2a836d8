/*
 * Keeps an app's usage history in one SQLite database and turns it into daily summaries for
 * upload: sessions, screen visits and their XP counts, rating and feedback state, significant
 * events, app and device registration, server configuration and key/value pairs. The public static
 * currentSessionId is set by updateSessionState and read by recordScreenEvent and recordXp, so a
 * session must be started before screen events are recorded. The static screenIds map holds screen
 * name to id. The constructor loads it from APT_SCREENS and saveScreenId adds to it; a screen not
 * yet saved resolves to id 0. saveSessionSummary folds one day's sessions, screens and XP counts
 * into a DAILY_SESSION_SUMMARY row with UPLOAD_STATUS 0. getPendingSummaries exports those rows as
 * JSON, and updateUploadStatus changes the status so a row is no longer selected.
 */
package com.taltenix.sdk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.taltenix.sdk.TaltenixFactory;
import com.taltenix.sdk.registration.AppInfo;
import com.taltenix.sdk.registration.DeviceInfo;
import com.bradenor.taltenix.util.TaltenixUtil;
import com.bradenor.taltenix.util.DroidDeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         SQLite DataBase Helper class.
 */
public class TaltenixDatabase extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; an installed database with a lower version makes the helper call
	 * onUpgrade with that old version on the next open.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "TALTENIX_GM_HSTRY.db";

	/**
	 * Static, so it is shared by every instance; the constructor fills it from the context only
	 * while it is still empty. Several methods declare a local packageName that hides this field.
	 */
	private static String packageName = "";
	/**
	 * Needed by the TaltenixUtil and DroidDeviceUtil calls that supply the version code, names and
	 * ids written to the tables.
	 */
	private Context context = null;
	
	/**
	 * Session id in day-key-plus-sequence form; 0 until updateSessionState runs. Screen rows,
	 * SCREEN_ACTIVITIES rows and XP updates are keyed by this value.
	 */
	public static long currentSessionId = 0;
	/**
	 * Raw map from screen name to Integer id, shared by all instances. It is created and filled
	 * only by the first constructor call, and only added to after that.
	 */
	private static Map screenIds = null;
	
	/**
	 * -1 means "not loaded". Once loadXpTotals has run, the getters return these cached values
	 * whatever session id they are given, until loadXpTotals runs again.
	 */
	private int positiveXpTotal = -1;
	private int negativeXpTotal = -1;
	private int neutralXpTotal = -1;

	/**
	 * Copies each argument to a fixed JSON key. Parameter order puts max before min for session
	 * time, so callers must pass MAX_TIME_SPENT first.
	 */
	private JSONObject createSessionSummaryJSON(int sessionId, int appVerCode, int totalSessionCount, long maxTimeSpent, long minTimeSpent, long avgTimeSpent, long totalTimeSpent, int minScreenViews, int maxScreenViews, float avgScreenViews, int totalScreenViews, long minTimeSpentOnScreen, long maxTimeSpentOnScreen, float avgTimeSpentOnScreen, int totalPositiveXpCount, int totalNegativeXpCount, int totalNeutralXpCount, int feedbackCount, int crashCount, String screenFlowPaths) {
		JSONObject sessionSummaryJSON = new JSONObject();
		
		// A put that throws is logged by the catch below, and the object is still returned holding
		// only the keys added before the failure.
		try {
			sessionSummaryJSON.put("sessionID", sessionId);
			sessionSummaryJSON.put("appVersionCode", appVerCode);
			sessionSummaryJSON.put("sessionCount", totalSessionCount);
			sessionSummaryJSON.put("maxTimeSpent", maxTimeSpent);
			sessionSummaryJSON.put("minTimeSpent", minTimeSpent);
			sessionSummaryJSON.put("avgTimeSpent", avgTimeSpent);
			sessionSummaryJSON.put("totalTimeSpent", totalTimeSpent);
			sessionSummaryJSON.put("minScreenViewsInASession", minScreenViews);
			sessionSummaryJSON.put("maxScreenViewsInASession", maxScreenViews);
			sessionSummaryJSON.put("avgScreenViewsPerSession", avgScreenViews);
			sessionSummaryJSON.put("screenViews", totalScreenViews);
			sessionSummaryJSON.put("minTimeSpentOnAScreen", minTimeSpentOnScreen);
			sessionSummaryJSON.put("maxTimeSpentOnAScreen", maxTimeSpentOnScreen);
			sessionSummaryJSON.put("avgTimeSpentOnAScreen", avgTimeSpentOnScreen);
			sessionSummaryJSON.put("totalPositiveXps", totalPositiveXpCount);
			sessionSummaryJSON.put("totalNegativeXps", totalNegativeXpCount);
			sessionSummaryJSON.put("totalNeutralXps", totalNeutralXpCount);
			sessionSummaryJSON.put("feedbackCount", feedbackCount);
			sessionSummaryJSON.put("appCrashCount", crashCount);
			sessionSummaryJSON.put("screenFlow", screenFlowPaths);

		} catch (Exception e) {
			Log.e("TaltenixDB", "Exception while creating jsonObject :: " + e.getMessage(), e);
		}
		
		return sessionSummaryJSON;
	}
	
	/**
	 * Upsert keyed on SESSION_ID: the count query decides between insert and update.
	 * Re-summarising a day overwrites its row and sets UPLOAD_STATUS back to 0, which makes the
	 * row pending again.
	 */
	private void insertSessionSummaryDetails(int sessionId, int appVerCode, int sessionCount, long maxTimeSpent, long minTimeSpent, long avgTimeSpent, long totalTimeSpent, int minScreenViews, int maxScreenViews, float avgScreenViews, int totalScreenViews, long minTimeSpentOnScreen, long maxTimeSpentOnScreen, float avgTimeSpentOnScreen, int pos, int neg, int neutral, int feedbackCount, int crashCount, ArrayList screenFlowPaths) {
		
		
		SQLiteDatabase writableDatabase = null;

		try {
			String sql = "SELECT count(*) FROM DAILY_SESSION_SUMMARY WHERE SESSION_ID = " + sessionId;
			// getReadableDatabase normally hands back the same writable handle as
			// getWritableDatabase, which is why the insert and update below go through it.
			writableDatabase = this.getReadableDatabase();
			Cursor cursor = writableDatabase.rawQuery(sql, null);
			int counter = 0;
			
			if (cursor != null) {
				// count(*) always yields exactly one row, so moveToFirst succeeds and column 0
				// holds the number of rows for this day.
				cursor.moveToFirst();
				counter = cursor.getInt(0);
				cursor.close();
			}		
			
			long currentTime = TaltenixUtil.currentTimeMillis();
			// Each list element is one session's colon-separated screen ids, so two sessions "1:2"
			// and "3" are stored as "1:2, 3".
			String screenFlow = TextUtils.join(", ", screenFlowPaths);
			ContentValues values = new ContentValues();
			
			values.put("SESSION_ID", sessionId);
			values.put("APP_VERSION_CODE", appVerCode);
			values.put("TOTAL_SESSION_COUNT", sessionCount);
			values.put("MIN_TIME_SPENT", minTimeSpent);
			values.put("MAX_TIME_SPENT", maxTimeSpent);
			values.put("AVG_TIME_SPENT", avgTimeSpent);
			values.put("TOTAL_TIME_SPENT", totalTimeSpent);
			values.put("MIN_SCREEN_VIEWS_IN_A_SESSION", minScreenViews);
			values.put("MAX_SCREEN_VIEWS_IN_A_SESSION", maxScreenViews);
			values.put("AVG_SCREEN_VIEWS_PER_SESSION", avgScreenViews);
			values.put("TOTAL_SCREEN_VIEWS", totalScreenViews);
			values.put("MIN_TIME_SPENT_ON_A_SCREEN", minTimeSpentOnScreen);
			values.put("MAX_TIME_SPENT_ON_A_SCREEN", maxTimeSpentOnScreen);
			values.put("AVG_TIME_SPENT_ON_A_SCREEN", avgTimeSpentOnScreen);
			values.put("TOTAL_POSITIVE_COUNT", pos);
			values.put("TOTAL_NEGATIVE_COUNT", neg);
			values.put("TOTAL_NEUTRAL_COUNT", neutral);
			values.put("FEEDBACK_COUNT", feedbackCount);
			values.put("CRASH_COUNT", crashCount);
			values.put("SCREEN_FLOW_PATHS", screenFlow);
			values.put("GENERATED_TIME", currentTime);
			// 0 is the pending marker that getPendingSummaries selects on; UPLOADED_TIME stays 0
			// until updateUploadStatus writes a time.
			values.put("UPLOAD_STATUS", 0);
			values.put("UPLOADED_TIME", 0);
	
			// No existing row means insert. Otherwise every row with this SESSION_ID is
			// overwritten with the fresh values.
			if(counter == 0) {	
				writableDatabase.insert("DAILY_SESSION_SUMMARY", null, values);
			} else {	
				writableDatabase.update("DAILY_SESSION_SUMMARY", values, "SESSION_ID = " + sessionId, null);
				
			}
		} catch (Exception e) {
			// Any failure is only logged and the method returns normally, so the caller cannot
			// tell whether a row was written.
			Log.e("TaltenixDB", "Exception while inserting app config details in DB :: " + e.getMessage(), e);
		}
	} 
	
	/**
	 * Returns every summary with UPLOAD_STATUS 0 as an object keyed "1", "2", ..., plus
	 * "sessionCount" and "screenIDs".
	 */
	public JSONObject getPendingSummaries() {
		
		Cursor cursor = null;
		JSONObject pendingSummaryDetailsJSON = new JSONObject();
		SQLiteDatabase database = null;
		
		database =  getReadableDatabase();
		
		String unUploadedSessionDetails = "SELECT * FROM DAILY_SESSION_SUMMARY WHERE UPLOAD_STATUS = 0";
		cursor = database.rawQuery(unUploadedSessionDetails, null);
		// The count is read before iterating, and the loop below runs exactly this many moveToNext
		// steps.
		int unUploadedCount = cursor.getCount();
		
		try {
			// sessionCount is added even when nothing is pending, so an empty result is
			// {"sessionCount":0} with no numbered keys and no screenIDs.
			pendingSummaryDetailsJSON.put("sessionCount", unUploadedCount);
		} catch (Exception e) {
			Log.e("TaltenixDB", "Exception while adding Session Count to JSON Object :: " + e.getMessage(), e);
		}
		
		if(unUploadedCount > 0) {
		
			if(cursor.moveToFirst()) {
				for(int i = 0; i < unUploadedCount; i++) {
					// Indexes follow DAILY_SESSION_SUMMARY's column order from onCreate: 3 is
					// MIN_TIME_SPENT and 4 is MAX_TIME_SPENT, swapped here to fit the parameter
					// order. Columns 20–22 (generated time, upload status, uploaded time) are not
					// exported.
					JSONObject sessionSummaryJSON = createSessionSummaryJSON(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(4), cursor.getLong(3), cursor.getLong(5), cursor.getLong(6), cursor.getInt(7), cursor.getInt(8), cursor.getFloat(9), cursor.getInt(10), cursor.getLong(11), cursor.getLong(12), cursor.getFloat(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16), cursor.getInt(17), cursor.getInt(18), cursor.getString(19));

					try {
						// Keys follow cursor order starting at 1: three pending rows become "1",
						// "2" and "3" alongside sessionCount 3.
						pendingSummaryDetailsJSON.put("" + (i + 1), sessionSummaryJSON);
					} catch (Exception e) {
						Log.e("TaltenixDB", "Exception while creating Daily Session Summary JSON :: " + e.getMessage(), e);
					}
					cursor.moveToNext();
				}
				
				try {
					if(screenIds == null) {
						loadScreenIds();
					}
					// The whole name-to-id map is attached; the ids inside each screenFlow string
					// are values of this map.
					pendingSummaryDetailsJSON.put("screenIDs", screenIds);
				} catch (JSONException e) {
					Log.e("TaltenixDB", "Exception while adding Screen IDs to JSON Object :: " + e.getMessage(), e);
				}
			}
		}
		
		// Closing the database here ends the helper's current handle; the next getReadableDatabase
		// call opens a new one.
		cursor.close();
		database.close();
		return pendingSummaryDetailsJSON;
	}
	
	/**
	 * Reads every APT_SCREENS row into the static map, with column 0 as the id and column 1 as the
	 * name. It only adds or overwrites entries, so a duplicated name keeps the id of the last row
	 * read. screenIds must already exist, which the constructor ensures.
	 */
	public void loadScreenIds() {
		
		int screenCount = 0;
		
		SQLiteDatabase readableDatabase = getReadableDatabase();
		// The database is left open here, unlike getPendingSummaries, so a caller can keep using
		// the same handle.
		Cursor c = readableDatabase.rawQuery("SELECT * FROM APT_SCREENS", null);
		screenCount = c.getCount();
		
		if(c.moveToFirst()) {
			int id = -1;
			String name = "";
			for(int i = 0; i < screenCount; i++) {
				id = c.getInt(0);
				name = c.getString(1);
				screenIds.put(name, id);
				c.moveToNext();
			}
		}
		c.close();
	}
	
	/**
	 * Returns the newest GENERATED_TIME among the summaries, or 0 when no summary has been written
	 * yet.
	 */
	public long getLastGeneratedTime() {
		
		long generatedTime = 0;
		
		SQLiteDatabase readableDatabase = getReadableDatabase();
		String sql = "SELECT GENERATED_TIME FROM DAILY_SESSION_SUMMARY ORDER BY GENERATED_TIME DESC LIMIT 1";
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		int count = cursor.getCount();
		// LIMIT 1 caps the count at 1, so 0 rows leaves generatedTime at 0.
		if(count == 1) {
			if(cursor.moveToFirst()) {
				generatedTime = cursor.getLong(0);
			}
		}
		
		cursor.close();
		readableDatabase.close();
		return generatedTime;
	}
	
	/**
	 * Returns the earliest SESSION_START_TIME in APP_SESSION, or 0 when no session row exists.
	 */
	public long getFirstSessionStartTime() {
		
		long startTime = 0;
		
		SQLiteDatabase readableDatabase = getReadableDatabase();
		String sql = "SELECT SESSION_START_TIME FROM APP_SESSION ORDER BY SESSION_START_TIME ASC LIMIT 1";
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		int count = cursor.getCount();
		if(count == 1) {
			if(cursor.moveToFirst()) {
				startTime = cursor.getLong(0);
			}
		}
		
		cursor.close();
		readableDatabase.close();
		return startTime;
	}
	
	/**
	 * The first construction opens the database through loadScreenIds, so onCreate or onUpgrade
	 * runs inside this constructor when the file is new or older than DATABASE_VERSION.
	 */
	public TaltenixDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		
		// A length check rather than a null check is enough, because the field starts as an empty
		// string.
		if(packageName.length() <= 0) {
			packageName  = context.getPackageName();
		}
		
		// screenIds is created and loaded once per process, because later instances see the static
		// map already set.
		if(screenIds == null) {
			screenIds = new HashMap();
			loadScreenIds();
		}
	}

	/**
	 * Runs only when the database file has no version yet. Many methods read columns by position,
	 * so the column order in these CREATE statements is part of the contract; reordering columns
	 * would shift getInt or getLong indexes elsewhere in the class.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per app version code is expected. In this class it is only read (reset counter,
		// session start times) or updated by resetCounterIfNeeded.
		String sessionInfoTable = "CREATE TABLE APP_SESSION_INFO (VERSION_CODE INTEGER, VERSION_NAME VARCHAR(20), "
				+ "LAST_SESSION_STARTED_TIME LONG ,"
				+ "CURRENT_SESSION_STARTED_TIME LONG, "
				+ "TOTAL_SESSION_COUNT INTEGER, AFTER_RESET_COUNTER INTEGER)";
		
		// Every column is NOT NULL, so saveDeviceInfo must supply a non-null value for each;
		// DEVICE_REGISTERED starts at 0 and updateDeviceRegistered changes it.
		String deviceInfoTable = "CREATE TABLE DEVICE_INFO (DEVICE_UNIQUE_ID VARCHAR(50) NOT NULL, "
				+ "DEVICE_ID VARCHAR(50) NOT NULL, "
				+ "USER_MAIL VARCHAR(50) NOT NULL, "
				+ "USER_NAME VARCHAR(50) NOT NULL, "
				+ "PHONE_NUMBER VARCHAR(20) NOT NULL, "
				+ "DEVICE_UNIQUE_NUMBER VARCHAR(50) NOT NULL, "
				+ "DEVICE_MODEL VARCHAR(50) NOT NULL, "
				+ "DEVICE_BRAND_NAME VARCHAR(50) NOT NULL, "
				+ "DEVICE_CPU_ABI VARCHAR(25) NOT NULL, "
				+ "DEVICE_MANUFACTURER VARCHAR(50) NOT NULL, "
				+ "DEVICE_DROID_VERSION VARCHAR(10) NOT NULL, "
				+ "DEVICE_SERIAL VARCHAR(20) NOT NULL, "
				+ "TIME_ZONE VARCHAR(20) NOT NULL, "
				+ "TIME_ZONE_CITY_COUNTRY VARCHAR(100) NOT NULL, "
				+ "DEVICE_REGISTERED BIGINT NOT NULL)";

		// On a fresh install APP_SIGNATURE is NOT NULL and VERSION_CODE is nullable;
		// migrateAppInfo builds the reverse for databases upgraded from version 1.
		String appInfoTable = "CREATE TABLE APP_INFO (APP_UNIQUE_ID VARCHAR(50) NOT NULL, "
				+ "DEVICE_UNIQUE_ID VARCHAR(50) NOT NULL, "
				+ "APP_SIGNATURE VARCHAR(50) NOT NULL, "
				+ "PUBLISHER_NAME VARCHAR(50), "
				+ "APP_NAME VARCHAR(50), "
				+ "PACKAGE_NAME VARCHAR(50) NOT NULL, "
				+ "VERSION_CODE VARCHAR(10), "
				+ "INSTALL_DATE LONG NOT NULL, "
				+ "LATEST_UPDATE_DATE LONG NOT NULL, "
				+ "LATEST_SESSION_DATE LONG NOT NULL, "
				+ "NO_OF_SESSIONS INTEGER NOT NULL, " 
				+ "APP_SIZE LONG NOT NULL,"
				+ "APP_REGISTERED BIGINT NOT NULL)";
		
		// IF NOT EXISTS lets the same statement run again from onUpgrade without failing on tables
		// that already exist.
		String appSessionsInfoTable = "CREATE TABLE IF NOT EXISTS APP_SESSION(SESSION_ID LONG NOT NULL, "
				+ "VERSION_CODE VARCHAR(20), VERSION_NAME VARCHAR(20), "
				+ "SESSION_START_TIME LONG, SESSION_PAUSE_TIME LONG, "
				+ "SESSION_RESUME_TIME LONG, SESSION_END_TIME LONG, "
				+ "SESSION_STATUS VARCHAR(20), TOTAL_SESSION_TIME LONG)";

		String screenActivitiesTable = "CREATE TABLE IF NOT EXISTS SCREEN_ACTIVITIES (SESSION_ID LONG NOT NULL, SCREEN_ID INTEGER, "
				+ "SCREEN_NAME VARCHAR(50), ENTRY_TIME LONG, "
				+ "PAUSED_TIME LONG, RESUME_TIME LONG, END_TIME LONG, "
				+ "SCREEN_STATUS VARCHAR(20), TOTAL_TIME_SPENT LONG, VISIT_COUNT INTEGER)";

		String screenFlowTable = "CREATE TABLE IF NOT EXISTS SCREEN_FLOW_DETAILS (SESSION_ID LONG, SCREEN_NAME VARCHAR(50), "
				+ "STATUS VARCHAR(50), ENTRY_TIME LONG)";

		String userXpInfoTable = "CREATE TABLE IF NOT EXISTS USER_XP_INFO (VERSION_CODE LONG , XP_NAME VARCHAR(50), "
				+ "POSITIVE_XP_COUNT INT, NEGATIVE_XP_COUNT INT, NEUTRAL_XP_COUNT INT, "
				+ "XP_COUNTER INT, TOTAL_XP_COUNT INT, LAST_OCCURED_TIME LONG)";

		// The composite primary key allows one high-score row per app/device pair. This variant
		// has no IF NOT EXISTS, which is fine here because onCreate only runs on an empty
		// database.
		String taltenixHighScoreTable = "create table APP_HIGH_SCORE_INFO (APP_UNIQUE_ID VARCHAR(255) NOT NULL, "
				+ "DEVICE_UNIQUE_ID VARCHAR(255) NOT NULL, "
				+ "USER_NAME VARCHAR(255) NOT NULL, "
				+ "GAME_HIGH_SCORE BIGINT NOT NULL, "
				+ "GAME_DURATION_TIME BIGINT NOT NULL, "
				+ "GAME_ENDED_TIME BIGINT NOT NULL,"
				+ "LOCALE_LOCALITY VARCHAR(255) NOT NULL, "
				+ "LOCALE_CITY VARCHAR(255) NOT NULL, "
				+ "LOCALE_STATE VARCHAR(255) NOT NULL, "
				+ "LOCALE_COUNTRY VARCHAR(255) NOT NULL, "
				+ "LOCALE_ZIPCODE VARCHAR(255) NOT NULL, "
				+ "UPLOAD_STATUS INTEGER NOT NULL,"
				+ "constraint APP_HIGH_SCORE_INFO_PK PRIMARY KEY (APP_UNIQUE_ID, DEVICE_UNIQUE_ID))";
				
		String appConfigurationTable = "CREATE TABLE IF NOT EXISTS APP_CONFIGURATION(TALTENIX_PLAN_NAME VARCHAR(50), TALTENIX_VERSION_CODE INTEGER, "
				+ "TALTENIX_VERSION_NAME VARCHAR(10), APP_NAME VARCHAR(50), APP_PACKAGE_NAME VARCHAR(100), "
				+ "APP_PUBLISHER_NAME VARCHAR(100), APP_VERSION_CODE INTEGER, APP_VERSION_NAME VARCHAR(10), "
				+ "NO_OF_DAYS INTEGER, NO_OF_SESSIONS INTEGER, NO_OF_SIGNIFICANT_EVENTS INTEGER, "
				+ "SESSION_RELATION INTEGER, SIGNIFICANT_EVENT_RELATION INTEGER, "
				+ "RATING_FLOW_ENABLED INTEGER, SUPPORT_CHATTER_ENABLED INTEGER, SHOW_TALTENIX_CREDITS INTEGER, "
				+ "SHOW_TALTENIX_ADS INTEGER, USER_PLAN_STATUS INTEGER)";
		
		// Column positions here match the indexes getPendingSummaries uses (0–19), so new columns
		// belong after UPLOADED_TIME.
		String dailySessionSummaryTable = "CREATE TABLE IF NOT EXISTS DAILY_SESSION_SUMMARY(SESSION_ID VARCHAR(10), APP_VERSION_CODE VARCHAR(10), "
				+ "TOTAL_SESSION_COUNT INTEGER, MIN_TIME_SPENT LONG, MAX_TIME_SPENT LONG, "
				+ "AVG_TIME_SPENT LONG, TOTAL_TIME_SPENT LONG, MIN_SCREEN_VIEWS_IN_A_SESSION INTEGER, "
				+ "MAX_SCREEN_VIEWS_IN_A_SESSION INTEGER, AVG_SCREEN_VIEWS_PER_SESSION INTEGER, "
				+ "TOTAL_SCREEN_VIEWS INTEGER, MIN_TIME_SPENT_ON_A_SCREEN LONG, MAX_TIME_SPENT_ON_A_SCREEN LONG, "
				+ "AVG_TIME_SPENT_ON_A_SCREEN LONG, TOTAL_POSITIVE_COUNT INTEGER, TOTAL_NEGATIVE_COUNT INTEGER, "
				+ "TOTAL_NEUTRAL_COUNT INTEGER, FEEDBACK_COUNT INTEGER, CRASH_COUNT INTEGER, "
				+ "SCREEN_FLOW_PATHS VARCHAR(255), GENERATED_TIME LONG, UPLOAD_STATUS INTEGER, UPLOADED_TIME LONG)";
		
		// Name/id pairs; saveScreenId assigns ids as current row count plus one, starting at 1.
		String taltenixScreensTable = "CREATE TABLE IF NOT EXISTS APT_SCREENS(APT_SCREEN_ID INTEGER, APT_SCREEN_NAME VARCHAR(25))";
		
		// One row per screen start. recordScreenVisit reads column 1 (screen) and column 2
		// (previous screen), and loadXpTotals sums columns 6–8 (XP counts).
		String taltenixSessionScreensTable = "CREATE TABLE IF NOT EXISTS APT_SESSION_SCREENS(APT_SESSION_ID LONG, APT_SCREEN_ID INTEGER, "
				+ "APT_PREV_SCREEN_ID INTEGER, START_TIME LONG, PAUSE_TIME LONG, END_TIME INTEGER, "
				+ "POS_XP_COUNT INTEGER, NEG_XP_COUNT INTEGER, NEUTRAL_XP_COUNT INTEGER)";
		
		// No statement refers to another table, so the creation order has no effect on success.
		db.execSQL(sessionInfoTable);
		db.execSQL("CREATE TABLE IF NOT EXISTS GAME_RATING_STATUS(SESSION_ID INTEGER NOT NULL, DEVICE_ID VARCHAR(25), MAIL_ID VARCHAR(50), VERSION_CODE VARCHAR(20), VERSION_NAME VARCHAR(20), PACKAGE_NAME VARCHAR(50), LOVE_STATUS BOOLEAN, RATING_STATUS INTEGER, FEEDBACK_STATUS INTEGER, FEEDBACK_COUNT INTEGER, LAST_SHOWN_TIME LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS USER_FEEDBACKS(FEEDBACK_ID INTEGER NOT NULL, DEVICE_ID VARCHAR(25), USER_NAME VARCHAR(50), MAIL_ID VARCHAR(50), VERSION_CODE VARCHAR(20), VERSION_NAME VARCHAR(20), PACKAGE_NAME VARCHAR(50), FEEDBACK_MESSAGE VARCHAR(500), FEEDBACK_POSTED_TIME LONG, FEEDBACK_DELIVERED_STATUS INTEGER, FEEDBACK_DELIVERED_TIME LONG, FEEDBACK_VIEWED_STATUS INTEGER, FEEDBACK_VIEWED_TIME LONG, RESPONSE_MESSAGE VARCHAR(500), RESPONDED_TIME LONG, RESPONDED_BY VARCHAR(10), RESPONSE_RECEIVED_TIME LONG, RESPONSE_VIEWED_STATUS INTEGER, RESPONSE_VIEWED_TIME LONG, REPLIED_TO_THE_RESPONSE INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS SIGNIFICANT_EVENTS(SESSION_ID INTEGER NOT NULL, DEVICE_ID VARCHAR(25), MAIL_ID VARCHAR(50), VERSION_CODE VARCHAR(20), VERSION_NAME VARCHAR(20), PACKAGE_NAME VARCHAR(50), SIGNIFICANT_EVENT VARCHAR(20), SIGNIFICANT_EVENT_COUNT INTEGER, TOTAL_SIGNIFICANT_EVENT_COUNT INTEGER)");
		db.execSQL(deviceInfoTable);
		db.execSQL(appInfoTable);
		db.execSQL("CREATE TABLE IF NOT EXISTS APP_CONFIG(PACKAGE_NAME VARCHAR(50), VERSION_CODE INTEGER, NO_OF_DAYS INTEGER, NO_OF_SESSIONS INTEGER, NO_OF_SIGNIFICANT_EVENTS INTEGER, USE_TALTENIX INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS GLOBAL_STATUS(KEY VARCHAR(50), STATUS INTEGER, LAST_UPDATED_TIME LONG)");
		db.execSQL(appSessionsInfoTable);
		db.execSQL(screenActivitiesTable);
		db.execSQL(screenFlowTable);
		db.execSQL("CREATE TABLE IF NOT EXISTS KEY_VALUE_PAIR(KEY VARCHAR(50), VALUE VARCHAR(100))");
		db.execSQL(userXpInfoTable);
		db.execSQL(taltenixHighScoreTable);
		db.execSQL(appConfigurationTable);
		db.execSQL(dailySessionSummaryTable);		
		
		db.execSQL(taltenixScreensTable);
		db.execSQL(taltenixSessionScreensTable);
	}
	
	/**
	 * The rename, create, copy and drop sequence rebuilds the table because SQLite's ALTER TABLE
	 * cannot change a column's NOT NULL constraint. The copy lists every column except
	 * APP_SIGNATURE, so every migrated row ends up with a NULL signature.
	 */
	private void migrateAppInfo(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE APP_INFO RENAME TO APP_INFO_OLD");
		
		String appInfoTable = 
				"CREATE TABLE IF NOT EXISTS APP_INFO (APP_UNIQUE_ID VARCHAR(50) NOT NULL, "
			
				+ "DEVICE_UNIQUE_ID VARCHAR(50) NOT NULL, "
				+ "APP_SIGNATURE VARCHAR(50), "
				+ "PUBLISHER_NAME VARCHAR(50), "
				+ "APP_NAME VARCHAR(50), "
				+ "PACKAGE_NAME VARCHAR(50) NOT NULL, "
				+ "VERSION_CODE VARCHAR(10) NOT NULL, "
				+ "INSTALL_DATE LONG NOT NULL, "
				+ "LATEST_UPDATE_DATE LONG NOT NULL, "
				+ "LATEST_SESSION_DATE LONG NOT NULL, "
				+ "NO_OF_SESSIONS INTEGER NOT NULL, " 
				+ "APP_SIZE LONG NOT NULL, "
				+ "APP_REGISTERED BIGINT NOT NULL)";
		
		db.execSQL(appInfoTable);
		
		String copyOldRecords = 
				"INSERT INTO APP_INFO (APP_UNIQUE_ID, DEVICE_UNIQUE_ID, PUBLISHER_NAME, " +
				"APP_NAME, PACKAGE_NAME, VERSION_CODE, INSTALL_DATE, LATEST_UPDATE_DATE, " +
				"LATEST_SESSION_DATE, NO_OF_SESSIONS, APP_SIZE, APP_REGISTERED) " +
				"SELECT APP_UNIQUE_ID, DEVICE_UNIQUE_ID, PUBLISHER_NAME, " +
				"APP_NAME, PACKAGE_NAME, VERSION_CODE, INSTALL_DATE, LATEST_UPDATE_DATE, " +
				"LATEST_SESSION_DATE, NO_OF_SESSIONS, APP_SIZE, APP_REGISTERED FROM APP_INFO_OLD";
		
		db.execSQL(copyOldRecords);
		// Dropping the renamed table last keeps the old data until the copy has succeeded.
		db.execSQL("DROP TABLE APP_INFO_OLD");
	}

	/**
	 * Only a database at version 1 gets the APP_INFO rebuild. Any older version then gets every IF
	 * NOT EXISTS table, so upgrading from 2 or 3 to 4 just creates whatever is still missing.
	 * Tables created only in onCreate, such as APP_SESSION_INFO, USER_FEEDBACKS or
	 * GAME_RATING_STATUS, must already exist from the older version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion == 1) {
			migrateAppInfo(db);
		}
				
		String appSessionsInfoTable = "CREATE TABLE IF NOT EXISTS APP_SESSION(SESSION_ID LONG NOT NULL, "
				+ "VERSION_CODE VARCHAR(20), VERSION_NAME VARCHAR(20), "
				+ "SESSION_START_TIME LONG, SESSION_PAUSE_TIME LONG, "
				+ "SESSION_RESUME_TIME LONG, SESSION_END_TIME LONG, "
				+ "SESSION_STATUS VARCHAR(20), TOTAL_SESSION_TIME LONG)";

		String screenActivitiesTable = "CREATE TABLE IF NOT EXISTS SCREEN_ACTIVITIES (SESSION_ID LONG NOT NULL, SCREEN_ID INTEGER, "
				+ "SCREEN_NAME VARCHAR(50), ENTRY_TIME LONG, "
				+ "PAUSED_TIME LONG, RESUME_TIME LONG, END_TIME LONG, "
				+ "SCREEN_STATUS VARCHAR(20), TOTAL_TIME_SPENT LONG, VISIT_COUNT INTEGER)";

		String screenFlowTable = "CREATE TABLE IF NOT EXISTS SCREEN_FLOW_DETAILS (SESSION_ID LONG, SCREEN_NAME VARCHAR(50), "
				+ "STATUS VARCHAR(50), ENTRY_TIME LONG)";

		String userXpInfoTable = "CREATE TABLE IF NOT EXISTS USER_XP_INFO (VERSION_CODE LONG , XP_NAME VARCHAR(50), "
				+ "POSITIVE_XP_COUNT INT, NEGATIVE_XP_COUNT INT, NEUTRAL_XP_COUNT INT, "
				+ "XP_COUNTER INT, TOTAL_XP_COUNT INT, LAST_OCCURED_TIME LONG)";

		// Same definition as in onCreate but with IF NOT EXISTS, so an upgrade that already has
		// the table leaves it and its rows untouched.
		String taltenixHighScoreTable = "CREATE TABLE IF NOT EXISTS APP_HIGH_SCORE_INFO (APP_UNIQUE_ID VARCHAR(255) NOT NULL, "
				+ "DEVICE_UNIQUE_ID VARCHAR(255) NOT NULL, "
				+ "USER_NAME VARCHAR(255) NOT NULL, "
				+ "GAME_HIGH_SCORE BIGINT NOT NULL, "
				+ "GAME_DURATION_TIME BIGINT NOT NULL, "
				+ "GAME_ENDED_TIME BIGINT NOT NULL,"
				+ "LOCALE_LOCALITY VARCHAR(255) NOT NULL, "
				+ "LOCALE_CITY VARCHAR(255) NOT NULL, "
				+ "LOCALE_STATE VARCHAR(255) NOT NULL, "
				+ "LOCALE_COUNTRY VARCHAR(255) NOT NULL, "
				+ "LOCALE_ZIPCODE VARCHAR(255) NOT NULL, "
				+ "UPLOAD_STATUS INTEGER NOT NULL,"
				+ "constraint APP_HIGH_SCORE_INFO_PK PRIMARY KEY (APP_UNIQUE_ID, DEVICE_UNIQUE_ID))";
				
		String appConfigurationTable = "CREATE TABLE IF NOT EXISTS APP_CONFIGURATION(TALTENIX_PLAN_NAME VARCHAR(50), TALTENIX_VERSION_CODE INTEGER, "
				+ "TALTENIX_VERSION_NAME VARCHAR(10), APP_NAME VARCHAR(50), APP_PACKAGE_NAME VARCHAR(100), "
				+ "APP_PUBLISHER_NAME VARCHAR(100), APP_VERSION_CODE INTEGER, APP_VERSION_NAME VARCHAR(10), "
				+ "NO_OF_DAYS INTEGER, NO_OF_SESSIONS INTEGER, NO_OF_SIGNIFICANT_EVENTS INTEGER, "
				+ "SESSION_RELATION INTEGER, SIGNIFICANT_EVENT_RELATION INTEGER, "
				+ "RATING_FLOW_ENABLED INTEGER, SUPPORT_CHATTER_ENABLED INTEGER, SHOW_TALTENIX_CREDITS INTEGER, "
				+ "SHOW_TALTENIX_ADS INTEGER, USER_PLAN_STATUS INTEGER)";
		
		String dailySessionSummaryTable = "CREATE TABLE IF NOT EXISTS DAILY_SESSION_SUMMARY(SESSION_ID VARCHAR(10), APP_VERSION_CODE VARCHAR(10), "
				+ "TOTAL_SESSION_COUNT INTEGER, MIN_TIME_SPENT LONG, MAX_TIME_SPENT LONG, "
				+ "AVG_TIME_SPENT LONG, TOTAL_TIME_SPENT LONG, MIN_SCREEN_VIEWS_IN_A_SESSION INTEGER, "
				+ "MAX_SCREEN_VIEWS_IN_A_SESSION INTEGER, AVG_SCREEN_VIEWS_PER_SESSION INTEGER, "
				+ "TOTAL_SCREEN_VIEWS INTEGER, MIN_TIME_SPENT_ON_A_SCREEN LONG, MAX_TIME_SPENT_ON_A_SCREEN LONG, "
				+ "AVG_TIME_SPENT_ON_A_SCREEN LONG, TOTAL_POSITIVE_COUNT INTEGER, TOTAL_NEGATIVE_COUNT INTEGER, "
				+ "TOTAL_NEUTRAL_COUNT INTEGER, FEEDBACK_COUNT INTEGER, CRASH_COUNT INTEGER, "
				+ "SCREEN_FLOW_PATHS VARCHAR(255), GENERATED_TIME LONG, UPLOAD_STATUS INTEGER, UPLOADED_TIME LONG)";
		
		String taltenixSessionScreensTable = "CREATE TABLE IF NOT EXISTS APT_SESSION_SCREENS(APT_SESSION_ID LONG, APT_SCREEN_ID INTEGER, "
				+ "APT_PREV_SCREEN_ID INTEGER, START_TIME LONG, PAUSE_TIME LONG, END_TIME INTEGER, "
				+ "POS_XP_COUNT INTEGER, NEG_XP_COUNT INTEGER, NEUTRAL_XP_COUNT INTEGER)";
		
		db.execSQL(appSessionsInfoTable);
		db.execSQL(screenActivitiesTable);
		db.execSQL(screenFlowTable);
		db.execSQL("CREATE TABLE IF NOT EXISTS KEY_VALUE_PAIR(KEY VARCHAR(50), VALUE VARCHAR(100))");
		db.execSQL(userXpInfoTable);
		db.execSQL(taltenixHighScoreTable);
		db.execSQL(appConfigurationTable);
		db.execSQL(dailySessionSummaryTable);		
		
		// APT_SCREENS is created inline here with the same columns as in onCreate.
		db.execSQL("CREATE TABLE IF NOT EXISTS APT_SCREENS(APT_SCREEN_ID INTEGER, APT_SCREEN_NAME VARCHAR(25))");
		db.execSQL(taltenixSessionScreensTable);
	}

	/**
	 * Builds id = day key followed by a three-digit sequence. If the last id's day part equals
	 * today the sequence is incremented, otherwise it restarts at 1. For day key D and last id
	 * D002 the result is D003; a last id of 0 (no sessions yet) has day part 0, never equal to
	 * today, so the result is D001.
	 */
	private long generateSessionId(long lastSessionId) {
		
		long sessionId = 0;
		int sequence = 0;
		
		String currentDate = currentDateKey();
		int lastSequence = sessionSequence(lastSessionId);
		// Integer division drops the three sequence digits, leaving the eight-digit day key, which
		// fits in an int.
		int lastDate = (int)(lastSessionId / 1000);

		if(Integer.parseInt(currentDate) == lastDate) {
			sequence = lastSequence + 1;
		} else {
			sequence = 1;
		}
		
		// Padding keeps the sequence at three digits: 7 becomes "007" and 42 becomes "042". From
		// 100 to 999 the digits are appended as they are, and 1000 would add four digits.
		if(sequence < 100) {
			if(sequence < 10) {
				String sid = currentDate + "00" + sequence;
				sessionId = Long.parseLong(sid);
			} else {
				String sid = currentDate + "0" + sequence;
				sessionId = Long.parseLong(sid);
			}
		} else {
			String sid = currentDate + sequence;
			sessionId = Long.parseLong(sid);
		}
		
		
		return sessionId;
	}
	
	/**
	 * Produces yyyyMMdd from the default Calendar. MONTH is zero-based, hence the +1; day and
	 * month are zero-padded, so the 5th of March of year Y gives Y + "03" + "05".
	 */
	private String currentDateKey() {
		Calendar calendar = Calendar.getInstance();
		int date = calendar.get(Calendar.DATE);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		String currentDate = "";
		String d = "";
		String m = "";

		if (date < 10) {
			d = "0" + date;
		} else {
			d = "" + date;
		}

		if ((month + 1) < 10) {
			m = "0" + (month + 1);
		} else {
			m = "" + (month + 1);
		}

		currentDate = year + m + d;

		return currentDate;
	}
	
	/**
	 * Takes the last three digits of an id: D007 gives 7 and D120 gives 120.
	 */
	public int sessionSequence(long sessionId) {
		int sequence = (int)(sessionId % 1000);
		
		return sequence;
	}
	
	/**
	 * Reads the counter of the APP_SESSION_INFO row for the running version code. It returns 0
	 * when no such row exists and uses the first row if there are several.
	 */
	public int getAfterResetCounter() {
		
		String sql = "SELECT AFTER_RESET_COUNTER FROM APP_SESSION_INFO where VERSION_CODE = " + TaltenixUtil.getVersionCode(context);
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		boolean b = cursor.moveToFirst();
		int afterResetCounter = 0;
		if(b) {
			afterResetCounter = cursor.getInt(0);
		}
		cursor.close();
		return afterResetCounter;	
	}

	/**
	 * Sums the XP columns of every APT_SESSION_SCREENS row whose session id starts with the given
	 * value. With a day key D, sessions D001 and D002 both match, so the totals cover the whole
	 * day. Storing the sums clears the -1 "not loaded" marker for all three fields at once.
	 */
	private void loadXpTotals(long sessionId) {

		int positiveXpCount = 0;
		int negativeXpCount = 0;
		int neutralXpCount = 0;
		
		SQLiteDatabase readableDatabase = getReadableDatabase();
		// LIKE compares the numeric session id as text, which is what makes the day-key prefix
		// match work.
		String sql = "SELECT * FROM APT_SESSION_SCREENS WHERE APT_SESSION_ID LIKE '" + sessionId + "%'";
		Cursor c = readableDatabase.rawQuery(sql, null);
		int count = c.getCount();
		if(c.moveToFirst()) {
			for(int i = 0; i < count; i++) {
				// Values are read before moveToNext, so advancing the cursor does not affect the
				// row being added up.
				int pos = c.getInt(6);
				int neg = c.getInt(7);
				int neutral = c.getInt(8);
				
				c.moveToNext();
				
				positiveXpCount += pos;
				negativeXpCount += neg;
				neutralXpCount += neutral;
			}
		}
		
		c.close();
		
		positiveXpTotal = positiveXpCount;
		negativeXpTotal = negativeXpCount;
		neutralXpTotal = neutralXpCount;
	}

	/**
	 * Loads lazily. Because loadXpTotals sets all three totals, the first getter call also fills
	 * the other two, and later calls ignore the sessionId argument.
	 */
	private int getPositiveXpTotal(long sessionId) {
		
		if(positiveXpTotal < 0) {
			loadXpTotals(sessionId);
		}
		
		return positiveXpTotal;
	}
	
	private int getNegativeXpTotal(long sessionId) {
		
		if(negativeXpTotal < 0) {
			loadXpTotals(sessionId);
		}
		
		return negativeXpTotal;
	}
	
	private int getNeutralXpTotal(long sessionId) {
		
		if(neutralXpTotal < 0) {
			loadXpTotals(sessionId);
		}
		
		return neutralXpTotal;
	}

	/**
	 * Resets the current version's AFTER_RESET_COUNTER to 0 once it reaches the configured session
	 * threshold. With a counter of 5 and a threshold of 5 it resets; with no APP_CONFIGURATION row
	 * the threshold is 0, so any counter resets. When no APP_SESSION_INFO row exists,
	 * afterResetCount is 0 and the update matches no row.
	 */
	public void resetCounterIfNeeded() {

		int versionCode = TaltenixUtil.getVersionCode(context);
		int afterResetCount = 0;
		String sql = "SELECT AFTER_RESET_COUNTER FROM APP_SESSION_INFO where VERSION_CODE = " + versionCode;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				afterResetCount = cursor.getInt(0);
			}
		}
		cursor.close();

		// getNoOfSessions opens its own query on the helper, and this comparison uses the value
		// from APP_CONFIGURATION, not from APP_CONFIG.
		if(afterResetCount >= getNoOfSessions()) {	
			ContentValues sessionContent = new ContentValues();
			sessionContent.put("AFTER_RESET_COUNTER", 0);
			readableDatabase.update("APP_SESSION_INFO", sessionContent, "VERSION_CODE" + " = " + versionCode, null);
		}
	}
	
	/**
	 * Maintains APT_SESSION_SCREENS for currentSessionId. "start" appends a row linked to the
	 * previous screen. "pause" and "stop" stamp the row found by screen id and previous-screen id.
	 * Any other event type writes nothing, and the database is closed at the end either way.
	 */
	private void recordScreenVisit(String screenName, String eventType, long eventTime) {
		
		// An unsaved screen name resolves to 0 (see getScreenId), and the row is then stored under
		// screen id 0.
		int sc_id = getScreenId(screenName);
		int prevSc_id = -1;
		
		String sql = "SELECT * FROM APT_SESSION_SCREENS WHERE APT_SESSION_ID = " + currentSessionId;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		cursor.moveToLast();
		
		ContentValues sessionContent = new ContentValues();
		
		if(eventType.equalsIgnoreCase("start")) {
			
			// The previous screen is the screen id (column 1) of the session's last row, or -1
			// when this is the session's first screen. Visiting A (id 1) then B (id 2) gives rows
			// (1, -1) and (2, 1).
			if(cursor.moveToLast()) {
				prevSc_id = cursor.getInt(1);
			}
			
			sessionContent.put("APT_SESSION_ID", currentSessionId);
			sessionContent.put("APT_SCREEN_ID", sc_id);
			sessionContent.put("APT_PREV_SCREEN_ID", prevSc_id);
			sessionContent.put("START_TIME", eventTime);
			sessionContent.put("POS_XP_COUNT", 0);	
			sessionContent.put("NEG_XP_COUNT", 0);
			sessionContent.put("NEUTRAL_XP_COUNT", 0);
			
			// PAUSE_TIME and END_TIME stay NULL until a pause or stop event updates the row.
			readableDatabase.insert("APT_SESSION_SCREENS", null, sessionContent);
			
		} else if(eventType.equalsIgnoreCase("pause")) {
		
			if(cursor.moveToLast()) {
				// For pause and stop, column 2 of the last row is the previous-screen id the
				// update below must match. In the A-then-B example, stopping B matches screen 2
				// with previous screen 1.
				prevSc_id = cursor.getInt(2);
			}
			
			sessionContent.put("PAUSE_TIME", eventTime);
			// Matches the session's rows by screen id together with the previous-screen id read
			// from the session's last row.
			readableDatabase.update("APT_SESSION_SCREENS", sessionContent, "APT_SESSION_ID = ? AND APT_SCREEN_ID = " + sc_id + " AND APT_PREV_SCREEN_ID = " + prevSc_id, new String[] { "" + currentSessionId });
		} else if(eventType.equalsIgnoreCase("stop")) {
			
			if(cursor.moveToLast()) {
				prevSc_id = cursor.getInt(2);
			}
			
			sessionContent.put("END_TIME", eventTime);
			// Same match rule as for pause, but writes END_TIME.
			readableDatabase.update("APT_SESSION_SCREENS", sessionContent, "APT_SESSION_ID = ? AND APT_SCREEN_ID = " + sc_id + " AND APT_PREV_SCREEN_ID = " + prevSc_id, new String[] { "" + currentSessionId });
		}
		
		
		cursor.close();
		sessionContent.clear();
		// Closes the handle, so callers that need the database afterwards must fetch it again, as
		// recordScreenEvent does.
		readableDatabase.close();
	}
	
	/**
	 * Looks only at the in-memory map and not at the table. Unknown names give 0, which no saved
	 * screen has, because saveScreenId numbers from 1.
	 */
	private int getScreenId(String name) {

		int screenId = 0;
		
		if(screenIds.containsKey(name)) {
			screenId =(Integer) screenIds.get(name);
		}

		return screenId;
	}
	
	/**
	 * Joins the screen ids (column 1) of a session's rows with ":", so rows for screens 1, 3 and 2
	 * give "1:3:2". A session with no rows gives "".
	 */
	private String getAppScreenFlow(long sessionId) {
		
		String screenFlowInfo = "";
		
		String sql = "SELECT * FROM APT_SESSION_SCREENS WHERE APT_SESSION_ID = " + sessionId;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		int count = cursor.getCount();
		
		if(cursor.moveToFirst()) {
			
			for(int i = 0; i < count; i++) {
				
				screenFlowInfo += cursor.getInt(1);
				
				// The separator goes between entries only, never after the last one.
				if(i < (count - 1)) {
					screenFlowInfo += ":";
				}
				
				cursor.moveToNext();
			}
			
		}
		cursor.close();
		
		return screenFlowInfo;
	}

	
	/**
	 * First records start, pause and stop in APT_SESSION_SCREENS through recordScreenVisit (resume
	 * is skipped there). Then it keeps one SCREEN_ACTIVITIES row per session and screen name. That
	 * row counts starts as visits, stores the latest entry, resume, pause and end times, and adds
	 * up visible time from each resume to the following pause.
	 */
	public void recordScreenEvent(String screenName, String screenState,	long eventTime) {

		long entryTime = 0;
		long resumedTime = 0;
		String currentScreenState = "";
		long visitTime = 0;
		int visitCount = 0;
		
		// Must run before the SCREEN_ACTIVITIES step below, because recordScreenVisit closes the
		// database and the getReadableDatabase call after it opens a fresh handle.
		if(screenState.equalsIgnoreCase("start")) {
			recordScreenVisit(screenName, screenState,
					eventTime);
		} else if(screenState.equalsIgnoreCase("pause")) {
			recordScreenVisit(screenName, screenState,
					eventTime);
		} else if(screenState.equalsIgnoreCase("stop")) {
			recordScreenVisit(screenName, screenState,
					eventTime);
		}
		
		// The screen name goes in as a bound argument, while the numeric session id is
		// concatenated into the SQL.
		String sql = "SELECT * FROM SCREEN_ACTIVITIES WHERE SESSION_ID = " + currentSessionId
				+ " AND SCREEN_NAME = ?";
		String[] screenArgs = new String[] { String.valueOf(screenName) };

		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, screenArgs);
		cursor.moveToLast();
		
		// Picks up the last matching row's RESUME_TIME (5), SCREEN_STATUS (7), accumulated time
		// (8) and visit count (9). With no row, the status stays "", which selects the insert
		// branch.
		if(cursor.moveToLast()) {
			entryTime = cursor.getLong(4);
			resumedTime = cursor.getLong(5);
			currentScreenState = cursor.getString(7);
			visitTime = cursor.getLong(8);
			visitCount = cursor.getInt(9);
		}
		
		cursor.close();

		ContentValues sessionContent = new ContentValues();

		// The first start of a screen in this session inserts its row with VISIT_COUNT 1.
		// TOTAL_TIME_SPENT and the other times are left unset.
		if (screenState.equalsIgnoreCase("start") && (currentScreenState.equalsIgnoreCase("") || currentScreenState == null)) {

			sessionContent.put("SESSION_ID", currentSessionId);
			sessionContent.put("SCREEN_NAME", screenName);
			sessionContent.put("ENTRY_TIME", eventTime);
			sessionContent.put("SCREEN_STATUS", screenState);
			sessionContent.put("VISIT_COUNT", 1);

			readableDatabase.insert("SCREEN_ACTIVITIES", null, sessionContent);
		} else if (screenState.equalsIgnoreCase("start")) {

			// A repeat start counts one more visit and moves ENTRY_TIME to the new start; the
			// third start of a screen leaves VISIT_COUNT at 3.
			visitCount = visitCount + 1;
			entryTime = eventTime;
			
			sessionContent.put("ENTRY_TIME", entryTime);
			sessionContent.put("SCREEN_STATUS", screenState);
			sessionContent.put("VISIT_COUNT", visitCount);

			readableDatabase.update(
					"SCREEN_ACTIVITIES",
					sessionContent,
					"SESSION_ID" + " = " + currentSessionId + " AND SCREEN_NAME = ?", screenArgs);

		} else if (screenState.equalsIgnoreCase("resume")) {

			// RESUME_TIME is the reference point the next pause measures from.
			resumedTime = eventTime;
			sessionContent.put("RESUME_TIME", resumedTime);
			sessionContent.put("SCREEN_STATUS", screenState);

			readableDatabase.update(
					"SCREEN_ACTIVITIES",
					sessionContent,
					"SESSION_ID" + " = " + currentSessionId + " AND SCREEN_NAME = ?", screenArgs);

		} else if (screenState.equalsIgnoreCase("pause")) {

			sessionContent.put("PAUSED_TIME", eventTime);
			sessionContent.put("SCREEN_STATUS", screenState);
			// Adds the time since the last resume. With 4000 already stored, a resume at 10000 and
			// a pause at 13000, the total becomes 7000. Only pause adds time; stop does not.
			visitTime = visitTime + (eventTime - resumedTime);
			sessionContent.put("TOTAL_TIME_SPENT", visitTime);

			readableDatabase.update(
					"SCREEN_ACTIVITIES",
					sessionContent,
					"SESSION_ID" + " = " + currentSessionId + " AND SCREEN_NAME = ?", screenArgs);

		} else if (screenState.equalsIgnoreCase("stop")) {

			// Stop only stamps END_TIME and status; time since the last resume is not added here.
			sessionContent.put("END_TIME", eventTime);
			sessionContent.put("SCREEN_STATUS", screenState);
			
			readableDatabase.update("SCREEN_ACTIVITIES", sessionContent,
					"SESSION_ID" + " = " + currentSessionId + " AND SCREEN_NAME = ?", screenArgs);
		}

		// The handle is closed after every event, whether or not any row was written.
		readableDatabase.close();
	}

	/**
	 * Returns the number of USER_FEEDBACKS rows plus one, so with 4 rows it returns 5.
	 * insertFeedback uses the same rule, so this is the id the next insertFeedback assigns if
	 * nothing is inserted in between.
	 */
	public int nextFeedbackId() {
		
		int currentId = 0;
		String sql = "SELECT COUNT(*) FROM USER_FEEDBACKS";
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			currentId = cursor.getInt(0);
		}
		
		cursor.close();
		
		currentId = currentId + 1;
		
		return currentId;
	}
	
	/**
	 * Subtracts the two start times stored for the running version; it is 0 when no
	 * APP_SESSION_INFO row exists.
	 */
	public long getSessionDuration() {
		
		long sessionDuration = 0;
		long lastSessionTime = 0, currentSessionTime = 0;
		
		String sql = "SELECT LAST_SESSION_STARTED_TIME, CURRENT_SESSION_STARTED_TIME FROM APP_SESSION_INFO where VERSION_CODE = " + TaltenixUtil.getVersionCode(context);
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		if(cursor.moveToFirst()) {
			lastSessionTime = cursor.getLong(0);
			currentSessionTime = cursor.getLong(1);
		}
		
		cursor.close();
		
		sessionDuration = currentSessionTime - lastSessionTime;
		
		return sessionDuration;
	}
	
	/**
	 * Keeps one GAME_RATING_STATUS row per version code. The first call inserts the row, setting
	 * LOVE_STATUS from status whatever dataType is, with FEEDBACK_COUNT 0. Later calls set only
	 * the flag chosen by dataType, and the feedback label also bumps FEEDBACK_COUNT. An unknown
	 * label only refreshes LAST_SHOWN_TIME. Any exception is logged and swallowed.
	 */
	public void updateRatingStatus(String dataType, boolean status) {

		try {
			SQLiteDatabase readableDatabase = null;
			Cursor cursor = null;
			int counter = 0;
			
			long time = TaltenixUtil.currentTimeMillis();
			String deviceId = DroidDeviceUtil.getDeviceId(context);
			String userEmail = TaltenixUtil.getAccountEmail(context);
			String versionName = TaltenixUtil.getVersionName(context);
			int versionCode = TaltenixUtil.getVersionCode(context);
			String packageName = TaltenixUtil.getPackageName(context);
			int love_status = 0;

			String checkDataAvailablity = "SELECT * FROM GAME_RATING_STATUS where VERSION_CODE = " + versionCode;

			readableDatabase = getReadableDatabase();
			cursor = readableDatabase.rawQuery(checkDataAvailablity, null);
			counter = cursor.getCount();
			cursor.close();

			if (status == true) {
				love_status = 1;
			} else {
				love_status = 0;
			}

			ContentValues values = new ContentValues();

			if (counter == 0) {
				// SESSION_ID is always 1 for the row inserted here, because counter is 0 at this
				// point.
				counter = counter + 1;

				values.put("SESSION_ID", counter);
				values.put("DEVICE_ID", deviceId);
				values.put("MAIL_ID", userEmail);
				values.put("VERSION_NAME", versionName);
				values.put("VERSION_CODE", versionCode);
				values.put("PACKAGE_NAME", packageName);
				values.put("LOVE_STATUS", love_status);
				values.put("FEEDBACK_COUNT", 0);
				values.put("LAST_SHOWN_TIME", time);

				readableDatabase.insert("GAME_RATING_STATUS", null, values);
			} else {
				
				int feedBackCount = 0;
				
				String checkData = "SELECT * FROM GAME_RATING_STATUS where VERSION_CODE = " + versionCode;
				cursor = readableDatabase.rawQuery(checkData, null);
				
				if(cursor.moveToFirst()) {
					// Column 9 is FEEDBACK_COUNT in the table's creation order; a count of 2
					// becomes 3 when the feedback label is sent.
					feedBackCount = cursor.getInt(9);
				}
				
				cursor.close();
	
				if (dataType.equalsIgnoreCase(TaltenixUtil.loveTheAppLabel)) {
					// A Boolean in ContentValues is stored as 1 or 0, which is why isAppRated can
					// compare RATING_STATUS with 1.
					values.put("LOVE_STATUS", status);
				} else if (dataType.equalsIgnoreCase(TaltenixUtil.rateTheAppLabel)) {
					values.put("RATING_STATUS", status);
				} else if (dataType.equalsIgnoreCase(TaltenixUtil.sendFeedbackLabel)) {
					values.put("FEEDBACK_STATUS", status);
					feedBackCount = feedBackCount + 1;
					values.put("FEEDBACK_COUNT", feedBackCount);
				}
	
				values.put("LAST_SHOWN_TIME", time);
				
				readableDatabase.update("GAME_RATING_STATUS", values, "VERSION_CODE" + " = " + versionCode, null);
			}
	
			values.clear();
		} catch (Exception e) {
			Log.e("TaltenixDB", "Exception While Updating Rating Status in DB :: " + e.getMessage(), e);
		}
	}

	/**
	 * True only when the first row for the given version has RATING_STATUS (column 7) equal to 1;
	 * false when no row exists.
	 */
	public boolean isAppRated(int versionCode) {

		String query = "SELECT * FROM GAME_RATING_STATUS where VERSION_CODE = " + versionCode;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(query, null);
		int counter = cursor.getCount();
		cursor.close();

		int ratingStatus = 0;

		if (counter > 0) {
			cursor = readableDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				ratingStatus = cursor.getInt(7);
			}
			cursor.close();
		}

		return ratingStatus == 1;
	}

	/**
	 * USER_NAME prefers the cached app id and falls back to the device user's email when that id
	 * is null or empty. MAIL_ID always holds the email. The delivery, view and response fields
	 * start at 0 or "" and are filled later by updateFeedbackDelivery, saveFeedbackResponse and
	 * markFeedbackReplied.
	 */
	public void insertFeedback(String feedbackMessage) {

		String deviceId = DroidDeviceUtil.getDeviceId(context);
		String userName = TaltenixFactory.getCachedAppId();
		if (userName == null || (userName != null && (userName.length() <= 0))) {
			userName = DroidDeviceUtil.getUserEmail(context);
		}
		String mailId = DroidDeviceUtil.getUserEmail(context);
		
		String versionName = TaltenixUtil.getVersionName(context);
		int versionCode = TaltenixUtil.getVersionCode(context);
		String packageName = TaltenixUtil.getPackageName(context);

		long feedbackPostedTime = Calendar.getInstance().getTimeInMillis();
		
		String sql = "SELECT count(*) FROM USER_FEEDBACKS";
		int feedbackCount = 0;

		SQLiteDatabase database = getReadableDatabase();
		Cursor c = database.rawQuery(sql, null);
		// count(*) returns a single row, so column 0 is the number of existing feedbacks.
		if (c != null) {
			c.moveToFirst();
			feedbackCount = c.getInt(0);
			c.close();
		}

		// The new id is row count plus one, so with 4 stored feedbacks this message gets id 5,
		// matching nextFeedbackId.
		feedbackCount = feedbackCount + 1;

		ContentValues values = new ContentValues();

		values.put("FEEDBACK_ID", feedbackCount);
		values.put("DEVICE_ID", deviceId);
		values.put("USER_NAME", userName);
		values.put("MAIL_ID", mailId);
		values.put("VERSION_CODE", versionCode);
		values.put("VERSION_NAME", versionName);
		values.put("PACKAGE_NAME", packageName);
		values.put("FEEDBACK_MESSAGE", feedbackMessage);
		values.put("FEEDBACK_POSTED_TIME", feedbackPostedTime);
		values.put("FEEDBACK_DELIVERED_STATUS", 0);
		values.put("FEEDBACK_DELIVERED_TIME", 0);
		values.put("FEEDBACK_VIEWED_STATUS", 0);
		values.put("FEEDBACK_VIEWED_TIME", 0);
		values.put("RESPONSE_MESSAGE", "");
		values.put("RESPONDED_BY", "");
		values.put("RESPONSE_RECEIVED_TIME", 0);
		values.put("RESPONSE_VIEWED_STATUS", 0);
		values.put("RESPONSE_VIEWED_TIME", 0);
		values.put("REPLIED_TO_THE_RESPONSE", 0);

		database.insert("USER_FEEDBACKS", null, values);
	}
	
	/**
	 * Upsert into GLOBAL_STATUS keyed by the method name: an existing key has its status and time
	 * overwritten, a new key gets a row. Any exception is logged and swallowed.
	 */
	public void updateGlobalStatus(String method, int status) {
		
		try {
			long currentTime = TaltenixUtil.currentTimeMillis();
			String checkDataAvailability = "SELECT * FROM GLOBAL_STATUS where KEY = ?";
			String[] keyArgs = new String[] { String.valueOf(method) };
			SQLiteDatabase readableDatabase = getReadableDatabase();
			Cursor cursor = readableDatabase.rawQuery(checkDataAvailability, keyArgs);
			int counter = cursor.getCount();
			cursor.close();
	
			ContentValues values = new ContentValues();
	
			if (counter == 0) {
				values.put("KEY", method);
				values.put("STATUS", status);
				values.put("LAST_UPDATED_TIME", currentTime);
				readableDatabase.insert("GLOBAL_STATUS", null, values);
			} else {
	
				values.put("STATUS", status);
				values.put("LAST_UPDATED_TIME", currentTime);
				readableDatabase.update("GLOBAL_STATUS", values, "KEY = ?", keyArgs);
			}
			values.clear();
		} catch (Exception e) {
			Log.e("TaltenixDB", "Exception While Updating Global Status in DB :: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Changes delivery fields only when exactly one row carries this id; no row or duplicate rows
	 * leave the table untouched.
	 */
	public void updateFeedbackDelivery(int feedbackId, int status, long deliveredTime) {
	
		String query = "SELECT * FROM USER_FEEDBACKS WHERE FEEDBACK_ID = " + feedbackId;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
	
		ContentValues values = new ContentValues();
	
		if (count == 1) {
			values.put("FEEDBACK_DELIVERED_STATUS", status);
			values.put("FEEDBACK_DELIVERED_TIME", deliveredTime);
			readableDatabase.update("USER_FEEDBACKS", values, "FEEDBACK_ID" + " = " + feedbackId, null);
		}
	}
	
	/**
	 * Uses the same exactly-one-row rule as updateFeedbackDelivery. RESPONDED_TIME stores the
	 * given response time, while RESPONSE_RECEIVED_TIME is stamped with this device's current
	 * time.
	 */
	public void saveFeedbackResponse(int viewStatus, long viewedTime, String responseMessage, int feedbackID, long respondedTime, String respondedBy) {
	
		long receivedTime = TaltenixUtil.currentTimeMillis();

		String query = "SELECT * FROM USER_FEEDBACKS WHERE FEEDBACK_ID = " + feedbackID;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(query, null);
		int count = cursor.getCount();
		cursor.close();
	
		ContentValues values = new ContentValues();
	
		if (count == 1) {
			
			values.put("FEEDBACK_VIEWED_STATUS", viewStatus);
			values.put("FEEDBACK_VIEWED_TIME", viewedTime);
			
			values.put("RESPONSE_MESSAGE", responseMessage);
			values.put("RESPONDED_TIME", respondedTime);
			values.put("RESPONDED_BY", respondedBy);
			values.put("RESPONSE_RECEIVED_TIME", receivedTime);
			
			readableDatabase.update("USER_FEEDBACKS", values, "FEEDBACK_ID" + " = " + feedbackID, null);
		}
	}
	
	/**
	 * Unlike the two updates above there is no existence check: every row with this id is updated,
	 * and a missing id changes nothing.
	 */
	public void markFeedbackReplied(int feedbackId, int status) {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("REPLIED_TO_THE_RESPONSE", status);
		readableDatabase.update("USER_FEEDBACKS", values, "FEEDBACK_ID" + " = " + feedbackId, null);
	}
	
	/**
	 * Finds the APP_SESSION row with the highest id and makes it the current session. The table
	 * being empty, or a "start" state, creates a new session row with a generated id. Otherwise
	 * "resume", "pause" and "stop" update that latest row; any other state only refreshes
	 * currentSessionId.
	 */
	public void updateSessionState(String sessionState) {
		
		String sessionStatus = "";
		
		int versionCode = TaltenixUtil.getVersionCode(context);
		String versionName =  TaltenixUtil.getVersionName(context);
		
		long lastSessionId = 0;
		long sessionTime = TaltenixUtil.currentTimeMillis();
		long sessionPauseTime = 0;
		long sessionResumeTime = 0;
		long sessionEndTime = 0;
		long totalSessionTime = 0;
		
		SQLiteDatabase readableDatabase = getReadableDatabase();
		
		// Ids are a day key followed by a sequence, so the numeric maximum is the most recently
		// started session.
		String sql = "SELECT * FROM APP_SESSION WHERE SESSION_ID = (SELECT MAX(SESSION_ID) FROM APP_SESSION)";
		Cursor cursor = readableDatabase.rawQuery(sql, null);
		cursor.moveToLast();

		if(cursor.getCount() > 0) {
			lastSessionId = cursor.getLong(0);
			TaltenixDatabase.currentSessionId = lastSessionId;
			sessionResumeTime = cursor.getLong(5);
			sessionStatus = cursor.getString(7);
			totalSessionTime = cursor.getLong(8);
		}
		
		ContentValues sessionContent = new ContentValues();
		
		// An empty table leaves sessionStatus "", so even a first "pause" or "resume" inserts a
		// new row with that state as its status.
		if(sessionStatus.equalsIgnoreCase("") || sessionState.equalsIgnoreCase("start")) {
			long sessionId = generateSessionId(lastSessionId);
			// Updated before the insert, so screen events recorded after this call attach to the
			// new session.
			TaltenixDatabase.currentSessionId = sessionId;
			sessionContent.put("SESSION_ID", sessionId);
			sessionContent.put("VERSION_CODE", versionCode);
			sessionContent.put("VERSION_NAME", versionName);
			sessionContent.put("SESSION_START_TIME", sessionTime);
			sessionContent.put("SESSION_STATUS", sessionState);

			readableDatabase.insert("APP_SESSION", null, sessionContent);
		} else {
			if(sessionState.equalsIgnoreCase("resume")) {

				sessionResumeTime = sessionTime;
				sessionContent.put("SESSION_RESUME_TIME", sessionResumeTime);
				sessionContent.put("SESSION_STATUS", sessionState);

				readableDatabase.update("APP_SESSION", sessionContent, "SESSION_ID" + " = " + lastSessionId, null);

			} else if(sessionState.equalsIgnoreCase("pause")) {

				sessionPauseTime = sessionTime;
				sessionContent.put("SESSION_PAUSE_TIME", sessionPauseTime);
				sessionContent.put("SESSION_STATUS", sessionState);
				// Adds the time since the last resume: 60000 stored, a resume at 100000 and a
				// pause at 130000 give 90000. A stop does not add time.
				totalSessionTime = totalSessionTime + (sessionTime - sessionResumeTime);
				sessionContent.put("TOTAL_SESSION_TIME", totalSessionTime);

				readableDatabase.update("APP_SESSION", sessionContent, "SESSION_ID" + " = " + lastSessionId, null);
			} else if(sessionState.equalsIgnoreCase("stop")) {

				sessionEndTime = sessionTime;
				sessionContent.put("SESSION_END_TIME", sessionEndTime);
				sessionContent.put("SESSION_STATUS", sessionState);

				readableDatabase.update("APP_SESSION", sessionContent, "SESSION_ID" + " = " + lastSessionId, null);
			}
		}
		
		cursor.close();
	}
	
	/**
	 * Does nothing when no summary row has this id. Setting any status other than 0 keeps the row
	 * out of getPendingSummaries, which selects UPLOAD_STATUS = 0.
	 */
	public void updateUploadStatus(String pendingSessionId, int uploadStatus, long uploadedTime) {
		
		String query = "SELECT UPLOAD_STATUS FROM DAILY_SESSION_SUMMARY where SESSION_ID=?";
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor cursor = db.rawQuery(query, new String[] { pendingSessionId });
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("UPLOAD_STATUS", uploadStatus);
			values.put("UPLOADED_TIME", uploadedTime);
			db.update("DAILY_SESSION_SUMMARY", values, "SESSION_ID=?",new String[] { pendingSessionId });
		}
		cursor.close();
	}
	
	/**
	 * Updates APP_REGISTERED only when a row for this device/app pair already exists; saveAppInfo
	 * reads this flag on later calls.
	 */
	public void updateAppRegistered(String deviceUniqueId, String appUniqueId, String appSignature, int appRegistered) {

		String query = "SELECT APP_REGISTERED FROM APP_INFO where DEVICE_UNIQUE_ID=? and APP_UNIQUE_ID=?";

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(query, new String[] { deviceUniqueId, appUniqueId });
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("APP_REGISTERED", appRegistered);
			db.update("APP_INFO", values, "DEVICE_UNIQUE_ID=? and APP_UNIQUE_ID=?",new String[] { deviceUniqueId, appUniqueId });
			
		}
		
		cursor.close();
	}
	
	/**
	 * Updates DEVICE_REGISTERED only for an existing device row; saveDeviceInfo returns true once
	 * it is above 0.
	 */
	public void updateDeviceRegistered(String deviceUniqueId, int deviceRegistered) {

		String query = "SELECT DEVICE_REGISTERED FROM DEVICE_INFO where DEVICE_UNIQUE_ID=?";

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(query, new String[] { deviceUniqueId });
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("DEVICE_REGISTERED", deviceRegistered);
			db.update("DEVICE_INFO", values, "DEVICE_UNIQUE_ID=?",new String[] { deviceUniqueId });
			
		}
		
		cursor.close();
	}

	/**
	 * Every value in appConfig is expected as a String. A missing key or a non-numeric value
	 * throws in parseInt and is caught below, so nothing is written and the global status is not
	 * set. Rows in APP_CONFIG are keyed by VERSION_CODE.
	 */
	public void saveAppConfig(Map appConfig) {

		try {
			String packageName = (String) appConfig.get("appPackageName");
			int applicationVersionCode = Integer.parseInt((String) appConfig.get("appVersionCode"));
			int numberOfDays = Integer.parseInt((String) appConfig.get("noOfDays"));
			int numberOfSessions = Integer.parseInt((String) appConfig.get("noOfSessions"));
			int noOfSignificantEvents = Integer.parseInt((String) appConfig.get("noOfSignificantEvents"));

			String check_appVersion_details = "SELECT count(*) FROM APP_CONFIG WHERE VERSION_CODE = " + applicationVersionCode;
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			Cursor cursor = sqLiteDatabase.rawQuery(check_appVersion_details, null);
			int counter = 0;

			if (cursor != null) {
				cursor.moveToFirst();
				counter = cursor.getInt(0);
				cursor.close();
			}

			ContentValues values = new ContentValues();

			values.put("PACKAGE_NAME", packageName);
			values.put("VERSION_CODE", applicationVersionCode);
			values.put("NO_OF_DAYS", numberOfDays);
			values.put("NO_OF_SESSIONS", numberOfSessions);
			values.put("NO_OF_SIGNIFICANT_EVENTS", noOfSignificantEvents);
			// USE_TALTENIX is written as 0 on both insert and update.
			values.put("USE_TALTENIX", 0);

			if(counter == 0) {
				sqLiteDatabase.insert("APP_CONFIG", null, values);
			} else {
				sqLiteDatabase.update("APP_CONFIG", values, "VERSION_CODE = " + applicationVersionCode, null);
			}
			// Runs only after the write succeeded, because any earlier exception skips straight to
			// the catch.
			updateGlobalStatus(TaltenixUtil.appConfigMethodName, 1);
		} catch (Exception e) {
			Log.e("TaltenixDB", "Exception while inserting app config details in DB :: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Same parse, upsert and status pattern as saveAppConfig, but for APP_CONFIGURATION, keyed by
	 * APP_VERSION_CODE. The threshold getters further down read this table.
	 */
	public void saveAppConfiguration(Map appConfig) {
		
		try {
			String planName = (String) appConfig.get("taltenixPlanName");
			int taltenixVersionCode = Integer.parseInt((String) appConfig.get("taltenixVersionCode"));
			String taltenixVersionName = (String) appConfig.get("taltenixVersionName");
			String appName = (String) appConfig.get("appName");
			String packageName = (String) appConfig.get("appPackageName");
			String pulisherName = (String) appConfig.get("appPublisherName");
			int applicationVersionCode = Integer.parseInt((String) appConfig.get("appVersionCode"));
			String applicationVersionName = (String) appConfig.get("appVersionName");
			int numberOfDays = Integer.parseInt((String) appConfig.get("noOfDays"));
			int numberOfSessions = Integer.parseInt((String) appConfig.get("noOfSessions"));
			int noOfSignificantEvents =Integer.parseInt( (String) appConfig.get("noOfSignificantEvents"));
			int sessionRelation = Integer.parseInt((String) appConfig.get("sessionRelation"));
			int significantEventsRelation = Integer.parseInt((String) appConfig.get("significantEventsRelation"));
			int ratingFlowEnabled = Integer.parseInt((String) appConfig.get("ratingFlowEnabled"));
			int supportChatterEnabled = Integer.parseInt((String) appConfig.get("supportChatterEnabled"));
			int showTaltenixCredits = Integer.parseInt((String) appConfig.get("showTaltenixCredits"));
			int showTaltenixAds = Integer.parseInt((String) appConfig.get("showTaltenixAds"));
			int taltenixUserPlanStatus = Integer.parseInt((String) appConfig.get("userPlanStatus"));
			
			String check_appVersion_details = "SELECT count(*) FROM APP_CONFIGURATION WHERE APP_VERSION_CODE = " + applicationVersionCode;
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			Cursor cursor = sqLiteDatabase.rawQuery(check_appVersion_details, null);
			int counter = 0;
			
			if (cursor != null) {
				cursor.moveToFirst();
				counter = cursor.getInt(0);
				cursor.close();
			}

			ContentValues values = new ContentValues();

			values.put("TALTENIX_PLAN_NAME", planName);
			values.put("TALTENIX_VERSION_CODE", taltenixVersionCode);
			values.put("TALTENIX_VERSION_NAME", taltenixVersionName);
			values.put("APP_NAME", appName);
			values.put("APP_PACKAGE_NAME", packageName);
			values.put("APP_PUBLISHER_NAME", pulisherName);
			values.put("APP_VERSION_CODE", applicationVersionCode);
			values.put("APP_VERSION_NAME", applicationVersionName);
			values.put("NO_OF_DAYS", numberOfDays);
			values.put("NO_OF_SESSIONS", numberOfSessions);
			values.put("NO_OF_SIGNIFICANT_EVENTS", noOfSignificantEvents);
			values.put("SESSION_RELATION", sessionRelation);
			values.put("SIGNIFICANT_EVENT_RELATION", significantEventsRelation);			
			values.put("RATING_FLOW_ENABLED", ratingFlowEnabled);
			values.put("SUPPORT_CHATTER_ENABLED", supportChatterEnabled);
			values.put("SHOW_TALTENIX_CREDITS", showTaltenixCredits);
			values.put("SHOW_TALTENIX_ADS", showTaltenixAds);
			values.put("USER_PLAN_STATUS", taltenixUserPlanStatus);

			if(counter == 0) {			
				sqLiteDatabase.insert("APP_CONFIGURATION", null, values);
			} else {	
				//updating app config 
				sqLiteDatabase.update("APP_CONFIGURATION", values, "APP_VERSION_CODE = " + applicationVersionCode, null);
				
			}
			// Both configuration savers set the same global status key to 1.
			updateGlobalStatus(TaltenixUtil.appConfigMethodName, 1);
		}catch (Exception e) {
			Log.e("TaltenixDB", "Exception while inserting app config details in DB :: " + e.getMessage(), e);
		}
	}

	/**
	 * Upsert by key: an existing key has only its VALUE replaced. Both branches close the database
	 * in finally, whether the write succeeded or not.
	 */
	public void saveKeyValue(String key, String value) {
		SQLiteDatabase db = getWritableDatabase();
		String query = "SELECT * FROM KEY_VALUE_PAIR where KEY = ?";
		String[] keyArgs = new String[] { String.valueOf(key) };
		Cursor cursor = db.rawQuery(query, keyArgs);
		int ct = cursor.getCount();
		cursor.close();

		ContentValues values = new ContentValues();
		
		if (ct == 0) {
			values.put("KEY", key);
			values.put("VALUE", value);

			try {
				db.insert("KEY_VALUE_PAIR", null, values);
			} catch (Exception e) {
				Log.e("TaltenixDB", "Exception while inserting into KVP table :: " + e.getMessage(), e);
			} finally {
				values.clear();
				db.close(); // Closing database connection
			}

		} else {

			values.put("VALUE", value);
			try {
				db.update("KEY_VALUE_PAIR", values, "KEY = ?", keyArgs);
			} catch (Exception e) {
				Log.e("TaltenixDB", "Exception while updating KVP table :: " + e.getMessage(), e);
			} finally {
				values.clear();
				db.close(); // Closing database connection
			}
		}
	}

	/**
	 * Returns "" when the key is absent; when several rows share the key, the first row's value is
	 * returned.
	 */
	public String getKeyValue(String key) {

		String query = "SELECT VALUE FROM KEY_VALUE_PAIR where KEY = ?";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(key) });

		String value = "";

		if (cursor.moveToFirst()) {
			value = cursor.getString(0);
		}
		cursor.close();

		return value;
	}
	
	

	public void saveSessionSummary(String pendingSessionId) {
		/*
		 * Session ids are the date (yyyyMMdd) followed by a three digit sequence,
		 * so the LIKE prefix match selects every session of that day.
		 */
		String query = "SELECT * FROM APP_SESSION WHERE SESSION_ID LIKE '"+Integer.parseInt(pendingSessionId)+"%'";
		
		// pendingSessionId must be a numeric day key; a non-numeric value throws
		// NumberFormatException out of this method, since nothing here catches it.
		int sessionId = Integer.parseInt(pendingSessionId);
		
		long maxTimeSpentInASession = 0, minTimeSpentInASession = 0, avgTimeSpentInASession = 0 , totalTimeSpentInASession = 0;
		int minScreenViewsInASession = 0, maxScreenViewsInASession = 0 , totalScreenViewsInASession = 0;
		float avgScreenViewsInASession = 0;
		long minTimeSpentOnAScreen = 0, maxTimeSpentOnAScreen = 0;
		float avgTimeSpentOnAScreen = 0;
		
		ArrayList sessionIds = new ArrayList();
		ArrayList durationsInASession = new ArrayList();
		ArrayList screenViewsInASession = new ArrayList();
		ArrayList timeSpentOnScreensTillDate = new ArrayList();
		ArrayList  screenFlowPathsTillDate = new ArrayList();

		int appVerCode = TaltenixUtil.getVersionCode(context);
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery(query, null);
		
		// A day with no sessions writes no summary row at all.
		int sessionCount = cursor.getCount();
		
		if(sessionCount > 0) {
			
			if(cursor.moveToFirst()) {
				for(int  i = 0 ; i < sessionCount; i++) {
					
					long daySessionId = cursor.getLong(0);
					sessionIds.add(daySessionId);
					
					// Column 8 is TOTAL_SESSION_TIME, which only grows on pause events, so
					// sessions that were never paused count as 0.
					long timeSpentInASession = cursor.getLong(8);
					totalTimeSpentInASession = totalTimeSpentInASession + timeSpentInASession;
					durationsInASession.add(timeSpentInASession);

					cursor.moveToNext();
				}
			}
			cursor.close();
			
			for( int i = 0; i < sessionIds.size(); i++) {
				
				long daySessionId = (Long)sessionIds.get(i);
				
				// SCREEN_ACTIVITIES keeps one row per screen name per session, so this row count
				// is the number of distinct screens shown in the session.
				Cursor c1 = database.rawQuery("SELECT * FROM SCREEN_ACTIVITIES WHERE SESSION_ID = " + daySessionId, null);
				int screenViewsCount = c1.getCount();
				screenViewsInASession.add(screenViewsCount);
				
				if(c1.moveToFirst()) {
					
					for(int j = 0; j < screenViewsCount; j++) {
						
						// Column 9 is VISIT_COUNT and column 8 is the screen's accumulated time.
						// Total screen views therefore counts visits, while the per-session min
						// and max count distinct screens.
						int screenViewCount = c1.getInt(9);						
						long timeSpantOnAScreen = c1.getLong(8);
						
						timeSpentOnScreensTillDate.add(timeSpantOnAScreen);
						totalScreenViewsInASession = totalScreenViewsInASession + screenViewCount;
						c1.moveToNext();
					}
				}
				c1.close();
				
				// One flow string per session, in the order the day query returned the sessions.
				screenFlowPathsTillDate.add(getAppScreenFlow(daySessionId));
			}
			
			//Sorting Arrays
			Collections.sort(durationsInASession);
			Collections.sort(screenViewsInASession);
			Collections.sort(timeSpentOnScreensTillDate);
			
			try {
				// Integer division happens before widening to float: 7 visits over 2 sessions give
				// 3, stored as 3.0.
				avgScreenViewsInASession = totalScreenViewsInASession / sessionCount;
				minTimeSpentInASession = (Long)durationsInASession.get(0);
				maxTimeSpentInASession = (Long)durationsInASession.get(durationsInASession.size()- 1);
				minScreenViewsInASession = (Integer)screenViewsInASession.get(0);
				maxScreenViewsInASession = (Integer)screenViewsInASession.get(screenViewsInASession.size() - 1);
				// Long division: 5000 ms over 2 sessions gives 2500.
				avgTimeSpentInASession = totalTimeSpentInASession / sessionCount;
				// With no SCREEN_ACTIVITIES rows for the day this get throws. The catch then
				// leaves the screen-time min, max and average at 0, while the earlier values are
				// already set.
				minTimeSpentOnAScreen = (Long)timeSpentOnScreensTillDate.get(0);
				maxTimeSpentOnAScreen = (Long)timeSpentOnScreensTillDate.get(timeSpentOnScreensTillDate.size() - 1);
				// Divides total session time, not screen time, by total visits, using integer
				// division. Zero visits throws ArithmeticException, which the catch logs, leaving
				// the average at 0.
				avgTimeSpentOnAScreen = totalTimeSpentInASession / totalScreenViewsInASession;		
			} catch (Exception e) {
				Log.e("TaltenixDB", "Exception while populating session summary details :: " + e.getMessage(), e);
			}
			

			// The three XP totals of this day are loaded together; the getters return them.
			loadXpTotals(sessionId);
			int pos = getPositiveXpTotal(sessionId);
			int neg = getNegativeXpTotal(sessionId);
			int neutral = getNeutralXpTotal(sessionId);
			
			// Counts every stored feedback, not only the ones from this day.
			Cursor c = database.rawQuery("SELECT COUNT(*) FROM  USER_FEEDBACKS", null);
			c.moveToFirst();
			int feedbackCount = c.getInt(0);
			c.close();
			
			// The crash count is always passed as 0, and the flow list is joined into one string
			// by insertSessionSummaryDetails.
			insertSessionSummaryDetails(sessionId, appVerCode, sessionCount, maxTimeSpentInASession, minTimeSpentInASession, avgTimeSpentInASession, totalTimeSpentInASession, minScreenViewsInASession, maxScreenViewsInASession, avgScreenViewsInASession, totalScreenViewsInASession, minTimeSpentOnAScreen, maxTimeSpentOnAScreen, avgTimeSpentOnAScreen, pos, neg, neutral, feedbackCount, 0, screenFlowPathsTillDate);
		}
	}
	
	/**
	 * Session threshold for the running version from APP_CONFIGURATION; 0 when no configuration
	 * has been saved.
	 */
	public int getNoOfSessions() {
		int noOfSessions = 0;
		String sql = "SELECT NO_OF_SESSIONS FROM APP_CONFIGURATION where APP_VERSION_CODE = " + TaltenixUtil.getVersionCode(context);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			noOfSessions = cursor.getInt(0);
		}
		cursor.close();
		return noOfSessions;
	}
	
	/**
	 * Session count stored for this app's unique id in APP_INFO; negative values are clamped to 0
	 * and a missing row gives 0.
	 */
	public int getNoOfSessionsForApp() {
		int noOfSessions = 0;
		String sql = "SELECT NO_OF_SESSIONS FROM APP_INFO where APP_UNIQUE_ID=?";
		String appUniqueId = DroidDeviceUtil.getAppUniqueId(context);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { appUniqueId });
		if (cursor.moveToFirst()) {
			noOfSessions = cursor.getInt(0);
			if(noOfSessions <= 0) {
				noOfSessions = 0;
			}
		}
		cursor.close();
		return noOfSessions;
	}
	
	/**
	 * Day threshold for the running version; 0 without a configuration row.
	 */
	public int getNoOfDays() {
		int noOfDays = 0;
		String sql = "SELECT NO_OF_DAYS FROM APP_CONFIGURATION where APP_VERSION_CODE = " + TaltenixUtil.getVersionCode(context);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			noOfDays = cursor.getInt(0);
		}
		cursor.close();
		return noOfDays;
	}
	
	/**
	 * SESSION_RELATION setting for the running version; 0 without a configuration row.
	 */
	public int getSessionRelation() {
		int sessionRelation = 0;
		String sql = "SELECT SESSION_RELATION FROM APP_CONFIGURATION where APP_VERSION_CODE = " + TaltenixUtil.getVersionCode(context);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			sessionRelation = cursor.getInt(0);
		}
		cursor.close();
		return sessionRelation;
	}

	/**
	 * SIGNIFICANT_EVENT_RELATION setting for the running version; 0 without a configuration row.
	 */
	public int getSignificantEventRelation() {
		int significantEventRelation = 0;
		String sql = "SELECT SIGNIFICANT_EVENT_RELATION FROM APP_CONFIGURATION where APP_VERSION_CODE = "+ TaltenixUtil.getVersionCode(context);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			significantEventRelation = cursor.getInt(0);
		}
		cursor.close();
		return significantEventRelation;
	}

	/**
	 * Returns the count since the last reset (column SIGNIFICANT_EVENT_COUNT), not the lifetime
	 * total; 0 for an event never recorded.
	 */
	public int getSignificantEventCount(String eventName) {

		int eventCount = 0;
		String sql = "SELECT SIGNIFICANT_EVENT_COUNT FROM SIGNIFICANT_EVENTS where VERSION_CODE = " + TaltenixUtil.getVersionCode(context) + " AND SIGNIFICANT_EVENT = ?";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(eventName) });
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			eventCount = cursor.getInt(0);
		}
		cursor.close();
		return eventCount;
	}
	
	/**
	 * Significant-event threshold for the running version; 0 without a configuration row.
	 */
	public int getNoOfSignificantEvents() {
		int noOfSignificantEvents = 0;
		String sql = "SELECT NO_OF_SIGNIFICANT_EVENTS FROM APP_CONFIGURATION where APP_VERSION_CODE = " + TaltenixUtil.getVersionCode(context);
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			noOfSignificantEvents = cursor.getInt(0);
		}
		cursor.close();
		return noOfSignificantEvents;
	}
	
	/**
	 * Copies USER_FEEDBACKS columns by position, in the order onCreate defines them, into a new
	 * record. It returns null when the id is not found.
	 */
	public AppDataRecord getFeedback(int feedbackId) {
		
		AppDataRecord feedback = null;
		
		String query = "SELECT * FROM USER_FEEDBACKS WHERE FEEDBACK_ID = " + feedbackId;
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(query, null);
		
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			
			feedback = new AppDataRecord();
			
			feedback.setFeedbackId(cursor.getInt(0));			
			feedback.setDeviceId(cursor.getString(1));
			feedback.setUserName(cursor.getString(2));
			feedback.setUserEmail(cursor.getString(3));
			feedback.setVersionCode(cursor.getString(4));
			feedback.setVersionName(cursor.getString(5));
			feedback.setPackageName(cursor.getString(6));
			feedback.setFeedback(cursor.getString(7));
			feedback.setPostedTime(cursor.getLong(8));
			feedback.setDeliveredStatus(cursor.getInt(9));		
			feedback.setDeliveredTime(cursor.getLong(10));

			feedback.setViewedStatus(cursor.getInt(11));
			feedback.setViewedTime(cursor.getLong(12));
			feedback.setResponseMessage(cursor.getString(13));
			feedback.setRespondedTime(cursor.getLong(14));
			feedback.setRespondedBy(cursor.getString(15));
			feedback.setResponseReceivedTime(cursor.getLong(16));
			feedback.setResponseViewedStatus(cursor.getInt(17));
			feedback.setResponseViewedTime(cursor.getLong(18));
			feedback.setRepliedToResponse(cursor.getInt(19));
		}
		
		cursor.close();
		
		return feedback;		
	}
	
	/**
	 * Sets the current-version counter back to 0 when it has reached the configured threshold or
	 * when the user asks for a reset. TOTAL_SIGNIFICANT_EVENT_COUNT is not touched, so the
	 * lifetime total survives. With no configuration the threshold is 0, so any recorded count
	 * resets.
	 */
	public void resetSignificantEventCount(String eventName, boolean isUserReset) {

		int eventCount = 0;
		int versionCode = TaltenixUtil.getVersionCode(context);
		String query = "SELECT SIGNIFICANT_EVENT_COUNT FROM SIGNIFICANT_EVENTS where VERSION_CODE = " + versionCode + " AND SIGNIFICANT_EVENT = ?";
		String[] eventArgs = new String[] { String.valueOf(eventName) };
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(query, eventArgs);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			eventCount = cursor.getInt(0);
		}

		cursor.close();

		int noOfSignificantEvents = getNoOfSignificantEvents();

		// With a threshold of 3, a count of 3 resets and a count of 2 does not, unless isUserReset
		// is true.
		if (eventCount >= noOfSignificantEvents || isUserReset) {

			ContentValues sessionContent = new ContentValues();
			sessionContent.put("SIGNIFICANT_EVENT_COUNT", 0);
			readableDatabase.update("SIGNIFICANT_EVENTS", sessionContent, "VERSION_CODE" + " = " + versionCode + " AND SIGNIFICANT_EVENT = ?", eventArgs);
		}
	}
	
	/**
	 * The first occurrence of an event for the running version inserts a row with both counts at 1
	 * and SESSION_ID 1. Later occurrences add 1 to both the resettable count (column 7) and the
	 * lifetime total (column 8); counts of 2 and 9 become 3 and 10.
	 */
	public void recordSignificantEvent(String eventName) {
		int sessionId = 0;
		int counter = 0;
		int sEventCount = 0;
		int totalSignificantEventCount = 0;
		
		String deviceId = DroidDeviceUtil.getDeviceId(context);
		String userEmail = TaltenixUtil.getAccountEmail(context);
		String versionName =  TaltenixUtil.getVersionName(context);
		int versionCode = TaltenixUtil.getVersionCode(context);
		String packageName = TaltenixUtil.getPackageName(context);

		String checkDataAvailablity = "SELECT * FROM SIGNIFICANT_EVENTS where VERSION_CODE = " + versionCode + " AND SIGNIFICANT_EVENT = ?";
		String[] eventArgs = new String[] { String.valueOf(eventName) };

		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(checkDataAvailablity, eventArgs);
		counter = cursor.getCount();

		cursor.close();
		
		ContentValues values = new ContentValues();
		
		if(counter == 0) {

			counter = counter + 1;
			sessionId = counter;
			
			sEventCount = sEventCount + 1;
			totalSignificantEventCount = totalSignificantEventCount + 1;

			values.put("SESSION_ID", sessionId);
			values.put("DEVICE_ID", deviceId);
			values.put("MAIL_ID", userEmail);
			values.put("VERSION_CODE", versionCode);
			values.put("VERSION_NAME", versionName);
			values.put("PACKAGE_NAME", packageName);
			values.put("SIGNIFICANT_EVENT", eventName);
			values.put("SIGNIFICANT_EVENT_COUNT", sEventCount);
			values.put("TOTAL_SIGNIFICANT_EVENT_COUNT", totalSignificantEventCount);

			readableDatabase.insert("SIGNIFICANT_EVENTS", null, values);
		} else {

			// The cursor was closed after counting, so the row is queried again to read the
			// current counts.
			cursor = readableDatabase.rawQuery(checkDataAvailablity, eventArgs);

			if (cursor.moveToFirst()) {

				sEventCount = cursor.getInt(7);
				totalSignificantEventCount = cursor.getInt(8);
			}

			cursor.close();

			sEventCount = sEventCount + 1;
			values.put("SIGNIFICANT_EVENT_COUNT", sEventCount);

			totalSignificantEventCount = totalSignificantEventCount + 1;
			values.put("TOTAL_SIGNIFICANT_EVENT_COUNT", totalSignificantEventCount);

			readableDatabase.update("SIGNIFICANT_EVENTS", values, "VERSION_CODE" + " = " + versionCode + " AND SIGNIFICANT_EVENT = ?", eventArgs);
		}
	}
	
	/**
	 * There are three cases, decided by APP_REGISTERED for this app id. A registered app (> 0)
	 * gets LATEST_SESSION_DATE and NO_OF_SESSIONS refreshed, and only then true is returned. A
	 * present but unregistered app changes nothing. An absent app gets a new row with
	 * NO_OF_SESSIONS 1 and APP_REGISTERED 0, which updateAppRegistered sets later.
	 */
	public boolean saveAppInfo(AppInfo appInfo) {

		SQLiteDatabase db = getReadableDatabase();

		String sql = "SELECT APP_REGISTERED FROM APP_INFO where APP_UNIQUE_ID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { appInfo.getAppUniqueId() });
		int appRegistered = 0;
		if (cursor.moveToFirst()) {
			appRegistered = cursor.getInt(0);

			if (appRegistered > 0) {
				cursor.close();
				long sessionDate = TaltenixUtil.currentTimeMillis();
				ContentValues values = new ContentValues();
				values.put("LATEST_SESSION_DATE", sessionDate);
				// NO_OF_SESSIONS is replaced with the caller's value; nothing is incremented here.
				values.put("NO_OF_SESSIONS", appInfo.getNoOfSessions());
				db.update("APP_INFO", values, "APP_UNIQUE_ID=?", new String[] { appInfo.getAppUniqueId() });

				return true;
			} else {
				cursor.close();
				return false;
			}
		} else {
			cursor.close();

			ContentValues values = new ContentValues();
			values.put("APP_UNIQUE_ID", appInfo.getAppUniqueId());
			values.put("PUBLISHER_NAME", appInfo.getPublisherName());
			values.put("APP_SIGNATURE", appInfo.getUserAppSignature());
			values.put("APP_NAME", appInfo.getAppName());
			values.put("DEVICE_UNIQUE_ID", appInfo.getDeviceUniqueId());
			values.put("PACKAGE_NAME", appInfo.getPackageName());
			values.put("VERSION_CODE", appInfo.getVersionCode());
			values.put("INSTALL_DATE", appInfo.getInstallTime());
			values.put("LATEST_UPDATE_DATE", appInfo.getLatestUpdateTime());
			long sessionDate = TaltenixUtil.currentTimeMillis();
			values.put("LATEST_SESSION_DATE", sessionDate);
			values.put("NO_OF_SESSIONS", 1);
			values.put("APP_SIZE", appInfo.getAppSize());
			values.put("APP_REGISTERED", 0);
			db.insert("APP_INFO", null, values);
		}

		// Reached only after inserting a new row, which starts unregistered, so the caller sees
		// false.
		return false;
	}

	/**
	 * A device row with DEVICE_REGISTERED above 0 returns true. An existing unregistered row
	 * returns false without any write. An unknown device is inserted with DEVICE_REGISTERED 0 and
	 * also returns false.
	 */
	public boolean saveDeviceInfo(DeviceInfo deviceInfo) {

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor;

		String sql = "SELECT DEVICE_REGISTERED FROM DEVICE_INFO where DEVICE_UNIQUE_ID=?";
		cursor = db.rawQuery(sql, new String[] { deviceInfo.getDeviceUniqueId() });

		if (cursor.moveToFirst()) {

			int deviceRegistered = cursor.getInt(0);
			if (deviceRegistered > 0) {
				cursor.close();
				// the device is already registered
				return true;
			}
			cursor.close();
		} else {
			cursor.close();

			// Every DEVICE_INFO column is NOT NULL, so a null from any getter makes this insert
			// fail.
			ContentValues values = new ContentValues();
			values.put("DEVICE_UNIQUE_ID", deviceInfo.getDeviceUniqueId());
			values.put("DEVICE_ID", deviceInfo.getDeviceId());
			values.put("USER_MAIL", deviceInfo.getUserMail());
			values.put("USER_NAME", deviceInfo.getUserName());
			values.put("PHONE_NUMBER", deviceInfo.getPhoneNumber());
			values.put("DEVICE_UNIQUE_NUMBER", deviceInfo.getDeviceUniqueNumber());
			values.put("DEVICE_MODEL", deviceInfo.getDeviceModel());
			values.put("DEVICE_BRAND_NAME", deviceInfo.getDeviceBrandName());
			values.put("DEVICE_CPU_ABI", deviceInfo.getDeviceCpuAbi());
			values.put("DEVICE_MANUFACTURER", deviceInfo.getDeviceManufacturer());
			values.put("DEVICE_DROID_VERSION", deviceInfo.getDeviceDroidVersion());
			values.put("DEVICE_SERIAL", deviceInfo.getDeviceSerial());
			values.put("TIME_ZONE", deviceInfo.getTimeZone());
			values.put("TIME_ZONE_CITY_COUNTRY", deviceInfo.getTimeZoneCityCountry());
			values.put("DEVICE_REGISTERED", 0);
			db.insert("DEVICE_INFO", null, values);
		}

		return false;
	}
	
	/**
	 * Gives a new screen name the id (number of APT_SCREENS rows + 1) and adds it to both the
	 * table and the static map, so getScreenId sees it at once. With 3 saved screens the next new
	 * name gets 4. A name already in the table is left unchanged, and the check reads the table,
	 * not the in-memory map.
	 */
	public void saveScreenId(String screenName) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		Map screenMap = new HashMap();
		int screenCount = -1;
		
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM APT_SCREENS", null);
		screenCount = cursor.getCount();
		
		ContentValues values = new ContentValues();
		
		if(screenCount == 0) {
			// On an empty table the first screen always gets id 1, which keeps 0 free as
			// getScreenId's value for "unknown".
			values.put("APT_SCREEN_ID", 1);
			values.put("APT_SCREEN_NAME", screenName);

			try {
				sqLiteDatabase.insert("APT_SCREENS", null, values);
				screenIds.put(screenName, 1);
			} catch (Exception e) {
				Log.e("TaltenixDB", "Exception while inserting Screen Id values :: " + e.getMessage(), e);
			} finally {
				values.clear();
				sqLiteDatabase.close(); // Closing database connection
			}
		} else if(screenCount > 0) {

			int scrId = -1;
			String scrName = "";
			cursor.moveToFirst();
			
			for(int i = 0; i < screenCount; i++) {
				scrId = cursor.getInt(0);
				scrName = cursor.getString(1);
				
				screenMap.put(scrName, scrId);
				
				cursor.moveToNext();
			}
			
			// Only an unseen name reaches the insert; for a known name the database stays open and
			// only the cursor is closed below.
			if(!screenMap.containsKey(screenName)) {
				try {
					values.put("APT_SCREEN_ID", (screenCount + 1));
					values.put("APT_SCREEN_NAME", screenName);
					
					sqLiteDatabase.insert("APT_SCREENS", null, values);
					screenIds.put(screenName, (screenCount + 1));
					
				} catch (Exception e) {
					Log.e("TaltenixDB", "Exception while inserting Screen Id values :: " + e.getMessage(), e);
				} finally {
					values.clear();
					sqLiteDatabase.close(); // Closing database connection
				}
			}
		}	
		cursor.close();
	}
	
	/**
	 * Counts one XP on the current session's latest APT_SESSION_SCREENS row of the screen:
	 * "positiveXp" in POS_XP_COUNT, "negativeXp" in NEG_XP_COUNT, any other kind in
	 * NEUTRAL_XP_COUNT. loadXpTotals sums these counts into the daily summary.
	 */
	public void recordXp(String screenName, String xpKind) {
		// Any kind other than the two named ones, including null, counts as neutral.
		String column = "NEUTRAL_XP_COUNT";
		if ("positiveXp".equalsIgnoreCase(xpKind)) {
			column = "POS_XP_COUNT";
		} else if ("negativeXp".equalsIgnoreCase(xpKind)) {
			column = "NEG_XP_COUNT";
		}
		
		// The column name is concatenated into the SQL but can only be one of the three fixed
		// names above. The subquery picks the highest rowid for this session and screen, which is
		// the row inserted by the screen's latest start. When no row matches, the subquery is NULL
		// and nothing is updated.
		String sql = "UPDATE APT_SESSION_SCREENS SET " + column + " = " + column + " + 1 WHERE rowid = "
				+ "(SELECT MAX(rowid) FROM APT_SESSION_SCREENS WHERE APT_SESSION_ID = ? AND APT_SCREEN_ID = ?)";
		SQLiteDatabase db = getWritableDatabase();
		// Binds the static current session id and the screen's id; an unsaved screen binds 0 and
		// updates only rows stored under id 0.
		db.execSQL(sql, new Object[] { currentSessionId, getScreenId(screenName) });
	}
}
