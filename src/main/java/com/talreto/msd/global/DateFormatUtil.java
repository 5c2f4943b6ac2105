/*
 * Reformats server date strings for display.
 */
package com.talreto.msd.global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期显示
 */
public class DateFormatUtil {

	/**
	 * "yyyy-MM-dd" 显示为 "MM月dd日"；格式不对时抛出 ParseException。
	 */
	public static String formatDate(String date) throws ParseException {
		// parse reads only a leading match, so any text after the day, such as a time, is ignored;
		// the year is dropped from the output.
		return new SimpleDateFormat("MM月dd日", Locale.CHINA)
				.format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
	}
}
