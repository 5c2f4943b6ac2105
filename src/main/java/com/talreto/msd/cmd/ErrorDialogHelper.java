/*
 * Turns a finished request's response code and error text into feedback for the user.
 * resolveMessage picks the text, getErrorMessage feeds it from a request, and showError or
 * showErrorDialog display it.
 */
package com.talreto.msd.cmd;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talreto.msd.R;
import com.rennenex.sdk.uiutils.DialogUtil;
import com.rennenex.sdk.util.Logger;

public class ErrorDialogHelper {

	public static void showError(Context context, CmdRequest<?> cmd) {
		// Code 11 shows nothing and -3 shows the connect_outtime toast. Any other code shows the
		// resolved message in a dialog, unless that text is exactly "timeout" or "timeOut".
		if (11 != cmd.getResponse().respCode) {
			if (-3 == cmd.getResponse().respCode) {
				Toast.makeText(context,
						context.getString(R.string.connect_outtime),
						Toast.LENGTH_SHORT).show();
			} else {
				String msg = getErrorMessage(cmd);
				if (!msg.equals("timeout") && !msg.equals("timeOut")) {
					DialogUtil.showMessageDialog(
							context, "提示", msg, "确定", null, "", null);
				}
			}
		}
	}

	public static void showErrorDialog(Context context, CmdRequest<?> cmd) {
		// Codes -3 and 11 both get the fixed retry text. Every other code gets the resolved
		// message, with no timeout filter.
		if (cmd.getResponse().respCode == -3
				|| 11 == cmd.getResponse().respCode) {
			Logger.logError("showErrorDialog", ">>>>"
					+ cmd.getResponse().respCode);
			DialogUtil.showMessageDialog(context, "提示", "请求超时请重试", "确定", null, "",
					null);
		} else {
			DialogUtil.showMessageDialog(context, "提示", getErrorMessage(cmd), "确定", null, "", null);
		}
	}

	public static String getErrorMessage(CmdRequest<?> cmd) {
		String msg = null;
		if (cmd != null) {
			msg = resolveMessage(cmd.getCmdName(), cmd.getResponse().respCode,
					cmd.getResponse().errorCause);
		} else {
			msg = "无效的命令对象!";
		}
		return msg;
	}

	public static String resolveMessage(String cmdName, int ecode, String emsg) {
		// Codes 0 and 16 replace the server text with fixed text, and other codes keep emsg. A
		// null or empty result becomes "未知错误！"; for example, code 5 with "" yields "未知错误！".
		switch (ecode) {
		case 0:
			emsg = "操作成功!";
			break;
		case 16:
			emsg = "登录失败";
			break;

		}
		if (TextUtils.isEmpty(emsg)) {
			emsg = "未知错误！";
		}
		return emsg;
	}

}
