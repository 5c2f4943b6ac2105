/*
 * Exit cleanup: stopService has no effect when the push service isn't running, and the printer is
 * disconnected only if the static printerService was created.
 */
package com.talreto.msd.global;

import android.content.Intent;

import com.talreto.msd.service.PushmsgService;

/**
 * 退出 App 前的收尾：停止推送消息服务，断开蓝牙打印机。
 */
public class AppExitHandler {

	public static void onAppExit(MSDApplication app) {
		app.stopService(new Intent(app, PushmsgService.class));
		if (MSDApplication.printerService != null) {
			MSDApplication.printerService.disconnect();
		}
	}
}
