/*
 * Per-screen client for CmdDataService. The constructor starts and binds the service, and on
 * connect the three setup callbacks run in order unless stop came first. Each command carries the
 * service's token and URL prefix plus the caller's handler, so its result comes back to that
 * handler and must be passed to handleMessage. handleMessage routes token replies to
 * handleTokenResult, clears the login on session errors and hands everything else to
 * ClientCallback. Login state lives in the service, so one screen's logout clears loggedIn for
 * every client.
 */
package com.talreto.msd.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talreto.msd.cmd.AbsCmd;
import com.talreto.msd.cmd.CmdRequest;
import com.talreto.msd.cmd.GetTokenCmd;
import com.talreto.msd.cmd.MyOnTimeCmd;
import com.talreto.msd.cmd.req.metadata.CmdReqMetadataA_login_new;
import com.talreto.msd.cmd.resp.AbsCmdResp;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.LoginResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cfginfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_upinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.dbdata.DBdataUser;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.image.ImageMessageBuilder;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.ImageCache;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 界面访问命令数据服务的客户端。绑定服务并读取用户后依次回调 onUserDataLoaded、onInitialized、
 * onLoginReady；命令、图片和文件的结果经调用者的 Handler 回到 handleMessage，再交给回调。
 */
public class CmdServiceClient {

	/** 界面实现的回调 */
	public interface ClientCallback {
		/** 第一步：用户数据已读取 */
		void onUserDataLoaded();

		/** 第二步：建立命令对象 */
		void onInitialized();

		/** 第三步：登录状态就绪，绑定视图并首次加载 */
		void onLoginReady();

		/** 服务器告知会话已失效，需要重新登录 */
		void onLoginRequired();

		/** 返回 true 表示已处理完；handled 为 true 时错误已由服务处理，界面不必再提示 */
		boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean handled);

		boolean onImageResult(CmdCallback cb, boolean handled);

		boolean onFileResult(RequestError err, boolean handled);

