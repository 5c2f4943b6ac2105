/*
 * Launch screen that, with the navigation bar hidden, checks runtime permissions, gets the user
 * logged in and then opens the gesture lock after a minimum splash time. The base class drives it:
 * onUserDataLoaded stamps a run time when none is stored, and onLoginReady starts
 * checkPermissions. Once every listed permission is granted, directly or after the rationale or
 * settings dialogs, startTime is set and loginOrEnter either asks the service to log in or goes to
 * scheduleNext. scheduleNext waits out the rest of two seconds on a service timer before
 * openGestureLock runs.
 */
package com.talreto.msd.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.dbdata.DBdataUser;
import com.talreto.msd.ui.CustomDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.DialogUtil;
import com.rennenex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	/**
	 * Static, so shared by every instance; set from the is_out extra in onLoginReady only after
	 * checkPermissions has been started.
	 */
	public static boolean isOut;
	static int launchCount = 0;
	private boolean loaded = false;
	/**
	 * Set just before loginOrEnter, so the two-second splash is measured from the end of the
	 * permission step, not from onCreate; it is zero until then.
	 */
	public long startTime = 0;
	/**
	 * Name of the service timer; handleLoginResult recognizes the timer's request by comparing
	 * this with req.userId, ignoring case.
	 */
	private String timerTag = "timer1";
	private int pendingState = 0;

	/**
	 * Matched in onActivityResult to recognize the return from this app's system settings page.
	 */
	private int settingsRequestCode = 1101;
	private int permissionRequestCode = 2023;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示模式
		Window _window = getWindow();
		WindowManager.LayoutParams params = _window.getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		_window.setAttributes(params);
		setContentView(R.layout.activity_start);
	}

	@Override
	public void onUserDataLoaded() {
		DBdataUser user = ensureCmdService().getUserInfo();
		// Only when no positive run time is stored is the current time written, to both the user
		// record and the run-time store; otherwise the stored value is kept.
		if (ensureCmdService().getAppRuntime() <= 0L) {
			user.lastRunTime = System.currentTimeMillis();
			ensureCmdService().saveUserData(user);
			ensureCmdService().saveRunTime(user.lastRunTime);
		}
		Logger.logDebug("USER_DATA_RUNTIME", user.toString());
	}

	@Override
	public void onInitialized() {
	}

	@Override
	public void onLoginReady() {
		checkPermissions();

		// Read after checkPermissions, which can reach loginOrEnter synchronously when nothing
		// needs requesting, so code on that path still sees the value from before this call.
		isOut = this.getIntent().getBooleanExtra("is_out", false);

	}

	/** 检查登录状态 */
	private void loginOrEnter() {
		// Not logged in: the service is asked to log in and scheduleNext is not called from here.
		if (ensureCmdService().isLogin() == false) {
			Logger.logInfo("USER_DATA", "用户未登录！");
			ensureCmdService().requestLogin();
		} else {
			Logger.logInfo("USER_DATA", "用户已经登录！");
			scheduleNext();
		}
	}

	private void scheduleNext() {
		// Remaining splash time. With startTime T, a current time of T+500 gives 1500, so a timer
		// is set; T+2500 gives -500 and the lock opens at once. Reaching 5000 needs the clock to
		// move back by over three seconds, and a zero startTime gives a huge negative delay; both
		// open immediately.
		long delay = 2000 - (System.currentTimeMillis() - startTime);
		if (delay > 0 && delay < 5000) {
			ensureCmdService().scheduleTimer(timerTag, delay);
		} else {
			openGestureLock();
		}
	}

	protected boolean handleLoginResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonData, boolean success) {
		// Only requests the service accepts are claimed. When the timer's request comes back,
		// scheduleNext runs again and, with the time used up, opens the gesture lock.
		if (ensureCmdService().handleResult(req) == true) {
			if (timerTag.equalsIgnoreCase(req.userId)) {
				scheduleNext();
			}
			return true;
		} else
			return false;
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonData, boolean canceled) {
		return handleLoginResult(req, resp, jsonData, canceled);
	}

	@Override
	public boolean onImageResult(CmdCallback cmdCallback, boolean success) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError result, boolean success) {
		return false;
	}

	@Override
	public void onAuthResult(int authId, int errCode, String errMsg, boolean forceLogin, int logicCode, String logicMsg) {
		// authId 1: success goes on to scheduleNext, first showing logicMsg only when forceLogin
		// is set and logicCode is non-zero. Failure shows a dialog whose first button retries
		// loginOrEnter and whose second goes straight to the gesture lock; negative codes leave
		// errMsg out of it.
		if (authId == 1) {
			if (errCode == 0) {
				if (forceLogin && logicCode != 0) { // 系统有提示
					Toast.makeText(StartActivity.this, "" + logicMsg, Toast.LENGTH_SHORT).show();
				}
				scheduleNext();
			} else {
				// 登录无权限
				DialogUtil.showMessageDialog(this, "", errCode < 0 ? "" : errMsg, "", new DialogUtil.IMessageDialogCallback() {
					@Override
					public void procCallback() {
						StartActivity.this.loginOrEnter();
					}
				}, "", new DialogUtil.IMessageDialogCallback() {
					@Override
					public void procCallback() {
						StartActivity.this.openGestureLock();
					}
				});
			}
		} else if (authId == 2) {
			// authId 2 never blocks the flow: an error is only toasted before scheduleNext.
			if (errCode != 0) {
				Toast.makeText(StartActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
			}
			scheduleNext();
		} else {
			// Any other authId: on error the dialog's one callback resets the gesture state and
			// nothing is scheduled; on success the flow continues.
			if (errCode != 0) {
				DialogUtil.showMessageDialog(this, "", errMsg, "", new DialogUtil.IMessageDialogCallback() {
					@Override
					public void procCallback() {
						StartActivity.this.resetGestureState();
					}
				}, "", null);
			} else {
				scheduleNext();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermissions() {
		// Before Android 6.0 permissions are granted at install time, so the flow goes straight to
		// login.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 检测所有权限的开启状态
			List<String> permissions = new ArrayList<String>();
			// Only permissions not yet granted are collected, so a re-check after a partial grant
			// requests just the rest.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.INTERNET);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.CALL_PHONE);
			}
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_CONTACTS);
			}
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_CONTACTS);
			}
			// With some missing, the flow resumes in onRequestPermissionsResult rather than here.
			if (permissions.size() > 0) {
				//申请权限
				requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
			} else {
				startTime = System.currentTimeMillis();
				loginOrEnter();
			}
		} else {
			startTime = System.currentTimeMillis();
			loginOrEnter();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as after an interrupted request, shows nothing and leaves the
		// flow stopped until checkPermissions runs again.
		if (grantResults != null && grantResults.length > 0) {
			int permissionType = 0;
			String act = "";
			// The first denied permission decides the outcome and ends the loop. Results granted,
			// denied with rationale, denied without rationale give permissionType 1; with no
			// denial it stays 0.
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] != PackageManager.PERMISSION_DENIED) { // passed!
					continue;
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
					permissionType = 1;
					break;
				} else { // never ask again,跳转到设置页面
					permissionType = 2;
					if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						act = "";
					} else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						act = "";
					} else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						act = "";
					} else if (permissions[i].equals(Manifest.permission.CALL_PHONE) || permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
						act = "";
					} else if (permissions[i].equals(Manifest.permission.WRITE_CONTACTS) || permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
						act = "";
					} else if (permissions[i].equals(Manifest.permission.CAMERA)) {
						act = "";
					} else {
						act = "";
					}
					break;
				}
			}
			if (permissionType == 0) {
				// 权限都赋予了
				startTime = System.currentTimeMillis();
				loginOrEnter();
			} else if (permissionType == 1) {
				// 直接提示再次请求权限
				final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
				builder.setTitle("");
				builder.setMessage("为了保证服务正常，请允许我们使用以下权限");
				builder.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Running checkPermissions again asks only for the permissions that are
						// still missing.
						checkPermissions();
						dialog.dismiss();
					}
				});
				// No dialog appears once the activity is finishing, and the flow then goes no
				// further.
				if (isFinishing() == false) {
					CustomDialog dialog = builder.create();
					dialog.show();
				}
			} else if (permissionType == 2) {
				// 直接提示跳转到Settings，修改权限，修改权限成功再次重新check
				final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
				builder.setTitle("");
				builder.setMessage(act);
				builder.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's details page in system settings; its return is caught
						// in onActivityResult through settingsRequestCode.
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivityForResult(intent, settingsRequestCode);
						dialog.dismiss();
					}
				});
				if (isFinishing() == false) {
					CustomDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from settings re-checks permissions whatever the result code, since the user
		// may have changed them there.
		if (requestCode == this.settingsRequestCode) {
			// 设置返回，权限重新check
			checkPermissions();
		}
	}
}
