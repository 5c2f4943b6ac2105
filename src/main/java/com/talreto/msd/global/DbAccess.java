/*
 * Reads and writes the app's local tables for login accounts, per-user settings, push messages,
 * search entries, saved addresses, sort preferences, daigou history, read-message history and
 * last-message records, all through a ContentResolver and the content URIs in DBProviderMetaData.
 * Most methods share one return convention: -1 when the resolver or the data object is null, 0
 * when no row was found or an insert produced no URI, otherwise the row id or the number of rows
 * appended. Save methods either look up the row first by user id (login, setting, sort) or trust
 * the caller's _id (search, address, history, read message, last message) to choose between update
 * and insert. Query methods fill caller-supplied objects or lists from cursor columns in
 * projection order.
 */
package com.talreto.msd.global;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_searchinfo;
import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.dbdata.DBdataDaigouHistoryInfo;
import com.talreto.msd.dbdata.DBdataLastMessage;
import com.talreto.msd.dbdata.DBdataPushmsg;
import com.talreto.msd.dbdata.DBdataReadMessage;
import com.talreto.msd.dbdata.DBdataSetting;
import com.talreto.msd.dbdata.DBdataSortInfo;
import com.talreto.msd.dbdata.DBdataUser;
import com.talreto.msd.provider.DBProviderMetaData.AddressMetaData;
import com.talreto.msd.provider.DBProviderMetaData.DaigouHistoryMetaData;
import com.talreto.msd.provider.DBProviderMetaData.LastMessageMetaData;
import com.talreto.msd.provider.DBProviderMetaData.PushmsgMetaData;
import com.talreto.msd.provider.DBProviderMetaData.ReadMessageHistoryMetaData;
import com.talreto.msd.provider.DBProviderMetaData.SearchInfoMetaData;
import com.talreto.msd.provider.DBProviderMetaData.SettingMetaData;
import com.talreto.msd.provider.DBProviderMetaData.SortMetaData;
import com.talreto.msd.provider.DBProviderMetaData.UserMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless static helpers; each call opens and closes its own cursor, so callers need no setup or
 * call order beyond having a ContentResolver for the provider.
 */
public class DbAccess {

    /**
     * Looks up one login row, by loginid plus logintype when unionId is non-empty and by userid
     * otherwise, and copies every projected column into out. Returns -1 for bad arguments, 0 when
     * nothing matched, or the row's _id. saveLogin relies on this to decide between update and
     * insert.
     */
    public static long queryLogin(ContentResolver resolver, long uid, String unionId, int unionType,
                                  DBdataUser out) {
        long id = -1;
        // The guard admits an empty but non-null unionId; that case then falls to the userid
        // branch below, so with uid = -1 and unionId "" the query runs for userid=-1.
        if ((uid >= 0 || unionId != null) && (out != null) && (resolver != null)) {
            id = 0; // 0 means record not found

            // The column order here fixes the getter indices below; index 0 is _id and 16 is
            // deviceid, so adding a column means shifting every later index.
            final String[] PROJECTION = new String[] {
                    "_id", "userid", "loginid", "loginpwd",
                    "logintype", "uid", "sid", "secretkey",
                    "username", "autologin", "islogout", "defflag",
                    "lastruntime", "lastlogintime", "lastlogouttime",
                    "cratetime", "deviceid"
            };

            ArrayList<String> selectionArgs = new ArrayList<String>();
            String selection = null;
            if (!TextUtils.isEmpty(unionId)) {
                selection = "loginid=? AND logintype=?";
                selectionArgs.add(unionId);
                selectionArgs.add(Integer.toString(unionType));
            } else {
                selection = "userid=?";
                selectionArgs.add(Long.toString(uid));
            }
            // No sort order is given, so when several rows match, which one moveToNext returns
            // first is up to the provider.
            Cursor c = resolver.query(UserMetaData.CONTENT_URI, PROJECTION, selection,
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);
            // Only the first matching row is read; any further matches are ignored.
            if (c.moveToNext()) {
                out.rowId = c.getLong(0);
                out.userId = c.getLong(1);
                out.loginId = c.getString(2);
                out.loginPassword = c.getString(3);
                out.loginType = c.getInt(4);
                out.serverUid = c.getString(5);
                out.sessionId = c.getString(6);
                out.secretKey = c.getString(7);
                out.userName = c.getString(8);
                out.autoLogin = c.getInt(9);
                out.isLogout = c.getInt(10);
                out.defaultFlag = c.getInt(11);
                out.lastRunTime = c.getLong(12);
                out.lastLoginTime = c.getLong(13);
                out.lastLogoutTime = c.getLong(14);
                out.createTime = c.getLong(15);
                out.deviceId = c.getLong(16);
                id = out.rowId;
            }
            c.close();
        }
        return id;
    }


