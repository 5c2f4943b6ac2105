/*
 * Static helpers shared across screens: keyboard control, image encoding and temp saving, phone
 * calls, string and date formatting, city lookup, and share dialogs. Each share dialog sets a
 * layout into an AlertDialog window and routes button taps into shareToPlatform. That method maps
 * an index to a ShareSDK platform and sends a webpage share. Each date helper parses the
 * yyyy-MM-dd HH:mm:ss pattern in the default time zone and compares the result with the current
 * clock. No helper keeps state between calls.
 */
package com.talreto.msd.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talreto.msd.R;
import com.talreto.msd.ui.ShareHelper;
import com.rennenex.sdk.util.CityList;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.utils.FileEnv;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GlobalUtils {
	
	/**
	 * 隐藏键盘
	 * @param view
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static void showSoftInput(final View view){
		// The keyboard request waits 100 ms on a Timer, which gives the view time to be laid out
		// and focused first.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				view.setFocusable(true);
			    InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);


	}
	
	/**
	 * 根据图片路径获得图片base64字符串
	 * @param imgPath
	 * @return 图片内容字符串(base64格式)
	 */
	public static String imageFileToBase64(String imgPath){
		
		// Returns null when the file cannot be decoded or compressed, so callers must check the
		// result.
		String retVal = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without loading pixels, so the size
		// checks below cost no bitmap memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		
		Bitmap sampledBitmap = null;
		Bitmap scaledBitmap = null;
		final int MAX_SIZE_LIMIT = 1080 * 3/2;
		// MAX_SIZE_LIMIT, 1080 * 3/2, is 1620. If either side is larger, decoding starts at sample
		// size 2; otherwise it starts at 0 and the loop retries upward.
		int sampleSize = (options.outWidth > MAX_SIZE_LIMIT || options.outHeight > MAX_SIZE_LIMIT)? 2 : 0;
		// Each failed decode is retried with the next larger sample size, until it passes the
		// longer side. A file that is not an image has no size (-1), so it is not decoded at all.
		while(sampledBitmap == null && sampleSize <= Math.max(options.outWidth, options.outHeight)) {
			sampledBitmap = ImageUtils.decodeSampledBitmap(imgPath, sampleSize);
			sampleSize++;
		}
		
		// Scaling uses the original dimensions, not the sampled ones. A 4000x3000 photo starts at
		// sample 2 and is then scaled to width 1080. A 1000x3000 one passes the width check and is
		// scaled to height 2160. A 1000x2000 one keeps the sampled bitmap as it is.
		if(options.outWidth > 1080) {
			scaledBitmap = ImageUtils.scaleBitmapToWidth(sampledBitmap, 1080);
		} else if(options.outHeight > 2160) {// 宽或高超过限定大小时需要按比例缩放
			scaledBitmap = ImageUtils.scaleBitmapToHeight(sampledBitmap, 2160);
		}
		
		byte[] rawBytes = null;
		// The scaled copy is used when one exists; either bitmap is compressed to JPEG at quality
		// 80.
		if(scaledBitmap != null){
			rawBytes = ImageUtils.compressToBytes(scaledBitmap, Bitmap.CompressFormat.JPEG, 80);
		} else if(sampledBitmap != null) {
			rawBytes = ImageUtils.compressToBytes(sampledBitmap, Bitmap.CompressFormat.JPEG, 80);
		}
		
		if (rawBytes != null) {
			retVal = Base64.encodeToString(rawBytes, Base64.DEFAULT);
		}
		
		// Both bitmaps are recycled here because only the encoded string leaves the method.
		if(scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
		}
		
		if(sampledBitmap != null && !sampledBitmap.isRecycled()) {
			sampledBitmap.recycle();
		}

		if (TextUtils.isEmpty(retVal)) {
			Logger.logVerbose("getOutImageBase64FromFilePath", "无法取得图片内容，请返回重试");
		}
		return retVal;
	}
	
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getWidth is deprecated, hence the suppression. It gives the current width in
		// pixels, which changes with rotation.
		int width = display.getWidth();
		return width;
	}
	
	public static String saveBitmapToTmp(Bitmap bitmap, String tmpPrefix) {
		String imgPath = null;
		if (bitmap != null) {
			byte[] rawBytes = ImageUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
			// The path is the SD root plus /clientapp/tmp/ plus tmpPrefix. tmpPrefix is the whole
			// file name, so reusing a prefix targets the same file.
			imgPath = new StringBuffer().append(FileEnv.getInstance().getSDPath()).append("/").append("clientapp/").append("tmp/").append(tmpPrefix).toString();
			try {
				FileUtils.writeBytes(imgPath, rawBytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imgPath;
	}
	
	public static  void callPhone(final Context context,final String phoneNum) {
		try{
			try {
				//先判断是否有权限
				if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// shouldShowRequestPermissionRationale is false both before the first request
					// and after the user has chosen not to be asked again. In that case the user
					// is sent to this app's settings page to grant the permission by hand.
					if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.CALL_PHONE)) {
						// Toast needs a Looper on the calling thread, so one is prepared when this
						// runs on a thread without one.
						if (Looper.myLooper() == null) {
							Looper.prepare();
						}
						Toast.makeText(context, "请授予电话权限！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.setData(Uri.fromParts("package", context.getPackageName(), null));
						context.startActivity(intent);
					} else {
						//申请权限
						ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
					}
				} else if (!TextUtils.isEmpty(phoneNum)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNum));
					// NEW_TASK lets the call start from a context that is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					Toast.makeText(context, "电话号码为空", Toast.LENGTH_LONG).show();
				}
			} catch (SecurityException ex) {

			}
		}catch(Exception ex){
			// Any other failure, such as a ClassCastException from a non-Activity context, ends in
			// a generic toast.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 格式化电话号码
	 * @param phone
	 * @return
	 */
	public static String formatPhoneNumber(String phone) {
		String retVal = phone;
		
		if(CommonUtils.isInteger(phone)) {
			// Only input that CommonUtils.isInteger accepts and that is 12 characters long is
			// grouped 4-4-4. For example, 123456789012 becomes 1234 5678 9012; anything else comes
			// back unchanged.
			if(retVal.length() == 12) {
				retVal = retVal.substring(0, 4) + " " + retVal.substring(4, 8) + " " + retVal.substring(8, 12);
			}
		}

		return retVal;
	}
	
	public static String removeCitySuffix(String s){
		if(!TextUtils.isEmpty(s)){
			int index = s.lastIndexOf("市");
			// One 市 is stripped only when it is the last character and not the whole string, so
			// 北京市 becomes 北京 and a lone 市 is kept. When no 市 is found, the index is -1 and fails
			// the length test.
			if(index != 0 && index == s.length() - 1){
				s = s.substring(0, s.length() - 1);
			}
		}
		return s;
	}
	
	public static Uri createPictureUri(Context context, String imageType) {
		return Uri.fromFile(createPictureFile(context, imageType));
	}
	
	public static File createPictureFile(Context context, String imageType) {
		File retVal = null;
		String timeStamp = null;
		String errorMessage = null;
		File storageDir = null;

		try {
			// The target folder is the public Pictures directory plus the app's English name.
			storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),context.getString(R.string.app_name_en));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "读取SD卡错误： " + errorMessage, Toast.LENGTH_SHORT).show();
			storageDir = null;
		}

		// An existing folder is reused, or a missing one is created. If both fail, the method
		// returns null.
		if (storageDir.exists() || storageDir.mkdirs()) {
			// The timestamp has one-second resolution, so two files made in the same second with
			// the same imageType get the same name.
			timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			retVal = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + imageType);
		}

		return retVal;
	}
	
	public static String findCityId(String addr, Context context){
		String cityId = "";
		CityList list = new CityList();//城市列表

		// A return of 0 from loadCities is taken as success; any other value leaves the result
		// empty.
		if (list.loadCities(context) == 0) {//正常加载所有城市
			if(list.cities != null && list.cities.size() > 0){//取到城市列表
				for (int iCityList = 0; iCityList < list.cities.size(); iCityList++) {//遍历城市，查找匹配	
					// The loop does not stop on a match, so when several city names are prefixes
					// of addr, the last one in the list wins. With no match the result is an empty
					// string.
					if(addr.startsWith(list.cities.get(iCityList).cityname)){//地址中以城市开头
						cityId = list.cities.get(iCityList).cityid;			//匹配城市guid
					}
				}
			}
		}
		
		return cityId;
	}
	
	public static boolean containsXmlChar(String s){
		boolean retval = false;
		if(!TextUtils.isEmpty(s)){
			int size = s.length();
			for(int i=0; i<size; i++){
				char c = s.charAt(i);
				// The scan stops at the first character that isXmlChar flags, so the result is
				// true as soon as any character falls outside the ranges.
				retval = isXmlChar(c);
				if(retval){
					break;
				}
			}
		}
		return retval;
	}
	
	// 返回 true 表示该字符不在 XML 允许的字符范围内
	public static boolean isXmlChar(char c){
		// For example, 0x1 and 0xFFFF give true, while 0x0, a tab and 'A' give false.
		return !(c == 0 
				|| c == 0x9 
				|| c == 0xA
				|| c == 0xD
				|| (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF));
	}
	
	public static int getStatusBarHeight(Context context){
		int statusHeight = -1;
		try {
			// The framework's internal status_bar_height dimen id is read by reflection and then
			// resolved against this context's resources. Any failure leaves the result at -1.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int dimen = Integer.parseInt(field.get(obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(dimen);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusHeight;
	}
	
	public static void shareToPlatform(int index, Context context, String url,String msg,int type) {
		// -1 means no platform was chosen and only prompts the user. Indexes 0 to 3 pick
		// SinaWeibo, QQ, Wechat and WechatMoments.
		if(index == -1){
			Toast.makeText(context, context.getString(R.string.share_to), Toast.LENGTH_LONG).show();
		} else {
		//使用ShareSDK前必须初始化SDK
		ShareSDK.initSDK(context.getApplicationContext());

			Platform plat = null;
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(msg);
			sp.setTitleUrl(url);
			// Index 0 (SinaWeibo) uses msg as the body text. The other platforms use the app name
			// as the body, with msg kept as the title.
			if(index != 0) {
				sp.setText(context.getResources().getString(R.string.app_name));
			} else {
				sp.setText(msg);
			}
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// type selects the icon through ShareHelper. The dialogs below pass 1 for the red bag
			// share, 2 for the tj share and 0 for general shares.
			sp.setImagePath(ShareHelper.getShareIconPath(context.getApplicationContext(), type));
			sp.setUrl(url);
		
		// 创建平台实例
		switch (index) {
		case 0:
			plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		case 1:
			plat = ShareSDK.getPlatform(QQ.NAME);
			break;
		case 2:
			plat = ShareSDK.getPlatform(Wechat.NAME);
			break;
		case 3:
			plat = ShareSDK.getPlatform(WechatMoments.NAME);
			break;
		}
		
		// 发起分享
			plat.share(sp);
		}
	}
	
	public static void showRedBagDialog(final Context context,final String shareUrl){
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// The window is set up after show(), because AlertDialog installs its own content when it
		// is shown and an earlier setContentView would be replaced.
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog bring up the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.dialog_redbag);
		window.setGravity(Gravity.CENTER);
		
		RelativeLayout btn_share = (RelativeLayout)window.findViewById(R.id.rl_share_redbag);
		btn_share.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This dialog closes before the sharing sheet opens, so only one of them is on
				// screen at a time.
				dialog.dismiss();
				showWechatShareDialog(context,shareUrl);
			}
		});

		RelativeLayout btn_close = (RelativeLayout)window.findViewById(R.id.rl_close);
		btn_close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示红包分享对话框
	 * @param context
	 * @param shareUrl
	 */
	public static void showWechatShareDialog(final Context context,final String shareUrl){
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_wechat_share);
		window.setGravity(Gravity.BOTTOM);
		
		TextView share_wechat_friend = (TextView)window.findViewById(R.id.tvWechatFriend);
		share_wechat_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Index 2 shares to Wechat friends and index 3, below, to WechatMoments. Both pass
				// type 1 for the icon.
				shareToPlatform(2, context, shareUrl, context.getString(R.string.red_bag_share),1);
			}
		});

		TextView share_wechat_moment = (TextView)window.findViewById(R.id.tvWeChatMoments);
		share_wechat_moment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(3, context, shareUrl, context.getString(R.string.red_bag_share),1);
			}
		});

		RelativeLayout btn_cancel = (RelativeLayout)window.findViewById(R.id.navBtnLeft);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示分享对话框（使用 tj_share 文案）
	 * @param context
	 * @param shareUrl
	 */
	public static void showTjShareDialog(final Context context,final String shareUrl){
		// This has the same layout and flow as showWechatShareDialog. The only differences are the
		// tj_share text and share type 2.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_wechat_share);
		window.setGravity(Gravity.BOTTOM);

		
		TextView share_wechat_friend = (TextView)window.findViewById(R.id.tvWechatFriend);
		share_wechat_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(2, context, shareUrl, context.getString(R.string.tj_share),2);
			}
		});

		TextView share_wechat_moment = (TextView)window.findViewById(R.id.tvWeChatMoments);
		share_wechat_moment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(3, context, shareUrl, context.getString(R.string.tj_share),2);
			}
		});

		RelativeLayout btn_cancel = (RelativeLayout)window.findViewById(R.id.navBtnLeft);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 显示分享对话框，hide 为 1 时隐藏QQ和微博选项
	 * @param context
	 * @param url
	 * @param message
	 * @param hide
	 */
	public static void showShareDialog(final Context context,final String url,final String message,final int hide){
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_wechat_share);
		window.setGravity(Gravity.BOTTOM);
		
		// The QQ and Weibo buttons are bound first. The same variables are then reused for the
		// Wechat buttons, and their names follow those later views.
		TextView share_wechat_friend = (TextView)window.findViewById(R.id.tvQQ);
		share_wechat_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(1, context, url, message,0);
			}
		});

		TextView share_wechat_moment = (TextView) window.findViewById(R.id.tvWeiBo);
		share_wechat_moment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(0, context, url, message,0);
			}
		});
		// A hide value of 1 removes the QQ and Weibo options from the layout; any other value
		// shows them.
		if (hide == 1) {
			share_wechat_friend.setVisibility(View.GONE);
			share_wechat_moment.setVisibility(View.GONE);
		} else {
			share_wechat_friend.setVisibility(View.VISIBLE);
			share_wechat_moment.setVisibility(View.VISIBLE);
			
		}

		share_wechat_friend = (TextView)window.findViewById(R.id.tvWechatFriend);
		share_wechat_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(2, context, url, message,0);
			}
		});
		share_wechat_moment = (TextView)window.findViewById(R.id.tvWeChatMoments);
		share_wechat_moment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shareToPlatform(3, context, url, message,0);
			}
		});
		
		RelativeLayout share_cancel = (RelativeLayout)window.findViewById(R.id.navBtnLeft);
		share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 减去15分钟
	 * @param datetime
	 * @return
	 */
	public static String subtractFifteenMinutes(String datetime){
		String time = "";
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A parse failure returns an empty string. Calendar carries the subtraction across
			// midnight, so 00:10:00 becomes 23:50:00 of the previous day.
			Date date = dateFormat.parse(datetime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, -15);
			time = dateFormat.format(calendar.getTime());
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return time;		
	}
	
	/**
	 * 是否晚于当前时间1小时之后
	 * @param datetime
	 * @return
	 */
	public static Boolean isWithinNextHour(String datetime){
		Boolean retVal = false;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = dateFormat.parse(datetime);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			// The result is true only when the time is more than one hour after now. For example,
			// a time 30 minutes away gives false, and one 2 hours away gives true. A parse failure
			// gives false.
			calendar.add(Calendar.HOUR, 1);//当前时间加1小时
			
			Calendar finishTime = Calendar.getInstance();
			finishTime.setTime(date);
			
			retVal = calendar.before(finishTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retVal;		
	}
	
	/**
	 * 是否大于明天
	 * @param datetime
	 * @return
	 */
	public static Boolean isAfterTomorrow(String datetime){
		Boolean retVal = false;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = dateFormat.parse(datetime);
			
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient by default, so day + 1 on the last day of a month rolls into the
			// next month. The fields below then set the time to tomorrow's midnight. Only times
			// strictly after that midnight give true.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			
			Calendar finishTime = Calendar.getInstance();
			finishTime.setTime(date);
			
			retVal = calendar.before(finishTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retVal;	
	}
	
	/**
	 * 相对日期索引：今天为0，明天和后天为1，其余为2
	 * @param datetime
	 * @return
	 */
	public static int getRelativeDayIndex(String datetime){
		int retVal = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = dateFormat.parse(datetime);
			
			Calendar calendar1 = Calendar.getInstance();	// 明天的0点0分0秒
			calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) + 1);
			calendar1.set(Calendar.MINUTE, 0);
			calendar1.set(Calendar.SECOND, 0);
			calendar1.set(Calendar.MILLISECOND, 0);
			calendar1.set(Calendar.HOUR_OF_DAY, 0);
			
			Calendar calendar2 = Calendar.getInstance();	// 今天的0点0分0秒
			// Setting the day to its own value changes nothing; only the time fields below move
			// this calendar to today's midnight.
			calendar2.set(Calendar.DAY_OF_MONTH, calendar2.get(Calendar.DAY_OF_MONTH));
			calendar2.set(Calendar.MINUTE, 0);
			calendar2.set(Calendar.SECOND, 0);
			calendar2.set(Calendar.MILLISECOND, 0);
			calendar2.set(Calendar.HOUR_OF_DAY, 0);
			
			Calendar calendar3 = Calendar.getInstance();	// 大后天的0点0分0秒
			calendar3.set(Calendar.DAY_OF_MONTH, calendar3.get(Calendar.DAY_OF_MONTH) + 3);
			calendar3.set(Calendar.MINUTE, 0);
			calendar3.set(Calendar.SECOND, 0);
			calendar3.set(Calendar.MILLISECOND, 0);
			calendar3.set(Calendar.HOUR_OF_DAY, 0);
			
			Calendar finishTime = Calendar.getInstance();
			finishTime.setTime(date);
			
			// The result is 2 for anything before today's midnight, 0 for today, and 1 for
			// tomorrow or the day after. Anything from three days ahead is 2. A parse failure also
			// returns 0.
			if(finishTime.before(calendar2)){	// 比今天还要早
				retVal = 2;
			} else if (finishTime.before(calendar1)) {	// 比明天早
				retVal = 0;
			} else if (finishTime.before(calendar3)) {	// 比大后天早
				retVal = 1;
			} else{	// 大后天及以后
				retVal = 2;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return retVal;	
	}
}
