/*
 * Exposes five SQLite tables to other components as a content provider, each under its own path
 * below one authority. A static UriMatcher maps each bare path to a whole-table code and each path
 * followed by a number to a single-row code. Each CRUD method switches on that code to pick the
 * table and, for row codes, a key filter. All of them take the database from the static
 * daoSession, which onCreate fills from DaoSessionHolder or from a newly opened database. Writes
 * then notify observers, and query registers its cursor for change notification on the request
 * URI.
 */
package com.rensaza.phone.dao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.rensaza.phone.database.DaoSessionHolder;
import com.rensaza.phone.util.Logger;

import de.greenrobot.dao.DaoLog;

public class FantasticFourContentProvider extends ContentProvider {
	/**
	 * Shared by every instance and every call; onCreate only assigns it while it is null, so a
	 * session set here earlier is kept, and getDatabase refuses to work until it is set.
	 */
	public static DaoSession daoSession;

	/**
	 * Match codes only need to differ from each other and from UriMatcher.NO_MATCH (-1); their
	 * order and spacing carry no meaning, as LOGMSG_DIR being 10 shows.
	 */
	private static final int FANTASTICFOUR_DIR = 0;
	private static final int FANTASTICFOUR_ID = 1;
	private static final int SETTING_DIR = 20;
	private static final int SETTING_ID = 30;
	private static final int PRIVACY_DIR = 50;
	private static final int PRIVACY_ID = 60;
	private static final int BLOCKLOG_DIR = 70;
	private static final int BLOCKLOG_ID = 80;
	private static final int LOGMSG_DIR = 10;
	private static final int LOGMSG_ID = 90;

	/**
	 * Only this table name is taken from its DAO; the other four are literals that must equal the
	 * real table names, or every statement on them fails.
	 */
	private static final String FANTASTICFOUR_TABLENAME = FantasticFourDao.TABLENAME;
	private static final String SETTING_TABLENAME = "SETTING";
	private static final String PRIVACY_TABLENAME = "PRIVACY_NUMBER";
	private static final String BLOCKLOG_TABLENAME = "block_log";
	private static final String LOGMSG_TABLENAME = "LOG_MESSAGE";

	// authority is the symbolic name for your provider
	public static final String AUTHORITY = "com.rensaza.callerid.provider";

