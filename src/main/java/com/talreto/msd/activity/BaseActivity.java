/*
 * Base for the app's activities that shows a gesture lock after about 500 seconds in the
 * background and keeps a CmdServiceClient tied to one handler. onCreate registers the activity
 * with MSDApplication and builds the handler and the client; onDestroy releases both and
 * unregisters. When onStop finds the app backgrounded with a gesture lock value stored, it starts
 * one-second ticks that count idleCountdown down to 0. onRestart and onResume cancel queued ticks,
 * and onResume opens GestureLockActivity if the count ran out, then refills it. Every handler
 * message passes through the tick logic and then to the client.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.service.CmdServiceClient;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseActivity extends Activity implements CmdServiceClient.ClientCallback
{
	/**
	 * what code marking countdown ticks, so the tick logic ignores every other message the handler
	 * carries.
	 */
	private final int resetMessageWhat = 360994967;
	private final int idleLimit = 500;
	/**
	 * Lowered once per tick; 0 means the idle limit was reached while in the background.
	 */
	private int idleCountdown = idleLimit;// 初始闲置500秒后显示手势

	private BaseActivityHandler serviceHandler = null;
	private CmdServiceClient cmdService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		MSDApplication.getInstance().addActivity(this);
		this.ensureCmdService();
	}

	@Override
	public Resources getResources()
	{// 禁止调整字体大小
		// Each call applies a default Configuration, whose font scale is 1.0, so the system font
		// size does not scale text; failures are ignored and the resources are returned unchanged.
		Resources res = super.getResources();
		try
		{
			Configuration config = new Configuration();
			config.setToDefaults();
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		catch (Exception localException)
		{
		}
		return res;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		if (serviceHandler != null)
		{
			// 避免有残留的消息重复处理
			serviceHandler.removeMessages(resetMessageWhat);
		}
		// Reaching 0 takes 500 ticks: the first, 1 s after onStop, takes 500 to 499, and the
		// 500th, about 500 s in, leaves 0.
		if (idleCountdown <= 0)
		{
			serviceHandler.removeMessages(resetMessageWhat);
			// The lock screen is not opened when it is already the top activity or when no gesture
			// lock is set.
			if (!isGestureLockOnTop() && CommonUtils.isGestureLockSet(getApplication()))
			{
				Intent gestureIntent = new Intent(this, GestureLockActivity.class);
				gestureIntent.setFlags(1);
				startActivity(gestureIntent);
			}
		}
		// Refilled after the check, so an expired count opens the lock once and the next
		// background stay starts from the full limit.
		idleCountdown = idleLimit;
		super.onResume();
	}

	private Boolean isGestureLockOnTop()
	{

		ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		// Reads the top activity of the most recent task and compares its full class name with
		// GestureLockActivity's.
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		String aPackageName = componentInfo.getClassName();
		if (!TextUtils.isEmpty(aPackageName))
		{
			if (aPackageName.equals("com.talreto.msd.activity.GestureLockActivity"))
				return true;
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * 
	 * 当后台 手势状态没有启动时，不会重置手势状态
	 */
	@Override
	protected void onStop()
	{
		// Ticks start only when the whole app, not just this activity, has left the foreground and
		// a value is stored under msd_gesturelock.
		if (!isAppInForeground(getApplication()) && PreferenceManager.getDefaultSharedPreferences(this).getString("msd_gesturelock", null) != null)
		{// 当前应用在后台
			// 开启倒计时
			serviceHandler.sendEmptyMessageDelayed(resetMessageWhat, 1000L);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		this.releaseCmdService();
		MSDApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		// A return to the foreground stops the countdown; the count itself is refilled in
		// onResume.
		if (isAppInForeground(getApplication()))
		{// 当前应用在前台
			// 从后台切换到前台
			if (serviceHandler != null)
			{
				// 避免有残留的消息重复处理
				serviceHandler.removeMessages(resetMessageWhat);
			}
		}
		super.onRestart();
	}

	// ******************protected service methods*****************
	/** 初始化手势操作服务 */
	public CmdServiceClient ensureCmdService()
	{
		// Any existing client was built with the previous handler, so it is released first and
		// rebuilt below with the new one.
		if (this.serviceHandler == null)
		{
			this.releaseCmdService();
			this.serviceHandler = new BaseActivityHandler(this);
		}
		// A client that is not ready is stopped and replaced; a ready one is reused.
		if (this.cmdService == null || !this.cmdService.isReady())
		{
			if (this.cmdService != null)
				this.cmdService.stop();
			this.cmdService = new CmdServiceClient(this, this.serviceHandler, this);
		}
		return this.cmdService;
	}

	/** 释放手势操作服务 */
	public void releaseCmdService()
	{
		// After a release, ensureCmdService builds both the handler and the client anew.
		if (this.cmdService != null)
		{
			this.cmdService.stop();
			this.cmdService = null;
		}
		if (this.serviceHandler != null)
		{
			this.serviceHandler = null;
		}
	}

	private void dispatchMessage(Message msg)
	{
		if (this.cmdService != null)
			this.cmdService.handleMessage(msg);
	}

	/** 重置锁屏时间 */
	private void handleResetTick(Message msg)
	{
		// Each tick schedules the next and then decrements, so the chain runs itself until the
		// count hits 0, then removes any queued tick.
		if (msg.what == resetMessageWhat)
		{
			if (idleCountdown > 0)
			{
				if (serviceHandler != null)
				{
					serviceHandler.sendEmptyMessageDelayed(resetMessageWhat, 1000L);
					--idleCountdown;
				}
			}
			else
			{
				if (serviceHandler != null)
					serviceHandler.removeMessages(resetMessageWhat);
			}
			Logger.logVerbose("resetTime", "=" + idleCountdown);
		}
	}

	static class BaseActivityHandler extends Handler
	{
		/**
		 * Weak, so queued delayed ticks do not keep the activity alive; messages arriving after it
		 * is collected are dropped.
		 */
		WeakReference<BaseActivity> activityRef;

		public BaseActivityHandler(BaseActivity activity)
		{
			activityRef = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (activityRef != null)
			{
				BaseActivity activity = activityRef.get();
				if (activity != null)
				{
					// Tick handling runs before the client sees the same message.
					activity.handleResetTick(msg);
					activity.dispatchMessage(msg);
				}
			}
		}
	}

	/**
	 * This is true when this package's process runs with foreground importance.
	 */
	public boolean isAppInForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds the process named after this package and reports whether its importance is
		// foreground; a null list or no match gives false.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo process : processes)
		{
			if (!TextUtils.isEmpty(process.processName) && process.processName.equals(this.getPackageName()))
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		return false;
	}

	/** 处理超时重置 */
	public void resetGestureState()
	{
		AppNavigation.exitApp(this);
	}

	/**
	 * 处理解锁事件
	 */
	public void openGestureLock()
	{
		// ensureCmdService first rebuilds the client if it is missing or not ready, so isLogin is
		// asked of a live client.
		boolean fUserLogin = this.ensureCmdService().isLogin();
		if (fUserLogin)
			AppNavigation.navigateToHome(this, this);
		else
			AppNavigation.navigateToHome(this, this);
	}

	/**
	 * 处理设置手势密码
	 */
	public void openGestureSetup()
	{
		AppNavigation.navigateToLogin(this, this, true);
	}

	/** 未检测到登录用户，需要重新登录的处理 */
	@Override
	public void onLoginRequired()
	{
		AppNavigation.restartToStart(this, this);
	}

}
