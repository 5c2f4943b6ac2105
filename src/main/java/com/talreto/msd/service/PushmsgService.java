/*
 * Polls the server for push messages through a CmdServiceClient and turns each returned message
 * into a system notification. The client drives the service through its callbacks: onInitialized
 * builds the one reusable GetPushMsgCmd, onLoginReady sends the first request, and onCmdResult
 * posts the notifications and schedules the next request on the handler. Both requestPushMsg and
 * onCmdResult use pushCmd, so they need onInitialized to have run first. Whenever the client
 * reports that the user is not logged in, the service stops itself.
 */
package com.talreto.msd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talreto.msd.R;
import com.talreto.msd.activity.NotifyActivity;
import com.talreto.msd.cmd.GetPushMsgCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.PushMsgListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_pushmsginfo;
import com.talreto.msd.dbdata.DBdataUser;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import org.json.JSONObject;

/**
 * 推送消息服务：登录期间每 30 秒取一次推送消息，每条消息发一个通知，点开进入 NotifyActivity。
 */
public class PushmsgService extends Service implements CmdServiceClient.ClientCallback {

	/**
	 * Delay in milliseconds, counted from each push reply, before the next request is sent.
	 */
	private static final long POLL_INTERVAL = 30000L;
	private static final String CHANNEL_ID = "pushmsg";

	private CmdServiceClient client;
	private GetPushMsgCmd pushCmd;
	/**
	 * Used as both the notification id and the PendingIntent request code, then incremented.
	 * Messages 0, 1 and 2 therefore get separate notifications and separate intents, and
	 * FLAG_UPDATE_CURRENT never overwrites an earlier message's extras.
	 */
	private int notifyId = 0;
	/**
	 * Serves two roles: it hands every message it receives to the client, and it runs the poll
	 * Runnable.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			client.handleMessage(msg);
		}
	};
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			requestPushMsg();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		client = new CmdServiceClient(this, handler, this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The pending poll is dropped before the client stops, so requestPushMsg cannot run
		// against a stopped client.
		handler.removeCallbacks(poll);
		client.stop();
		super.onDestroy();
	}

	/** 未登录时停止服务 */
	private void requestPushMsg() {
		if (!client.isLogin()) {
			stopSelf();
			return;
		}
		DBdataUser user = client.getUserInfo();
		pushCmd.setPushParams(user.serverUid, user.sessionId, user.userId, user.deviceId);
		client.sendCmd(pushCmd, false, -1, -1, false, false);
	}

	private void notify(CmdRespMetadata_pushmsginfo info) {
		Intent intent = new Intent(this, NotifyActivity.class);
		intent.putExtra("pushmsginfo", info);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(this, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
				.setContentText(info.msgtitle).setContentIntent(pending).setAutoCancel(true);
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId++, builder.build());
	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		pushCmd = new GetPushMsgCmd();
		pushCmd.setResponse(new PushMsgListResp());
	}

	@Override
	public void onLoginReady() {
		requestPushMsg();
	}

	@Override
	public void onLoginRequired() {
		stopSelf();
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject json, boolean handled) {
		// Replies to other requests are left unclaimed by returning false.
		if (!pushCmd.matchesResult(req)) {
			return false;
		}
		client.handleCmdResponse(pushCmd, resp, json);
		if (pushCmd.getResponse().respCode == 0) {
			for (CmdRespMetadata_pushmsginfo info : pushCmd.getResponse().pushMsgList) {
				notify(info);
			}
		}
		// The next poll is scheduled whatever respCode was, so a failed reply still polls again.
		// Removing first leaves at most one poll pending from this path.
		handler.removeCallbacks(poll);
		handler.postDelayed(poll, POLL_INTERVAL);
		return true;
	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean handled) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError err, boolean handled) {
		return false;
	}

	@Override
	public void onAuthResult(int authId, int errCode, String errMsg, boolean autoLogin, int loginCode, String loginMsg) {
	}
}
