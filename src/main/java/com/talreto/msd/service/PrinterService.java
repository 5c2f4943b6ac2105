/*
 * Keeps at most one RFCOMM link to a Bluetooth printer and reports changes to a single handler.
 * connect drops any current link and opens the socket on a new thread. That thread reports back
 * through connected or connectionFailed, which act only if it is still the current connectThread,
 * so a superseded attempt is discarded. Every state change goes through setState, which posts
 * 1030.
 */
package com.talreto.msd.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.MSDApplication;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙打印机连接。状态 0 未连接、2 连接中、3 已连接；状态变化以 1030（arg1 为状态）通知，
 * 连上时 1033 带 "device_name"，并把 "名称,地址" 存为 devicename（列表据此标出已连接的设备），
 * 失败或断开时 1034 带 "toast"。
 */
public class PrinterService {
	/** 串口服务 (SPP) */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler handler;
	private int state = 0;
	private BluetoothSocket socket;
	private Thread connectThread;

	public PrinterService(MSDApplication app, Handler handler) {
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	private synchronized void setState(int newState) {
		state = newState;
		handler.obtainMessage(1030, newState, -1).sendToTarget();
	}

	/** 断开当前连接后在后台线程连接 device */
	public synchronized void connect(final BluetoothDevice device) {
		disconnect();
		setState(2);
		connectThread = new Thread() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// connect blocks until the link is up or fails, which is why it runs off the
					// caller's thread.
					s.connect();
				} catch (IOException | SecurityException e) {
					close(s);
					connectionFailed("无法连接设备");
					return;
				}
				connected(s, device);
			}
		};
		connectThread.start();
	}

	private synchronized void connected(BluetoothSocket s, BluetoothDevice device) {
		// A disconnect or a newer connect has nulled or replaced connectThread, so this result is
		// stale and its socket is closed.
		if (Thread.currentThread() != connectThread) {
			close(s);
			return;
		}
		socket = s;
		connectThread = null;
		new AppPreferences(MSDApplication.getInstance()).setDeviceName(device.getName() + "," + device.getAddress());
		setState(3);
		Message msg = handler.obtainMessage(1033);
		Bundle data = new Bundle();
		data.putString("device_name", device.getName());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private synchronized void connectionFailed(String text) {
		if (Thread.currentThread() != connectThread) {
			return;
		}
		connectThread = null;
		setState(0);
		Message msg = handler.obtainMessage(1034);
		Bundle data = new Bundle();
		data.putString("toast", text);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public synchronized void disconnect() {
		// Nulling connectThread makes any attempt still in progress discard its result; the stored
		// device name is cleared even when nothing was connected.
		connectThread = null;
		close(socket);
		socket = null;
		new AppPreferences(MSDApplication.getInstance()).setDeviceName("");
		// Skipped when the state is already 0, so a repeated disconnect posts no extra 1030.
		if (state != 0) {
			setState(0);
		}
	}

	private static void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
