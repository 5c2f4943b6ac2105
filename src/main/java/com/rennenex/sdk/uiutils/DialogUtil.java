/*
 * Builds and shows modal AlertDialogs: a plain message, a custom view, an upgrade prompt and a
 * two-button action dialog whose buttons run IMessageDialogCallback hooks. Every dialog is
 * non-cancelable, so it closes only through its buttons. Several button handlers cast the passed
 * Context to Activity. Callers must therefore pass an Activity in those cases, or the click throws
 * ClassCastException.
 */
package com.rennenex.sdk.uiutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * 描述  吐司对话框集合<br>
 */
public class DialogUtil {

	/**
	 * 描述  简单的提示对话框<br> 
	 * @param _ctx	待刷新的外部UI
	 * @param _msg	提示信息
	 * @param _closeSelf	是否在确定时关闭窗口
	 * @return 无
	 */
	public static void showDialog(final Context _ctx, String _msg, boolean _closeSelf)	{
		// With _closeSelf set, the confirm button finishes the calling Activity. Otherwise a null
		// listener only dismisses the dialog.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_ctx).setMessage(_msg).setCancelable(false);
		if(_closeSelf)
			alertBuilder.setPositiveButton("确定", new OnClickListener()  {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					((Activity)_ctx).finish();
				}
			});
		else
			alertBuilder.setPositiveButton("确定", null);
		alertBuilder.create().show();
	}

	/**
	 * 描述  自定义的提示对话框<br> 
	 * @param _ctx
	 * @param _view
	 * @return 无
	 */
	public static void showDialog(final Context _ctx, View _view)	{
		// In the custom-view variant, confirm only dismisses the dialog, so no Activity cast is
		// needed here.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_ctx).setView(_view).setCancelable(false).setPositiveButton("确定", null);
		alertBuilder.create().show();
	}

	/**
	 * 描述  升级的提示对话框<br> 
	 * @param _ctx	待刷新的外部UI
	 * @param _msg	提示信息
	 * @param _upgradeUrl	升级资源下载地址
	 * @param _forcedUpgrade	是否强制升级
	 * @param _mainActivity	非强制升级时，取消后需要跳转的UI
	 * @return 无
	 */
	public static void showUpgradeDialog(final Context _ctx, String _msg, final String _upgradeUrl, final boolean _forcedUpgrade, final Class<?> _mainActivity)	{
		String btExit;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_ctx).setMessage(_msg).setCancelable(false).setTitle("升级提示");
		btExit = _forcedUpgrade ? "退出" : "取消";
		// Confirm opens _upgradeUrl with ACTION_VIEW, then finishes the Activity and ends the
		// process with System.exit(0).
		alertBuilder.setPositiveButton("确定", new OnClickListener()  {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Uri uri = Uri.parse(_upgradeUrl);
				((Activity)_ctx).startActivity(new Intent(Intent.ACTION_VIEW, uri));
				((Activity)_ctx).finish();
				System.exit(0);
			}
		});
		alertBuilder.setNegativeButton(btExit, new OnClickListener()  {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// For a forced upgrade the negative button reads 退出 and ends the process.
				// Otherwise it reads 取消 and, when _mainActivity is given, starts it and finishes
				// the current Activity. With a null _mainActivity the click only dismisses the
				// dialog.
				if(_forcedUpgrade)	{
					((Activity)_ctx).finish();
					System.exit(0);
				}else if(_mainActivity != null)	{
					((Activity)_ctx).startActivity(new Intent(_ctx, _mainActivity));
					((Activity)_ctx).finish();
				}
			}
		});
		alertBuilder.create().show();
	}

	/**
	 * 描述  动作回调接口<br> 
	 */
	public interface IMessageDialogCallback {
		void procCallback();
	}

	/**
	 * 描述  动作对话框<br> 
	 * @param _ctx
	 * @param _title
	 * @param _msg
	 * @param _bt1
	 * @param _bt1Callback
	 * @param _bt2
	 * @param _bt2Callback
	 * @return 无
	 */
	public static void showMessageDialog(final Context _ctx, String _title, String _msg, String _bt1, final IMessageDialogCallback _bt1Callback, String _bt2, final IMessageDialogCallback _bt2Callback)	{
		// An empty or null message falls back to the default failure text, and an empty or null
		// title becomes "".
		String strMsg = "获取数据失败";
		if(!TextUtils.isEmpty(_msg))
			strMsg = _msg;
		if(TextUtils.isEmpty(_title))
			_title = "";
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(_ctx).setMessage(strMsg).setCancelable(false).setTitle(_title);
		alertBuilder.setPositiveButton(_bt1, new OnClickListener()  {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(_bt1Callback != null)
					_bt1Callback.procCallback();
			}
		});
		// The second button is added only when _bt2 has text, so null or "" gives a one-button
		// dialog. A null callback makes its button just close the dialog.
		if(!TextUtils.isEmpty(_bt2))	{
			alertBuilder.setNegativeButton(_bt2, new OnClickListener()  {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(_bt2Callback != null)
						_bt2Callback.procCallback();
				}
			});
		}
		// Any exception from creating or showing the dialog is printed and swallowed, so the
		// caller carries on with no dialog on screen.
		try	{
			alertBuilder.create().show();
		}catch(Exception _e)	{
			_e.printStackTrace();
		}
	}
}
