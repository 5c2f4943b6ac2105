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
	public static final int DATABASE_VERSION = 3;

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

}
