/*
 * Writes and reads login rows and saved addresses through DbAccess and the application's content
 * resolver under Robolectric. The first test checks that saveLogin returns the row id, that saving
 * the same login again keeps that id, and that the default flag moves to the newest default login.
 * The second test saves three addresses and checks per-user queries, their order and deletion.
 */
package com.talreto.msd.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import com.talreto.msd.dbdata.DBdataAddress_Always;
import com.talreto.msd.dbdata.DBdataUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's DBProvider, registered in the manifest, behind DbAccess. */
@RunWith(RobolectricTestRunner.class)
public class DbAccessTest {

	/**
	 * Builds a login with fixed fields in which only loginId and defaultFlag vary. loginType 2
	 * matches the type that queryLogin is asked for.
	 */
	static DBdataUser user(String loginId, int defaultFlag) {
		DBdataUser user = new DBdataUser();
		user.userId = 1001L;
		user.loginId = loginId;
		user.loginType = 2;
		user.serverUid = "U1";
		user.sessionId = "S1";
		user.secretKey = "K1";
		user.deviceId = 55L;
		user.autoLogin = 1;
		user.defaultFlag = defaultFlag;
		user.lastLoginTime = 1700000000000L;
		return user;
	}

	@Test
	public void userRowRoundTrip() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		long id = DbAccess.saveLogin(resolver, user("13800000000", 1));
		assertTrue(id > 0);

		DBdataUser read = new DBdataUser();
		// queryLogin is given -1, the login id and type 2; it fills read and returns the row id.
		// createTime, which user() leaves unset, reads back as positive.
		assertEquals(id, DbAccess.queryLogin(resolver, -1, "13800000000", 2, read));
		assertEquals(1001L, read.userId);
		assertEquals("S1", read.sessionId);
		assertEquals("K1", read.secretKey);
		assertEquals(55L, read.deviceId);
		assertEquals(1700000000000L, read.lastLoginTime);
		assertTrue(read.createTime > 0);
		assertTrue(read.checkData());

		// saving the same login again updates that row; a second default login takes the flag
		DBdataUser again = user("13800000000", 1);
		again.sessionId = "S2";
		// Same login id and type, so saveLogin returns the existing id, and the new session S2 is
		// stored on that row.
		assertEquals(id, DbAccess.saveLogin(resolver, again));
		long other = DbAccess.saveLogin(resolver, user("13900000000", 1));
		DBdataUser def = new DBdataUser();
		assertEquals(other, DbAccess.queryDefaultLogin(resolver, def));
		DBdataUser first = new DBdataUser();
		DbAccess.queryLogin(resolver, -1, "13800000000", 2, first);
		assertEquals("S2", first.sessionId);
		assertEquals(0, first.defaultFlag);
	}

	@Test
	public void alwaysAddressesOfAUserAndOfEveryone() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		DBdataAddress_Always mine = new DBdataAddress_Always();
		mine.userid = 1001L;
		mine.rec_name = "张三";
		mine.rec_mobile = "13800000000";
		mine.rec_address = "南山区科技园";
		mine.rec_room = "5楼";
		mine.rec_lat = 22.54;
		mine.rec_lng = 113.95;
		mine.cityid = "440300";
		mine.cityname = "深圳";
		long mineId = DbAccess.saveAddress(resolver, mine);
		DBdataAddress_Always shared = new DBdataAddress_Always();
		shared.rec_address = "福田区";
		DbAccess.saveAddress(resolver, shared);
		DBdataAddress_Always others = new DBdataAddress_Always();
		others.userid = 2002L;
		others.rec_address = "罗湖区";
		DbAccess.saveAddress(resolver, others);

		List<DBdataAddress_Always> list = new ArrayList<DBdataAddress_Always>();
		// For user 1001 there are two rows: mine and shared, which has no userid. The row of user
		// 2002 is not counted.
		assertEquals(2, DbAccess.queryAddresses(resolver, 1001L, list));
		// newest first
		assertEquals("福田区", list.get(0).rec_address);
		DBdataAddress_Always read = list.get(1);
		assertEquals(mineId, read._id);
		assertEquals("张三", read.rec_name);
		assertEquals("5楼", read.rec_room);
		assertEquals(113.95, read.rec_lng, 0.0);
		assertEquals("深圳", read.cityname);

		// deleting a user's addresses also clears the shared ones, and leaves other users' rows
		assertEquals(2, DbAccess.deleteAddress(resolver, 1001L, 0L));
		list.clear();
		assertEquals(1, DbAccess.queryAddresses(resolver, 2002L, list));
		assertEquals("罗湖区", list.get(0).rec_address);
	}
}
