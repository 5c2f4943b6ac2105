/*
 * Loads a network image with Glide, using the same placeholder resource during loading and after a
 * failure, so a failed load looks the same as one still in progress.
 */
package com.talreto.msd.global.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片显示到 ImageView，加载中和失败时显示 placeholder。
 */
public class ImageLoader {

	public static void loadImage(Context context, int placeholder, String url, ImageView view) {
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view);
	}
}