		/** authId 1：获取令牌/登录；errCode 为命令的 respcode，loginCode 为登录结果 */
		void onAuthResult(int authId, int errCode, String errMsg, boolean autoLogin, int loginCode, String loginMsg);
	}

	private static final ImageCache imageCache = new ImageCache();
	/**
	 * Static and guarded by the class lock in nextRequestId, so ids keep rising across all
	 * clients.
	 */
	private static long lastRequestId = 0;

	private final Context context;
	private final Handler handler;
	private final ClientCallback callback;
	private CmdDataService service;
	/**
	 * Once set it stays true: later results are dropped, and this client cannot be restarted.
	 */
	private boolean stopped = false;
	private boolean loaded = false;
	/**
	 * Non-null from login until its reply is handled; handleMessage tests every command result
	 * against it first.
	 */
	private GetTokenCmd tokenCmd;
	private boolean autoLogin;
	/** clearLoginInfo 之后为 true：本界面已没有登录信息，直到再次 saveLoginInfo */
	private boolean loginCleared = false;
	private final ImageMessageBuilder imageBuilder = new ImageMessageBuilder();

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((CmdDataService.LocalBinder) binder).getService();
			// A client stopped before the connection arrives never runs its callbacks, though
			// service is still set.
			if (!stopped) {
				callback.onUserDataLoaded();
				callback.onInitialized();
				// Set before onLoginReady, so code run from that callback already sees
				// getIsLoadDataFinsh as true.
				loaded = true;
				callback.onLoginReady();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public CmdServiceClient(Context ctx, Handler handler, ClientCallback callback) {
		this.context = ctx.getApplicationContext();
		this.handler = handler;
		this.callback = callback;
		// 先启动服务，界面切换时不随解绑而停止
		AppNavigation.startCmdDataService(ctx);
		context.bindService(new Intent(context, CmdDataService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public boolean isReady() {
		return !stopped;
	}

	/**
	 * The guard stops a second stop from calling unbindService again, which would throw
	 * IllegalArgumentException.
	 */
	public void stop() {
		if (!stopped) {
			stopped = true;
			context.unbindService(connection);
		}
	}

	/** 回调都已执行 */
	public boolean getIsLoadDataFinsh() {
		return loaded;
	}

	// ****************** 结果分发 ******************
	public void handleMessage(Message msg) {
		if (stopped) {
			return;
		}
		// 32770 carries a command result (NetRequest), 32769 an image result and 32771 a file
		// error; any other code is ignored.
		if (msg.what == 32770) {
			NetRequest req = (NetRequest) msg.obj;
			CmdRespEmpty resp = new CmdRespEmpty();
			JSONObject json = resp.readResult(req);
			// A token reply is consumed here and never reaches onCmdResult.
			if (tokenCmd != null && tokenCmd.matchesResult(req)) {
				handleTokenResult(resp, json);
				return;
			}
			boolean handled = false;
			// Code 2 with a token saves the new keys and still passes the result on with handled
			// false.
			if (resp.respCode == 2 && resp.tokenInfo != null) {
				// 密钥更新
				service.saveToken(resp.tokenInfo);
			} else if ((resp.respCode == 9 || resp.respCode == 10 || resp.respCode == 11) && isLogin()) {
				clearLoginInfo();
				handled = true;
			}
			// onCmdResult runs before onLoginRequired, so the screen sees the failed result first;
			// its boolean return is not used here.
			callback.onCmdResult(req, resp, json, handled);
			if (handled) {
				callback.onLoginRequired();
			}
		} else if (msg.what == 32769) {
			callback.onImageResult((CmdCallback) msg.obj, false);
		} else if (msg.what == 32771) {
			callback.onFileResult((RequestError) msg.obj, false);
		}
	}

	/** 定时器的结果返回 true */
	public boolean handleResult(NetRequest req) {
		return "my_on_time".equalsIgnoreCase(req.cmdId);
	}

	// ****************** 命令 ******************
	/**
	 * readCache/cacheVerNum/cacheValidTime/saveCache 同 CmdRequest.toMessage；readLocalCache 为 true
	 * 时先用本地保存的结果（不论版本和时间），没有才请求服务器。
	 */
	public void sendCmd(CmdRequest<?> cmd, boolean readCache, long cacheVerNum, long cacheValidTime,
			boolean saveCache, boolean readLocalCache) {
		// Needs a bound service. The token is read at send time, so a command sent before gettoken
		// completes goes out with the token as it stands at that moment.
		cmd.setUrlPrefix(service.getUrlPrefix());
		cmd.setParams(service.token.uid, service.token.sid, "", false, service.token.secretkey, false, "");
		Message reqMsg = cmd.toMessage(handler, readCache, cacheVerNum, cacheValidTime, saveCache);
		if (readLocalCache) {
			NetRequest cached = cmd.loadFromCache(context.getContentResolver(), reqMsg, true);
			if (cached != null) {
				// A cache hit is posted rather than handled inline, so it still arrives later
				// through handleMessage, just like a network reply.
				handler.sendMessage(handler.obtainMessage(32770, cached));
				return;
			}
		}
		service.sendCmd(reqMsg);
	}

	public void sendCmd(AbsCmd<?> cmd, boolean readCache, long cacheVerNum, long cacheValidTime,
			boolean saveCache, boolean readLocalCache) {
		cmd.setUrlPrefix(service.getUrlPrefix());
		cmd.setParams(service.token.uid, service.token.sid, "", false, service.token.secretkey, false, "");
		service.sendCmd(cmd.toMessage(handler, readCache, cacheVerNum, cacheValidTime, saveCache));
	}

	/** 把原始结果填入命令的响应对象，须在读取 getResponse() 之前调用 */
	public void handleCmdResponse(CmdRequest<?> cmd, CmdRespEmpty resp, JSONObject json) {
		cmd.fillResponse(resp);
		cmd.parseResponse(json);
	}

	public void handleCmdResponse(AbsCmd<?> cmd, CmdRespEmpty resp, JSONObject json) {
		AbsCmdResp data = cmd.getRespdataObj();
		// Copies the three common fields into the command's own response object before the body is
		// parsed.
		data.respcode = resp.respCode;
		data.errorcause = resp.errorCause;
		data.newtokeninfo = resp.tokenInfo;
		cmd.parseResponse(json);
	}

	/** 丢弃已到达但未处理的命令结果，旧的分页结果不会再追加 */
	public void cancelRequests() {
		// Removes only pending 32770 messages on this handler, so image and file results still
		// arrive; requests already sent to the server are not stopped.
		handler.removeMessages(32770);
	}

	/** 递增的请求号，取当前毫秒数，作为缓存版本/时间参数时使旧缓存失效 */
	public long nextRequestId() {
		synchronized (CmdServiceClient.class) {
			// Takes the clock, or one more than the last id if the clock has not moved: two calls
			// in the same millisecond T return T and T+1.
			lastRequestId = Math.max(lastRequestId + 1, System.currentTimeMillis());
			return lastRequestId;
		}
	}

	/** 在 delayMs 后以 NetRequest.userId 为 tag 返回一个 my_on_time 结果 */
	public void scheduleTimer(String tag, long delayMs) {
		MyOnTimeCmd timer = new MyOnTimeCmd();
		// delayMs is cast to int, so any delay longer than Integer.MAX_VALUE milliseconds (about
		// 24.8 days) wraps.
		timer.setParams(tag, (int) delayMs);
		timer.setResponse(new CmdRespEmpty());
		// Sent as an ordinary uncached command, so its result comes back through handleMessage
		// like any other command result.
		sendCmd(timer, false, -1, -1, false, false);
	}

	// ****************** 图片 ******************
	public ImageCache getImageCache() {
		return imageCache;
	}

	public void downloadImage(long groupId, int groupIdx, String url, int partId, boolean readCache,
			long cacheVer, long cacheTime, boolean saveCache, boolean retByteData) {
		sendImageWithHandler(handler, groupId, groupIdx, url, partId, readCache, cacheVer, cacheTime, saveCache, retByteData);
	}

	/** 结果（what 32769，CmdCallback）发给 h */
	public void sendImageWithHandler(Handler h, long groupId, int groupIdx, String url, int partId, boolean readCache,
			long cacheVer, long cacheTime, boolean saveCache, boolean retByteData) {
		service.sendImage(imageBuilder.createMessage(h, groupId, groupIdx, url, partId, readCache, cacheVer, cacheTime,
				saveCache, retByteData));
	}

	// ****************** 会话 ******************
	public boolean isLogin() {
		return service != null && service.loggedIn;
	}

	/** 退出登录（clearLoginInfo）之后返回 null */
	public DBdataUser getUserInfo() {
		// Returns the service's live user object, so changes made by the caller are seen by every
		// client.
		return loginCleared ? null : service.user;
	}

	/** 只更新已保存过的用户记录 */
	public void saveUserData(DBdataUser user) {
		// The shared user is changed in memory even when checkData fails and nothing is written.
		service.user.valueOf(user);
		if (service.user.checkData()) {
			DbAccess.saveLogin(context.getContentResolver(), service.user);
		}
	}

	public long getAppRuntime() {
		return service.runTime;
	}

	public void saveRunTime(long runTime) {
		service.runTime = runTime;
	}

	public CmdRespMetadata_cfginfo getSysConfig() {
		return service.cfgInfo;
	}

	public CmdRespMetadata_upinfo getVersionInfo() {
		return service.upInfo;
	}

	/** 取令牌；保存有登录令牌的用户同时自动登录 */
	public void requestLogin() {
		DBdataUser user = service.user;
		// Auto-login needs all four conditions: a valid record, autoLogin 1, isLogout 0 and a
		// stored login token. Otherwise only the token and config are fetched.
		if (user.checkData() && user.autoLogin == 1 && user.isLogout == 0 && !TextUtils.isEmpty(user.loginPassword)) {
			CmdReqMetadataA_login_new meta = new CmdReqMetadataA_login_new();
			meta.loginid = user.loginId;
			meta.loginpw = user.loginPassword;
			meta.logintype = 1;
			meta.clienttoken = MSDApplication.getInstance().getDeviceId2();
			login(true, true, meta, true);
		} else {
			login(true, false, null, false);
		}
	}

	/**
	 * 发送 gettoken，getCfg 同时取配置，loginNow 同时用 meta 登录；结果由 onAuthResult(1, ...) 返回，
	 * autoLogin 原样带回。
	 */
	public void login(boolean getCfg, boolean loginNow, CmdReqMetadataA_login_new meta, boolean autoLogin) {
		MSDApplication app = MSDApplication.getInstance();
		if (meta != null) {
			meta.ua = app.getUserAgent();
			meta.net = app.getNetworkType();
		}
		this.autoLogin = autoLogin;
		tokenCmd = new GetTokenCmd();
		tokenCmd.setResponse(new LoginResp());
		tokenCmd.setLoginParams(app.getUserAgent(), app.getNetworkType(), getCfg ? 1 : 0, loginNow ? 1 : 0, meta,
				app.getDeviceId2());
		sendCmd(tokenCmd, false, -1, -1, false, false);
	}

	private void handleTokenResult(CmdRespEmpty resp, JSONObject json) {
		handleCmdResponse(tokenCmd, resp, json);
		LoginResp result = tokenCmd.getResponse();
		// Cleared before the callbacks run, so a login started from onAuthResult gets a fresh
		// tokenCmd.
		tokenCmd = null;
		int loginCode = 0;
		String loginMsg = "";
		if (result.respCode == 0) {
			if (result.tokenInfo2 != null) {
				// loggedIn is cleared first, so saveToken stores the new token without touching
				// the user record; saveLoginInfo later sets loggedIn and saves again if the login
				// succeeded.
				service.loggedIn = false;
				service.saveToken(result.tokenInfo2);
			}
			if (result.cfgInfo != null) {
				service.cfgInfo = result.cfgInfo;
			}
			if (result.upInfo != null) {
				service.upInfo = result.upInfo;
			}
			// Login fields count only when the server attempted the login (loginFlag 1); a
			// gettoken failure skips all of this and reports loginCode 0.
			if (result.loginFlag == 1) {
				loginCode = result.loginRespCode;
				loginMsg = result.loginErrorCause;
				if (loginCode == 0) {
					saveLoginInfo(result.userInfo, result.loginToken);
					onLoginSuccess();
				}
			}
		}
		Logger.logInfo("CmdServiceClient", "gettoken " + result.respCode + " login " + loginCode);
		// The message is the gettoken error when that failed; otherwise it is the login message,
		// which is empty when no login ran.
		callback.onAuthResult(1, result.respCode, result.respCode != 0 ? result.errorCause : loginMsg, autoLogin,
				loginCode, loginMsg);
	}

	/** 登录/注册成功：保存用户信息和登录令牌，以后启动时自动登录 */
	public void saveLoginInfo(CmdRespMetadata_userinfo userInfo, String loginToken) {
		DBdataUser user = service.user;
		// A different user id resets the record first, so one account's fields never carry over
		// into another's.
		if (user.userId != userInfo.userid) {
			user.init();
		}
		user.userId = userInfo.userid;
		user.loginId = userInfo.loginid;
		user.userName = userInfo.nickname;
		// The server's login token is stored in place of a password, and requestLogin sends it for
		// the next auto-login.
		user.loginPassword = loginToken;
		user.loginType = 1;
		user.autoLogin = 1;
		user.isLogout = 0;
		user.defaultFlag = 1;
		user.lastLoginTime = System.currentTimeMillis();
		service.loggedIn = true;
		loginCleared = false;
		// Re-saves the current token now that loggedIn is true, which writes the ids and keys into
		// the user and saves the row.
		service.saveToken(service.token);
		MSDApplication.getInstance().setUserInfo(userInfo);
	}

	/** 登录后开始接收推送消息 */
	public void onLoginSuccess() {
		AppNavigation.startPushService(context);
	}

	/** 退出登录：清除登录令牌，不再自动登录；手势密码随登录一起清除（忘记手势后重新登录） */
	public void clearLoginInfo() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("msd_gesturelock").commit();
		DBdataUser user = service.user;
		service.loggedIn = false;
		loginCleared = true;
		user.loginPassword = "";
		user.autoLogin = 0;
		user.isLogout = 1;
		user.lastLogoutTime = System.currentTimeMillis();
		if (user.checkData()) {
			DbAccess.saveLogin(context.getContentResolver(), user);
		}
		MSDApplication.getInstance().setUserInfo(null);
	}
}
