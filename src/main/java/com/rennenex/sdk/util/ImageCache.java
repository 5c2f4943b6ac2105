package com.rennenex.sdk.util;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.rennenex.sdk.cache.CacheManager;

/**
 * Decoded images by URL and width, and the files the image worker cached for a URL.
 */
public class ImageCache {
	private final LruCache<String, Drawable> drawables = new LruCache<String, Drawable>(64);

	public Drawable getDrawable(String url, int width) {
		return drawables.get(url + "#" + width);
	}

	/**
	 * A null drawable drops what was kept for the URL and width.
	 */
	public void putDrawable(String url, int width, Drawable drawable) {
		if (drawable != null) {
			drawables.put(url + "#" + width, drawable);
		} else {
			drawables.remove(url + "#" + width);
		}
	}

	/**
	 * The cached file of the URL in the "img" group: the reduced copy (part 0), else the original
	 * (part 1), under the key hash(url)_part the image worker writes. Null when neither exists.
	 */
	public String getText(String url, int width) {
		String dataId = EncryptUtils.encrypt(url);
		String path = CacheManager.getInstance().getPath("img", dataId + "_0");
		return path != null ? path : CacheManager.getInstance().getPath("img", dataId + "_1");
	}
}
