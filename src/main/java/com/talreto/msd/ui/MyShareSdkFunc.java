/*
 * Opens the share UI with a title, text, link and image, and falls back to a local image when no
 * image URL is given. The fallback path comes from getShareSdkDefaultShareImagePath, which copies
 * a bundled raw resource into a directory taken from FileEnv the first time and returns the
 * existing file on later calls.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.talreto.msd.R;
import com.talreto.msd.onekeyshare.OnekeyShare;
import com.talreto.msd.onekeyshare.ShareContentCustomizeCallback;
import com.rennenex.sdk.utils.FileEnv;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyShareSdkFunc {
	
	
	
	/**
	 * Initialises the SDK on every call before building the share object; the share UI opens even
	 * when no image could be set.
	 */
	public static void showShare(final Context mContext,final String _shareTitle,final String _shareContent,final String _shareImgUrl,final String _shareUrl){
		ShareSDK.initSDK(mContext);
		 OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		//标题
		oks.setTitle(_shareTitle);
		//标题的网络链接
		oks.setTitleUrl(_shareUrl);
		//分享文本
		oks.setText(_shareContent);
		Logger.logError("sharesdk", "error>>>>>>>>>1");
		// An empty or null URL falls back to the local file; the path lookup runs twice, and after
		// a successful first copy the second call finds the file already present.
		if(!TextUtils.isEmpty(_shareImgUrl)){
		oks.setImageUrl(_shareImgUrl);//网络图片
		} else if(getShareSdkDefaultShareImagePath(mContext)!=null){
			oks.setImagePath(getShareSdkDefaultShareImagePath(mContext));
				}
		Logger.logError("sharesdk", "error>>>>>>>>>2");
		
		//分享链接
		oks.setUrl(_shareUrl);
		//评论
		oks.setComment(_shareContent);
		//分享此内容的网站名称
		oks.setSite(mContext.getResources().getString(R.string.app_name));
		//分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
	
		Logger.logError("sharesdk", "error>>>>>>>>>3");
		// 自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Logger.logVerbose("onShare", "platform = "+platform);
				Logger.logVerbose("onShare", "paramsToShare = "+paramsToShare);
				// For a platform whose name equals SinaWeibo ignoring case, the text becomes the
				// content followed directly by the URL with no separator; other platforms keep the
				// common fields.
				if(platform.getName().equalsIgnoreCase("SinaWeibo")){
					paramsToShare.setText(_shareContent+_shareUrl);
				}
				
			}});
		Logger.logError("sharesdk", "error>>>>>>>>>4");
		
		// 启动分享GUI
		 oks.show(mContext);
	}
	
	/***
	 * 获得本地ShareSdk的默认分享图片
	 * @param mContext
	 */
	public static String getShareSdkDefaultShareImagePath(Context mContext) {
		// Returns null when the directory path is empty, the file cannot be created or the copy
		// fails. The file name is appended with no separator, so the directory path must already
		// end with one.
		Logger.logVerbose("MyCommanFunc", "获得本地ShareSdk的默认分享图片的路径>>>>>");
		// 判断在sd卡中是否存在相应的应用图片,如果存在直接返回,如果不存在则写入到sd卡中,并返回相应地址
		String getPGPath = FileEnv.getInstance().getPGPath();
		Logger.logVerbose("MyCommanFunc", ">>>>>" + getPGPath);
		if (!TextUtils.isEmpty(getPGPath)) {
			String getFilePath = getPGPath + "icon_share.png";
			if (FileUtils.fileExists(getFilePath)) {// 如果文件已经存在
				Logger.logVerbose("MyCommanFunc", "icon_share文件已经存在getFilePath ="
						+ getFilePath);
				return getFilePath;
			} else {
				Logger.logVerbose("MyCommanFunc", "icon_share文件不存在,开始拷贝");
				// 如果文件不存在则写入到sd卡中
				InputStream fis = mContext.getResources().openRawResource(
						R.raw.icon_share);// 获得资源的输入流
				try {
					/**
					 * 创建一个拷贝到sd卡的文件流
					 */
					FileOutputStream fos = new FileOutputStream(new File(
							getFilePath));
					byte[] buffer = new byte[1024];
					int count = 0;
					try {
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while ((count = fis.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						fis.close();
						Logger.logVerbose("MyCommanFunc", "拷贝shareIcon文件成功");
						return getFilePath;
					} catch (IOException e) {
						Logger.logVerbose("MyCommanFunc", "读取文件流失败");
						e.printStackTrace();
						closeQuietly(fos);
						new File(getFilePath).delete();
					}
				} catch (FileNotFoundException e) {
					Logger.logVerbose("MyCommanFunc", "读取SD卡文件信息失败");
					e.printStackTrace();
				} finally {
					// Closes the resource stream on every exit path.
					closeQuietly(fis);
				}
			}
		}
		return null;
	}

	/**
	 * Prints and swallows a close failure, so cleanup never throws.
	 */
	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
