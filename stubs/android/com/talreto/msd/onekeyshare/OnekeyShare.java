/*
 * Stand-in (stubs/android) for the project's missing com.talreto.msd.onekeyshare classes, the
 * one-key share UI built on ShareSDK (see README "Stand-ins"). show() lists the four platforms;
 * the picked one gets the content (after the customize callback) through Platform.share, which
 * reports that its app is not installed; closing the list reports the share cancelled.
 */
package com.talreto.msd.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME, WechatMoments.NAME };
	private static final String[] TITLES = { "新浪微博", "QQ", "微信好友", "微信朋友圈" };

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
		// Nothing to disable: no platform login (SSO or other) happens in this stand-in.
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	private Platform.ShareParams params() {
		Platform.ShareParams p = new Platform.ShareParams();
		p.setTitle(title);
		p.setTitleUrl(titleUrl);
		p.setText(text);
		p.setImageUrl(imageUrl);
		p.setImagePath(imagePath);
		p.setUrl(url);
		p.setComment(comment);
		p.setSite(site);
		p.setSiteUrl(siteUrl);
		p.setShareType(Platform.SHARE_WEBPAGE);
		return p;
	}

	private void share(String platformName) {
		Platform platform = ShareSDK.getPlatform(platformName);
		Platform.ShareParams params = params();
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.share(params);
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到").setItems(TITLES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(PLATFORMS[which]);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(context, "已取消分享", Toast.LENGTH_SHORT).show();
			}
		}).show();
	}
}
