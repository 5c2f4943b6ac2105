/*
 * Holds the constants that describe two SQLite cache tables, imgcache and cmdcache, both served
 * under one content provider authority. Each table class pairs its content Uri with directory and
 * single-item MIME types, a newest-first sort order on _id and its CREATE TABLE statement.
 * CacheMetaData supplies the column names. Those names must stay in step with both CREATE
 * statements, because the two tables share one column set.
 */
package com.rennenex.sdk.cache;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBCacheMetaData {
	/**
	 * Equal to DBDownloadMetaData.AUTHORITIES, so the cache tables and the download table resolve
	 * to the same provider.
	 */
	public static final String AUTHORITIES = "com.rennenex.talreto.DBProvider";
	
	public static final class ImgCacheMetaData implements BaseColumns	{
		public static final String TABLE_NAME = "imgcache";
		
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/"+TABLE_NAME);
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gear." + TABLE_NAME;

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gear." + TABLE_NAME;

		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		
		/**
		 * _ID is inherited from BaseColumns and is the "_id" column that DEFAULT_SORT_ORDER sorts
		 * on. The other column names are written out literally and match the names in
		 * CacheMetaData.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ( "+_ID+" integer primary key autoincrement,"
				+ "userid text,type integer,dataid text,partid integer,filename text,vernum integer,cachefilename text,cachetime integer)";
	}
	
	public static final class CmdCacheMetaData	{
		public static final String TABLE_NAME = "cmdcache";
		
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/"+TABLE_NAME);
		
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.gear." + TABLE_NAME;

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gear." + TABLE_NAME;

		public static final String DEFAULT_SORT_ORDER = "_id DESC";
		
		/**
		 * This class does not implement BaseColumns, so the key column is spelled "_id" literally.
		 * Its columns are the same as the imgcache ones.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ( _id integer primary key autoincrement,"
				+ "userid text,type integer,dataid text,partid integer,filename text,vernum integer,cachefilename text,cachetime integer)";
	}
		
	public static final class CacheMetaData implements BaseColumns {
		public static final String USERID = "userid";
		public static final String TYPE = "type";
		public static final String DATAID = "dataid";
		public static final String PARTID = "partid";
		public static final String FILENAME = "filename";
		public static final String VERNUM = "vernum";
		public static final String CACHEFILENAME = "cachefilename";
		public static final String CACHETIME = "cachetime";
	}
}
