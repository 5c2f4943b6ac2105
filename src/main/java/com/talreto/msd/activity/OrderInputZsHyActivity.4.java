package com.talreto.msd.activity;

import android.app.Dialog;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.cmd.resp.metadata.Querysvprivce_info;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.VerticalViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderInputZsHyActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, LocationSource,
		LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener,
		WpTypeAdapter.OnWpTypeClickListener,
		NodeAddressAdapter.OnNodeDeleteListener {

	public static int requestCode = 8193;

	private int pickMode = 0;
	private TextView tipsText;
	private TextView timeText;
	private String cityName;
	private String cityCode;
	private Double latitude;

	private Dialog timePickDialog;
	private VerticalViewPager hourPager;
	private VerticalViewPager dayPager;
	private VerticalViewPager minutePager;
	private View timePickerView;
	private List<TextView> dayItems;
	private List<TextView> hourItems;
	private List<TextView> minuteItems;

	private int dayIndex = 0;
	private int hourIndex = 0;
	private int minuteIndex = 0;
	private String pickTime;

	private Dialog confirmDialog;
	private View contentView;
	private VerticalViewPager countPager;
	private List<TextView> countItems;

	private Querysvprivce_info queryInfo;

	private TextView summaryText;
	private RelativeLayout backLayout;
	private RelativeLayout headerLayout;
	private RelativeLayout contentLayout;

	private String cardAddrDetail;

	private void initTimePicker() {
		/** 拼接dialog */
		timePickerView = LayoutInflater.from(this).inflate(
				R.layout.dialog_time_picker, null);
		RelativeLayout mrlVerticalViewPager = (RelativeLayout) timePickerView
				.findViewById(R.id.layVVP2);
		RelativeLayout mrlVerticalViewPager1 = (RelativeLayout) timePickerView
				.findViewById(R.id.layVVP);
		// Touches anywhere on the surrounding layout are forwarded, so the hour pager scrolls from
		// its whole area, not just its own bounds.
		mrlVerticalViewPager1
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return hourPager.dispatchTouchEvent(event);
					}
				});
		mrlVerticalViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return dayPager.dispatchTouchEvent(event);
			}
		});

		// 获取分钟viewpager
		RelativeLayout mLayoutPager = (RelativeLayout) timePickerView
				.findViewById(R.id.layMin);

		// 获取天的viewpager
		dayPager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager2);
		// This keeps up to 10 pages on each side alive, so neighbouring items stay built while
		// scrolling.
		dayPager.setOffscreenPageLimit(10);
		dayPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));
		// hourPager and minutePager are assigned further down this method. These callbacks read
		// the fields when they run, not when they are registered.
		dayPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Today's hours start from the current hour, while later days start from 0. The
				// hour pager is reset to 0 so its position stays valid for the rebuilt list.
				if (arg0 == 0) {
					Time now = new Time();
					now.setToNow();
					int nowHour = now.hour;
					initHourItems(nowHour, 0);

					hourPager.setCurrentItem(0);
					minutePager.setVisibility(View.GONE);
				} else {
					initHourItems(0, 1);

					hourPager.setCurrentItem(0);
					minutePager.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		// 获取小时的viewpager
		hourPager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager);
		hourPager.setOffscreenPageLimit(10);
		hourPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));
		hourPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// This assumes hourItems holds the same list, in the same order, as the hour
				// pager's pages.
				String tSelected = hourItems.get(arg0).getText().toString();
				if (tSelected.equals(getString(R.string.pick_ontime))) {
					minutePager.setVisibility(View.GONE);
				} else {
					// The minute pager is reset only when it reappears, so a minute already chosen
					// survives moving between hours.
					if (minutePager.getVisibility() == View.GONE) {
						minutePager.setCurrentItem(0);
					}
					minutePager.setVisibility(View.VISIBLE);
				}
			}
		});
		minutePager = (VerticalViewPager) timePickerView
				.findViewById(R.id.mVerticalViewPager_Min);
		minutePager.setOffscreenPageLimit(10);
		minutePager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));
		mLayoutPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return minutePager.dispatchTouchEvent(event);
			}
		});

		// 设置头部navbar

		TextView title = (TextView) timePickerView.findViewById(R.id.navTitle);
		title.setText(getString(R.string.select_pick_time));
		title.setTextColor(getResources().getColor(R.color.c44));

		RelativeLayout backBtn = (RelativeLayout) timePickerView
				.findViewById(R.id.navBtnLeft);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePickDialog.dismiss();
			}
		});
		ImageView imgBtnLeft = (ImageView) timePickerView
				.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft1 = (TextView) timePickerView
				.findViewById(R.id.txtBtnLeft);
		txtBtnLeft1.setVisibility(View.GONE);

		// backLayout is also reassigned in initTipsPicker. After both methods run, it refers to
		// the tips dialog's confirm button.
		backLayout = (RelativeLayout) timePickerView
				.findViewById(R.id.navBtnRight);
		backLayout.setVisibility(View.GONE);

		TextView tv_btn_confirm = (TextView) timePickerView
				.findViewById(R.id.tv_btn_confirm);
		tv_btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timePickDialog.dismiss();

				// The minute index is read even while the minute pager is hidden. It is only used
				// when the immediate case does not apply.
				dayIndex = dayPager.getCurrentItem();
				hourIndex = hourPager.getCurrentItem();
				minuteIndex = minutePager.getCurrentItem();

				// Index 0 on both pagers means an immediate pickup, so pickTime is cleared instead
				// of being built from the item texts.
				if (dayIndex == 0 && hourIndex == 0) {
					timeText.setText(getString(R.string.pick_ontime));
					summaryText.setText(getString(R.string.pick_ontime));
					pickTime = "";
				} else {
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
					String day;
					if (dayIndex == 0) {
						day = df1.format(new Date());
					} else {
						// Any day page other than 0 maps to tomorrow. Calendar is lenient, so
						// day-of-month plus one rolls over, e.g. the 31st becomes the 1st of the
						// next month.
						Calendar c = Calendar.getInstance();
						c.set(Calendar.DAY_OF_MONTH,
								c.get(Calendar.DAY_OF_MONTH) + 1);
						day = df1.format(c.getTime());
					}
					// Item texts are expected to be a number followed by the unit suffix.
					// Stripping it gives, e.g., "14" and "30", so time becomes "14:30:00".
					String hour = hourItems.get(hourIndex).getText().toString()
							.replace(getString(R.string.shi), "");
					String min = minuteItems.get(minuteIndex).getText()
							.toString().replace(getString(R.string.fen), "");
					String time = hour + ":" + min;
					time += ":00";

					// pickTime is "start,end". The end is the picked "day time", and the start is
					// whatever GlobalUtils.subtractFifteenMinutes returns for that same string.
					String dtStart = GlobalUtils
							.subtractFifteenMinutes(day + " " + time);
					String dtEnd = day + " " + time;
					pickTime = dtStart + "," + dtEnd;
					timeText.setText(dayItems.get(dayIndex).getText()
							.toString()
							+ "  " + hour + ":" + min);
					summaryText.setText(dayItems.get(dayIndex).getText()
							.toString()
							+ "  " + hour + ":" + min);
				}
				// The price is requested again after every confirm, including the immediate case.
				requestPrice();
			}
		});
		ImageView imgBtnRight = (ImageView) timePickerView
				.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);
		TextView txtBtnRight1 = (TextView) timePickerView
				.findViewById(R.id.txtBtnRight);
		txtBtnRight1.setVisibility(View.GONE);

	}

	// 打赏提示dialog
	private void initTipsPicker() {
		contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_tips_picker, null);
		RelativeLayout bar_content = (RelativeLayout) contentView
				.findViewById(R.id.layBarContent);
		bar_content.setBackground(getResources().getDrawable(
				R.color.gray_f0));
		countPager = (VerticalViewPager) contentView
				.findViewById(R.id.mVerticalViewPager_tips);
		countPager.setOffscreenPageLimit(10);
		countPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.my_margin_25));

		RelativeLayout mrlVerticalViewPager = (RelativeLayout) contentView
				.findViewById(R.id.layTips);

		mrlVerticalViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return countPager.dispatchTouchEvent(event);
			}
		});

		TextView title = (TextView) contentView.findViewById(R.id.navTitle);
		title.setTextColor(getResources().getColor(R.color.c44));
		title.setText(getString(R.string.select_tips));
		RelativeLayout backBtn = (RelativeLayout) contentView
				.findViewById(R.id.navBtnLeft);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		ImageView imgBtnLeft = (ImageView) contentView
				.findViewById(R.id.imgBtnLeft);
		imgBtnLeft.setImageResource(R.drawable.button_tk_title_gb);
		TextView txtBtnLeft = (TextView) contentView
				.findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.GONE);

		// In this dialog the right nav button is the confirm action, unlike the time picker, which
		// hides it.
		backLayout = (RelativeLayout) contentView
				.findViewById(R.id.navBtnRight);
		ImageView imgBtnRight = (ImageView) contentView
				.findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_tk_title_qr);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				int curPosition = countPager.getCurrentItem();
				String count = countItems.get(curPosition).getText()
						.toString();
				// A tip of "0" is shown as empty text rather than "0".
				if (count.equals("0")) {
					tipsText.setText("");
				} else {
					tipsText.setText(count);
				}
				// need refresh price object to update the tips's text
				if (queryInfo != null) {
					updatePriceView(queryInfo);
				}
			}
		});
	}
}
