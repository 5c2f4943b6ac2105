/*
 * Renders service orders as rows with a type icon and label, sender, receiver, both addresses, a
 * status time, a status-specific message and either a cancel or an again button. A Handler counts
 * seconds into elapsed: it starts in the constructor, restarts in setOrders and stops at 10. For
 * waiting orders, getView adds elapsed to the order's passedtime_sec to set the base of the row's
 * Chronometer. Button taps go to the OnOrderActionListener with the row position, so setListener
 * must be called before any button is tapped.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_myserviceinfo;
import com.talreto.msd.global.DateFormatUtil;
import com.talreto.msd.ui.CenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceOrderAdapter extends BaseAdapter {
	List<CmdRespMetadata_myserviceinfo> orders;
	private Map<String, Object> params = new HashMap<String, Object>();
	Context context;
	private OnOrderActionListener listener;
	private List<Object> pending = new ArrayList<Object>();
	private Map<String, Chronometer> chronometers = new HashMap<String, Chronometer>();
	/**
	 * Each what=1 message increments elapsed and posts the next one a second later until elapsed
	 * reaches 10. After that no further message is posted, so elapsed is capped at 10. The
	 * no-argument Handler constructor binds it to the looper of the thread that creates the
	 * adapter.
	 */
	final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				elapsed++;
				if (elapsed < 10) {
					Message message = timerHandler.obtainMessage(1);
					timerHandler.sendMessageDelayed(message, 1000);
				}
			}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Seconds since construction or the last setOrders, from 0 to 10.
	 */
	private int elapsed = 0;
	public ServiceOrderAdapter(Context context,
			List<CmdRespMetadata_myserviceinfo> orders) {
		// The first tick is posted one second after construction.
		Message message = timerHandler.obtainMessage(1);
		timerHandler.sendMessageDelayed(message, 1000);
		this.context = context;
		this.orders = orders;
	}

	public void setOrders(List<CmdRespMetadata_myserviceinfo> orders) {
		// Pending ticks are removed before the reset. Without this, two tick chains would run and
		// elapsed would advance twice per second.
		timerHandler.removeMessages(1);
		elapsed = 0;
		Message message = timerHandler.obtainMessage(1);
		timerHandler.sendMessageDelayed(message, 1000);
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders != null && orders.size() > 0 ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no orders this returns null rather than a position.
		return orders != null && orders.size() > 0 ? orders.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ServiceOrderViewHolder holder = null;
		if (convertView == null) {
			holder = new ServiceOrderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_service_order, null);
			holder.send = (TextView) convertView.findViewById(R.id.tv_send);
			holder.sender = (TextView) convertView.findViewById(R.id.tv_sender);
			holder.receiver = (TextView) convertView
					.findViewById(R.id.tv_receiver);
			holder.message1 = (TextView) convertView
					.findViewById(R.id.tv_message1);
			holder.message2 = (TextView) convertView
					.findViewById(R.id.tv_message2);
			holder.blueMessage = (TextView) convertView
					.findViewById(R.id.tv_blue_message);
			holder.bottomTime = (TextView) convertView
					.findViewById(R.id.tv_bottom_time);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.cancelButton = (Button) convertView
					.findViewById(R.id.btn_cancel_order);
			holder.againButton = (Button) convertView
					.findViewById(R.id.btn_again);
			holder.receiveAddress = (CenterTextView) convertView
					.findViewById(R.id.receive_address);
			holder.sendAddress = (CenterTextView) convertView
					.findViewById(R.id.send_address);
			holder.bottomTimeCountdown = (TextView) convertView
					.findViewById(R.id.tv_bottom_time_djs);
			holder.chronometer = (Chronometer) convertView
					.findViewById(R.id.chronometer);
			convertView.setTag(holder);
		} else {
			holder = (ServiceOrderViewHolder) convertView.getTag();
		}
		CmdRespMetadata_myserviceinfo info = orders.get(position);
		// svstatustime is split on a space into a date part and a time part. If
		// DateFormatUtil.formatDate throws, the exception is printed and the unformatted date is
		// shown.
		String date = info.getSvstatustime().split(" ")[0];
		try {
			date = DateFormatUtil.formatDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This needs a second space-separated part. Dropping its last three characters turns
		// hh:mm:ss into hh:mm.
		String after = info.getSvstatustime().split(" ")[1];
		String time = after.substring(0, after.length() - 3);
		holder.time.setText(date + " " + time);
		holder.receiver.setText(info.getRecvname());
		// The address and the room are joined with no separator, and the receiver address below is
		// built the same way.
		holder.sendAddress.setText(info.getMyaddr() + info.myroom);

		holder.receiveAddress.setText(info.getRecvaddr() + info.recvroom);
		String multiNode;
		// The multi-node suffix is appended only to the labels for service flags 2 and 3.
		if (info.childnodenum > 0) {
			multiNode = "·多节点";
		} else {
			multiNode = "";
		}
		// Flag 0 and any unlisted flag share the md_distribution icon and label plus wptypename.
		// Flag 1 uses purchasing_distribution, 2 uses file_distribution and 3 uses
		// bus_distribution.
		int serviceflag = info.getServiceflag();
		if (serviceflag == 0) {// 配送
			holder.icon.setImageResource(R.drawable.icon_psfw_gdzx);
			holder.type.setText(context.getString(R.string.md_distribution)
					+ "·" + info.wptypename);
		} else if (serviceflag == 1) {// 代购
			holder.icon.setImageResource(R.drawable.icon_dgfw_gdzx);
			holder.type
					.setText(context.getString(R.string.purchasing_distribution));
		} else if (serviceflag == 2) {// 文件
			holder.icon.setImageResource(R.drawable.icon_wjfw_gdzx);
			holder.type.setText(context.getString(R.string.file_distribution)
					+ multiNode);
		} else if (serviceflag == 3) {
			holder.icon.setImageResource(R.drawable.icon_hyfw_gdzx);
			holder.type.setText(context.getString(R.string.bus_distribution)
					+ multiNode);
		} else {
			holder.icon.setImageResource(R.drawable.icon_psfw_gdzx);
			holder.type.setText(context.getString(R.string.md_distribution)
					+ "·" + info.wptypename);
		}
		// Rows with flag 1 hide the send label and show the shop name as sender. All other rows
		// show the user's own name.
		if (serviceflag == 1) {
			holder.send.setVisibility(View.GONE);
			holder.sender.setText(info.getShopname());
		} else {
			holder.send.setVisibility(View.VISIBLE);
			holder.sender.setText(info.getMyname());
		}
		// Listeners are rebound on every call so the captured position matches the row a reused
		// view now shows. listener must be non-null by the time a button is tapped.
		holder.againButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAgain(position);
			}
		});
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancel(position);
			}
		});
		// Takes the five characters that sit before the last three. For a string ending in
		// hh:mm:ss this gives hh:mm, and the string needs at least eight characters.
		String codeTime = info.getSvstatustime().substring(
				info.getSvstatustime().length() - 8,
				info.getSvstatustime().length() - 3);

		if (orders != null && orders.size() > 0
				&& orders.get(position) != null) {
			int status = 0;
			if (position == 4) {
				status = info.svstatus;
			}
			status = info.svstatus;
			// Status 0 shows a running timer of total waiting time. For example, passedtime_sec 50
			// and elapsed 5 put the base 55 seconds in the past, and the display reads (00:55).
			// The cancel button is visible only in this state.
			if (status == 0) {
				holder.chronometer.setBase(SystemClock.elapsedRealtime()
						- (info.passedtime_sec + elapsed) * 1000);
				holder.chronometer.setFormat("(%s)");
				holder.chronometer.start();
				holder.chronometer.setVisibility(View.VISIBLE);
				holder.bottomTime.setVisibility(View.GONE);
				holder.message1.setVisibility(View.VISIBLE);
				holder.message1
						.setText(R.string.order_service_status_message1_1);
				holder.blueMessage.setVisibility(View.VISIBLE);
				holder.blueMessage.setText("" + info.getPushcouriernum());
				holder.message2.setVisibility(View.VISIBLE);
				holder.message2
						.setText(R.string.order_service_status_message2_1);
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.againButton.setVisibility(View.GONE);
			} else if (status == 1) {
				holder.chronometer.setVisibility(View.GONE);
				holder.bottomTime.setVisibility(View.VISIBLE);
				holder.bottomTime.setText("(" + codeTime + ")");
				holder.message1.setVisibility(View.VISIBLE);
				holder.message1
						.setText(R.string.order_service_status_message1_2);
				holder.blueMessage.setVisibility(View.VISIBLE);
				holder.blueMessage.setText(info.getSvcouriername());
				holder.message2.setVisibility(View.VISIBLE);
				holder.message2
						.setText(R.string.order_service_status_message2_2);
				holder.cancelButton.setVisibility(View.GONE);
				holder.againButton.setVisibility(View.VISIBLE);
			} else if (status == 3) {
				holder.chronometer.setVisibility(View.GONE);
				holder.bottomTime.setVisibility(View.VISIBLE);
				holder.bottomTime.setText("(" + codeTime + ")");
				holder.message1.setVisibility(View.GONE);
				holder.blueMessage.setVisibility(View.GONE);
				holder.message2.setVisibility(View.VISIBLE);
				holder.message2
						.setText(R.string.order_service_status_message2_3);
				holder.cancelButton.setVisibility(View.GONE);
				holder.againButton.setVisibility(View.VISIBLE);
			} else {
				holder.chronometer.setVisibility(View.GONE);
				holder.bottomTime.setVisibility(View.VISIBLE);
				holder.bottomTime.setText("(" + codeTime + ")");
				holder.message1.setVisibility(View.GONE);
				holder.blueMessage.setVisibility(View.GONE);
				holder.message2.setVisibility(View.VISIBLE);
				holder.message2
						.setText(R.string.order_service_status_message2_4);
				holder.cancelButton.setVisibility(View.GONE);
				holder.againButton.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	public void setListener(OnOrderActionListener listener) {
		this.listener = listener;
	}

	static class ServiceOrderViewHolder {
		TextView time;
		TextView type;
		ImageView icon;
		Chronometer chronometer;
		CenterTextView sendAddress;
		CenterTextView receiveAddress;
		TextView sender;
		TextView send;
		TextView receiver;
		TextView bottomTimeCountdown;// 底部倒计时
		TextView message1;
		TextView blueMessage;
		TextView message2;
		TextView bottomTime;
		Button cancelButton;
		Button againButton;
	}

	/**
	 * Both callbacks receive the adapter position of the row whose button was tapped.
	 */
	public interface OnOrderActionListener {
		void onCancel(int position);

		void onAgain(int position);

	}


}
