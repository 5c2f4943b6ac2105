/*
 * Shows a full-screen splash with a cached ad image and a five-second countdown. A background task
 * lowers secondsLeft once per second and hands each value to updateCountdown on the UI thread.
 * updateCountdown formats the value and, once it goes negative, cancels the task and calls
 * openGestureLock. The skip area does the same at once. Tapping the image opens MainActivity with
 * a stored ad URL if one is saved, and onDestroy cancels the task.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.PathUtils;
import com.rennenex.sdk.util.ImageUtils;

import org.json.JSONObject;

public class AdvertisementActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView countdownText;
	private MyImageView  adImage;
	private RelativeLayout bottomLayout;
	private LinearLayout skipLayout;

	private CountdownTask countdownTask;
	// 倒计时秒数
	private int secondsLeft = 5;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		
		// 设置为全屏显示
		View decorView = getWindow().getDecorView();
		// Together these flags hide the status and navigation bars in sticky immersive mode and
		// lay the content out under them.
		int fullScreenOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(fullScreenOption);

	}

	@Override
	protected void onDestroy() {
		// The task only exists after onLoginReady has run, so the null check covers leaving
		// earlier.
		if (countdownTask != null) {
			countdownTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onUserDataLoaded() {
		
	}
	
	@Override
	public void onInitialized() {
	}
	
	@Override
	public void onLoginReady() {
		initViews();
		startCountdown();
	}

	private void initViews() {
		countdownText = (TextView) findViewById(R.id.tvCountdown);
		adImage =(MyImageView) findViewById(R.id.mMyImageView);
		bottomLayout = (RelativeLayout) findViewById(R.id.layBottom);
		skipLayout = (LinearLayout) findViewById(R.id.layGotonext);
		skipLayout.setOnClickListener(this);
		adImage.setOnClickListener(this);
	}

	private void startCountdown() {
		// 设置初始数字
		countdownText.setText("0" + String.valueOf(secondsLeft));
        // The ad is decoded from "startad.png" in the cache directory; if decoding yields null,
        // the image view keeps whatever its layout gives it.
        Bitmap bit = ImageUtils.decodeSampledBitmap(PathUtils.joinPath(CacheManager.getInstance().getCacheDir(), "startad.png"), 1);
		
		if (bit != null) {
			
			adImage.setImageBitmap(bit);
		}
		// 设置倒计时
		countdownTask = new CountdownTask();
		countdownTask.execute(secondsLeft);
	}

	// 更新视图
	private void updateCountdown(int newValue) {
		// For example, 3 shows "03" and 10 shows "10", while 0 shows "0" because the zero-pad
		// branch needs a value above 0; -1 leaves the screen.
		if (newValue >= 0) {
			if (newValue > 0 && newValue < 10)
				countdownText.setText("0" + String.valueOf(newValue));
			else
				countdownText.setText(String.valueOf(newValue));
		} else {
			countdownTask.cancel(true);
			openGestureLock();
		}
	}

	// 计时器，一秒钟倒计一次
	class CountdownTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Starting from 5, this loop publishes 4, 3, 2, 1, 0 and then -1 over six seconds, and
			// the final -1 is the value that makes updateCountdown leave.
			while (secondsLeft >= 0) {
				SystemClock.sleep(1000);
				secondsLeft--;
				publishProgress(secondsLeft);
			}
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			updateCountdown(values[0]);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == skipLayout) {
			// Cancelling first stops later ticks from reaching updateCountdown and opening the
			// next screen a second time.
			countdownTask.cancel(true);
			openGestureLock();
		}else if(v == adImage){
			SharedPreferences adCache = PreferenceManager.getDefaultSharedPreferences(this);
			String adurl = adCache.getString("start_ad_url", null);
			// The tap is ignored when no ad URL is stored. Otherwise the other activities are
			// finished and MainActivity is started with the stored URL and title, and this screen
			// is closed.
			if(!TextUtils.isEmpty(adurl)){
				countdownTask.cancel(true);
				MSDApplication.getInstance().finishActivities(false, this);
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("url",adCache.getString("start_ad_url", null) );
				intent.putExtra("title", adCache.getString("start_ad_url_title", null));
				startActivity(intent);
				finish();
			}
		}
		
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty cmdResp,
			JSONObject customData, boolean isOvertime) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback cmd, boolean isOvertime) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError requestError, boolean isOvertime) {
		return false;
	}

	@Override
	public void onAuthResult(int requestID, int wParam, String pIndex, boolean isLong,
			int lParam, String lpData) {
		
	}
}
