/*
 * Supplies the settings of the app's local SQLite database to AbstractDBHelper through its
 * overrides: a log tag, plus the database file name and version taken from DBProviderMetaData. It
 * also supplies two parallel lists of SQL statements, one creating twelve tables and one dropping
 * them. Nine tables take their statements from the nested classes of DBProviderMetaData. The
 * cmdcache, imgcache and download tables are written out inline here and have no column constants
 * there.
 */
package com.talreto.msd.provider;

import com.talreto.msd.provider.DBProviderMetaData.AddressMetaData;
import com.talreto.msd.provider.DBProviderMetaData.DaigouHistoryMetaData;
import com.talreto.msd.provider.DBProviderMetaData.LastMessageMetaData;
import com.talreto.msd.provider.DBProviderMetaData.PushmsgMetaData;
import com.talreto.msd.provider.DBProviderMetaData.ReadMessageHistoryMetaData;
import com.talreto.msd.provider.DBProviderMetaData.SearchInfoMetaData;
import com.talreto.msd.provider.DBProviderMetaData.SettingMetaData;
import com.talreto.msd.provider.DBProviderMetaData.SortMetaData;
import com.talreto.msd.provider.DBProviderMetaData.UserMetaData;
import com.rennenex.sdk.utils.AbstractDBHelper;

public class DBProviderHelper extends AbstractDBHelper {

	public DBProviderHelper() {
		super();
	}

	@Override
	protected String getTag() {
		return DBProviderMetaData.DATABASE_TAG;
	}

	@Override
	protected String getDatabaseName() {
		return DBProviderMetaData.DATABASE_NAME;
	}

	@Override
	protected int getDatabaseVersion() {
		// Currently 4. The value comes straight from DBProviderMetaData.DATABASE_VERSION, so the
		// schema version is changed there, not here.
		return DBProviderMetaData.DATABASE_VERSION;
	}

	@Override
	protected String[] createDBTables() {
		// Each table created here needs a matching DROP entry in dropDBTables. The inline cmdcache
		// and imgcache statements use the same column layout.
		String[] sqls = new String[] {
				UserMetaData.SQL_CREATE_TABLE,
				SettingMetaData.SQL_CREATE_TABLE,
				"CREATE TABLE cmdcache ( _id integer primary key autoincrement,userid text,type integer,dataid text,partid integer,filename text,vernum integer,cachefilename text,cachetime integer)",
				"CREATE TABLE imgcache ( _id integer primary key autoincrement,userid text,type integer,dataid text,partid integer,filename text,vernum integer,cachefilename text,cachetime integer)",
				"CREATE TABLE download ( _id integer primary key autoincrement,userid text,type integer,dataid text,url text,filename text,showname text,savefilepath text,savefilename text,currsize integer,filesize integer,status integer,statustime integer,gettime integer,note text,dataver text,updatetime integer,createtime integer)",
				PushmsgMetaData.SQL_CREATE_TABLE,
				SearchInfoMetaData.SQL_CREATE_TABLE,
				AddressMetaData.SQL_CREATE_TABLE,
				SortMetaData.SQL_CREATE_TABLE,
				DaigouHistoryMetaData.SQL_CREATE_TABLE,
				ReadMessageHistoryMetaData.SQL_CREATE_TABLE,
				LastMessageMetaData.SQL_CREATE_TABLE
		};
		return sqls;
	}

	@Override
	protected String[] dropDBTables() {
		// IF EXISTS lets each statement succeed even when that table was never created. The twelve
		// names match the twelve tables of createDBTables, in the same order.
		String[] sqls = new String[] {
				"DROP TABLE IF EXISTS " + UserMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + SettingMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS cmdcache",
				"DROP TABLE IF EXISTS imgcache",
				"DROP TABLE IF EXISTS download",
				"DROP TABLE IF EXISTS " + PushmsgMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + SearchInfoMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + AddressMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + SortMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + DaigouHistoryMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + ReadMessageHistoryMetaData.TABLE_NAME,
				"DROP TABLE IF EXISTS " + LastMessageMetaData.TABLE_NAME,
		};
		return sqls;
	}

}
