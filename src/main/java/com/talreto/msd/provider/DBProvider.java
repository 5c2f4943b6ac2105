/*
 * Exposes a set of SQLite tables as an Android content provider, and every operation works the
 * same way: the static UriMatcher turns a URI into a numeric code, and a switch on that code picks
 * the table. Odd codes name a whole table and even codes name one row whose _id is the last path
 * segment. Writes go through the writable database from DBProviderHelper, and reads go through its
 * readable one. After each insert, delete or update, the provider calls notifyChange, and each
 * query cursor watches its own URI, so observers and loaders see changes made here.
 */
package com.talreto.msd.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Has no state per request, so every call rebuilds its WHERE clause from the URI and the caller's
 * selection, and a path code must be added to getType, insert, delete, update and query together
 * to be usable.
 */
public class DBProvider extends ContentProvider {

	
	/**
	 * Set in onCreate. Every data method reads this field and never checks it for null, so it must
	 * be initialised before any call reaches them.
	 */
	private DBProviderHelper dbHelper;

	/**
	 * Built once, when the class loads, and shared by all instances. A URI that matches no pattern
	 * yields NO_MATCH (-1), and every switch sends that to its default branch.
	 */
	public static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "user", 1);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "user/#", 2);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "setting", 3);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "setting/#", 4);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "cmdcache", 5);
		uriMatcher
				.addURI("com.rennenex.talreto.DBProvider", "cmdcache/#", 6);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "imgcache", 7);
		uriMatcher
				.addURI("com.rennenex.talreto.DBProvider", "imgcache/#", 8);
		// Codes 9 to 12 are never registered, so no URI can produce them. The pairs here and below
		// keep the same odd-directory, even-item pattern.
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "download", 13);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "download/#", 14);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "pushmsg", 15);
		uriMatcher
				.addURI("com.rennenex.talreto.DBProvider", "pushmsg/#", 16);
		uriMatcher
				.addURI("com.rennenex.talreto.DBProvider", "searchinfo", 17);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "searchinfo/#",
				18);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider",
				"addressalways", 19);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider",
				"addressalways/#", 20);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "sort", 21);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "sort/#", 22);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "daigouhistory",
				23);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider",
				"daigouhistory/#", 24);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider",
				"readmessageHistory", 25);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider",
				"readmessageHistory/#", 26);
		uriMatcher
				.addURI("com.rennenex.talreto.DBProvider", "LastMessage", 27);
		uriMatcher.addURI("com.rennenex.talreto.DBProvider", "LastMessage/#",
				28);
	}

	/**
	 * Runs on the main thread when the platform creates the provider, before any query, insert,
	 * update or delete. DBProviderHelper.init receives the provider's Context, and the method
	 * returns true when the helper field is set.
	 */
	@Override
	public boolean onCreate() { 
		dbHelper = new DBProviderHelper();
		dbHelper.init(getContext());
		return dbHelper != null;
	}

	/**
	 * Gives the MIME type a resolver reports for a URI. A URI that does not match throws instead
	 * of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		// Directory types describe a whole table and item types describe one row, and each pair
		// shares a subtype. Callers comparing types must match these strings exactly, including
		// the differing vnd.gear and vnd.talreto prefixes.
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.talreto.user";
		case 2:
			return "vnd.android.cursor.item/vnd.talreto.user";
		case 3:
			return "vnd.android.cursor.dir/vnd.talreto.setting";
		case 4:
			return "vnd.android.cursor.item/vnd.talreto.setting";
		case 5:
			return "vnd.android.cursor.dir/vnd.gear.cmdcache";
		case 6:
			return "vnd.android.cursor.item/vnd.gear.cmdcache";
		case 7:
			return "vnd.android.cursor.dir/vnd.gear.imgcache";
		case 8:
			return "vnd.android.cursor.item/vnd.gear.imgcache";
		case 13:
			return "vnd.android.cursor.dir/vnd.gear.download";
		case 14:
			return "vnd.android.cursor.item/vnd.gear.download";
		case 15:
			return "vnd.android.cursor.dir/vnd.talreto.pushmsg";
		case 16:
			return "vnd.android.cursor.item/vnd.talreto.pushmsg";
		case 17:
			return "vnd.android.cursor.dir/vnd.talreto.searchinfo";
		case 18:
			return "vnd.android.cursor.item/vnd.talreto.searchinfo";
		case 19:
			return "vnd.android.cursor.dir/vnd.talreto.alwaysAddressinfo";
		case 20:
			return "vnd.android.cursor.item/vnd.talreto.alwaysAddressinfo";
		case 21:
			return "vnd.android.cursor.dir/vnd.talreto.sortinfo";
		case 22:
			return "vnd.android.cursor.item/vnd.talreto.sortinfo";
		case 23:
			return "vnd.android.cursor.dir/vnd.talreto.daigouhistoryinfo";
		case 24:
			return "vnd.android.cursor.item/vnd.talreto.daigouhistoryinfo";
		case 25:
			return "vnd.android.cursor.dir/vnd.talreto.readmessagehistoryinfo";
		case 26:
			return "vnd.android.cursor.item/vnd.talreto.readmessagehistoryinfo";
		case 27:
			return "vnd.android.cursor.dir/vnd.talreto.lastmessageinfo";
		case 28:
			return "vnd.android.cursor.item/vnd.talreto.lastmessageinfo";
		default:
			throw new IllegalArgumentException("Unknow URI: " + uri);
		}
	}

	/**
	 * Only directory URIs (odd codes) are accepted. An item URI such as user/42 falls to the
	 * default branch and throws IllegalArgumentException, so a caller cannot choose the _id of a
	 * new row through the path.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = dbHelper.getWritableDb();
		// Stays 0 only if no case ran, and that cannot happen because the default branch throws.
		long rowid = 0;

		switch (uriMatcher.match(uri)) {
		case 1:
			// The second argument is SQLiteDatabase's nullColumnHack. If values is empty, loginid
			// (or userid for setting) is written as NULL so the INSERT is still valid. Tables
			// passed null here get no such help, and an empty values then makes the insert fail.
			rowid = db.insert("user", "loginid", values);
			break;
		case 3:
			rowid = db.insert("setting", "userid", values);
			break;
		case 5:
			rowid = db.insert("cmdcache", null, values);
			break;
		case 7:
			rowid = db.insert("imgcache", null, values);
			break;
		case 13:
			rowid = db.insert("download", null, values);
			break;
		case 15:
			rowid = db.insert("pushmsg", null, values);
			break;
		case 17:
			rowid = db.insert("searchinfo", null, values);
			break;
		case 19:
			rowid = db.insert("addressalways", null, values);
			break;
		case 21:
			rowid = db.insert("sort", null, values);
			break;
		case 23:
			rowid = db.insert("daigouhistory", null, values);
			break;
		case 25:
			rowid = db.insert("readmessageHistory", null, values);
			break;
		case 27:
			rowid = db.insert("LastMessage", null, values);
			break;
		default:
			throw new IllegalArgumentException("Unknow URI: " + uri);
		}
		// SQLiteDatabase.insert returns -1 when the insert fails, so any result of 0 or less
		// becomes an SQLException and no notification is sent.
		if (rowid > 0) {
			Uri node = ContentUris.withAppendedId(uri, rowid);
			// Notifies on the new item URI. A cursor from query on the directory URI still hears
			// it, because setNotificationUri watches the URI and its descendants.
			getContext().getContentResolver().notifyChange(node, null);
			return node;
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	/**
	 * Returns the number of rows removed. A directory URI passes selection and selectionArgs to
	 * SQLite unchanged, so a null selection clears the whole table. An item URI limits the delete
	 * to one _id.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDb();
		int count;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("user", selection, selectionArgs);
			break;
		case 2:
			// The matcher has already made sure that path segment 1 exists and is all digits. For
			// .../user/42, getPathSegments() is [user, 42] and this yields "42".
			String noteId = uri.getPathSegments().get(1);
			// Builds the WHERE clause from the id, then adds the caller's selection inside
			// parentheses so that an OR in it cannot widen the match. For user/42 with selection
			// "loginid=?" the clause is "_id=42 AND (loginid=?)". With a null or empty selection
			// it is just "_id=42". selectionArgs still fill only the caller's ? placeholders.
			count = db.delete("user",
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 3:
			count = db.delete("setting", selection, selectionArgs);
			break;
		case 4:
			String noteid4setting = uri.getPathSegments().get(1);
			count = db.delete(
					"setting",
					"_id"
							+ "="
							+ noteid4setting
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 5:
			count = db.delete("cmdcache", selection, selectionArgs);
			break;
		case 6:
			String noteIdcdf = uri.getPathSegments().get(1);
			count = db.delete("cmdcache",
					"_id"
							+ "="
							+ noteIdcdf
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 7:
			count = db.delete("imgcache", selection, selectionArgs);
			break;
		case 8:
			String noteIdimgcahce = uri.getPathSegments().get(1);
			count = db.delete("imgcache",
					"_id"
							+ "="
							+ noteIdimgcahce
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 13:
			count = db.delete("download", selection, selectionArgs);
			break;
		case 14:
			String noteIddownload = uri.getPathSegments().get(1);
			count = db.delete("download",
					"_id"
							+ "="
							+ noteIddownload
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 15:
			count = db.delete("pushmsg", selection, selectionArgs);
			break;
		case 16:
			String noteIdPushMsg = uri.getPathSegments().get(1);
			count = db.delete("pushmsg",
					"_id"
							+ "="
							+ noteIdPushMsg
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 17:
			count = db.delete("searchinfo", selection, selectionArgs);
			break;
		case 18:
			String searchInfoId = uri.getPathSegments().get(1);
			count = db.delete("searchinfo",
					"_id"
							+ "="
							+ searchInfoId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 19:
			count = db.delete("addressalways", selection, selectionArgs);
			break;
		case 20:
			String addressInfoId = uri.getPathSegments().get(1);
			count =	db.delete("addressalways",
					"_id"
							+ "="
							+ addressInfoId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 21:
			count = db.delete("sort", selection, selectionArgs);
			break;
		case 22:
			String sortinfoId = uri.getPathSegments().get(1);
			count = db.delete("sort",
					"_id"
							+ "="
							+ sortinfoId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 23:
			count = db.delete("daigouhistory", selection, selectionArgs);
			break;
		case 24:
			String daigouhistoryId = uri.getPathSegments().get(1);
			count = db.delete("daigouhistory",
					"_id"
							+ "="
							+ daigouhistoryId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 25:
			count = db.delete("readmessageHistory", selection, selectionArgs);
			break;
		case 26:
			String readmessageHistoryId = uri.getPathSegments().get(1);
			count = db.delete("readmessageHistory",
					"_id"
							+ "="
							+ readmessageHistoryId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 27:
			count = db.delete("LastMessage", selection, selectionArgs);
			break;
		case 28:
			String lastMessageId = uri.getPathSegments().get(1);
			count = db.delete("LastMessage",
					"_id"
							+ "="
							+ lastMessageId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknow URI: " + uri);
		}

		// Sends the notification even when count is 0, and it uses the URI as given, so a delete
		// on a directory URI notifies the table URI and not each removed row.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Mirrors delete: directory URIs update every row that matches the selection, and item URIs
	 * AND the path _id onto it. The return value is the number of rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDb();
		int count;
		// Cases 1 to 28 match the delete switch, so a URI accepted by one is accepted by the
		// other.
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.update("user", values, selection, selectionArgs);
			break;
		case 2:
			String noteId = uri.getPathSegments().get(1);
			count = db.update(
					"user",
					values,
					"_id"
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 3:
			count = db.update("setting", values, selection, selectionArgs);
			break;
		case 4:
			String noteid4setting = uri.getPathSegments().get(1);
			count = db.update(
					"setting",
					values,
					"_id"
							+ "="
							+ noteid4setting
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 5:
			count = db.update("cmdcache", values, selection, selectionArgs);
			break;
		case 6:
			String noteIdcdf = uri.getPathSegments().get(1);
			count = db.update("cmdcache", values,
					"_id"
							+ "="
							+ noteIdcdf
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 7:
			count = db.update("imgcache", values, selection, selectionArgs);
			break;
		case 8:
			String noteIdimgcahce = uri.getPathSegments().get(1);
			count = db.update("imgcache", values,
					"_id"
							+ "="
							+ noteIdimgcahce
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 13:
			count = db.update("download", values, selection, selectionArgs);
			break;
		case 14:
			String noteIddownload = uri.getPathSegments().get(1);
			count = db.update("download", values,
					"_id"
							+ "="
							+ noteIddownload
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ")" : ""), selectionArgs);
			break;
		case 15:
			count = db.update("pushmsg", values, selection, selectionArgs);
			break;
		case 16:
			String noteIdPushMsg = uri.getPathSegments().get(1);
			// Same clause as the other item cases. For pushmsg/16 with selection "read=0" the
			// WHERE becomes "_id=16 AND (read=0)".
			count = db.update("pushmsg", values, "_id"
					+ "=" + noteIdPushMsg
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		case 17:
			count = db.update("searchinfo", values, selection, selectionArgs);
			break;
		case 18:
			String searchInfoId = uri.getPathSegments().get(1);
			count = db.update("searchinfo", values, "_id"
					+ "=" + searchInfoId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		case 19:
			count = db.update("addressalways", values, selection, selectionArgs);
			break;
		case 20:
			String addressinfoId = uri.getPathSegments().get(1);
			count = db.update("addressalways", values, "_id"
					+ "=" + addressinfoId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		case 21:
			count = db.update("sort", values, selection, selectionArgs);
			break;
		case 22:
			String sortInfoId = uri.getPathSegments().get(1);
			count = db.update("sort", values, "_id"
					+ "=" + sortInfoId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		case 23:
			count = db.update("daigouhistory", values, selection, selectionArgs);
			break;
		case 24:
			String daigouhistoryId = uri.getPathSegments().get(1);
			count = db.update("daigouhistory", values, "_id"
					+ "=" + daigouhistoryId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		case 25:
			count = db.update("readmessageHistory", values, selection, selectionArgs);
			break;
		case 26:
			String readmessagehistoryId = uri.getPathSegments().get(1);
			count = db.update("readmessageHistory", values, "_id"
					+ "=" + readmessagehistoryId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		case 27:
			count = db.update("LastMessage", values, selection, selectionArgs);
			break;
		case 28:
			String lastmessageId = uri.getPathSegments().get(1);
			count = db.update("LastMessage", values, "_id"
					+ "=" + lastmessageId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknow URI: " + uri);
		}

		// As in delete, listeners are told about the request URI whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns a cursor over one table. A directory URI returns all rows that match the caller's
	 * selection, and an item URI returns at most the one row with that _id.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// A new builder is made for each call, so the table and WHERE set in one case never carry
		// over to the next request.
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			sqLiteQueryBuilder.setTables("user");
			// With no sort order from the caller, rows come highest _id first. If ids come from
			// inserts, the most recently added rows are listed first.
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 2:
			String noteId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("user");
			// appendWhere fixes the row id in the builder's own WHERE, and SQLiteQueryBuilder ANDs
			// the caller's selection onto it. So item 42 with selection "loginid=?" reads rows
			// where _id=42 and loginid matches.
			sqLiteQueryBuilder.appendWhere("_id=" + noteId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 3:
			sqLiteQueryBuilder.setTables("setting");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 4:
			String noteIdSeting = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("setting");
			sqLiteQueryBuilder.appendWhere("_id=" + noteIdSeting);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 5:
			sqLiteQueryBuilder.setTables("cmdcache");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 6:
			String noteIdcmd = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("cmdcache");
			sqLiteQueryBuilder.appendWhere("_id=" + noteIdcmd);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 7:
			sqLiteQueryBuilder.setTables("imgcache");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 8:
			String noteIdimgcache = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("imgcache");
			sqLiteQueryBuilder.appendWhere("_id=" + noteIdimgcache);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 13:
			sqLiteQueryBuilder.setTables("download");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 14:
			String noteIddndownload = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("download");
			sqLiteQueryBuilder.appendWhere("_id=" + noteIddndownload);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 15:
			sqLiteQueryBuilder.setTables("pushmsg");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 16:
			String noteIdPushMsg = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("pushmsg");
			sqLiteQueryBuilder.appendWhere("_id=" + noteIdPushMsg);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 17:
			sqLiteQueryBuilder.setTables("searchinfo");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 18:
			String searchinfoId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("searchinfo");
			sqLiteQueryBuilder.appendWhere("_id=" + searchinfoId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 19:
			sqLiteQueryBuilder.setTables("addressalways");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 20:
			String addressalwaysinfoId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("addressalways");
			sqLiteQueryBuilder.appendWhere("_id=" + addressalwaysinfoId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 21:
			sqLiteQueryBuilder.setTables("sort");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 22:
			String sortinfoId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("sort");
			sqLiteQueryBuilder.appendWhere("_id=" + sortinfoId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 23:
			sqLiteQueryBuilder.setTables("daigouhistory");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 24:
			String daigouhistoryId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("daigouhistory");
			sqLiteQueryBuilder.appendWhere("_id=" + daigouhistoryId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 25:
			sqLiteQueryBuilder.setTables("readmessageHistory");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 26:
			String readmesagehistoryId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("readmessageHistory");
			sqLiteQueryBuilder.appendWhere("_id=" + readmesagehistoryId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 27:
			sqLiteQueryBuilder.setTables("LastMessage");
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		case 28:
			String lastmesageId = uri.getPathSegments().get(1);
			sqLiteQueryBuilder.setTables("LastMessage");
			sqLiteQueryBuilder.appendWhere("_id=" + lastmesageId);
			if (TextUtils.isEmpty(sortOrder)) {
				sortOrder = "_id DESC";
			}
			break;
		// Unknown URIs throw before any database is opened.
		default:
			throw new IllegalArgumentException("Unknow URI: " + uri);
		}

		// Opened only after the switch succeeds, so a bad URI never touches the database.
		SQLiteDatabase db = dbHelper.getReadableDb();

		// The two nulls mean no GROUP BY and no HAVING. A null projection returns every column of
		// the table.
		Cursor c = sqLiteQueryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registers the cursor for change notifications on the request URI and its descendants, so
		// the notifyChange calls in insert, delete and update reach it. The caller owns the cursor
		// and must close it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
}
