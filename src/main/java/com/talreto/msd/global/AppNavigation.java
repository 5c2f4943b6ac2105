/*
 * Handles app-wide transitions: starting and stopping background services, exiting, and choosing
 * the next screen. Each navigate method first asks MSDApplication to finish activities, then picks
 * a target screen, starts it, and finally finishes the calling activity if one is given. The home
 * and login targets depend on CommonUtils checks such as a set gesture lock or a version change.
 * Services are started on the application context, so their lifetime is not tied to the caller. A
 * few URL and accessibility checks sit here too.
 */
package com.talreto.msd.global;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.activity.GestureLockActivity;
import com.talreto.msd.activity.GuideActivity;
import com.talreto.msd.activity.LoginActivity;
import com.talreto.msd.activity.MainActivity;
import com.talreto.msd.activity.StartActivity;
import com.talreto.msd.service.CmdDataService;
import com.talreto.msd.service.PushmsgService;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

public class AppNavigation {
	
	
	public static void startPushService(Context ctx){
		Intent alarm = new Intent(ctx.getApplicationContext(), PushmsgService.class);
		ctx.getApplicationContext().startService(alarm);
	}
	
	/**
	 * 启动命令数据服务
	 * @param ctx
	 */
	public static void startCmdDataService(Context ctx) {
		Intent alarm = new Intent(ctx.getApplicationContext(), CmdDataService.class);
		ctx.getApplicationContext().startService(alarm);
	}
	
	
	/**
	 * 停止命令数据服务
	 * @param ctx
	 */
	public static void stopCmdDataService(Context ctx) {
		Intent alarm = new Intent(ctx.getApplicationContext(), CmdDataService.class);
		ctx.getApplicationContext().stopService(alarm);
	}
	

	
	/**
	 * 退出App
	 * @param ctx
	 */
	public static void exitApp(Context ctx) {
		Logger.logInfo("System", " App exit!");
		// A null context skips stopping the command service, but the application still exits.
		if(ctx != null) {
			stopCmdDataService(ctx);
		}
		MSDApplication.getInstance().exitApp();
	}
	
	
	/**
	 * 打开升级链接
	 * 
	 * @param ctx
	 * @param uri
	 */
	public static void openUpgradeUrl(Context ctx, String uri) {
        try{
   		  Logger.logInfo("System", " Go to Upgrade!");
            String path = uri;// 设置需要打开的地址 
            
           // URI to web
           Uri webpage = Uri.parse(path); 
           // Whatever app handles ACTION_VIEW gets the upgrade URI, and then this app exits. If no
           // app can open it, the exception skips the exit and only a toast is shown.
           ctx.startActivity(new Intent(Intent.ACTION_VIEW, webpage));
           AppNavigation.exitApp(ctx);
          
        }catch(ActivityNotFoundException e){
           //没有可打开该地址的应用则提示
	       	Toast.makeText(ctx, ctx.getString(R.string.path_error), Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * 导航到主页
	 * @param ctx
	 * @param activity
	 */
	public static void navigateToHome(Context ctx, Activity activity){
		//结束全部正在执行的Activity
		MSDApplication.getInstance().finishActivities(false, activity);

		// A set gesture lock takes priority over the guide shown after a version change.
		// MainActivity is the fallback when neither applies.
		if(CommonUtils.isGestureLockSet(ctx)){
			Intent intent = new Intent(ctx, GestureLockActivity.class);
			intent.setFlags(0);
			ctx.startActivity(intent);
		} else if(CommonUtils.checkVersionUpdated(ctx)){
			Intent intent = new Intent(ctx, GuideActivity.class);
			ctx.startActivity(intent);
		} else {
			Intent intent = new Intent(ctx, MainActivity.class);
			// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ctx.startActivity(intent);
		}
		
		// The caller finishes only after the next screen has been requested. A null activity is
		// allowed for callers that have none.
		if(activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * Uses the same screen choice as navigateToHome. The caller gets the given result code before
	 * it finishes.
	 */
	public static void navigateToHomeWithResult(Context ctx, Activity activity, int resultCode){
		//结束全部正在执行的Activity
		MSDApplication.getInstance().finishActivities(false, activity);

		if(CommonUtils.isGestureLockSet(ctx)){
			Intent intent = new Intent(ctx, GestureLockActivity.class);
			intent.setFlags(0);
			ctx.startActivity(intent);
		} else if(CommonUtils.checkVersionUpdated(ctx)){
			Intent intent = new Intent(ctx, GuideActivity.class);
			ctx.startActivity(intent);
		} else {
			Intent intent = new Intent(ctx, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			ctx.startActivity(intent);
		}
		
		if(activity != null) {
			activity.setResult(resultCode);
			activity.finish();
		}
	}
	
	/**
	 * 导航到登录界面
	 * @param ctx
	 */
	public static void navigateToLogin(Context ctx, Activity activity, boolean isAutoLogin){
		//结束全部正在执行的Activity
		MSDApplication.getInstance().finishActivities(false, activity);
		
		// The guide can only come up during auto-login. A manual login always goes to
		// LoginActivity.
		if(isAutoLogin && CommonUtils.checkVersionUpdated(ctx)){
			Intent intent = new Intent(ctx, GuideActivity.class);
			ctx.startActivity(intent);
		} else {
			Intent intent = new Intent(ctx, LoginActivity.class);
			ctx.startActivity(intent);
		}
		
		if(activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * 重启到启动界面
	 * @param ctx
	 */
	public static void restartToStart(Context ctx, Activity activity){
		//结束全部正在执行的Activity
		MSDApplication.getInstance().finishActivities(true, activity);
		
		// Here finishActivities is passed true, where the other navigate methods pass false,
		// before the start screen is reopened.
		Intent intent = new Intent(ctx, StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(intent);
	
		if(activity != null) {
			activity.finish();
		}
	}
	
	/**
	 * 结束界面
	 * @param ctx
	 * @param activity
	 */
	public static void finishActivity(Context ctx, Activity activity){
		// The activity is removed from MSDApplication's list before it finishes. The activity must
		// be non-null here, unlike in the navigate methods.
		MSDApplication.getInstance().removeActivity(activity);
		activity.finish();
	}
	
	/** url 是否为当前使用的服务器地址前缀 */
	public static boolean isServerUrl(String url){
		// This is an exact string comparison, so a trailing slash or a case difference from the
		// stored server URL gives false.
		return url.equals(CmdDataService.getServerUrl(MSDApplication.getInstance()));
	}
	
	public static boolean isVendorUrl(String url){
		String key = "vendor.example";
		// The key may match anywhere in the url, in the path or query as well as the host.
		int index = url.indexOf(key);
		return index >= 0;
	}
	
	public static boolean isAccessibilityEnabled(Context ctx) {
		boolean bEnabled = false;
		int ok;
		try { 
			ok = Settings.Secure.getInt( ctx.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED );
		} catch (Settings.SettingNotFoundException e) {
			Log.d("msd", e.getMessage());
			// A missing setting is treated as 0, which means accessibility is off.
			ok = 0;
		}
		
    	if (ok == 1) {
    		String settingValue = Settings.Secure.getString( ctx.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES );
    		if (settingValue != null) {
    			// The enabled-services value lists component names. A case-insensitive substring
    			// match on this package name counts any of its services as enabled.
    			bEnabled = settingValue.toLowerCase().contains(ctx.getPackageName().toLowerCase());
    		}
    	}
    	return bEnabled;
	}
	
}
