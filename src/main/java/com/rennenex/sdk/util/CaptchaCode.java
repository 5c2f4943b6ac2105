/*
 * Builds a four-character code from CHARS and draws it into a 200 by 80 bitmap with four random
 * lines over it. One shared instance keeps the code of its last bitmap, and getCode returns that
 * code until the next createBitmap.
 */
package com.rennenex.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A random four-character code drawn into a bitmap; getCode is the code of the last bitmap.
 */
public class CaptchaCode {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static CaptchaCode instance;
	private final Random random = new Random();
	/**
	 * Empty until the first createBitmap.
	 */
	private String code = "";

	/**
	 * Created lazily under the class lock, so every caller shares one code.
	 */
	public static synchronized CaptchaCode getInstance() {
		if (instance == null) {
			instance = new CaptchaCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		// Stored before drawing; each call replaces the previous code.
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(48);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Glyphs step 45 pixels from x 20, each on a baseline between 50 and 69.
			canvas.drawText(code.substring(i, i + 1), 20 + i * 45, 50 + random.nextInt(20), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(200), random.nextInt(80), random.nextInt(200), random.nextInt(80), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Keeping each channel below 160 keeps the colours dark against the white background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
