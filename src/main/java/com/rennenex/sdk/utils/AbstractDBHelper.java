package com.rennenex.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennenex.sdk.util.Logger;

/**
 * Base of the app's database helpers. The subclass names the database and gives the statements
 * that create and drop its tables; a new version drops the tables and creates them again.
 */
public abstract class AbstractDBHelper {
	private SQLiteOpenHelper openHelper;

	protected abstract String getTag();

	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();

	protected abstract String[] createDBTables();

	protected abstract String[] dropDBTables();

	public void init(Context context) {
		openHelper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : createDBTables()) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				Logger.logInfo(getTag(), "upgrade " + oldVersion + " -> " + newVersion);
				for (String sql : dropDBTables()) {
					db.execSQL(sql);
				}
				onCreate(db);
			}
		};
	}

	public SQLiteDatabase getWritableDb() {
		return openHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDb() {
		return openHelper.getReadableDatabase();
	}
}
