/*
 * Runs the gesture-lock idle countdown and a CmdServiceClient for FragmentActivity screens. The
 * client and a handler that refers to the activity weakly are built in onCreate and released in
 * onDestroy. onStop starts one-second ticks when another app is on top and a gesture lock value is
 * stored. Each tick lowers idleCountdown until it reaches 0. onRestart and onResume cancel queued
 * ticks, and onResume shows GestureLockActivity once the count has run out, then refills it. Every
 * handler message goes to the tick logic first, then to the client.
 */
package com.talreto.msd.activity;

import android.annotation.SuppressLint;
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
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.service.CmdServiceClient;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity implements CmdServiceClient.ClientCallback
{
	private final int resetMessageWhat = 360994967;
	private final int idleLimit = 500;
	private int idleCountdown = idleLimit;

	private BaseFragmentActivityHandler serviceHandler = null;
	private CmdServiceClient cmdService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Failures in the window flag or the transition are ignored, so ensureCmdService still
		// runs.
		try
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		catch (Exception e)
		{
		}
		this.ensureCmdService();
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
		// Expiry needs 500 one-second ticks after onStop, roughly 500 s in the background.
		if (idleCountdown <= 0)
		{
			serviceHandler.removeMessages(resetMessageWhat);
			if (!isGestureLockOnTop() && CommonUtils.isGestureLockSet(getApplication()))
			{
				Intent gestureIntent = new Intent(this, GestureLockActivity.class);
				gestureIntent.setFlags(1);
				startActivity(gestureIntent);
			}
		}
		// Refilled after the check, so expiry opens the lock once.
		idleCountdown = idleLimit;
		super.onResume();
	}

	private Boolean isGestureLockOnTop()
	{
		ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		// The package name only guards against an empty value; the match is on the top activity's
		// full class name.
		String aPackageName = componentInfo.getPackageName();
		if (!TextUtils.isEmpty(aPackageName))
		{
			if ("com.talreto.msd.activity.GestureLockActivity".equals(componentInfo.getClassName()))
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
		// The countdown starts only if another package's activity is on top and a value is stored
		// under msd_gesturelock.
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
		// A return to the foreground cancels queued ticks; idleCountdown keeps its value until
		// onResume refills it.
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
		// The handler must exist before the client, which is constructed with it; a new handler
		// forces the old client out first.
		if (this.serviceHandler == null)
		{
			this.releaseCmdService();
			this.serviceHandler = new BaseFragmentActivityHandler(this);
		}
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
		if (msg.what == resetMessageWhat)
		{
			if (idleCountdown > 0)
			{
				// Without a handler the method returns before decrementing or logging, so the
				// count stays where it was.
				if (serviceHandler == null)
					return;
				serviceHandler.sendEmptyMessageDelayed(resetMessageWhat, 1000L);
				--idleCountdown;
			}
			else
			{
				if (serviceHandler != null)
					serviceHandler.removeMessages(resetMessageWhat);
			}
			Logger.logVerbose("resetTime", "=" + idleCountdown);
		}
	}

	static class BaseFragmentActivityHandler extends Handler
	{
		/**
		 * Weak, so queued delayed ticks do not keep a finished activity alive; once it is
		 * collected, messages are ignored.
		 */
		WeakReference<BaseFragmentActivity> activityRef;

		public BaseFragmentActivityHandler(BaseFragmentActivity activity)
		{
			activityRef = new WeakReference<BaseFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (activityRef != null)
			{
				BaseFragmentActivity activity = activityRef.get();
				if (activity != null)
				{
					activity.handleResetTick(msg);
					activity.dispatchMessage(msg);
				}
			}
		}
	}

	public boolean isAppInForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Foreground here means the top activity of the most recent task belongs to this package;
		// an empty package name counts as background.
		List<RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		String aPackageName = componentInfo.getPackageName();
		if (TextUtils.isEmpty(aPackageName))
			return false;
		return aPackageName.equals(this.getPackageName());
	}

	/** 处理超时重置 */
	public void resetGestureState()
	{
		AppNavigation.exitApp(this);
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

	@Override
	public Resources getResources()
	{// 禁止调整字体大小
		// A default Configuration, with font scale 1.0, is applied on every call so the system
		// font size does not change text. An exception from updateConfiguration reaches the
		// caller.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