    /**
     * Returns the row flagged defflag=1, filled into out, with the same -1/0/_id convention as
     * queryLogin. saveLogin keeps at most one such row in normal use by clearing the flag on every
     * row before saving a new default.
     */
    public static long queryDefaultLogin(ContentResolver resolver, DBdataUser out) {
        long id = -1;
        if ((out != null) && (resolver != null)) {
            id = 0; // 0 means record not found

            final String[] PROJECTION = new String[] {
                    "_id", "userid", "loginid", "loginpwd",
                    "logintype", "uid", "sid", "secretkey",
                    "username", "autologin", "islogout", "defflag",
                    "lastruntime", "lastlogintime", "lastlogouttime",
                    "cratetime", "deviceid"
            };
            // A literal selection with no arguments; the first row with the flag set wins if more
            // than one exists.
            String selection = "defflag=1";
            Cursor c = resolver.query(UserMetaData.CONTENT_URI, PROJECTION, selection, null, null);
            if (c.moveToNext()) {
                out.rowId = c.getLong(0);
                out.userId = c.getLong(1);
                out.loginId = c.getString(2);
                out.loginPassword = c.getString(3);
                out.loginType = c.getInt(4);
                out.serverUid = c.getString(5);
                out.sessionId = c.getString(6);
                out.secretKey = c.getString(7);
                out.userName = c.getString(8);
                out.autoLogin = c.getInt(9);
                out.isLogout = c.getInt(10);
                out.defaultFlag = c.getInt(11);
                out.lastRunTime = c.getLong(12);
                out.lastLoginTime = c.getLong(13);
                out.lastLogoutTime = c.getLong(14);
                out.createTime = c.getLong(15);
                out.deviceId = c.getLong(16);
                id = out.rowId;
            }
            c.close();
        }
        return id;
    }


