/*
 * Opens the ShareSDK one-key share panel with a title, text, link and image. When no image URL is
 * given it falls back to a local image file. getShareIconPath maps a share type to a file name
 * under the getPGPath directory of FileEnv. If that file is missing, it first copies the matching
 * raw resource there, then returns the path, or null on failure.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.talreto.msd.R;
import com.talreto.msd.onekeyshare.OnekeyShare;
import com.talreto.msd.onekeyshare.ShareContentCustomizeCallback;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.utils.FileEnv;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareHelper {
	public static void share(Context context,String title,String text,String shareImg,String shareUrl,int shareType){
		ShareSDK.initSDK(context);
		OnekeyShare sb = new OnekeyShare();
		sb.setTitle(title);
		sb.setTitleUrl(shareUrl);
		sb.setText(text);

		Logger.logError("sharesdk","error>>>>>>>>>1");
		// A non-empty image URL wins; only otherwise is a local file path looked up.
		if (!TextUtils.isEmpty(shareImg)) {
			sb.setImageUrl(shareImg);
		} else {
			// Called twice. The first call may copy the raw resource, so the second usually finds
			// the file and returns the same path. A null result leaves no image set.
			if(getShareIconPath(context, shareType)!=null){
				sb.setImagePath(getShareIconPath(context, shareType));
			}
		}
		Logger.logError("sharesdk","error>>>>>>>>>2");
		sb.setUrl(shareUrl);
		sb.setComment(text);
		sb.setSite(context.getResources().getString(R.string.app_name));
		sb.setSiteUrl("http://sharesdk.cn");
		Logger.logError("sharesdk","error>>>>>>>>>3");
		// Runs per platform before sending. For the platform whose name matches the fixed name,
		// ignoring case, the link is appended straight after the text with no separator: text "Hi"
		// and url U become "HiU".
		sb.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				Logger.logVerbose("onShare", "platform = " + platform);
				Logger.logVerbose("onShare", "paramsToShare = " + paramsToShare);
				if(platform.getName().equalsIgnoreCase("SinaWeibo")){
					paramsToShare.setText(text+shareUrl);
				}
			}
		});
		Logger.logError("sharesdk","error>>>>>>>>>4");
		sb.show(context);
	}
	
	/**
	 * 得到本地的默认分享图片路径，用于分享
	 * 
	 * */
	public static String getShareIconPath(Context context,int shareIconType) {
		Logger.logVerbose("MyCommanFunc", "获得本地ShareSdk的默认分享图片的路径>>>>>");
		String path = FileEnv.getInstance().getPGPath();
		Logger.logVerbose("MyCommanFunc", ">>>>>" + path);
		// An empty base path skips everything and returns null.
		if (!TextUtils.isEmpty(path)) {
			
			String filePath;

			// Type 0 and unknown types use the same file; 1 and 2 each have their own. The raw
			// resource chosen below follows the same mapping.
			switch (shareIconType) {
			case 0:
				// Plain concatenation, so getPGPath must end with a path separator.
				filePath = path + "icon_share.png";
				break;
			case 1:
				filePath = path + "icon_hb.png";
				break;
			case 2:
				filePath = path + "icon_cz.png";
				break;
			default:
				filePath = path + "icon_share.png";
				break;
			}

			// check sd card ic_share icon is exists.
			// 查看本地是否存在分享的icon资源
			boolean isFileExists = FileUtils.fileExists(filePath);
			if (isFileExists) {
				Logger.logVerbose("MyCommanFunc", "icon_share文件已经存在getFilePath ="
						+ filePath);
				return filePath;
			} else {
				// 若本地无该分享图片，从raw中复制
				Logger.logVerbose("MyCommanFunc", "icon_share文件不存在,开始拷贝");
				InputStream input = null;
				switch (shareIconType) {
				case 0:
					input = context.getResources()
							.openRawResource(R.raw.icon_share); // 得到raw文件夹中的文件
					break;
				case 1:
					input = context.getResources()
							.openRawResource(R.raw.pic_fxhb); // 得到raw文件夹中的文件
					break;
				case 2:
					input = context.getResources()
							.openRawResource(R.raw.pic_tjcz); // 得到raw文件夹中的文件
					break;
				default:
					input = context.getResources()
							.openRawResource(R.raw.icon_share); // 得到raw文件夹中的文件
					break;
				}

				File file = new File(filePath);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024]; // 1K缓冲大小
					int length;
					try {
						// Copies 1 KB at a time until read returns -1 (or 0).
						while ((length = input.read(buffer)) > 0) {
							fos.write(buffer, 0, length);
						}
						fos.close();
						input.close();
						Logger.logVerbose("MyCommanFunc", "拷贝shareIcon文件成功");
						return filePath;
					} catch (IOException e) {
						Logger.logVerbose("MyCommanFunc", "读取文件流失败");
						e.printStackTrace();
						closeQuietly(fos);
						closeQuietly(input);
						file.delete();
					}
				} catch (FileNotFoundException e) {
					Logger.logVerbose("MyCommanFunc", "读取SD卡文件信息失败");
					e.printStackTrace();
					closeQuietly(input);
				}
			}
		}
		return null;

	}

	/**
	 * Close errors are printed, not rethrown, so cleanup of the next stream still runs.
	 */
	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
