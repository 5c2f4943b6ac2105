/*
 * Reads and writes cache metadata rows through a ContentResolver, using the imgcache table for
 * type 1 and cmdcache for any other type. query copies the first matching row into the caller's
 * CacheInfo and leaves id 0 when nothing matches. save runs query first, then updates that row by
 * id or inserts a new one. As long as every write goes through save, each user, dataId and partId
 * keeps a single row.
 */
package com.rennenex.sdk.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.rennenex.sdk.cache.DBCacheMetaData.CacheMetaData;
import com.rennenex.sdk.cache.DBCacheMetaData.CmdCacheMetaData;
import com.rennenex.sdk.cache.DBCacheMetaData.ImgCacheMetaData;

/**
 * Rows of the cmdcache (type 0) and imgcache (type 1) tables, one per user, dataId and partId.
 */
public class CacheProvider {

	private static Uri tableOf(int type) {
		return type == 1 ? ImgCacheMetaData.CONTENT_URI : CmdCacheMetaData.CONTENT_URI;
	}

	/**
	 * Fills out from the row of userId, dataId and partId. Without such a row out.id is 0.
	 */
	public static void query(ContentResolver cr, int type, String userId, String dataId, int partId, CacheInfo out) {
		// Cleared first, so a null cursor and a missing row both leave id 0, which is what callers
		// test for not found.
		out.id = 0;
		Cursor c = cr.query(tableOf(type), null,
				CacheMetaData.USERID + "=? and " + CacheMetaData.DATAID + "=? and " + CacheMetaData.PARTID + "=?",
				new String[] { userId, dataId, String.valueOf(partId) }, CmdCacheMetaData.DEFAULT_SORT_ORDER);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				out.id = c.getLong(c.getColumnIndexOrThrow(CacheMetaData._ID));
				out.userId = c.getString(c.getColumnIndexOrThrow(CacheMetaData.USERID));
				out.type = c.getInt(c.getColumnIndexOrThrow(CacheMetaData.TYPE));
				out.dataId = c.getString(c.getColumnIndexOrThrow(CacheMetaData.DATAID));
				out.partId = c.getInt(c.getColumnIndexOrThrow(CacheMetaData.PARTID));
				// The FILENAME column feeds extra and CACHEFILENAME feeds cacheKey; dataSize is
				// not read here.
				out.extra = c.getString(c.getColumnIndexOrThrow(CacheMetaData.FILENAME));
				out.verNum = c.getLong(c.getColumnIndexOrThrow(CacheMetaData.VERNUM));
				out.cacheKey = c.getString(c.getColumnIndexOrThrow(CacheMetaData.CACHEFILENAME));
				out.updateTime = c.getLong(c.getColumnIndexOrThrow(CacheMetaData.CACHETIME));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Writes info over the row of its userId, dataId and partId, or adds the row; info.id is
	 * then the row's id.
	 */
	public static void save(ContentResolver cr, int type, CacheInfo info) {
		ContentValues values = new ContentValues();
		values.put(CacheMetaData.USERID, info.userId);
		values.put(CacheMetaData.TYPE, info.type);
		values.put(CacheMetaData.DATAID, info.dataId);
		values.put(CacheMetaData.PARTID, info.partId);
		values.put(CacheMetaData.FILENAME, info.extra);
		values.put(CacheMetaData.VERNUM, info.verNum);
		values.put(CacheMetaData.CACHEFILENAME, info.cacheKey);
		values.put(CacheMetaData.CACHETIME, info.updateTime);

		// Looking up the existing row first is what turns save into insert-or-update.
		CacheInfo old = new CacheInfo();
		query(cr, type, info.userId, info.dataId, info.partId, old);
		if (old.id > 0) {
			cr.update(tableOf(type), values, CacheMetaData._ID + "=?", new String[] { String.valueOf(old.id) });
			info.id = old.id;
		} else {
			// parseId takes the new row's id from the last path segment of the Uri the insert
			// returns.
			info.id = ContentUris.parseId(cr.insert(tableOf(type), values));
		}
	}
}
