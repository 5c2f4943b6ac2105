/*
 * Describes the download table behind the shared provider authority: its content Uri, its
 * directory and single-item MIME types, a newest-first default sort, one constant per column and
 * the CREATE TABLE statement. The SQL is assembled from the column constants, so renaming a
 * constant changes the schema text as well.
 */
package com.rennenex.sdk.download;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBDownloadMetaData {
	public static final String AUTHORITIES = "com.rennenex.talreto.DBProvider";
	
	public static final class DownloadMetaData implements BaseColumns	{
		public static final String TABLE_NAME = "download";
		
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/"+TABLE_NAME);
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gear." + TABLE_NAME;

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gear." + TABLE_NAME;

		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		
		public static final String USERID = "userid";
		public static final String TYPE = "type";
		public static final String DATAID = "dataid";
		public static final String URL = "url";
		public static final String FILENAME = "filename";
		public static final String SHOWNAME = "showname";
		public static final String SAVEFILEPATH = "savefilepath";
		public static final String SAVEFILENAME = "savefilename";
		public static final String CURRSIZE = "currsize";
		public static final String FILESIZE = "filesize";
		public static final String STATUS = "status";
		public static final String STATUSTIME = "statustime";
		public static final String GETTIME = "gettime";
		public static final String NOTE = "note";
		public static final String DATAVER = "dataver";
		public static final String UPDATETIME = "updatetime";
		public static final String CREATETIME = "createtime";

		/**
		 * Column types are as follows. Text holds userid, dataid, url, filename, showname,
		 * savefilepath, savefilename, note and dataver. Integer holds type, currsize, filesize,
		 * status and the four time columns. _id is an autoincrement integer key.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ( "+_ID+" integer primary key autoincrement,"
				+ USERID+" text,"+ TYPE+" integer,"+DATAID+" text,"
				+ URL+" text,"+ FILENAME + " text,"+ SHOWNAME + " text,"+ SAVEFILEPATH + " text,"+ SAVEFILENAME+" text,"+ CURRSIZE 
				+ " integer,"+ FILESIZE +" integer,"+ STATUS + " integer,"+ STATUSTIME +" integer,"+ GETTIME +" integer,"+ NOTE +" text,"+ DATAVER +" text,"
				+ UPDATETIME +" integer,"+ CREATETIME +" integer)";
	}
}
