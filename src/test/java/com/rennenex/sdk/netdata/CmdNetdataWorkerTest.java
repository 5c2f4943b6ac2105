/*
 * Runs CmdNetdataWorker against a local HttpServer and an in-memory SQLite ContentProvider
 * registered under the cache authority. Each test builds a CmdNetdataMsg with cmd and hands it to
 * send. send keeps offering the message until the worker takes it, then waits for the result that
 * the worker posts to a handler on a separate HandlerThread. The server answers every path with
 * the reply and status the test last set, and it records the request body and a hit count. The
 * tests cover decoding of each reply type, error codes for bad framing, HTTP errors and a stopped
 * server, and when a cached reply is served.
 */
package com.rennenex.sdk.netdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;

import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.cache.DBCacheMetaData;
import com.rennenex.sdk.netdata.msg.CmdNetdataMsg;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.AesUtil;
import com.rennenex.sdk.util.ContextHolder;
import com.rennenex.sdk.util.HttpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CmdNetdataWorkerTest
{
	static final String JSON = "{\"respcode\":0,\"cityname\":\"深圳\"}";

	/**
	 * A Service with no binder, built only to give the worker's constructor a Service instance.
	 */
	public static class Host extends Service
	{
		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}
	}

	/** The cmdcache table the app's DBProvider serves, in memory */
	public static class CacheTables extends ContentProvider
	{
		/**
		 * Set in onCreate; every operation takes the URI's last path segment as the table name.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate()
		{
			// A null path gives an in-memory database, so the table starts empty for each test.
			db = SQLiteDatabase.create(null);
			db.execSQL(DBCacheMetaData.CmdCacheMetaData.SQL_CREATE_TABLE);
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order)
		{
			return db.query(uri.getLastPathSegment(), cols, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args)
		{
			return db.update(uri.getLastPathSegment(), values, sel, args);
		}

		@Override
		public int delete(Uri uri, String sel, String[] args)
		{
			return db.delete(uri.getLastPathSegment(), sel, args);
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}
	}

	HttpServer server;
	/**
	 * Volatile because the server's handler thread reads and writes these while the test thread
	 * sets them; status starts at 200, and reply must be set before the first request.
	 */
	volatile int status = 200;
	volatile String reply;
	volatile String lastBody;
	volatile int hits;
	CmdNetdataWorker worker;
	HandlerThread thread;
	/**
	 * Filled by each message's handler and drained by send.
	 */
	final BlockingQueue<NetRequest> results = new LinkedBlockingQueue<NetRequest>();

	@Before
	public void setUp() throws Exception
	{
		// The application context goes into the holder before the provider and the worker are set
		// up.
		ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
		// Cache reads and writes made through the cache authority reach CacheTables and its
		// in-memory table.
		Robolectric.setupContentProvider(CacheTables.class, DBCacheMetaData.AUTHORITIES);
		// Port 0 lets the system pick a free port, which cmd reads back from getAddress; a backlog
		// of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				hits++;
				// Keeps the whole request body, so the tests can check how the command data was
				// framed and whether it was encrypted.
				lastBody = new String(HttpUtils.readStream(ex.getRequestBody()), "UTF-8");
				byte[] out = reply.getBytes("UTF-8");
				// The length sent is the UTF-8 byte count, which is larger than the character
				// count because the reply holds Chinese text.
				ex.sendResponseHeaders(status, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		worker = new CmdNetdataWorker(Robolectric.buildService(Host.class).create().get(), "t");
		// Result messages are handled on this thread, which passes them to the test thread through
		// the blocking queue.
		thread = new HandlerThread("results");
		thread.start();
	}

	@After
	public void tearDown()
	{
		worker.shutdown();
		thread.quit();
		server.stop(0);
	}

	CmdNetdataMsg cmd(String name)
	{
		CmdNetdataMsg m = new CmdNetdataMsg();
		m.seqId = 7;
		m.userId = "u1";
		m.dataId = "sig-" + name;
		m.cacheGroup = "cmd";
		m.cmdId = name;
		// Each command is a path under /index.php/ on the local server with fixed uid and sid
		// values; the single root context answers every one.
		m.cmdUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php/" + name + "?uid=u1&sid=s1";
		m.cmdData = "{\"cmd\":\"" + name + "\"}";
		// -1 in both cache fields; the cache test sets cacheValidTime to a real save time when it
		// wants a cached read.
		m.cacheVerNum = -1;
		m.cacheValidTime = -1;
		// Both keys are empty by default; the tests that need encryption set their own keys.
		m.defSecretKey = "";
		m.cmdSecretKey = "";
		m.handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				// Every result is expected to arrive with what 32770; any other value fails inside
				// the handler thread, not in the test method.
				assertEquals(32770, msg.what);
				results.add((NetRequest) msg.obj);
			}
		};
		return m;
	}

	NetRequest send(CmdNetdataMsg m) throws Exception
	{
		// submit returns false while the worker will not take the message, so it is offered again
		// every 20 ms until it is accepted.
		while (!worker.submit(m)) {
			Thread.sleep(20);
		}
		// Waits up to 20 seconds; on timeout poll returns null, and the next line then throws a
		// NullPointerException instead of failing an assertion.
		NetRequest r = results.poll(20, TimeUnit.SECONDS);
		// seqId and cmdId tie the result to the message sent, since every send shares one result
		// queue.
		assertEquals(m.seqId, r.seqId);
		assertEquals(m.cmdId, r.cmdId);
		return r;
	}

	static String data(NetRequest r) throws Exception
	{
		return new String(r.data, "UTF-8");
	}

	@Test
	public void eachReplyTypeIsDecodedIntoTheResultData() throws Exception
	{
		// Type 2: DATA is plain Base64 of the JSON; Base64.DEFAULT adds a line break, and the test
		// expects the worker to decode it anyway.
		reply = "<TYPE>2</TYPE><DATA>" + Base64.encodeToString(JSON.getBytes("UTF-8"), Base64.DEFAULT) + "</DATA>";
		NetRequest r = send(cmd("cs1/common/getcitylist"));
		assertEquals(0, r.errorCode);
		assertEquals(JSON, data(r));
		// A request without cmdCrypto goes out as the bare command JSON inside REQ tags.
		assertEquals("<REQ>{\"cmd\":\"cs1/common/getcitylist\"}</REQ>", lastBody);

		CmdNetdataMsg m = cmd("cs1/sso/gettoken");
		m.defSecretKey = "default-key";
		// Type 0: the reply body is encrypted with defSecretKey.
		reply = "<TYPE>0</TYPE><DATA>" + AesUtil.encrypt("default-key", JSON) + "</DATA>";
		assertEquals(JSON, data(send(m)));

		// type 1: the request goes out encrypted with the session key and the reply comes back so
		m = cmd("cs1/user/getuserinfo");
		m.cmdCrypto = true;
		m.cmdSecretKey = "session-key";
		reply = "<TYPE>1</TYPE><DATA>" + AesUtil.encrypt("session-key", JSON) + "</DATA>";
		assertEquals(JSON, data(send(m)));
		// substring(5, length - 6) strips the 5-character <REQ> and the 6-character </REQ> before
		// the body is decrypted with the session key.
		assertEquals(m.cmdData, AesUtil.decrypt("session-key", lastBody.substring(5, lastBody.length() - 6)));

		// a type 1 reply to a request sent in the clear is refused
		assertEquals(1, send(cmd("cs1/user/getuserinfo")).errorCode);
	}

	@Test
	public void transportFailuresGiveTheirErrorCodes() throws Exception
	{
		// A body without TYPE and DATA tags gives error code 2.
		reply = "<html>no framing</html>";
		assertEquals(2, send(cmd("cs1/sso/login")).errorCode);

		// HTTP 500 gives code 3; status stays 500 for the rest of this test.
		status = 500;
		assertEquals(3, send(cmd("cs1/sso/login")).errorCode);

		// Once the server is stopped the connection fails, which also gives code 3, and the result
		// carries no data.
		server.stop(0);
		NetRequest r = send(cmd("cs1/sso/login"));
		assertEquals(3, r.errorCode);
		assertEquals(null, r.data);
	}

	@Test
	public void savedReplyIsServedFromTheCacheWhileValid() throws Exception
	{
		reply = "<TYPE>2</TYPE><DATA>" + Base64.encodeToString(JSON.getBytes("UTF-8"), Base64.DEFAULT) + "</DATA>";
		CmdNetdataMsg m = cmd("cs1/common/getcfginfo");
		// Reads from the cache and saves to it; with cacheCrypto set, the stored entry is
		// encrypted with cacheSecretKey.
		m.readCache = true;
		m.saveCache = true;
		m.cacheCrypto = true;
		m.cacheSecretKey = "cache-key";
		// Nothing is cached yet, so this send reaches the server once and saves the reply; its
		// cacheKey and cacheSaveTime drive the later steps.
		NetRequest first = send(m);
		assertTrue(first.saved);
		assertFalse(first.fromCache);
		assertEquals(1, hits);
		// kept encrypted on disk
		assertFalse(new String(CacheManager.getInstance().getBytes("cmd", first.cacheKey), "UTF-8").contains("respcode"));

		// asked for a reply saved at or after its save time: served from the cache
		m.cacheValidTime = first.cacheSaveTime;
		// A cacheValidTime equal to the save time counts as valid, so the reply comes from the
		// cache and the hit count stays at 1.
		NetRequest cached = send(m);
		assertTrue(cached.fromCache);
		assertEquals(JSON, data(cached));
		assertEquals(1, hits);

		// asked for a newer one: fetched again
		m.cacheValidTime = first.cacheSaveTime + 1;
		// One past the save time makes the saved entry too old, so the server is asked again and
		// the hit count reaches 2.
		NetRequest fresh = send(m);
		assertFalse(fresh.fromCache);
		assertEquals(JSON, data(fresh));
		assertEquals(2, hits);
	}
}
