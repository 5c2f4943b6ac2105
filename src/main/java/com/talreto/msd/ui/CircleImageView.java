package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talreto.msd.service.CmdServiceClient;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.ImageCache;
import com.rennenex.sdk.util.ImageUtils;

import java.lang.ref.WeakReference;

/**
 * Round avatar: the image is centre-cropped into the largest circle that fits inside the padding.
 * loadImage shows an image by URL from the service's cache, or asks the service for it and draws
 * it when the reply reaches the handler.
 */
public class CircleImageView extends ImageView {

	private CmdServiceClient imgService;
	// 当前要显示的图片url，迟到的其他url回复不再显示
	private String imgUrl;
	private ImageViewHandler handler;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns without loading when imgService is null or imgUrl is empty; the current image stays.
	 */
	public void loadImage(CmdServiceClient imgService, String imgUrl, int imgLexeme) {
		if (imgService == null || TextUtils.isEmpty(imgUrl)) {
			return;
		}
		if (handler == null) {
			handler = new ImageViewHandler(this);
		}
		this.imgService = imgService;
		this.imgUrl = imgUrl;
		Drawable drawable = null;
		ImageCache imageCache = imgService.getImageCache();
		if (imageCache != null) {
			drawable = imageCache.getDrawable(imgUrl, 0);
			if (drawable == null) {
				String filePath = imageCache.getText(imgUrl, 0);
				if (filePath != null) {
					drawable = ImageUtils.loadDrawable(filePath, 0);
					if (drawable != null) {
						imageCache.putDrawable(imgUrl, 0, drawable);
					}
				}
			}
		}
		if (drawable != null) {
			setImageDrawable(drawable);
		} else {
			// 缓存中没有，通过服务异步请求图片
			imgService.sendImageWithHandler(handler, 0, imgLexeme, imgUrl, 0,
					true, -1, -1, true, false);
		}
	}

	private void handleImageMessage(Message msg) {
		if (msg.what != 32769) {
			return;
		}
		CmdCallback callback = (CmdCallback) msg.obj;
		// A reused view (list rows, markers) may since have been given another url.
		if (callback.errorCode != 0 || callback.url == null || !callback.url.equals(imgUrl)) {
			return;
		}
		Drawable drawable = ImageUtils.loadDrawable(callback.cachePath, 0);
		if (drawable == null) {
			return;
		}
		ImageCache imageCache = imgService.getImageCache();
		if (imageCache != null) {
			imageCache.putDrawable(callback.url, 0, drawable);
		}
		setImageDrawable(drawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = null;
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = null;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		if (bitmap == null) {
			bitmap = toBitmap(drawable, width, height);
			if (bitmap == null) {
				return;
			}
			// Centre-crop: scale the shorter side to the circle's diameter, centre the other.
			float diameter = Math.min(width, height);
			float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(
					getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
					getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			shader.setLocalMatrix(shaderMatrix);
			paint.setShader(shader);
		}
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, paint);
	}

	/**
	 * A drawable with no size of its own (a colour) is drawn at the view's size.
	 */
	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return out;
	}

	/**
	 * Holds the view weakly so a pending reply does not keep a discarded view alive.
	 */
	static class ImageViewHandler extends Handler {

		WeakReference<CircleImageView> viewRef;

		public ImageViewHandler(CircleImageView v) {
			viewRef = new WeakReference<CircleImageView>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			CircleImageView view = viewRef.get();
			if (view != null) {
				view.handleImageMessage(msg);
			}
		}
	}
}
