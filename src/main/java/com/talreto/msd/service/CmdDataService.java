/*
 * Long-lived service that owns the network dispatch threads and the in-memory session. The command
 * and file dispatchers each run their own looper, and three image workers take jobs fed by one
 * dispatch thread. The user, token, config and version info live here, and clients bound through
 * LocalBinder read and change these package-private fields directly. The last default login is
 * loaded in onCreate, so it is present before any client receives the binder.
 */
package com.talreto.msd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cfginfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_tokeninfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_upinfo;
import com.talreto.msd.dbdata.DBdataUser;
import com.talreto.msd.global.DbAccess;
import com.rennenex.sdk.netdata.CmdNetdataDispatcher;
import com.rennenex.sdk.netdata.FileDownloadDispatcher;
import com.rennenex.sdk.netdata.ImgNetdataWorker;
import com.rennenex.sdk.netdata.msg.ImgNetdataMsg;
import com.rennenex.sdk.util.Logger;

/**
 * 命令数据服务：持有命令、图片和文件下载的分发线程，以及本次运行的会话（令牌、用户、配置）。
 * 各界面通过 CmdServiceClient 绑定本服务。
 */
public class CmdDataService extends Service {

	/** 服务器地址前缀：系统属性 server_url_prefix 优先（测试和单独启动时指向替身服务器），否则取资源。 */
	public static String getServerUrl(Context ctx) {
		return System.getProperty("server_url_prefix", ctx.getString(R.string.server_url_prefix));
	}

	private final LocalBinder binder = new LocalBinder();
	private CmdNetdataDispatcher cmdDispatcher;
	private FileDownloadDispatcher fileDispatcher;
	private ImgNetdataWorker[] imgWorkers;
	private HandlerThread imgThread;
	private Handler imgHandler;

	DBdataUser user = new DBdataUser();
	CmdRespMetadata_tokeninfo token = new CmdRespMetadata_tokeninfo();
	CmdRespMetadata_cfginfo cfgInfo = new CmdRespMetadata_cfginfo();
	CmdRespMetadata_upinfo upInfo = new CmdRespMetadata_upinfo();
	/**
	 * Set by the client on login and cleared on logout or when gettoken returns a new token;
	 * saveToken writes the token into the user record only while this is true.
	 */
	boolean loggedIn = false;
	long runTime = 0;

	public class LocalBinder extends Binder {
		public CmdDataService getService() {
			return CmdDataService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		cmdDispatcher = new CmdNetdataDispatcher(this);
		cmdDispatcher.startLooper();
		fileDispatcher = new FileDownloadDispatcher(this);
		fileDispatcher.startLooper();
		imgWorkers = new ImgNetdataWorker[3];
		for (int i = 0; i < imgWorkers.length; i++) {
			imgWorkers[i] = new ImgNetdataWorker(this, i + "");
		}
		imgThread = new HandlerThread("img_dispatch");
		imgThread.start();
		// This handler runs on img_dispatch, so the retry sleep below blocks only that thread;
		// queued image messages wait behind the one being placed.
		imgHandler = new Handler(imgThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 等待空闲的图片线程
				while (!dispatchImage((ImgNetdataMsg) msg.obj)) {
					// Retries every 500 ms with no limit until some worker accepts, so a job waits
					// for as long as all three workers stay busy.
					SystemClock.sleep(500);
				}
			}
		};
		// 读取上次登录的用户
		DbAccess.queryDefaultLogin(getContentResolver(), user);
		Logger.logInfo("CmdDataService", "onCreate " + user.toString());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		cmdDispatcher.shutdown();
		fileDispatcher.shutdown();
		for (ImgNetdataWorker worker : imgWorkers) {
			worker.shutdown();
		}
		imgThread.quit();
		super.onDestroy();
	}

	private boolean dispatchImage(ImgNetdataMsg msg) {
		for (ImgNetdataWorker worker : imgWorkers) {
			if (worker.submit(msg)) {
				return true;
			}
		}
		return false;
	}

	public String getUrlPrefix() {
		return getServerUrl(this);
	}

	/** msg.what 2，obj 为 CmdNetdataMsg */
	public boolean sendCmd(Message msg) {
		return cmdDispatcher.enqueue(msg);
	}

	/** msg.what 1，obj 为 ImgNetdataMsg */
	public boolean sendImage(Message msg) {
		// Copies what and obj into a message owned by imgHandler, so the job goes to the dispatch
		// thread whatever handler the caller's message targets.
		return imgHandler.sendMessage(Message.obtain(imgHandler, msg.what, msg.obj));
	}

	/** 保存令牌，已登录用户同时写入用户记录 */
	void saveToken(CmdRespMetadata_tokeninfo tokenInfo) {
		token = tokenInfo;
		if (loggedIn) {
			user.serverUid = token.uid;
			user.sessionId = token.sid;
			user.secretKey = token.secretkey;
			user.deviceId = token.deviceid;
			long id = DbAccess.saveLogin(getContentResolver(), user);
			// rowId is replaced only when saveLogin returns a positive id, so a failed save keeps
			// the old row id.
			if (id > 0) {
				user.rowId = id;
			}
		}
	}
}
