/*
 * Drives command objects through a send-and-reply cycle under Robolectric and checks their state
 * and parsed response after each kind of outcome. Each test sends a command with toMessage and
 * builds a NetRequest reply that carries that command's name and index. A head object
 * (CmdRespEmpty or CmdResp_Common) then turns the reply bytes into JSON, and the test calls
 * fillResponse and then parseResponse. The cases cover success, an empty list, a positive server
 * code, a transport error and two commands of the older style, with states 2, 4 and 5 following
 * those outcomes.
 */
package com.talreto.msd.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.rennenex.sdk.netdata.msg.NetRequest;
import com.talreto.msd.cmd.resp.CmdRespC_GetUserAddrList;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdResp_Common;
import com.talreto.msd.cmd.resp.WpTypeListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmdRequestTest {

	/**
	 * Reply fixture with total 2, in which only the second list entry carries minprice. The
	 * zero-total test edits it by replacing the exact text "total":2, so changing that spacing
	 * would break that test.
	 */
	static final String WPTYPE_REPLY = "{\"respcode\":0,\"total\":2,\"level\":1,"
			+ "\"wptypelist\":[{\"wptypeid\":\"11\",\"wptypename\":\"文件\",\"bxprice\":200,\"serviceflag\":0},"
			+ "{\"wptypeid\":\"12\",\"wptypename\":\"生鲜\",\"bxprice\":500,\"minprice\":1500}],"
			+ "\"wptypeextsvlist\":[{\"wptypeextsvid\":\"3\",\"extsvname\":\"保温箱\",\"extsvprice\":300}],"
			+ "\"wptypepricerate\":{\"type\":1,\"note\":\"雨天加价\"}}";

	/** A reply as the service hands it on: the worker's result, then the common codes. */
	static NetRequest reply(CmdRequest<?> cmd, String json) throws Exception {
		NetRequest result = new NetRequest();
		// The name and index are copied from the command; with them the first test's matchesResult
		// returns true.
		result.cmdId = cmd.getCmdName();
		result.seqId = cmd.getIndex();
		// A null body is how the transport-error test sends a reply with no data. Text is encoded
		// as UTF-8 so the Chinese names come through unchanged.
		result.data = json == null ? null : json.getBytes("utf-8");
		return result;
	}

	static GetWpTypeCmd sentWpTypeCmd() {
		GetWpTypeCmd cmd = new GetWpTypeCmd();
		cmd.setIndexRange(65537, 131071);
		cmd.setResponse(new WpTypeListResp());
		cmd.setUrlPrefix("http://localhost/index.php/");
		cmd.setQuery("440300", 0, 22.54, 114.05);
		// After toMessage the command is in state 1, as the first test checks before any reply is
		// given.
		cmd.toMessage(new Handler(Looper.getMainLooper()), false, -1, -1, false);
		return cmd;
	}

	@Test
	public void successParsesTheListsIntoMetadata() throws Exception {
		GetWpTypeCmd cmd = sentWpTypeCmd();
		assertEquals(1, cmd.getState());
		NetRequest result = reply(cmd, WPTYPE_REPLY);
		CmdRespEmpty head = new CmdRespEmpty();
		// readResult returns the JSON body that parseResponse takes later and keeps the reply's
		// codes in head for fillResponse.
		JSONObject json = head.readResult(result);

		assertTrue(cmd.matchesResult(result));
		cmd.fillResponse(head);
		// A return of 0 is the success respcode, and the state moves from 1 to 2.
		assertEquals(0, cmd.parseResponse(json));
		assertEquals(2, cmd.getState());

		WpTypeListResp resp = cmd.getResponse();
		assertEquals(2, resp.wpTypeList.size());
		assertEquals("生鲜", resp.wpTypeList.get(1).wptypename);
		// Prices are compared as longs, so bxprice 500 and minprice 1500 are read as whole
		// numbers.
		assertEquals(500L, resp.wpTypeList.get(1).bxprice);
		assertEquals(1500L, resp.wpTypeList.get(1).minprice);
		assertEquals(1, resp.wpTypeExtSvList.size());
		assertEquals(300L, resp.wpTypeExtSvList.get(0).extsvprice);
		assertEquals(1, resp.wpTypePriceRate.type);
		assertEquals("雨天加价", resp.wpTypePriceRate.note);
		// the request is no longer in flight, so the same reply does not match again
		assertFalse(cmd.matchesResult(result));
	}

	@Test
	public void zeroTotalLeavesTheListsEmpty() throws Exception {
		GetWpTypeCmd cmd = sentWpTypeCmd();
		CmdRespEmpty head = new CmdRespEmpty();
		// Only total changes, to 0. The lists are still in the JSON, yet both parsed lists stay
		// empty, while wpTypePriceRate is still read.
		JSONObject json = head.readResult(reply(cmd, WPTYPE_REPLY.replace("\"total\":2", "\"total\":0")));
		cmd.fillResponse(head);
		cmd.parseResponse(json);

		assertEquals(2, cmd.getState());
		assertEquals(0, cmd.getResponse().wpTypeList.size());
		assertEquals(0, cmd.getResponse().wpTypeExtSvList.size());
		assertEquals("雨天加价", cmd.getResponse().wpTypePriceRate.note);
	}

	@Test
	public void positiveCodeIsALogicErrorAndKeepsTheCause() throws Exception {
		GetWpTypeCmd cmd = sentWpTypeCmd();
		CmdRespEmpty head = new CmdRespEmpty();
		JSONObject json = head.readResult(reply(cmd,
				"{\"respcode\":9,\"errorcause\":\"用户未登录\",\"wptypelist\":[{\"wptypeid\":\"11\"}],\"total\":1}"));
		cmd.fillResponse(head);

		// respcode 9 is positive, so parseResponse returns it and sets state 4. It keeps
		// errorcause and leaves the list in the same reply unparsed.
		assertEquals(9, cmd.parseResponse(json));
		assertEquals(4, cmd.getState());
		assertEquals("用户未登录", cmd.getResponse().errorCause);
		assertEquals(0, cmd.getResponse().wpTypeList.size());
		assertEquals("用户未登录", ErrorDialogHelper.getErrorMessage(cmd));
	}

	@Test
	public void transportErrorBecomesANegativeCode() throws Exception {
		GetWpTypeCmd cmd = sentWpTypeCmd();
		NetRequest result = reply(cmd, null);
		// Transport error 3 with no body: readResult yields null, and parseResponse returns the
		// code negated (-3), sets state 5 and takes errorMsg as errorCause.
		result.errorCode = 3;
		result.errorMsg = "connect timed out";
		CmdRespEmpty head = new CmdRespEmpty();
		JSONObject json = head.readResult(result);
		cmd.fillResponse(head);

		assertNull(json);
		assertEquals(-3, cmd.parseResponse(json));
		assertEquals(5, cmd.getState());
		assertEquals("connect timed out", cmd.getResponse().errorCause);
	}

	@Test
	public void olderCommandTravelsTheSameWay() throws Exception {
		// This command gets its response object through setRespdataObj and its query through
		// setCmdRequestParam, yet it follows the same cycle as the newer command.
		CmdC_GetUserAddrList cmd = new CmdC_GetUserAddrList();
		cmd.setIndexRange(65537, 131071);
		cmd.setUrlPrefix("http://localhost/index.php/");
		cmd.setRespdataObj(new CmdRespC_GetUserAddrList());
		cmd.setCmdRequestParam(7L, 1, "", 0, 20);
		cmd.toMessage(new Handler(Looper.getMainLooper()), false, -1, -1, false);
		assertEquals("cs1_user/getuseraddr", new JSONObject(cmd.toJson()).getString("cmd"));
		// Once the request is sent and before any reply, the response object's respcode reads -3.
		assertEquals(-3, cmd.getRespdataObj().respcode);

		NetRequest result = reply(cmd, "{\"respcode\":0,\"total\":2,\"useraddrlist\":["
				+ "{\"addrid\":31,\"type\":1,\"name\":\"张三\",\"mobile\":\"13800000000\",\"cityid\":\"440300\","
				+ "\"addr\":\"南山区科技园\",\"lat\":22.54,\"lng\":113.95,\"room\":\"5楼\",\"is_default\":0},"
				+ "{\"addrid\":32,\"type\":1,\"name\":\"李四\",\"addr\":\"福田区\"}]}");
		CmdResp_Common common = new CmdResp_Common();
		// CmdResp_Common plays the head role here through parserResponse_Respcode.
		JSONObject json = common.parserResponse_Respcode(result);
		assertTrue(cmd.matchesResult(result));
		cmd.fillResponse(common);
		assertEquals(0, cmd.parseResponse(json));
		assertEquals(2, cmd.getState());

		CmdRespMetadata_useraddrinfo first = ((CmdRespC_GetUserAddrList) cmd.getRespdataObj()).userAddrList.get(0);
		assertEquals(Integer.valueOf(31), first.addrid);
		assertEquals(113.95, first.lng, 0.0);
		assertEquals(0, first.is_default);
		CmdRespMetadata_useraddrinfo second = ((CmdRespC_GetUserAddrList) cmd.getRespdataObj()).userAddrList.get(1);
		// lat is read back as an object, so the second entry, sent without lat, keeps null rather
		// than 0.
		assertNull(second.lat);
		// a page is counted only after a parsed reply, and the next page is asked for once the
		// request is no longer in flight
		cmd.addCurrPage();
		assertTrue(cmd.setCmdRequestNextpage());
		assertEquals(2, cmd.getPartid());
	}

	@Test
	public void olderCommandKeepsAServerRefusal() throws Exception {
		CmdC_FeedBackComm cmd = new CmdC_FeedBackComm();
		cmd.setUrlPrefix("http://localhost/index.php/");
		cmd.setRespdataObj(new CmdResp_Common());
		cmd.setCmdRequestParam("意见", "王", "13800000000");
		cmd.toMessage(new Handler(Looper.getMainLooper()), false, -1, -1, false);
		CmdResp_Common common = new CmdResp_Common();
		// respcode 16 comes with an empty errorcause. The state is 4, and CmdUtils.getErrorcause
		// supplies a message of its own for that code, not text from the reply.
		JSONObject json = common.parserResponse_Respcode(reply(cmd, "{\"respcode\":16,\"errorcause\":\"\"}"));
		cmd.fillResponse(common);

		assertEquals(16, cmd.parseResponse(json));
		assertEquals(4, cmd.getState());
		assertEquals("登录失败", CmdUtils.getErrorcause(cmd));
	}
}
