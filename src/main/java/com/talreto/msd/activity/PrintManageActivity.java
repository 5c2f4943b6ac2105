/*
 * Lists Bluetooth printers in two lists, bonded imaging-class devices and unbonded devices found
 * by a scan, and connects the app-wide MSDApplication.printerService to the one tapped. onCreate
 * registers one receiver for the found and discovery-finished broadcasts, subscribes to EventBus,
 * and builds the title bar and both adapters before touching Bluetooth. When an adapter exists,
 * the user is asked to enable Bluetooth if it is off (request 1035), the printer service is
 * created if needed, bonded devices are loaded and a scan starts. The receiver fills the scan
 * list, a DeviceChangeEvent redraws both lists, and onDestroy cancels discovery and undoes both
 * registrations.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.BluetoothListAdapter;
import com.talreto.msd.adapter.BoundDeviceAdapter;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.event.DeviceChangeEvent;
import com.talreto.msd.global.MSDApplication;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.ui.MyListView;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PrintManageActivity extends BaseActivity implements View.OnClickListener,BluetoothListAdapter.OnConnectClickListener,BoundDeviceAdapter.OnBoundConnectClickListener{
	
	private RelativeLayout leftNavBtn;
	private RelativeLayout rightNavBtn;
	private RelativeLayout barContent;
	private TextView titleView;
	private ImageView leftIcon;
	private ImageView rightIcon;

	private LoadingDialog loadingDialog;

	/**
	 * Filled only by the discovery receiver; the position passed to onConnectClick2 indexes into
	 * it.
	 */
	private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
	/**
	 * Holds bonded devices whose major class is imaging; the position passed to onConnectClick
	 * indexes into it.
	 */
	private List<BluetoothDevice> bondedDevices =  new ArrayList<BluetoothDevice>();
	private MyListView connectedList;
	private MyListView scanList;
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothListAdapter foundAdapter ;
	private BoundDeviceAdapter bondedAdapter;
	private AppPreferences printerConnector;
	
	/**
	 * Set in onDestroy so that a discovery-finished broadcast arriving afterwards does not touch
	 * the dialog or show a toast.
	 */
	private boolean destroyed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print);
		
		//蓝牙发现广播
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered under two filters; the single unregisterReceiver in onDestroy
		// removes it for both.
		registerReceiver(discoveryReceiver, filter);
		EventBus.getDefault().register(this);
		
		//蓝牙搜索完毕广播
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(discoveryReceiver, filter);
		loadingDialog = new LoadingDialog(this);
		printerConnector = new AppPreferences(this);
		
		// 实例化Titlebar
		initTitleBar();
		
		initLists();
		
		initBluetooth();
	}
	
	private void initLists()
	{		
		connectedList = (MyListView)findViewById(R.id.lv_connected);
		scanList = (MyListView)findViewById(R.id.lv_scan);
	
		
		// Both adapters share the same preferences object and report taps back to this activity.
		foundAdapter = new BluetoothListAdapter(this,foundDevices,printerConnector);
		scanList.setAdapter(foundAdapter);
		foundAdapter.setListener(this);
		
		bondedAdapter = new BoundDeviceAdapter(this,bondedDevices,printerConnector);
		
		connectedList.setAdapter(bondedAdapter);
		bondedAdapter.setListener(this);
	}

	/**
	 * 初始化蓝牙
	 */
	private void initBluetooth() {
		// 初始化本机蓝牙对象
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without an adapter there is no Bluetooth, so only a toast is shown and both lists stay
		// empty.
		if (bluetoothAdapter == null) {
			// Device does not support Bluetooth
			Toast.makeText(this, getString(R.string.no_support_ble), Toast.LENGTH_SHORT).show();
		} else {
			if (!bluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 1035);			
			}
			
			// The printer service is static and shared across the app, so it is created only when
			// no instance exists yet.
			if (MSDApplication.printerService==null) {
				MSDApplication.initPrinterService();
			}
			
			loadBondedDevices();
		}
	}
	
	private void loadBondedDevices()
	{
		
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		
		foundDevices.clear();		
		for (BluetoothDevice device : devices) {
			// Only devices whose major class is imaging, the Bluetooth class printers fall under,
			// are listed as bonded printers.
			if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
				bondedDevices.add(device);
			}
		}
		
	             
		bondedAdapter.notifyDataSetChanged();

		// The dialog stays up through the scan; the receiver dismisses it on the first new device,
		// or when discovery ends with nothing found.
		loadingDialog.show();
		startScan();
	}

	private void initTitleBar() {
		leftNavBtn = (RelativeLayout) this.findViewById(R.id.navBtnLeft);
		
		leftNavBtn.setOnClickListener(this);

		leftIcon = (ImageView) this.findViewById(R.id.imgBtnLeft);
		leftIcon.setImageResource(R.drawable.button_title_fh);

		barContent = (RelativeLayout) this.findViewById(R.id.layBarContent);
		
		((TextView)this.findViewById(R.id.txtBtnLeft)).setVisibility(View.GONE);
		titleView = (TextView) this.findViewById(R.id.navTitle);
		titleView.setText(getString(R.string.connect_title));
		rightNavBtn = (RelativeLayout)this.findViewById(R.id.navBtnRight);
		rightIcon = (ImageView) this.findViewById(R.id.imgBtnRight);
		rightIcon.setImageResource(R.drawable.button_dygl_sm);
		rightNavBtn.setVisibility(View.VISIBLE);
		
		rightNavBtn.setOnClickListener(this);
		leftNavBtn.setOnClickListener(this);
	}

	private void startScan() {
		
		loadingDialog.show();
		
		foundDevices.clear();
		foundAdapter.notifyDataSetChanged();
		
		// or drop the last search
		if (bluetoothAdapter.isDiscovering()) {
			// Discovery runs asynchronously; its results arrive through discoveryReceiver, not
			// from this call.
			bluetoothAdapter.cancelDiscovery();
		}
		
		bluetoothAdapter.startDiscovery();			

	}

	@Override
	public void onClick(View v) {

		if (v == rightNavBtn) {
			startScan();
		} else if(v == leftNavBtn) {
			finish();
		} 
	}

	@Override
	public void onUserDataLoaded() {
	}
	@Override
	public void onInitialized() {
	}
	@Override
	public void onLoginReady() {
	}
	@Override
	public boolean onCmdResult(NetRequest lastgate, CmdRespEmpty lastresp,
			JSONObject jobj, boolean timeout) {
		
		return false;
	}
	@Override
	public boolean onImageResult(CmdCallback lastgate, boolean handled) {
		return false;
	}
	@Override
	public boolean onFileResult(RequestError lastgate, boolean handled) {
		return false;
	}
	@Override
	public void onAuthResult(int lastcmd, int lastindex, String rsppath,
			boolean fromSvr, int ecode, String emsg) {
		
	}

	/** 处理蓝牙设备回调信息 */
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 扫描到设备
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 获取到bluetoothdevice对象
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// 如果已经配对过的就passed了
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					return;
				}
				
				// Each found device is appended and the list redrawn, and the first one closes the
				// loading dialog.
				foundDevices.add(device);
				foundAdapter.notifyDataSetChanged();
				
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}				
			} 
			// 搜索完毕
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (destroyed) {
					return;
				}
				// The dialog is dismissed here only when the scan found nothing, with a toast;
				// otherwise the first found device has already closed it.
				if (foundDevices.size()==0) {
					loadingDialog.dismiss();
					Toast.makeText(PrintManageActivity.this, getString(R.string.no_connected2), Toast.LENGTH_SHORT).show();					
				}

			}
		}
		
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1035 is the request code initBluetooth uses to enable Bluetooth. Success reloads bonded
		// devices and rescans; refusal or an error closes this screen.
		case 1035:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(PrintManageActivity.this, getString(R.string.ble_open), Toast.LENGTH_SHORT).show();
				//获取所配对设备	
				loadBondedDevices();

			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(PrintManageActivity.this, getString(R.string.no_ble_open),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	
	@Subscribe
	public void onEventMainThread(DeviceChangeEvent event){
		boolean hasAdd = event.flag;
		
		// Redraws both lists on every DeviceChangeEvent.
		foundAdapter.notifyDataSetChanged();
		bondedAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Make sure we're not doing discovery anymore
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
		EventBus.getDefault().unregister(this);
		// Unregistering here pairs with the two registerReceiver calls in onCreate.
		unregisterReceiver(discoveryReceiver);
		if (loadingDialog!=null) {
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * Connects to the bonded device at position, which must be inside bondedDevices. When status
	 * is 1 and the service state is 3, the service disconnects first and the connect is posted 200
	 * ms later on this thread's Handler; in every other case the connect runs at once.
	 */
	@Override
	public void onConnectClick(final int position,int status) {
		if (status==1) {
			if (MSDApplication.printerService.getState()==3) {
				MSDApplication.printerService.disconnect();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MSDApplication.printerService.connect(bondedDevices.get(position));
					}
				},200);
				
			}else {
				MSDApplication.printerService.connect(bondedDevices.get(position));
			}
			
		}else {
			MSDApplication.printerService.connect(bondedDevices.get(position));
		}
		
	}

	/**
	 * Works like onConnectClick but indexes foundDevices. A status other than 1 disconnects the
	 * printer service instead of connecting.
	 */
	@Override
	public void onConnectClick2(final int position,int status) {
		if (status==1) {
			if (MSDApplication.printerService.getState()==3) {
				MSDApplication.printerService.disconnect();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						MSDApplication.printerService.connect(foundDevices.get(position));
					}
				},200);
				
			}else {
				MSDApplication.printerService.connect(foundDevices.get(position));
			}
			
		}else {
			MSDApplication.printerService.disconnect();
		}
		
	}

}