    /**
     * Inserts or updates a login row and returns its _id, 0 if the insert returned no URI, or -1
     * for null arguments. Matching an existing row goes through queryLogin with the same
     * loginid/logintype-or-userid rule.
     */
    public static long saveLogin(ContentResolver resolver, DBdataUser in) {
        long id = -1;
        if ((in != null) && (resolver != null)) {
            id = 0;

            // Clearing defflag on every row before the write means the row saved below becomes the
            // only default; with defaultFlag 0 the other rows keep their flags.
            if (in.defaultFlag == 1) {
                //clear the defflag of the all user
                ContentValues values = new ContentValues();
                values.put("defflag", 0);
                // Null selection updates every row of the user table.
                resolver.update(UserMetaData.CONTENT_URI, values, null, null);
            }

            ContentValues values = new ContentValues();
            values.put("userid", in.userId);
            values.put("loginid", in.loginId);
            values.put("loginpwd", in.loginPassword);
            values.put("logintype", in.loginType);
            values.put("uid", in.serverUid);
            values.put("sid", in.sessionId);
            values.put("secretkey", in.secretKey);
            values.put("deviceid", in.deviceId);
            values.put("username", in.userName);
            values.put("autologin", in.autoLogin);
            values.put("islogout", in.isLogout);
            values.put("defflag", in.defaultFlag);
            // Time columns are written only when positive, so an update with a zero time leaves
            // the stored value unchanged instead of overwriting it with 0.
            if (in.lastRunTime > 0)
                values.put("lastruntime", in.lastRunTime);
            if (in.lastLoginTime > 0)
                values.put("lastlogintime", in.lastLoginTime);
            if (in.lastLogoutTime > 0)
                values.put("lastlogouttime", in.lastLogoutTime);

            // find out if the record already exists
            DBdataUser user = new DBdataUser();
            // Passing in.userId and in.loginId means a non-empty loginId matches by loginid and
            // logintype even when userId differs.
            long existingId = queryLogin(resolver, in.userId, in.loginId, in.loginType, user);
            // queryLogin returns the matched _id, which is always greater than 0 for a found row,
            // so 0 here means insert.
            if (existingId > 0) {
                resolver.update(UserMetaData.CONTENT_URI, values, "_id=?", new String[] {Long.toString(user.rowId)});
                id = user.rowId;
            } else {
                // cratetime is set only on insert, so updates keep the original creation time.
                values.put("cratetime", System.currentTimeMillis());
                Uri uri = resolver.insert(UserMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    // Takes the second path segment of the returned URI as the new row id; for
                    // example a returned path /table/42 yields 42. A non-numeric segment would
                    // throw NumberFormatException.
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;
    }


    /**
     * Reads the settings row for userid into setting and returns its _id, 0 when none exists, or
     * -1 for null arguments.
     */
    public static long queryUserSetting(ContentResolver resolver, long userid, DBdataSetting setting) {
        long id = -1;
        if ((setting != null) && (resolver != null)) {
            id = 0; // 0 means record not found

            final String[] PROJECTION = new String[] { "_id", "userid",
                    "recvpushmsg", "currcity", "updatetime", };
            String selection = "userid=?";
            String[] selectionArgs = new String[] {Long.toString(userid)};
            Cursor c = resolver.query(SettingMetaData.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
            if (c.moveToNext()) {
                setting.rowId = c.getLong(0);
                setting.userId = c.getLong(1);
                setting.recvPushMsg = c.getString(2);
                // currcity is stored as "name,id"; for example "Beijing,110000" fills currCityName
                // "Beijing" and currCityId "110000".
                String currcity = c.getString(3);
                if (!TextUtils.isEmpty(currcity)) {
                    String[] temp = currcity.split(",");
                    // Any split that does not give exactly two parts, such as a name that itself
                    // contains a comma, leaves both city fields as they were in setting.
                    if (temp != null && temp.length == 2) {
                        setting.currCityName = temp[0];
                        setting.currCityId = temp[1];
                    }
                }
                setting.updateTime = c.getLong(4);
                id = setting.rowId;
            }
            c.close();
        }
        return id;
    }


    /**
     * Upserts the settings row for setting.userId: an existing row found by queryUserSetting is
     * updated by its _id, otherwise a new row is inserted. Returns the row id, 0 on a failed
     * insert, or -1 for null arguments.
     */
    public static long saveUserSetting(ContentResolver resolver, DBdataSetting setting) {
        long id = -1;
        if ((setting != null) && (resolver != null)) {
            id = 0;

            ContentValues values = new ContentValues();
            values.put("userid", setting.userId);
            values.put("recvpushmsg", setting.recvPushMsg);
            // currcity is written only when both name and id are non-empty, so on update a missing
            // city keeps the stored value rather than clearing it.
            if (!TextUtils.isEmpty(setting.currCityName) && !TextUtils.isEmpty(setting.currCityId)) {
                values.put("currcity", setting.currCityName+","+setting.currCityId);
            }
            values.put("updatetime", setting.updateTime);

            DBdataSetting setting1 = new DBdataSetting();
            // setting1 is a scratch object; only its rowId is used, so the caller's setting is not
            // overwritten by the stored values.
            long existingId = queryUserSetting(resolver, setting.userId, setting1);
            if (existingId > 0) {
                resolver.update(SettingMetaData.CONTENT_URI, values, "_id=?",
                        new String[] {Long.toString(setting1.rowId)});
                id = setting1.rowId;
            } else {
                Uri uri = resolver.insert(SettingMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;
    }

    /**
     * Counts unread push messages for userid, narrowed to one cid when cid is positive. The count
     * comes from stepping through the cursor row by row; resolver is not null-checked here.
     */
    public static int countUnreadMessages(ContentResolver resolver, String userid, int cid) {
        int n = 0;

        final String[] PROJECTION = new String[] { "_id", };
        ArrayList<String> selectionArgs = new ArrayList<String>();
        String selection = null;
        // cid of 0 or below means all categories, so cid=0 and cid=-1 give the same result.
        if (cid > 0) {
            selection = "userid=? AND cid=? AND readflag=0";
            selectionArgs.add(userid);
            selectionArgs.add(Integer.toString(cid));
        } else {
            selection = "userid=? AND readflag=0";
            selectionArgs.add(userid);
        }
        Cursor c = resolver.query(PushmsgMetaData.CONTENT_URI, PROJECTION, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), null);
        while (c.moveToNext()) {
            n++;
        }
        c.close();
        return n;
    }


    /**
     * Appends one DBdataPushmsg per unread row for userid to out and returns how many were
     * appended, or -1 for null arguments. out is not cleared first, so existing entries stay ahead
     * of the new ones.
     */
    public static int queryUnreadMessages(ContentResolver resolver, long userid, ArrayList<DBdataPushmsg> out) {
        int count = -1;
        if ((out != null) && (resolver != null)) {
            count = 0; // 0 means record not found

            // The column names differ from the field names. dataid goes to dataId, id to serverId,
            // t1 to typeOne, t2 to typeTwo and u to uploadTag. Keep the getters at the same
            // indices as this projection.
            final String[] PROJECTION = new String[] { "_id", "readflag", "recvtime",
                    "dataid", "userid", "msgtitle", "msgtext", "pushtime",
                    "id", "t1", "t2", "u" };
            ArrayList<String> selectionArgs = new ArrayList<String>();
            String selection = "userid=? AND readflag=0";
            selectionArgs.add(Long.toString(userid));
            Cursor c = resolver.query(PushmsgMetaData.CONTENT_URI, PROJECTION, selection,
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);
            // Rows come back in provider default order, since no sort order is passed.
            while (c.moveToNext()) {
                DBdataPushmsg pushmsg = new DBdataPushmsg();
                pushmsg.rowId = c.getLong(0);
                pushmsg.readFlag = c.getInt(1);
                pushmsg.recvTime = c.getString(2);
                pushmsg.dataId = c.getLong(3);
                pushmsg.userId = c.getLong(4);
                pushmsg.msgTitle = c.getString(5);
                pushmsg.msgText = c.getString(6);
                pushmsg.pushTime = c.getString(7);
                pushmsg.serverId = c.getLong(8);
                pushmsg.typeOne = c.getInt(9);
                pushmsg.typeTwo = c.getInt(10);
                pushmsg.uploadTag = c.getString(11);
                out.add(pushmsg);

                count++;
            }
            c.close();
        }
        return count;
    }

    /**
     * Writes a search entry: a positive info._id updates that row, otherwise a new row is inserted
     * and its id taken from the returned URI. Returns the row id, 0 on a failed insert, or -1 for
     * null arguments.
     */
    public static long saveSearchInfo(ContentResolver resolver, CmdRespMetadata_searchinfo info) {
        long id = -1;
        if ((info != null) && (resolver != null)) {
            id = 0;
            ContentValues values = new ContentValues();
            values.put("userid", info.userid);
            values.put("sort", info.sort);
            values.put("searchname", info.searchname);
            // No lookup is done; a caller passing _id 0 for an entry that already exists creates a
            // second row.
            if (info._id > 0) {
                resolver.update(SearchInfoMetaData.CONTENT_URI, values, "_id=?",
                        new String[] {Long.toString(info._id)});
                id = info._id;
            } else {
                Uri uri = resolver.insert(SearchInfoMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;

    }

    /**
     * Appends the user's search entries plus the rows stored with userid 0 to out and returns the
     * number appended, or -1 for null arguments.
     */
    public static int querySearchInfos(ContentResolver resolver, long userid,
                                       ArrayList<CmdRespMetadata_searchinfo> out) {
        int count = -1;
        if ((out != null) && (resolver != null)) {
            count = 0;
            final String[] PROJECTION = new String[] { "_id", "userid",
                    "searchname", "sort" };
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(Long.toString(userid));
            // "userid=0 or userid=?" means rows saved with userid 0 appear in every user's
            // results; for userid 5 the query returns rows with userid 0 and 5.
            Cursor c = resolver.query(SearchInfoMetaData.CONTENT_URI, PROJECTION, "userid=0 or userid=?",
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);
            while (c.moveToNext()) {
                CmdRespMetadata_searchinfo info = new CmdRespMetadata_searchinfo();
                info._id = c.getLong(0);
                info.userid = c.getLong(1);
                info.searchname = c.getString(2);
                info.sort = c.getLong(3);

                out.add(info);

                count++;
            }
            c.close();
        }
        return count;

    }
    /**
     * Deletes one search entry when id is positive; otherwise deletes every row for userid
     * together with every userid-0 row. Returns the number of rows the provider reports deleted.
     */
    public static int deleteSearchInfo(ContentResolver resolver, long userid, long id) {
        ArrayList<String> selectionArgs = new ArrayList<String>();
        String selection = null;
        // With id 0 the call clears the whole list for the user, including the shared userid-0
        // rows seen by other users.
        if (id > 0) {
            selectionArgs.add(Long.toString(id));
            selection = "_id=?";
        } else {
            selectionArgs.add(Long.toString(userid));
            selection = "userid=0 or userid=?";
        }
        return resolver.delete(SearchInfoMetaData.CONTENT_URI, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]));

    }

    /**
     * Appends up to 20 saved addresses, newest _id first, for userid plus userid-0 rows, and
     * returns how many were appended or -1 for null arguments.
     */
    public static int queryAddresses(ContentResolver resolver, long userid, List<DBdataAddress_Always> out) {
        int count = -1;
        if ((out != null) && (resolver != null)) {
            count = 0;
            final String[] PROJECTION = new String[] { "_id", "recaddress",
                    "reclat", "recname", "recmobile", "recroom",
                    "reclng", "userid", "cityid", "cityname", "describe" };
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(Long.toString(userid));
            // The LIMIT rides on the sort-order argument, so the provider's SQL ends with "ORDER
            // BY _id DESC limit 0,20"; with 25 matching rows, the 20 with the highest _id are
            // returned.
            Cursor c = resolver.query(AddressMetaData.CONTENT_URI, PROJECTION, "userid=0 or userid=?",
                    selectionArgs.toArray(new String[selectionArgs.size()]), "_id DESC limit 0,"+Integer.toString(20));
            while (c.moveToNext()) {
                DBdataAddress_Always info = new DBdataAddress_Always();
                info._id = c.getLong(0);
                info.rec_address = c.getString(1);
                info.rec_lat = c.getDouble(2);
                info.rec_name = c.getString(3);
                info.rec_mobile = c.getString(4);
                info.rec_room = c.getString(5);
                info.rec_lng = c.getDouble(6);
                info.userid = c.getLong(7);
                info.cityid = c.getString(8);
                info.cityname = c.getString(9);
                info.describe = c.getString(10);
                out.add(info);

                count++;
            }
            c.close();
        }
        return count;
    }

    /**
     * Inserts or updates an address by the caller's _id and returns the row id, 0 on a failed
     * insert, or -1 for null arguments.
     */
    public static long saveAddress(ContentResolver resolver, DBdataAddress_Always address) {
        long id = -1;
        if ((address != null) && (resolver != null)) {
            id = 0;
            ContentValues values = new ContentValues();
            values.put("recname", address.rec_name);
            values.put("recaddress", address.rec_address);
            values.put("recmobile", address.rec_mobile);
            values.put("recroom", address.rec_room);
            values.put("reclat", address.rec_lat);
            values.put("reclng", address.rec_lng);
            values.put("userid", address.userid);
            values.put("cityid", address.cityid);
            values.put("cityname", address.cityname);
            values.put("describe", address.describe);
            // A positive _id updates that row without checking it exists; an update that matches
            // nothing still returns address._id.
            if (address._id > 0) {
                resolver.update(AddressMetaData.CONTENT_URI, values, "_id=?",
                        new String[] {Long.toString(address._id)});
                id = address._id;
            } else {
                Uri uri = resolver.insert(AddressMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;

    }

    /**
     * Same rule as deleteSearchInfo: a positive id deletes that address row, otherwise every row
     * for userid and every userid-0 row is removed; returns the deleted count.
     */
    public static int deleteAddress(ContentResolver resolver, long userid, long id) {
        ArrayList<String> selectionArgs = new ArrayList<String>();
        String selection = null;
        if (id > 0) {
            selectionArgs.add(Long.toString(id));
            selection = "_id=?";
        } else {
            selectionArgs.add(Long.toString(userid));
            selection = "userid=0 or userid=?";
        }
        return resolver.delete(AddressMetaData.CONTENT_URI, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]));

    }

    /**
     * Reads the sort-preference row for userid into info and returns its _id, 0 when absent, or -1
     * for null arguments.
     */
    public static long querySortInfo(ContentResolver resolver, long userid, DBdataSortInfo info) {
        long id = -1;
        if ((info != null) && (resolver != null)) {
            id = 0; // 0 means record not found

            // Column names and field names differ in order: ksopen, zsopen, hyopen and dgopen fill
            // openks, openzs, openhy and opendg.
            final String[] PROJECTION = new String[] { "_id", "sortList",
                    "kscheck", "zscheck", "hycheck", "dgcheck", "userid",
                    "ksopen", "zsopen", "hyopen", "dgopen"};
            String selection = "userid=?";
            String[] selectionArgs = new String[] {Long.toString(userid)};
            Cursor c = resolver.query(SortMetaData.CONTENT_URI, PROJECTION, selection, selectionArgs, null);
            if (c.moveToNext()) {
                info._id = c.getLong(0);
                info.sortList = c.getString(1);
                info.kscheck = c.getInt(2);
                info.zscheck = c.getInt(3);
                info.hycheck = c.getInt(4);
                info.dgcheck = c.getInt(5);
                info.userid = c.getLong(6);
                info.openks = c.getInt(7);
                info.openzs = c.getInt(8);
                info.openhy = c.getInt(9);
                info.opendg = c.getInt(10);

                id = info._id;
            }
            c.close();
        }
        return id;
    }

    /**
     * Upserts the sort preferences keyed by info.userid: querySortInfo finds an existing row to
     * update, otherwise a row is inserted. Returns the row id, 0 on a failed insert, or -1 for
     * null arguments.
     */
    public static long saveSortInfo(ContentResolver resolver, DBdataSortInfo info) {
        long id = -1;
        if ((info != null) && (resolver != null)) {
            id = 0;
            ContentValues values = new ContentValues();
            values.put("userid", info.userid);
            values.put("sortList", info.sortList);
            values.put("kscheck", info.kscheck);
            values.put("zscheck", info.zscheck);
            values.put("hycheck", info.hycheck);
            values.put("dgcheck", info.dgcheck);
            values.put("ksopen", info.openks);
            values.put("zsopen", info.openzs);
            values.put("hyopen", info.openhy);
            values.put("dgopen", info.opendg);

            DBdataSortInfo info1 = new DBdataSortInfo();
            // info1 receives the stored row so the caller's info keeps the values being saved.
            long existingId = querySortInfo(resolver, info.userid, info1);
            if (existingId > 0) {
                resolver.update(SortMetaData.CONTENT_URI, values, "_id=?",
                        new String[] {Long.toString(info1._id)});
                id = info1._id;
            } else {
                Uri uri = resolver.insert(SortMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;
    }

    /**
     * Appends up to 20 daigou history entries, highest _id first, for userid plus userid-0 rows,
     * returning the number appended or -1 for null arguments.
     */
    public static int queryDaigouHistory(ContentResolver resolver, long userid, List<DBdataDaigouHistoryInfo> out) {
        int count = -1;
        if ((out != null) && (resolver != null)) {
            count = 0;
            final String[] PROJECTION = new String[] { "_id", "title",
                    "descirt", "userid", "lat", "lng" };
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(Long.toString(userid));
            // As in queryAddresses, the LIMIT is carried inside the sort-order string.
            Cursor c = resolver.query(DaigouHistoryMetaData.CONTENT_URI, PROJECTION, "userid=0 or userid=?",
                    selectionArgs.toArray(new String[selectionArgs.size()]), "_id DESC limit 0,"+Integer.toString(20));
            while (c.moveToNext()) {
                DBdataDaigouHistoryInfo info = new DBdataDaigouHistoryInfo();
                info._id = c.getLong(0);
                info.title = c.getString(1);
                info.descirt = c.getString(2);
                info.userid = c.getLong(3);
                info.lat = c.getDouble(4);
                info.lng = c.getDouble(5);
                out.add(info);

                count++;
            }
            c.close();
        }
        return count;
    }

    /**
     * Inserts or updates a daigou history entry by the caller's _id and returns the row id, 0 on a
     * failed insert, or -1 for null arguments.
     */
    public static long saveDaigouHistory(ContentResolver resolver, DBdataDaigouHistoryInfo info) {
        long id = -1;
        if ((info != null) && (resolver != null)) {
            id = 0;
            ContentValues values = new ContentValues();
            values.put("title", info.title);
            values.put("userid", info.userid);
            values.put("descirt", info.descirt);
            values.put("lat", info.lat);
            values.put("lng", info.lng);

            // No duplicate check is made on title or coordinates, so saving the same place twice
            // with _id 0 gives two rows.
            if (info._id > 0) {
                resolver.update(DaigouHistoryMetaData.CONTENT_URI, values, "_id=?",
                        new String[] {Long.toString(info._id)});
                id = info._id;
            } else {
                Uri uri = resolver.insert(DaigouHistoryMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;

    }

    /**
     * A positive id deletes one history row; otherwise all rows for userid and all userid-0 rows
     * are deleted. Returns the deleted count.
     */
    public static int deleteDaigouHistory(ContentResolver resolver, long userid, long id) {
        ArrayList<String> selectionArgs = new ArrayList<String>();
        String selection = null;
        if (id > 0) {
            selectionArgs.add(Long.toString(id));
            selection = "_id=?";
        } else {
            selectionArgs.add(Long.toString(userid));
            selection = "userid=0 or userid=?";
        }
        return resolver.delete(DaigouHistoryMetaData.CONTENT_URI, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]));
    }

    /**
     * Records a read message, updating the row named by msg._id when positive and inserting
     * otherwise. Returns the row id, 0 on a failed insert, or -1 for null arguments.
     */
    public static long saveReadMessage(ContentResolver resolver, DBdataReadMessage msg) {
        long id = -1;
        if ((msg != null) && (resolver != null)) {
            id = 0;

            ContentValues values = new ContentValues();
            values.put("msgid", msg.msgid);
            values.put("userid", msg.userid);
            values.put("cityid", msg.cityid);
            values.put("issuedtime", msg.issuedtime);
            values.put("title", msg.title);
            values.put("content", msg.content);
            values.put("urlflag", msg.urlflag);
            values.put("msgurl", msg.msgurl);

            // Callers that need one row per msgid can first call queryReadMessage to get the
            // existing _id, since this method does no lookup of its own.
            if (msg._id > 0) {
                resolver.update(ReadMessageHistoryMetaData.CONTENT_URI, values, "_id=?",
                        new String[]{Long.toString(msg._id)});
                id = msg._id;
            } else {
                Uri uri = resolver.insert(ReadMessageHistoryMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;
    }

    /**
     * Checks whether userid has a stored read-message row for msg.msgid and returns its _id, 0
     * when none, or -1 for null arguments.
     */
    public static long queryReadMessage(ContentResolver resolver, long userid, DBdataReadMessage msg) {
        long id = -1;
        if ((msg != null) && (resolver != null)) {
            id = 0; // 0 means record not found

            final String[] PROJECTION = new String[] { "_id", "msgid",
                    "userid", "cityid", "issuedtime",
                    "title", "content", "urlflag",
                    "msgurl"};

            // msg supplies the msgid for the filter; the values read from the matched row go into
            // a local object, so only the row id reaches the caller.
            String selection = "userid=? AND msgid=?";
            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(Long.toString(userid));
            selectionArgs.add(Long.toString(msg.msgid));

            // "_id ASC limit 1" picks the oldest matching row when the same msgid was saved more
            // than once.
            Cursor c = resolver.query(ReadMessageHistoryMetaData.CONTENT_URI, PROJECTION, selection,
                    selectionArgs.toArray(new String[selectionArgs.size()]), "_id" + " ASC "
                            + "limit "+Integer.toString(1));
            if (c.moveToNext()) {
                DBdataReadMessage msg1 = new DBdataReadMessage();
                msg1._id = c.getLong(0);
                msg1.msgid = c.getLong(1);
                msg1.userid = c.getLong(2);
                msg1.cityid = c.getString(3);
                msg1.issuedtime = c.getString(4);
                msg1.title = c.getString(5);
                msg1.content = c.getString(6);
                msg1.urlflag = c.getInt(7);
                msg1.msgurl = c.getString(8);
                id = msg1._id;
            }
            c.close();
        }
        return id;
    }

    /**
     * Inserts or updates the last-message record by msg._id and returns the row id, 0 on a failed
     * insert, or -1 for null arguments.
     */
    public static long saveLastMessage(ContentResolver resolver, DBdataLastMessage msg) {
        long id = -1;
        if ((msg != null) && (resolver != null)) {
            id = 0;

            ContentValues values = new ContentValues();
            values.put("userid", msg.userid);
            values.put("wptypename", msg.wptypename);
            values.put("lastcode", msg.lastcode);

            if (msg._id > 0) {
                resolver.update(LastMessageMetaData.CONTENT_URI, values, "_id=?",
                        new String[]{Long.toString(msg._id)});
                id = msg._id;
            } else {
                Uri uri = resolver.insert(LastMessageMetaData.CONTENT_URI, values);
                // 获取插入后的ID
                if (uri != null) {
                    id = Long.valueOf(uri.getPathSegments().get(1));
                }
            }
        }
        return id;
    }

    /**
     * Loads the user's last-message record into msg and returns its _id, 0 when none, or -1 for
     * null arguments.
     */
    public static long queryLastMessage(ContentResolver resolver, long userid, DBdataLastMessage msg) {
        long id = -1;
        if ((msg != null) && (resolver != null)) {
            id = 0; // 0 means record not found

            final String[] PROJECTION = new String[] { "_id", "userid",
                    "wptypename", "lastcode"};
            // With no sort order and no limit, the first row the provider returns is used when a
            // user has several.
            String selection = "userid=? ";

            ArrayList<String> selectionArgs = new ArrayList<String>();
            selectionArgs.add(Long.toString(userid));
            Cursor c = resolver.query(LastMessageMetaData.CONTENT_URI, PROJECTION,
                    selection, selectionArgs.toArray(new String[selectionArgs.size()]), null);
            if (c.moveToNext()) {
                DBdataLastMessage msg1 = new DBdataLastMessage();
                msg1._id = c.getLong(0);
                msg1.userid = c.getLong(1);
                msg1.wptypename = c.getString(2);
                msg1.lastcode = c.getInt(3);

                // The fields are copied into msg only after a row is found, so when nothing
                // matches msg keeps whatever the caller put in it, including its _id.
                msg.lastcode = msg1.lastcode;
                msg.userid = msg1.userid;
                msg.wptypename = msg1.wptypename;
                msg._id = msg1._id;

                id = msg1._id;
            }
            c.close();
        }
        return id;
    }

}
