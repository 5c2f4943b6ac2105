/*
 * Crops a bitmap to its centred square and paints that square as a circle, for avatars loaded
 * through Glide.
 */
package com.talreto.msd.global.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 头像：取图片中间的正方形裁成圆形。
 */
public class AvatarTransformation extends BitmapTransformation {

	public AvatarTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// The shorter side sets the square. For a 200x120 source, size is 120 and the crop starts
		// at x 40, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		// Takes a bitmap of the same size from Glide's pool when one is available, and otherwise
		// allocates a new one.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		float r = size / 2f;
		new Canvas(result).drawCircle(r, r, r, paint);
		return result;
	}

	@Override
	public String getId() {
		// Glide uses this id in its cache key, so it must change whenever the drawing changes.
		return "AvatarTransformation";
	}
}
