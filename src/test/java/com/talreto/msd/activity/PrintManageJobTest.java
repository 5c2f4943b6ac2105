/*
 * Drives the printer screen against Robolectric's Bluetooth shadows. Each test sets the default
 * adapter's enabled flag and bonded set, starts the activity through AppHost, and feeds discovery
 * broadcasts by hand. It then checks the two lists' connect labels, the printer service state, the
 * latest toast and the saved device name. The printer service is static in MSDApplication and
 * outlives a screen; the second test relies on this when it reopens the activity and finds the
 * link still up. A host.run call follows each broadcast or click so that queued work reaches the
 * views before they are read.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.global.MSDApplication;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Bluetooth receipt printer screen, with Robolectric's Bluetooth as the phone's radio. */
@RunWith(RobolectricTestRunner.class)
public class PrintManageJobTest {

	/**
	 * Builds a shadow device with the given address, name, bond state and class bits.
	 * BluetoothClass has no public constructor, so its int constructor is called by reflection
	 * with the raw class value.
	 */
	static BluetoothDevice device(String address, String name, int deviceClass, int bondState) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBondState(bondState);
		shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
		return d;
	}

	/**
	 * Reads the connect or disconnect label of a row through getChildAt, which only reaches rows
	 * currently laid out, so the row must be on screen.
	 */
	static TextView connectButton(ListView list, int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.tv_connect);
	}

	@Test
	public void bondedPrinterIsListedAScanFindsAnotherAndConnectingToItMarksItsRow() throws Exception {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		// The bonded set holds two devices, one with the imaging major class and one headphone
		// set. This lets the bonded list show that only the imaging device is kept.
		bonded.add(device("00:11:22:33:44:55", "前台打印机", BluetoothClass.Device.Major.IMAGING | 0x80, BluetoothDevice.BOND_BONDED));
		bonded.add(device("00:11:22:33:44:66", "耳机", BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, BluetoothDevice.BOND_BONDED));
		shadowOf(bt).setBondedDevices(bonded);

		AppHost host = new AppHost();
		PrintManageActivity a = host.start(PrintManageActivity.class);
		host.run(300);
		ListView bondedList = (ListView) a.findViewById(R.id.lv_connected);
		ListView scanList = (ListView) a.findViewById(R.id.lv_scan);
		assertEquals(1, bondedList.getAdapter().getCount()); // printers only
		assertTrue(AppHost.texts(bondedList).contains("前台打印机"));
		// With the radio enabled, the screen starts discovery by itself once it opens.
		assertTrue(bt.isDiscovering());

		BluetoothDevice found = device("66:77:88:99:AA:BB", "新打印机", BluetoothClass.Device.Major.IMAGING | 0x80, BluetoothDevice.BOND_NONE);
		// ACTION_FOUND carries the unbonded device into the scan list, and DISCOVERY_FINISHED ends
		// the scan before the rows are counted.
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		host.run(300);
		assertEquals(1, scanList.getAdapter().getCount());
		assertEquals("连接", connectButton(scanList, 0).getText().toString());

		// Connecting from the scan row sets the service state to 3, saves the "name,address" pair
		// in the preferences and flips only that row's label. The bonded row still offers a
		// connect.
		connectButton(scanList, 0).performClick();
		host.run(500);
		assertEquals(3, MSDApplication.printerService.getState());
		assertEquals("已连接：新打印机", ShadowToast.getTextOfLatestToast());
		assertEquals("新打印机,66:77:88:99:AA:BB", new AppPreferences(a).getDeviceName());
		assertEquals("断开", connectButton(scanList, 0).getText().toString());
		assertEquals("连接", connectButton(bondedList, 0).getText().toString());

		// switching to the bonded printer drops the link first, then connects to it
		connectButton(bondedList, 0).performClick();
		// Robolectric's radio hands every device one shared socket, closed by the disconnect just
		// done; a phone gives each connect a new one
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		host.run(500);
		// After the switch, the saved device and the disconnect label move to the bonded row, and
		// the scan row goes back to offering a connect.
		assertEquals("前台打印机,00:11:22:33:44:55", new AppPreferences(a).getDeviceName());
		assertEquals("断开", connectButton(bondedList, 0).getText().toString());
		assertEquals("连接", connectButton(scanList, 0).getText().toString());

		// The left navigation button closes the screen. The service is then disconnected
		// explicitly because it lives on in the application.
		a.findViewById(R.id.navBtnLeft).performClick();
		host.run(100);
		assertTrue(a.isFinishing());
		MSDApplication.printerService.disconnect();
	}

	@Test
	public void reopenedScreenDisconnectsTheConnectedPrinterFromItsScanRow() {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		// This device reaches the screen only through a broadcast, never through the bonded set.
		BluetoothDevice found = device("66:77:88:99:AA:CC", "新打印机", BluetoothClass.Device.Major.IMAGING | 0x80, BluetoothDevice.BOND_NONE);
		AppHost host = new AppHost();
		PrintManageActivity a = host.start(PrintManageActivity.class);
		host.run(300);
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		host.run(300);
		connectButton((ListView) a.findViewById(R.id.lv_scan), 0).performClick();
		host.run(500);
		assertEquals(3, MSDApplication.printerService.getState());
		a.findViewById(R.id.navBtnLeft).performClick();
		host.run(100);

		// the printer stays connected; the screen opened again finds it and offers to disconnect
		PrintManageActivity b = host.start(PrintManageActivity.class);
		host.run(300);
		// The reopened screen receives the same device again by broadcast. Its row must show the
		// disconnect label because the service still holds that link.
		b.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		host.run(300);
		ListView scanList = (ListView) b.findViewById(R.id.lv_scan);
		assertEquals("断开", connectButton(scanList, 0).getText().toString());
		connectButton(scanList, 0).performClick();
		host.run(300);
		// Disconnecting from the scan row drops the service state to 0 and clears the saved device
		// name to an empty string.
		assertEquals(0, MSDApplication.printerService.getState());
		assertEquals("", new AppPreferences(b).getDeviceName());
		assertEquals("连接", connectButton(scanList, 0).getText().toString());
	}

	@Test
	public void withBluetoothOffTheScreenAsksToTurnItOnAndClosesWhenRefused() {
		// With the adapter disabled, the screen asks for ACTION_REQUEST_ENABLE through
		// startActivityForResult instead of scanning.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		AppHost host = new AppHost();
		PrintManageActivity a = host.start(PrintManageActivity.class);
		host.run(200);
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		assertFalse(a.isFinishing());
		// Answering RESULT_CANCELED shows a toast and finishes the screen.
		shadowOf(a).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
		assertEquals("蓝牙未打开", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
