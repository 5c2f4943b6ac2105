/*
 * Loads a network image into a PhotoView, the zoomable view from the uk.co.senab photoview
 * library, using the same cache-then-request flow and rounded-corner option as MyImageView.
 * loadImage checks the service's ImageCache for a drawable keyed by url and width. It falls back
 * to a cached file path, which it decodes, and otherwise asks the service, passing a
 * PhotoViewHandler. handlePhotoMessage receives the reply, caches it under width 0 and shows it
 * only if it is for the most recently requested url.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talreto.msd.R;
import com.talreto.msd.service.CmdServiceClient;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.ImageCache;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;

 public class MyPhotoView extends PhotoView {

	// 图片缓存
	private ImageCache imageCache;
	/**
	 * Set on each loadImage that passes the argument checks; handlePhotoMessage reads its cache.
	 */
	private CmdServiceClient imgService;

	private long timestamp = -1;
	/**
	 * Set true when a request is sent and false when a cache hit is shown or the matching reply
	 * arrives.
	 */
	private boolean imgLoading = false;
	public boolean enabled = true;

	/**
	 * Width in dp chosen by the caller; 0 means the measured width is used.
	 */
	private int imgViewWidth = 0;

	// 图片url
	private String imgUrl;
	// 图片宽高比
	private double aspectRatio = 0.0;
	// 图片圆角,大于0就是圆角半径
	private int cornerRadius;

	private int myPartId = 0;

	/**
	 * Created lazily, then shared by all requests from this view.
	 */
	private PhotoViewHandler handler;

	public MyPhotoView(Context context) {
		super(context);
	}

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMyPartid(int myPartId) {
		this.myPartId = myPartId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public boolean getImgLoading() {
		return imgLoading;
	}

	/**
	 * cornerRadius is stored before the argument checks, so it changes even when a null service or
	 * empty url makes the rest of the call a no-op.
	 */
	public void loadImage(CmdServiceClient imgService, String imgUrl,
			int imgLexeme, double aspectRatio, int cornerRadius) {
		this.cornerRadius = cornerRadius;
		try {
			boolean isEnabled = enabled;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imgService == null || TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (handler == null) {
			handler = new PhotoViewHandler(this);
		}
		this.imgService = imgService;
		this.imageCache = imgService.getImageCache();
		this.imgUrl = imgUrl;
		this.aspectRatio = aspectRatio;

		// Picks the preset width, else the laid-out width, else 0; before the first layout and
		// with no preset, the result is 0.
		int maxWidth = 0;
		if (imgViewWidth > 0) {
			maxWidth = imgViewWidth;
		} else if (getWidth() > 0) {
			maxWidth = getWidth();
		}

		if (maxWidth > 0 && imgViewWidth > 0) {
			// Only a preset width is converted from dp. A measured width is already in pixels, so
			// it is used as is.
			maxWidth = CommonUtils.dpToPx(getContext(), maxWidth);
		}

		// Lookup order: the decoded drawable first, then a cached file path, which is decoded on
		// the spot and stored back under the same url and width.
		Drawable drawable = null;
		if (imageCache != null) {
			drawable = imageCache.getDrawable(imgUrl, maxWidth);
			if (drawable == null) {
				String filePath = imageCache.getText(imgUrl, maxWidth);
				if (filePath != null) {
					drawable = decodeDrawable(filePath, maxWidth);
					if (drawable != null) {
						imageCache.putDrawable(imgUrl, maxWidth, drawable);
					}
				}
			}
		}
		if (drawable != null) {

			// Rounded output needs a BitmapDrawable. It is first zoomed to the square size, then
			// masked.
			if (cornerRadius > 0) {
				Bitmap bitmap = roundBitmap(zoomBitmap(
						((BitmapDrawable) drawable).getBitmap(), getResources()
								.getDimensionPixelSize(R.dimen.my_margin_160),
						getResources().getDimensionPixelSize(
								R.dimen.my_margin_160)), cornerRadius, this);
				setImageBitmap(bitmap);
			} else {
				setImageDrawable(drawable);
			}

			this.imgLoading = false;
		} else {
			// 缓存中没有，通过服务异步请求图片
			this.imgLoading = true;
			// On a miss the image is requested asynchronously, and the result arrives later on
			// handler.
			imgService.sendImageWithHandler(handler, 0, imgLexeme, imgUrl, 0,
					true, -1, -1, true, false);
		}
	}

	/**
	 * Stretches to the exact target size, scaling x and y independently: a 100x50 source zoomed to
	 * 200x200 gets factors 2.0 and 4.0.
	 */
	public static  Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Logger.logVerbose("zoomImg", w + ">>>>>" + h);
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	/**
	 * Builds a new ARGB_8888 square of the my_margin_160 size and paints an opaque rounded rect on
	 * it. It then draws the bitmap over it with SRC_IN, so only pixels inside the rounded shape
	 * survive. The input should already be that square size, as zoomBitmap makes it.
	 */
	private Bitmap roundBitmap(Bitmap bitmap, float roundPx, ImageView imageView) {
		Bitmap output = null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		output = Bitmap.createBitmap(
				getResources().getDimensionPixelSize(R.dimen.my_margin_160),
				getResources().getDimensionPixelSize(R.dimen.my_margin_160),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, getResources()
				.getDimensionPixelSize(R.dimen.my_margin_160), getResources()
				.getDimensionPixelSize(R.dimen.my_margin_160));
		final Rect rect2 = new Rect(0, 0, imageView.getWidth() / 2,
				imageView.getHeight() / 2);
		Logger.logVerbose("canves", imageView.getWidth() / 2 + ">>>>>>>>>"
				+ imageView.getHeight() / 2);
		Logger.logVerbose("canves", w + ">>>>>" + h);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public void setImgViewWidth(int imgViewWidth) {
		this.imgViewWidth = imgViewWidth;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		invalidate();
	}

	// 处理网络图片返回的消息
	private void handlePhotoMessage(Message msg) {
		try {
			// Messages with any other what value are ignored.
			if (msg.what == 32769) {
				CmdCallback callback = (CmdCallback) msg.obj;
				// The file named by the reply is loaded and cached under width 0 before the url
				// check, so even a stale reply fills the cache.
				Drawable drawable = ImageUtils.loadDrawable(callback.cachePath, 0);

				imgService.getImageCache().putDrawable(callback.url, 0, drawable);
				// A newer loadImage call has replaced imgUrl, so this reply is not shown and
				// imgLoading stays as that newer call left it.
				if (!TextUtils.equals(callback.url, imgUrl)) {
					return;
				}
				imgLoading = false;
				if (cornerRadius > 0) {
					// A null drawable skips drawing in the rounded path, while the plain path
					// below passes null on to setImageDrawable.
					if (((BitmapDrawable) drawable) != null) {
						setImageBitmap(roundBitmap(
								zoomBitmap(
										((BitmapDrawable) drawable).getBitmap(),
										getResources()
												.getDimensionPixelSize(
														R.dimen.my_margin_160),
										getResources()
												.getDimensionPixelSize(
														R.dimen.my_margin_160)),
								cornerRadius, this));
					}
				} else {
					setImageDrawable(drawable);
				}

				Logger.logVerbose("网络请求返回", "mImgViewWidth=" + imgViewWidth);
			}
		} catch (Exception e) {
			// Exceptions from the cast, the decode or the drawing are only logged.
			Logger.logVerbose("该页面已销毁", "");
		}

	}

	/**
	 * Holds the view weakly, so a pending reply does not stop it being garbage-collected; once it
	 * is collected, messages are discarded.
	 */
	static class PhotoViewHandler extends Handler {
		WeakReference<MyPhotoView> viewRef;

		public PhotoViewHandler(MyPhotoView v) {
			viewRef = new WeakReference<MyPhotoView>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			if (viewRef != null && viewRef.get() != null) {
				viewRef.get().handlePhotoMessage(msg);
			}
		}
	}

	/**
	 * Turns a cached file into a drawable for maxWidth. A positive width decodes to that width,
	 * with a height from either the file's ratio or the requested one; width 0 decodes with no
	 * target size. Each load is retried with 2 when the attempt with 0 yields null.
	 */
	private Drawable decodeDrawable(String filePath, int maxWidth) {
		Drawable drawable;
		// 图片横纵比
		if (maxWidth > 0) {
			double origAspectRatio = ImageUtils.getAspectRatio(filePath);
			// For example, a 640-wide target and a file ratio of 2.0 give floor(640 / 2.0) = 320.
			int newHeight = (int) Math.floor(maxWidth / origAspectRatio);

			Bitmap scaled = null;

			// The 0.0001 tolerance treats ratios that differ only by rounding as equal, so they
			// take the scaling branch.
			if (aspectRatio > 0
					&& (aspectRatio - origAspectRatio > 0.0001 || aspectRatio
							- origAspectRatio < -0.0001)) {
				// For example, width 640 with a requested ratio of 1.0 gives a height of 640.
				int cropMaxHeight = (int) Math.floor(maxWidth / aspectRatio);
				scaled = ImageUtils.loadCroppedBitmap(filePath, 0, maxWidth,
						cropMaxHeight, 0);
				if (scaled == null) {
					scaled = ImageUtils.loadCroppedBitmap(filePath, 2,
							maxWidth, cropMaxHeight, 0);
				}
			} else {
				scaled = ImageUtils.loadScaledBitmap(filePath, 0, maxWidth,
						newHeight);
				if (scaled == null) {
					scaled = ImageUtils.loadScaledBitmap(filePath, 2,
							maxWidth, newHeight);
				}
			}

			if (scaled != null) {
				drawable = new BitmapDrawable(scaled);
			} else {
				drawable = null;
			}
		} else {
			drawable = ImageUtils.loadDrawable(filePath, 0);
			if (drawable == null) {
				drawable = ImageUtils.loadDrawable(filePath, 2);
			}
		}
		return drawable;
	}
}
