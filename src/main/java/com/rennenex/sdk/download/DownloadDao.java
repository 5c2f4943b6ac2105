package com.rennenex.sdk.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.rennenex.sdk.download.DBDownloadMetaData.DownloadMetaData;

/**
 * Rows of the download table, found by user, type and dataId. The rows are added by whoever
 * offers the download; the download workers read and write them back by id.
 */
public class DownloadDao {

	/**
	 * Downloads that were queued or running when the process ended are ready again; the worker
	 * goes on from the length of the file already written.
	 */
	public static void resetInterruptedStatus(ContentResolver cr) {
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(DownloadMetaData.STATUS, 1);
		values.put(DownloadMetaData.STATUSTIME, now);
		values.put(DownloadMetaData.UPDATETIME, now);
		cr.update(DownloadMetaData.CONTENT_URI, values, DownloadMetaData.STATUS + " in (2,3)", null);
	}

	/**
	 * Fills out from the row of userId, type and dataId. Without such a row out.id is 0.
	 */
	public static void query(ContentResolver cr, String userId, int type, String dataId, DownloadRecord out) {
		out.id = 0;
		Cursor c = cr.query(DownloadMetaData.CONTENT_URI, null,
				DownloadMetaData.USERID + "=? and " + DownloadMetaData.TYPE + "=? and " + DownloadMetaData.DATAID + "=?",
				new String[] { userId, String.valueOf(type), dataId }, DownloadMetaData.DEFAULT_SORT_ORDER);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				out.id = c.getLong(c.getColumnIndexOrThrow(DownloadMetaData._ID));
				out.status = c.getInt(c.getColumnIndexOrThrow(DownloadMetaData.STATUS));
				out.url = c.getString(c.getColumnIndexOrThrow(DownloadMetaData.URL));
				out.fileName = c.getString(c.getColumnIndexOrThrow(DownloadMetaData.FILENAME));
				out.showName = c.getString(c.getColumnIndexOrThrow(DownloadMetaData.SHOWNAME));
				out.savePath = c.getString(c.getColumnIndexOrThrow(DownloadMetaData.SAVEFILEPATH));
				out.saveFileName = c.getString(c.getColumnIndexOrThrow(DownloadMetaData.SAVEFILENAME));
				out.currentSize = c.getLong(c.getColumnIndexOrThrow(DownloadMetaData.CURRSIZE));
				out.fileSize = c.getLong(c.getColumnIndexOrThrow(DownloadMetaData.FILESIZE));
				out.getTime = c.getLong(c.getColumnIndexOrThrow(DownloadMetaData.GETTIME));
				out.statusTime = c.getLong(c.getColumnIndexOrThrow(DownloadMetaData.STATUSTIME));
				out.updateTime = c.getLong(c.getColumnIndexOrThrow(DownloadMetaData.UPDATETIME));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Writes rec back to its row.
	 */
	public static void save(ContentResolver cr, DownloadRecord rec) {
		ContentValues values = new ContentValues();
		values.put(DownloadMetaData.STATUS, rec.status);
		values.put(DownloadMetaData.URL, rec.url);
		values.put(DownloadMetaData.FILENAME, rec.fileName);
		values.put(DownloadMetaData.SHOWNAME, rec.showName);
		values.put(DownloadMetaData.SAVEFILEPATH, rec.savePath);
		values.put(DownloadMetaData.SAVEFILENAME, rec.saveFileName);
		values.put(DownloadMetaData.CURRSIZE, rec.currentSize);
		values.put(DownloadMetaData.FILESIZE, rec.fileSize);
		values.put(DownloadMetaData.GETTIME, rec.getTime);
		values.put(DownloadMetaData.STATUSTIME, rec.statusTime);
		values.put(DownloadMetaData.UPDATETIME, rec.updateTime);
		cr.update(DownloadMetaData.CONTENT_URI, values, DownloadMetaData._ID + "=?", new String[] { String.valueOf(rec.id) });
	}
}
