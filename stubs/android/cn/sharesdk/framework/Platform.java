/*
 * Stand-in for cn.sharesdk.framework.Platform of ShareSDK 2.x (a share service, not served; see
 * README "Stand-ins"). share() takes the content, but no platform's app is installed here, so it
 * tells the user so (a toast on the main thread) and shares nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams {
		private final Map<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setComment(String comment) {
			values.put("comment", comment);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		@Override
		public String toString() {
			return values.toString();
		}
	}

	private final Context context;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** The name shown to the user. */
	protected abstract String getTitle();

	public void share(ShareParams params) {
		final String message = "分享失败，未安装" + getTitle() + "客户端";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public String toString() {
		return getName();
	}
}