	public static final String FANTASTICFOUR_BASE_PATH = "contact";
	public static final Uri FANTASTICFOUR_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + FANTASTICFOUR_BASE_PATH);

	/**
	 * getType returns the DIR types for bare-path URIs and the ITEM types for path/number URIs;
	 * each is the platform base type plus the base path.
	 */
	public static final String FANTASTICFOUR_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + FANTASTICFOUR_BASE_PATH;
	public static final String FANTASTICFOUR_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/" + FANTASTICFOUR_BASE_PATH;

	public static final String BLOCKLOG_BASE_PATH = "block";
	public static final Uri BLOCKLOG_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + BLOCKLOG_BASE_PATH);

	public static final String BLOCKLOG_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + BLOCKLOG_BASE_PATH;
	public static final String BLOCKLOG_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/" + BLOCKLOG_BASE_PATH;


	public static final String SETTING_BASE_PATH = "setting";
	public static final Uri SETTING_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + SETTING_BASE_PATH);

	public static final String SETTING_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + SETTING_BASE_PATH;
	public static final String SETTING_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/" + SETTING_BASE_PATH;

	public static final String PRIVACY_BASE_PATH = "privacy";
	public static final Uri PRIVACY_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + PRIVACY_BASE_PATH);

	public static final String PRIVACY_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + PRIVACY_BASE_PATH;
	public static final String PRIVACY_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/" + PRIVACY_BASE_PATH;


	public static final String LOGMSG_BASE_PATH = "log";
	public static final Uri LOGMSG_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + LOGMSG_BASE_PATH);

	public static final String LOGMSG_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/" + LOGMSG_BASE_PATH;
	public static final String LOGMSG_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/" + LOGMSG_BASE_PATH;


	/**
	 * Key columns used to build single-row WHERE clauses: setting rows are keyed by their Key
	 * column and privacy rows by their phone-number column, not by a numeric id.
	 */
	private static final String FANTASTICFOUR_PK = FantasticFourDao.Properties.Id.columnName;

	private static final String SETTING_PK = SettingDao.Properties.Key.columnName;

	private static final String PRIVACY_PK = PrivacyNumberDao.Properties.PhoneNumber.columnName;

	private static final String BLOCKLOG_PK = BlockLogDao.Properties.Id.columnName;

	private static final String LOGMSG_PK = LogMessageDao.Properties.Id.columnName;

	/**
	 * NO_MATCH makes match return -1 for any URI not registered below, which every switch sends to
	 * its default branch and an IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// Each base path is registered twice: the bare path for the whole table and path/# for one
		// row. The # wildcard matches digits only, so .../setting/abc matches nothing.
		sURIMatcher.addURI(AUTHORITY, FANTASTICFOUR_BASE_PATH,
				FANTASTICFOUR_DIR);
		// single item
		sURIMatcher.addURI(AUTHORITY, FANTASTICFOUR_BASE_PATH + "/#",
                FANTASTICFOUR_ID);

		sURIMatcher.addURI(AUTHORITY, LOGMSG_BASE_PATH, LOGMSG_DIR);
		sURIMatcher.addURI(AUTHORITY, LOGMSG_BASE_PATH + "/#", LOGMSG_ID);


		sURIMatcher.addURI(AUTHORITY, SETTING_BASE_PATH, SETTING_DIR);
		// single item
		sURIMatcher.addURI(AUTHORITY, SETTING_BASE_PATH + "/#", SETTING_ID);

		sURIMatcher.addURI(AUTHORITY, PRIVACY_BASE_PATH, PRIVACY_DIR);
		// single item
		sURIMatcher.addURI(AUTHORITY, PRIVACY_BASE_PATH + "/#", PRIVACY_ID);

		sURIMatcher.addURI(AUTHORITY, BLOCKLOG_BASE_PATH, BLOCKLOG_DIR);
		// single item
		sURIMatcher.addURI(AUTHORITY, BLOCKLOG_BASE_PATH + "/#", BLOCKLOG_ID);

	}

	/**
	 * Whole-table codes pass selection straight to SQLiteDatabase.delete; a null selection there
	 * deletes every row. Only the setting and contact row codes are accepted for single rows, and
	 * any other code throws.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase sqlDB = getDatabase();
		int rowsDeleted = 0;

		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case LOGMSG_DIR:
			rowsDeleted = sqlDB.delete(LOGMSG_TABLENAME, selection,
					selectionArgs);
			break;
		case BLOCKLOG_DIR:
			rowsDeleted = sqlDB.delete(BLOCKLOG_TABLENAME, selection,
					selectionArgs);
			break;

		case PRIVACY_DIR:
			rowsDeleted = sqlDB.delete(PRIVACY_TABLENAME, selection,
					selectionArgs);
			break;

		case SETTING_DIR:
			rowsDeleted = sqlDB.delete(SETTING_TABLENAME, selection,
					selectionArgs);
			break;
		case FANTASTICFOUR_DIR:
			rowsDeleted = sqlDB.delete(FANTASTICFOUR_TABLENAME, selection,
					selectionArgs);
			break;

		case SETTING_ID:
			// The last path segment is pasted into the clause unquoted. For example, .../setting/3
			// with selection "value=?" becomes "<key column>=3 and value=?", and the caller's
			// selectionArgs fill the placeholders.
			String setKey = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete(SETTING_TABLENAME, SETTING_PK
						+ "=" + setKey, null);
			} else {
				rowsDeleted = sqlDB.delete(SETTING_TABLENAME, SETTING_PK
						+ "=" + setKey + " and " + selection,
						selectionArgs);
			}

			break;
		case FANTASTICFOUR_ID:
			// For example, .../contact/7 with no selection deletes where "_id=7" with null args.
			// With selection "type=?" and args {"2"}, it deletes where "_id=7 and type=?".
			String ffId = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete(FANTASTICFOUR_TABLENAME,
						FANTASTICFOUR_PK + "=" + ffId, null);
			} else {
				rowsDeleted = sqlDB.delete(FANTASTICFOUR_TABLENAME,
						FANTASTICFOUR_PK + "=" + ffId + " and " + selection,
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Runs after every matched delete, even when no row was removed, and notifies the request
		// URI itself.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	/**
	 * Throws instead of returning null, so callers never reach SQLite without a session; onCreate
	 * normally sets the session before any request arrives.
	 */
	protected SQLiteDatabase getDatabase() {
		if (daoSession == null) {
			throw new IllegalStateException(
					"DaoSession must be set during content provider is active");
		}
		return daoSession.getDatabase();
	}

	/**
	 * Covers all ten registered codes, including row codes that query, delete or update do not
	 * handle; unmatched URIs throw.
	 */
	@Override
	public final String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case LOGMSG_DIR:
			return LOGMSG_CONTENT_TYPE;
		case LOGMSG_ID:
			return LOGMSG_CONTENT_ITEM_TYPE;

		case BLOCKLOG_DIR:
			return BLOCKLOG_CONTENT_TYPE;
		case BLOCKLOG_ID:
			return BLOCKLOG_CONTENT_ITEM_TYPE;

		case PRIVACY_DIR:
			return PRIVACY_CONTENT_TYPE;
		case PRIVACY_ID:
			return PRIVACY_CONTENT_ITEM_TYPE;

		case SETTING_DIR:
			return SETTING_CONTENT_TYPE;
		case SETTING_ID:
			return SETTING_CONTENT_ITEM_TYPE;

		case FANTASTICFOUR_DIR:
			return FANTASTICFOUR_CONTENT_TYPE;
		case FANTASTICFOUR_ID:
			return FANTASTICFOUR_CONTENT_ITEM_TYPE;


		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Only whole-table URIs are accepted; inserting through a path/number URI throws. Values go to
	 * the table unchanged, and the new row id builds the returned URI.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row cannot be written, so a failed insert
		// still returns and notifies a URI ending in /-1.
		long id = -1;
		String path;
		int uriType = sURIMatcher.match(uri);
		Logger.debug("v5", "==== uri:: "+uri.toString()+" uriType" + uriType);
		switch (uriType) {
		case FANTASTICFOUR_DIR:
			id = getDatabase().insert(FANTASTICFOUR_TABLENAME, null, values);
			path = FANTASTICFOUR_BASE_PATH + "/" + id;
			break;
		case LOGMSG_DIR:
			id = getDatabase().insert(LOGMSG_TABLENAME, null, values);
			path = LOGMSG_BASE_PATH + "/" + id;
			break;
		case PRIVACY_DIR:
			id = getDatabase().insert(PRIVACY_TABLENAME, null, values);
			path = PRIVACY_BASE_PATH + "/" + id;
			break;
		case SETTING_DIR:
			id = getDatabase().insert(SETTING_TABLENAME, null, values);
			path = SETTING_BASE_PATH + "/" + id;
			break;
		case BLOCKLOG_DIR:
			id = getDatabase().insert(BLOCKLOG_TABLENAME, null, values);
			path = BLOCKLOG_BASE_PATH + "/" + id;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		StringBuilder sb = new StringBuilder(uri.toString());
		sb.append("/#" + id);
		Uri result = Uri.parse("content://" + AUTHORITY + "/" + path);
		Logger.info("v5", "insert notifyChange "+result.toString());
        // The notification goes to the new row's URI, not the table URI. Observers on the base
        // path only see it if they registered for descendants.
        getContext().getContentResolver().notifyChange(result, null);
        return result;
	}

	@Override
	public boolean onCreate() {
		if (daoSession == null) {
			DaoSessionHolder instance = DaoSessionHolder
					.getInstance(getContext());
			if (instance != null) {
				daoSession = instance.getSession();
			} else {
				DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
						getContext(), "fantastic_four", null);
				SQLiteDatabase db = helper.getWritableDatabase();
				daoSession = new DaoMaster(db).newSession();

			}
		}
		DaoLog.d("Content Provider started: " + FANTASTICFOUR_CONTENT_URI);
		return true;
	}

	/**
	 * Whole-table codes query with the caller's selection only. Row codes for block log, setting
	 * and contact also add a key condition, which SQLiteQueryBuilder ANDs with that selection.
	 * Privacy and log-message row URIs throw here. groupBy stays null, so results are never
	 * grouped.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		int uriType = sURIMatcher.match(uri);
		String groupBy = null;
		switch (uriType) {
		case LOGMSG_DIR:
			builder.setTables(LOGMSG_TABLENAME);
			break;
		case BLOCKLOG_DIR:
			builder.setTables(BLOCKLOG_TABLENAME);
			break;

		case PRIVACY_DIR:
			builder.setTables(PRIVACY_TABLENAME);
			break;

		case SETTING_DIR:
			builder.setTables(SETTING_TABLENAME);
			break;

		case FANTASTICFOUR_DIR:
			builder.setTables(FANTASTICFOUR_TABLENAME);
			break;
		case BLOCKLOG_ID:
			builder.setTables(BLOCKLOG_TABLENAME);
			// appendWhere inserts the raw segment. For example, .../block/5 restricts the query to
			// rows whose id column equals 5.
			builder.appendWhere(BLOCKLOG_PK + "=" + uri.getLastPathSegment());
			break;

		case SETTING_ID:
			builder.setTables(SETTING_TABLENAME);
			builder.appendWhere(SETTING_PK + "=" + uri.getLastPathSegment());
			break;
		case FANTASTICFOUR_ID:
			builder.setTables(FANTASTICFOUR_TABLENAME);
			builder.appendWhere(FANTASTICFOUR_PK + " = " + uri.getLastPathSegment());
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor cursor = builder.query(getDatabase(), projection, selection,
				selectionArgs, groupBy, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Follows delete: whole-table codes pass selection and args through, and the setting and
	 * contact row codes prefix a key condition joined with "and". Any other code throws.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = getDatabase();
		int rowsUpdated = 0;
		switch (uriType) {
		case LOGMSG_DIR:
			rowsUpdated = sqlDB
					.update(LOGMSG_TABLENAME, values, selection, selectionArgs);
			break;
		case BLOCKLOG_DIR:
			rowsUpdated = sqlDB.update(BLOCKLOG_TABLENAME, values, selection, selectionArgs);
			break;
		case PRIVACY_DIR:
			rowsUpdated = sqlDB
					.update(PRIVACY_TABLENAME, values, selection, selectionArgs);
			break;

		case SETTING_DIR:
			rowsUpdated = sqlDB
					.update(SETTING_TABLENAME, values, selection, selectionArgs);
			break;
		case FANTASTICFOUR_DIR:
			rowsUpdated = sqlDB
					.update(FANTASTICFOUR_TABLENAME, values, selection, selectionArgs);
			break;

		case SETTING_ID:
			String setKey = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB
						.update(SETTING_TABLENAME, values, SETTING_PK + "="
								+ setKey, null);
			} else {
				rowsUpdated = sqlDB
						.update(SETTING_TABLENAME, values, SETTING_PK + "="
								+ setKey + " and " + selection, selectionArgs);
			}
			break;
		case FANTASTICFOUR_ID:
			String ffKey = uri.getLastPathSegment();
			// For example, .../contact/9 with no selection updates where "_id=9"; the values apply
			// to every row the clause matches.
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update(FANTASTICFOUR_TABLENAME, values,
						FANTASTICFOUR_PK + "=" + ffKey, null);
			} else {
				rowsUpdated = sqlDB.update(FANTASTICFOUR_TABLENAME, values,
						FANTASTICFOUR_PK + "=" + ffKey + " and " + selection,
						selectionArgs);
			}
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// without selection arguments there is nothing to append, so the given uri is notified
		Uri result = uri;
		// Only the first selection argument is appended. For example, .../contact with args {"5"}
		// notifies .../contact/5, while a row URI such as .../contact/9 with args {"2"} notifies
		// .../contact/9/2.
		if (selectionArgs != null && selectionArgs.length > 0) {
			StringBuilder sb = new StringBuilder(uri.toString());
			sb.append("/"+selectionArgs[0]);
			result = Uri.parse(sb.toString());
		}
		Logger.info("v5", "update notifyChange "+result.toString());
		// Like delete, this notifies even when no row changed.
		getContext().getContentResolver().notifyChange(result, null);
		return rowsUpdated;
	}
}
