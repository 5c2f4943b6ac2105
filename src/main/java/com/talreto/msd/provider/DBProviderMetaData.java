package com.talreto.msd.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBProviderMetaData {

	// Database details
	public static final String DATABASE_TAG = "DBProvider";
	public static final String DATABASE_NAME = "talreto.db";
	/**
	 * The helper reports this value as the schema version, so change it together with any edit to
	 * the CREATE statements in DBProviderHelper.
	 */
	public static final int DATABASE_VERSION = 4;

	// Content provider details
	public static final String AUTHORITIES = "com.rennenex.talreto.DBProvider";

	public static final class UserMetaData implements BaseColumns {

		public static final String TABLE_NAME = "user";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);
		// Mime types
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talreto." + TABLE_NAME;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.talreto." + TABLE_NAME;

		/**
		 * _ID is autoincrement, so descending order lists the newest rows first.
		 */
		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";

		public static final String USERID = "userid";// text

		public static final String LOGINID = "loginid";// text

		public static final String LOGINPWD = "loginpwd";// text

		public static final String LOGINTYPE = "logintype";// integer

		public static final String UID = "uid";// text

		public static final String SID = "sid";// text

		public static final String SECRETKEY = "secretkey";// text

		public static final String DEVICEID = "deviceid";// integer

		public static final String USERNAME = "username";// text

		public static final String AUTOLOGIN = "autologin";// integer

		public static final String ISLOGOUT = "islogout";// integer

		public static final String DEFFLAG = "defflag";// integer

		public static final String LASTRUNTIME = "lastruntime";// integer

		public static final String LASTLOGINTIME = "lastlogintime";// integer

		public static final String LASTLOGOUTTIME = "lastlogouttime";// integer
		/**
		 * This string is the real column name in the created table, so changing its spelling
		 * changes the schema and every query that uses it.
		 */
		public static final String CRATETIME = "cratetime";// integer

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " text," +
				LOGINID + " text," +
				LOGINPWD + " text," +
				LOGINTYPE + " integer," +
				UID + " text," +
				SID + " text," +
				SECRETKEY + " text," +
				DEVICEID + " integer," +
				USERNAME + " text," +
				AUTOLOGIN + " integer," +
				ISLOGOUT + " integer," +
				DEFFLAG + " integer," +
				LASTRUNTIME + " integer," +
				LASTLOGINTIME + " integer," +
				LASTLOGOUTTIME + " integer," +
				CRATETIME + " integer" +
				")";
	}

	/**
	 * Columns of the "setting" table. recvpushmsg is declared text, not integer.
	 */
	public static final class SettingMetaData implements BaseColumns {

		public static final String TABLE_NAME = "setting";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);
		// Mime types
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talreto." + TABLE_NAME;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.talreto." + TABLE_NAME;

		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";

		public static final String USERID = "userid";// text

		public static final String RECVPUSHMSG = "recvpushmsg";// text
		
		public static final String CURRCITY = "currcity";// text
		
		public static final String UPDATETIME = "updatetime";// integer

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " text," +
				RECVPUSHMSG + " text," +
				CURRCITY + " text," +
				UPDATETIME + " integer" +
				")";
	}

	/**
	 * Columns of the "pushmsg" table. userid is an integer column here but a text column in the
	 * user and setting tables. recvtime and pushtime are stored as text.
	 */
	public static final class PushmsgMetaData implements BaseColumns {

		public static final String TABLE_NAME = "pushmsg";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);
		// Mime types
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talreto." + TABLE_NAME;
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.talreto." + TABLE_NAME;

		public static final String DEFAULT_SORT_ORDER = _ID + " DESC";
		
		public static final String READFLAG = "readflag";// integer

		public static final String RECVTIME = "recvtime";// text

		public static final String DATAID = "dataid";// integer

		public static final String USERID = "userid";// integer

		public static final String MSGTITLE = "msgtitle";// text

		public static final String MSGTEXT = "msgtext";// text

		public static final String PUSHTIME = "pushtime";// text

		/**
		 * "id" is a separate column from BaseColumns._ID ("_id"), and the table holds both.
		 */
		public static final String ID = "id";// integer
		
		public static final String T1 = "t1";// integer
		
		public static final String T2 = "t2";// integer
		
		/**
		 * The create statement separates this column from its type with a tab rather than a space;
		 * SQLite accepts either as whitespace.
		 */
		public static final String U = "u";// text

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				READFLAG + " integer," +
				RECVTIME + " text," +
				DATAID + " integer," +
				USERID + " integer," +
				MSGTITLE + " text," +
				MSGTEXT + " text," +
				PUSHTIME + " text," +
				ID + " integer," +
				T1 + " integer," +
				T2 + " integer," +
				U + "\ttext" +
				")";
	}

	/**
	 * Columns of the "searchinfo" table: the search words kept for a user (userid 0 for every user).
	 */
	public static final class SearchInfoMetaData implements BaseColumns {

		public static final String TABLE_NAME = "searchinfo";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

		public static final String USERID = "userid";// integer

		public static final String SEARCHNAME = "searchname";// text

		public static final String SORT = "sort";// integer

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " integer," +
				SEARCHNAME + " text," +
				SORT + " integer" +
				")";
	}

	/**
	 * Columns of the "addressalways" table: addresses used before. Rows with userid 0 belong to every user.
	 */
	public static final class AddressMetaData implements BaseColumns {

		public static final String TABLE_NAME = "addressalways";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

		public static final String USERID = "userid";// integer

		public static final String RECNAME = "recname";// text

		public static final String RECMOBILE = "recmobile";// text

		public static final String RECADDRESS = "recaddress";// text

		public static final String RECROOM = "recroom";// text

		public static final String RECLAT = "reclat";// real

		public static final String RECLNG = "reclng";// real

		public static final String CITYID = "cityid";// text

		public static final String CITYNAME = "cityname";// text

		public static final String DESCRIBE = "describe";// text

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " integer," +
				RECNAME + " text," +
				RECMOBILE + " text," +
				RECADDRESS + " text," +
				RECROOM + " text," +
				RECLAT + " real," +
				RECLNG + " real," +
				CITYID + " text," +
				CITYNAME + " text," +
				DESCRIBE + " text" +
				")";
	}

	/**
	 * Columns of the "sort" table: the order and switches of the home service entries, one row per user.
	 */
	public static final class SortMetaData implements BaseColumns {

		public static final String TABLE_NAME = "sort";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

		public static final String USERID = "userid";// integer

		public static final String SORTLIST = "sortList";// text

		public static final String KSCHECK = "kscheck";// integer

		public static final String ZSCHECK = "zscheck";// integer

		public static final String HYCHECK = "hycheck";// integer

		public static final String DGCHECK = "dgcheck";// integer

		public static final String KSOPEN = "ksopen";// integer

		public static final String ZSOPEN = "zsopen";// integer

		public static final String HYOPEN = "hyopen";// integer

		public static final String DGOPEN = "dgopen";// integer

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " integer," +
				SORTLIST + " text," +
				KSCHECK + " integer," +
				ZSCHECK + " integer," +
				HYCHECK + " integer," +
				DGCHECK + " integer," +
				KSOPEN + " integer," +
				ZSOPEN + " integer," +
				HYOPEN + " integer," +
				DGOPEN + " integer" +
				")";
	}

	/**
	 * Columns of the "daigouhistory" table: places searched for buy-for-me orders.
	 */
	public static final class DaigouHistoryMetaData implements BaseColumns {

		public static final String TABLE_NAME = "daigouhistory";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

		public static final String USERID = "userid";// integer

		public static final String TITLE = "title";// text

		public static final String DESCIRT = "descirt";// text

		public static final String LAT = "lat";// real

		public static final String LNG = "lng";// real

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " integer," +
				TITLE + " text," +
				DESCIRT + " text," +
				LAT + " real," +
				LNG + " real" +
				")";
	}

	/**
	 * Columns of the "readmessageHistory" table: system messages the user has opened.
	 */
	public static final class ReadMessageHistoryMetaData implements BaseColumns {

		public static final String TABLE_NAME = "readmessageHistory";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

		public static final String MSGID = "msgid";// integer

		public static final String USERID = "userid";// integer

		public static final String CITYID = "cityid";// text

		public static final String ISSUEDTIME = "issuedtime";// text

		public static final String TITLE = "title";// text

		public static final String CONTENT = "content";// text

		public static final String URLFLAG = "urlflag";// integer

		public static final String MSGURL = "msgurl";// text

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				MSGID + " integer," +
				USERID + " integer," +
				CITYID + " text," +
				ISSUEDTIME + " text," +
				TITLE + " text," +
				CONTENT + " text," +
				URLFLAG + " integer," +
				MSGURL + " text" +
				")";
	}

	/**
	 * Columns of the "LastMessage" table: the goods type last chosen by a user.
	 */
	public static final class LastMessageMetaData implements BaseColumns {

		public static final String TABLE_NAME = "LastMessage";
		// Content provider URIs
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

		public static final String USERID = "userid";// integer

		public static final String WPTYPENAME = "wptypename";// text

		public static final String LASTCODE = "lastcode";// integer

		// SQL statement for database creation
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
				_ID + " integer primary key autoincrement," +
				USERID + " integer," +
				WPTYPENAME + " text," +
				LASTCODE + " integer" +
				")";
	}
}
