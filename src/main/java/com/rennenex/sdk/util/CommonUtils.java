/*
 * Static helpers with no instance state, covering views, numbers, text spans, dates and
 * preferences. The date readers build on each other: getDatevalue and getTimevalue split the first
 * match found by getDateFromStr or getTimeFromStr, and GetTimeDifference compares two strings cut
 * by getDateTimeFromStr. The date builders share one yyyy-M-d H:m:s layout with optional zero
 * padding, in the default time zone. Three default SharedPreferences keys carry state between
 * calls: version_key, msd_gesturelock and msd_payway.
 */
package com.rennenex.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.talreto.msd.activity.StartActivity;
import com.rennenex.sdk.cache.CacheManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	// ListView和scrollView冲突
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures every row with an unspecified spec so each reports its full height, then adds
		// one divider per gap between rows. For example, three 100 px rows with a 2 px divider
		// give 300 + 2 × 2 = 304 px. A null adapter leaves the list untouched. The list must
		// already have layout params, since their height is overwritten.
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
						.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
				 Log.w("HEIGHT" + i, String.valueOf(totalHeight));
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	/**
	 * Math.round breaks ties toward positive infinity: 2.5 gives 3, and -2.5 gives -2.
	 */
	public static long roundToLong(double mDouble) {
		return Math.round(mDouble);
	}

	/**
	 * 2.45 gives 2.5 and 0.04 gives 0.0.
	 */
	public static double roundToOneDecimal(double value) {
		return Math.round(value * 10) / 10.0;
	}

	/**
	 * Yuan text to fen: "12.5" gives 1250; text that is no number gives 0.
	 */
	public static long parseCentsOrZero(String yuanText) {
		try {
			// Surrounding spaces are trimmed first. Only NumberFormatException is caught, so a
			// null argument still throws NullPointerException.
			return roundToLong(Double.parseDouble(yuanText.trim()) * 100);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Great-circle distance in km between two points given in degrees.
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// Uses the haversine formula on a sphere of radius 6378.137 km: a is the squared
		// half-chord, and 2·R·asin(√a) turns it into arc length.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6378.137 * Math.asin(Math.sqrt(a));
	}

	public static Spannable spanThreeColors(String start, String content,
			String end, int startColor, int contentColor, int endColor) {
		// Three spans tile the joined text. With start "Total " (6 chars) and content "12", they
		// cover 0–6, 6–8 and 8 to the end. Under INCLUSIVE_EXCLUSIVE, text inserted at a span's
		// start takes that span's color.
		Spannable spannable = new SpannableString(start + content + end);
		spannable.setSpan(new ForegroundColorSpan(startColor), 0, start
				.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(contentColor), start
				.length(), start.length() + content.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(endColor), start.length()
				+ content.length(), start.length() + content.length()
				+ end.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static Spannable spanTwoColors(String start, String end, int startColor, int endColor) {
		// The second part goes in as content and the third part is empty, so endColor covers end
		// and the last span has zero length.
		return spanThreeColors(start, end, "", startColor, endColor, endColor);
	}

	/**
	 * The text with each digit in color.
	 */
	public static SpannableString colorizeDigits(int color, String text) {
		SpannableString spannable = new SpannableString(text);
		// Adds one span per digit character, so "a1b22" gets three spans; Character.isDigit also
		// accepts non-ASCII digits.
		for (int i = 0; i < text.length(); i++) {
			if (Character.isDigit(text.charAt(i))) {
				spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 描述  从带时间的字符串中截取日期部分<br> 
	 * @param aStr
	 * @return
	 */
	public static String getDateFromStr(String aStr){
		// Returns the first yyyy-M-d run anywhere in the text, with a one- or two-digit month and
		// day. Null or empty input, or no match, gives null.
		CharSequence inputStr = aStr;
		String patternString = "(\\d{4}-\\d{1,2}-\\d{1,2})";
		String ret = null;
		if(!TextUtils.isEmpty(aStr)){
			StringBuffer regex = new StringBuffer();
			regex.append(patternString);
			
			Pattern pattern = Pattern.compile(regex.toString());
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.find()){
				ret = matcher.group(1);
			}
		}
		return ret;
	}

	/**
	 * 描述  从带时间的字符串中截取时间部分<br> 
	 * @param aStr
	 * @return
	 */
	public static String getTimeFromStr(String aStr){
		CharSequence inputStr = aStr;
		String patternString = "(\\d{1,2}:\\d{1,2}:\\d{1,2})";
		String ret = null;
		if(!TextUtils.isEmpty(aStr)){
			StringBuffer regex = new StringBuffer();
			regex.append(patternString);
			
			Pattern pattern = Pattern.compile(regex.toString());
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.find()){
				ret = matcher.group(1);
			}
		}
		return ret;
	}
	
	/**
	 * 描述  将带时间的字符串中的日期拆分成年月日数组<br>数组内顺序是年月日 
	 * @param _strDate	 输入的日期时间串，格式如2013-12-13 22:22:22
	 * @return
	 */
	public static int[] getDatevalue(String _strDate)	{
		int[] retValues = null;
		String date = getDateFromStr(_strDate);
		// The regex allows exactly three dash-separated digit groups, so the split yields three
		// parts, and Integer.valueOf turns "05" into 5.
		if(!TextUtils.isEmpty(date))	{
			retValues = new int[3];
			String[] datePos = date.split("-");
			retValues[0] = Integer.valueOf(datePos[0]);
			retValues[1] = Integer.valueOf(datePos[1]);
			retValues[2] = Integer.valueOf(datePos[2]);
		}
		return retValues;
	}

	/**
	 * 描述  将带时间的字符串中的时间拆分成时分秒数组<br>数组内顺序是时分秒 
	 * @param _strDate
	 * @return
	 */
	public static int[] getTimevalue(String _strDate)	{
		int[] retValues = null;
		String timeStr = getTimeFromStr(_strDate);
		// Returns null when there is no H:m:s run; otherwise hours, minutes and seconds in that
		// order, with leading zeros dropped.
		if(!TextUtils.isEmpty(timeStr))	{
			retValues = new int[3];
			String[] datePos = timeStr.split(":");
			retValues[0] = Integer.valueOf(datePos[0]);
			retValues[1] = Integer.valueOf(datePos[1]);
			retValues[2] = Integer.valueOf(datePos[2]);
		}
		return retValues;
	}

	/**
	 * 描述  从long型转化成指定格式的日期时间字符串<br> 
	 * @param aMillis
	 * @param aZerofill	是否需要补零
	 * @return
	 */
	public static String getDatetimeStr(long aMillis, boolean aZerofill){
		// Reads the instant in the default time zone; Calendar.MONTH counts from 0, hence the +1.
		// With aZerofill, every field but the year gets a leading 0 when below 10, so month 3 and
		// hour 7 become "03" and "07".
		TimeZone t = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance(t);
		Date date = new Date(aMillis);
		calendar.setTime(date);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		
		StringBuffer ret = new StringBuffer();
		ret.append(year);
		ret.append("-");
		if(aZerofill && month<10)
			ret.append("0");
		ret.append(month);
		ret.append("-");
		if(aZerofill && day<10)
			ret.append("0");
		ret.append(day);
		ret.append(" ");
		
		if(aZerofill && hour<10)
			ret.append("0");
		ret.append(hour);
		ret.append(":");
		
		if(aZerofill && min<10)
			ret.append("0");
		ret.append(min);
		ret.append(":");
		
		if(aZerofill && sec<10)
			ret.append("0");
		ret.append(sec);
		
		return ret.toString();
	}
	
	/**
	 * 描述  获取当前日期时间的静态数据<br> 
	 * @return 年月日时分秒数组
	 */
	public static int[] getDatetimeArray(){
		// android.text.format.Time also numbers months from 0; the array order is year, month,
		// day, hour, minute, second.
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		int month = time.month+1;
		int day = time.monthDay;
		int hour = time.hour;
		int min = time.minute;
		int sec = time.second;
		
		int[] retArr = {year,month,day,hour,min,sec};
		return retArr;
	}

	/**
	 * 描述  获取当前的日期时间字符串<br> 
	 * @param _isNeedZero
	 * @return
	 */
	public static String getCurrDatetimeStr(boolean _isNeedZero)	{
		// Uses the same layout and padding rule as getDatetimeStr, taken from the current clock
		// instead of a given instant.
		TimeZone t = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance(t);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		
		StringBuffer ret = new StringBuffer();
		ret.append(year);
		ret.append("-");
		if(_isNeedZero && month < 10)
			ret.append("0");
		ret.append(month);
		ret.append("-");
		if(_isNeedZero && day < 10)
			ret.append("0");
		ret.append(day);
		ret.append(" ");
		
		if(_isNeedZero && hour < 10)
			ret.append("0");
		ret.append(hour);
		ret.append(":");
		
		if(_isNeedZero && min < 10)
			ret.append("0");
		ret.append(min);
		ret.append(":");
		
		if(_isNeedZero && sec < 10)
			ret.append("0");
		ret.append(sec);
		
		return ret.toString();
	}

	/**
	 * 描述  获取当前日期的字符串<br> 
	 * @param aZerofill
	 * @return
	 */
	public static String getCurrDateStr(boolean aZerofill){
		TimeZone t = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance(t);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		StringBuffer ret = new StringBuffer();
		ret.append(year);
		ret.append("-");
		if(aZerofill && month<10)
			ret.append("0");
		ret.append(month);
		ret.append("-");
		if(aZerofill && day<10)
			ret.append("0");
		ret.append(day);
		
		return ret.toString();
	}

	/**
	 * 描述  获取表示当前日期加上aDayNum天数后的日期字符串<br> 
	 * @param aDayNum	间隔的天数
	 * @param aZerofill	是否需要补零
	 * @return
	 */
	public static String getDateStr(int aDayNum, boolean aZerofill){
		TimeZone t = TimeZone.getDefault();
		Calendar calendar = Calendar.getInstance(t);
		
		// Calendar.add carries over month and year ends, and a negative aDayNum moves backwards,
		// so -1 gives yesterday.
		calendar.add(Calendar.DATE, aDayNum);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		StringBuffer ret = new StringBuffer();
		ret.append(year);
		ret.append("-");
		if(aZerofill && month<10)
			ret.append("0");
		ret.append(month);
		ret.append("-");
		if(aZerofill && day<10)
			ret.append("0");
		ret.append(day);
		
		return ret.toString();
	}

	/**
	 * 描述  根据手机的分辨率从 dp 的单位转成为 px(像素)<br>
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dpToPx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5. For negative values the cast truncates toward zero.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding as dpToPx: 5 px at density 1.5 gives 3.33 + 0.5, cast to 3.
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static boolean isInteger(String number){
		// After trimming, the text must be an optional minus followed by digits. "-12" passes,
		// while "+12" and "1.0" do not; null throws NullPointerException.
		number = number.trim();
		String intNumRegex = "\\-{0,1}\\d+";
		return number.matches(intNumRegex);
	}
	
	public static boolean isFloatPointNumber(String number){
		number = number.trim();
		// A dot is required: ".5" and "-1.5" match the first pattern, "3." the second, and a plain
		// "3" matches neither. A leading + or - is allowed.
		String pointPrefix = "(\\-|\\+){0,1}\\d*\\.\\d+";
		String pointSuffix = "(\\-|\\+){0,1}\\d+\\.";
		return number.matches(pointPrefix) || number.matches(pointSuffix);
	}

	/**
	 * 描述 获取程序版本号<br> 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails.
		int i = 0;
		try {
			PackageInfo pi =context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			  i = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;

	}

	/**
	 * 描述 判断是否第一次安装 <br>
	 * @param context
	 * @return
	 */
	public static boolean checkVersionUpdated(Context context) {
		boolean result = false;
		int currentVersion = getVersionCode(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int lastVersion = prefs.getInt("version_key", 0);
		// Returns true only when the installed versionCode exceeds the stored one, which is 0
		// before the first save. The new code is committed at once, so later calls return false
		// until the versionCode rises again.
		if (currentVersion > lastVersion) {
			prefs.edit().putInt("version_key", currentVersion).commit();
			result = true;
		}
		return result;
	}

	/**
	 * True while a gesture password is set (SetGestureLockActivity stores it as
	 * "msd_gesturelock"), so the lock screen is to be shown.
	 */
	public static boolean isGestureLockSet(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("msd_gesturelock", null) != null;
	}

	/**
	 * The pay way last chosen: 1 Alipay, 2 WeChat (the default), 3 balance, 4 cash voucher.
	 */
	public static int getPayWay(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("msd_payway", 2);
	}

	public static void setPayWay(Context context, int payWay) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("msd_payway", payWay).commit();
	}

	/**
	 * False when no WeChat client is there to pay with.
	 */
	public static boolean registerWechat(Activity activity) {
		return WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled();
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * The file path of a picked file: the path of a file URI, else the DATA column of the media
	 * row; null when there is none.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		// A file Uri carries its path directly. Other Uris are queried for the media DATA column,
		// and the cursor is closed in finally whether or not a row exists.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
	
	public static boolean isGotoADAcitivity(Context context, Activity _currActivity){
		// Returns true only when startad.png exists in the CacheManager cache directory and the
		// current Activity's simple class name equals StartActivity's.
		String root = CacheManager.getInstance().getCacheDir();
		boolean isExistsStartAD = FileUtils.fileExists(PathUtils.joinPath(root, "startad.png"));
		if(!isExistsStartAD)
			return false;
		
		if(!_currActivity.getClass().getSimpleName().equals(StartActivity.class.getSimpleName()))
			return false;
		
		return true;
	}
	
	public static String formatAmount(float _fen, int _type, int _dot, boolean _dotzero)	{
		final int TYPE_WAN = 1;

		final int DOT1 = 1;
		final int DOT2 = 2;
		double fansdValue, value;
		fansdValue = _fen;
		// Dividing by 100 turns hundredths into whole units, and _type 1 divides by a further
		// 10000. _dot 1 or 2 picks that many decimals; any other value gives none.
		value = fansdValue/100.00;
		switch(_type)	{
		case TYPE_WAN:
			value /= 10000d;
			break;
		default:
			break;
		}
		String formater = "%.0f";
		switch(_dot)	{
		case DOT1:
			formater = "%.1f";
			break;
		case DOT2:
			formater = "%.2f";
			break;
		}
		String ret = String.format(formater, value);
		// Without _dotzero, trailing zeros and then a trailing dot are cut. For example, 150000 at
		// two decimals goes "1500.00", "1500.", "1500", and "100.50" gives "100.5". The zero loop
		// stops at the dot, so zeros in the integer part remain.
		if(!_dotzero && !"%.0f".equals(formater))	{
			String ret1 = ret;
			Logger.logVerbose("ret1", ret1);
			while(ret1.endsWith("0"))   { 
				ret1=ret1.substring(0, ret1.length()-1); 	
				Logger.logVerbose("ret1", ret1);
            } 
			while(ret1.endsWith("."))   { 
				ret1=ret1.substring(0, ret1.length()-1); 	
				Logger.logVerbose("ret2", ret1);
            } 
			ret = ret1;
		}
		return ret;
	}

	/**
	 * Metres to kilometres with the same decimal rules as formatAmount: 1500 m at one decimal
	 * gives "1.5".
	 */
	public static String formatKm(float _m, int _type, int _dot, boolean _dotzero)	{
		final int DOT1 = 1;
		final int DOT2 = 2;
		double fansdValue, value;
		fansdValue = _m;
		value = fansdValue/1000.00;
		String formater = "%.0f";
		switch(_dot)	{
		case DOT1:
			formater = "%.1f";
			break;
		case DOT2:
			formater = "%.2f";
			break;
		}
		String ret = String.format(formater, value);
		// Trims the same way as formatAmount: 2000 m at two decimals gives "2.00", trimmed to "2".
		if(!_dotzero && !"%.0f".equals(formater))	{
			String ret1 = ret;
			while(ret1.endsWith("0"))   { 
				ret1=ret1.substring(0, ret1.length()-1); 	
            } 
			while(ret1.endsWith("."))   { 
				ret1=ret1.substring(0, ret1.length()-1); 	
            } 
			ret = ret1;
		}
		return ret;
	}

	@SuppressLint("SimpleDateFormat")
	public static Long GetTimeDifference(String _dt1, String _dt2)	{
		Long ret = null;
		// Each string is cut to its first yyyy-M-d H:m:s run and parsed in the default time zone;
		// the second is examined only when the first matches. The result is d1 minus d2 in
		// milliseconds, so 10:00:30 against 10:00:00 on one day gives 30000. It is null when
		// either string has no match or parsing throws.
		String dt1 = getDateTimeFromStr(_dt1);
		if(dt1 !=null)	{
			String dt2 = getDateTimeFromStr(_dt2);
			if(dt2 != null)	{
				long diff;    
		        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        try {
					Date d1 = df.parse(dt1);
					Date d2 = df.parse(dt2);
			        diff=d1.getTime()-d2.getTime();   
			        ret = diff;
				} catch (Exception e) {
					// unparsable input yields null
				}
			}
		}
        return ret;
	}

	public static String getDateTimeFromStr(String aStr){
		CharSequence inputStr = aStr;
		// Date and time must be joined by exactly one space, with a four-digit year and one- or
		// two-digit other fields.
		String patternString = "(\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2})";
		String ret = null;
		if(!TextUtils.isEmpty(aStr)){
			StringBuffer regex = new StringBuffer();
			regex.append(patternString);
			
			Pattern pattern = Pattern.compile(regex.toString());
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.find()){
				ret = matcher.group(1);
			}
		}
		return ret;
	}
}
