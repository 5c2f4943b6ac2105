package com.talreto.msd.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.AppPreferences;
import com.talreto.msd.ui.MyListView;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：下单
 */
public class OrderInputZsHyActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener,LocationSource , LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener ,WpTypeAdapter.OnWpTypeClickListener , NodeAddressAdapter.OnNodeDeleteListener {
	public static int requestCode=8193;
    private String cardName;
    private String cardMobile;
    private TextView cardNameText;
	private TextView addressText, timeText, codAmountView, tipsText,goodsView;
    private TextView mobileView;
    private TextView cardNameText2;
    private TextView cardMobileText ;
	private TextView addressView, infoView,distanceText,payMoneyView,basePriceText,exteraMoneyView;
    private RelativeLayout goodsRow, daishouFileLayout,
            layProductBar,  cardRow,
            codRow,contentLayout;
    private RelativeLayout layoutNoteSelect;
    private TextView exteraView;
    private RelativeLayout exteraLayout;
    private RelativeLayout layoutWeightBar;
    private TextView payAbnormalView;
    private PoiItem poiItem;
	private ImageView recIcon ,jiIcon  ;
    private TextView distanceText2;
	private RelativeLayout layoutWpSelect,layoutWeatherBar;
	private TextView navTitleText;
	private LinearLayout ksSignupLinear  ,signupHyLinear,signupExteraLayout;
	private MyListView  nodeListView;
	private NodeAddressAdapter nodeAdapter;
	private List<OrderModel> nodeList2=new ArrayList<>();
	private String pickTime,courierId;
	private  int mode;
	private int typeIndex;
	private RelativeLayout relativeLayout;
	private RelativeLayout layoutBackBar ;
	private TextView cardHintText,defaultView;
    private TextView loadingView;
	private Bundle intentExtras;
	private String addrName,cardDetail,cityName, cardDescribe = "";
	private Double latitude, longitude;
	private String cityCode;
	private boolean hasSavedLocation = false;
	private boolean autoLocate;
	private TextView clerkDropView;
	private TextView codAmountLabel;
	private TextView clerkTitleView;
	private View ksView, zsView;
	private TextView goodsTypeHintView;
	private TextView clerkLabelView;
	private TextView clerkDisplayView;
	private ScrollView scrollView ;
	private RelativeLayout contentLayout2,contentLayout3,layoutChangeCar,layoutServiceBar;
	private TextView summaryText;
	private TextView psTitleView ;
    private TextView topBarDistanceView,topKmView	 ,priceRateText;
	private ImageView topLeftIcon,wpTypeLeftIcon,exteraLeftIcon;
	private RelativeLayout daishouPsLayout ;
	private LinearLayout hySelectLayout,addPayLayout;
	private int dayIndex=0;
	private RelativeLayout ksSignupLayout ;
	private RelativeLayout carTypeLayout;
	private RelativeLayout layoutWeightDialog  ;
	private TextView tvWeightSummary  ;
	private LinearLayout couponLayout;
	private TextView noteText;
	private TextView carNameText;
	private LinearLayout callLayout;
	private TextView callNumText;
    private  AppPreferences appState;
    public int selectCar;

	private long courierIdNum;

    /**
     * Fills the sender fields from the saved address when no extras were given, then shows the
     * layouts for the current mode: 0, 1 or 2.
     */
    private void setupOrderView() {
        // Defaults are applied only when the activity got no extras. Coordinates start at 0.0 and
        // the text fields start empty.
        if (OrderInputZsHyActivity.this.intentExtras == null) {
            this.latitude = Double.valueOf(0.0d);
            this.longitude = Double.valueOf(0.0d);
            this.addrName = "";
            this.cardDetail = "";
            this.cardMobile = "";
           parseSavedLocation();
            // This recomputes hasSavedLocation, overriding the value set inside
            // parseSavedLocation. Only the city match decides it.
            if (!TextUtils.isEmpty(this.savedServiceCode)) {
                // Containment is checked both ways, so a shorter and a longer form of the same
                // name still match. cityName must be non-null here.
                if (this.cityName.contains(this.savedServiceCode) || this.savedServiceCode.contains(this.cityName)) {
                   this.hasSavedLocation = true;
                } else {
                  this.hasSavedLocation = false;
                }
            } else {
               this.hasSavedLocation = false;
            }
            // With autoLocate set, the saved address is shown as well as starting location
            // updates. This activity is passed as the location change listener.
            if (this.autoLocate) {
                if (this.hasSavedLocation) {
                   this.latitude = Double.valueOf(this.savedLatitude);
                   this.longitude = Double.valueOf(this.savedLongitude);
                   this.addrName = this.savedSendPoiName;
                   this.cityCode = this.savedSendExtra;
                   this.cardName = this.savedSenderName;
                   this.cardDetail = this.savedSendDetail;
                   this.cardMobile = this.savedSenderMobile;
                   this.cardDescribe = this.savedRecvInfo;
                   this.cityName = this.savedServiceCode;
                    this.defaultView.setVisibility(View.VISIBLE);
                    this.addressText.setText(this.addrName + this.cardDetail);
                    this.mobileView.setText(this.cardMobile);
                    this.cardNameText.setText(this.cardName);
                    this.cardHintText.setVisibility(View.GONE);
                    // The first argument is 1 when the marker comes from the saved address and 0
                    // when it comes from poiItem.
                    showLocationMarker(1, this.latitude.doubleValue(), this.longitude.doubleValue());
                }
               setPageState(1);
                activate(OrderInputZsHyActivity.this);
            } else {
                if (this.hasSavedLocation) {
                   this.latitude = Double.valueOf(this.savedLatitude);
                   this.longitude = Double.valueOf(this.savedLongitude);
                   this.addrName = this.savedSendPoiName;
                   this.cityCode = this.savedSendExtra;
                   this.cardName = this.savedSenderName;
                   this.cardDetail = this.savedSendDetail;
                   this.cardMobile = this.savedSenderMobile;
                   this.cardDescribe = this.savedRecvInfo;
                   this.cityName = this.savedServiceCode;
                    this.defaultView.setVisibility(View.VISIBLE);
                    this.addressText.setText(this.addrName + this.cardDetail);
                    this.mobileView.setText(this.cardMobile);
                    this.cardNameText.setText(this.cardName);
                    this.cardHintText.setVisibility(View.GONE);
                  showLocationMarker(1, this.latitude.doubleValue(), this.longitude.doubleValue());
                } else {
                  this.cardHintText.setVisibility(View.VISIBLE);
                   this.defaultView.setVisibility(View.GONE);
                    this.addressText.setText("");
                    this.mobileView.setText("");
                    this.cardNameText.setText("");
                  // With no saved location, the marker is placed at poiItem, so poiItem must
                  // already be set on this path.
                  showLocationMarker(0, this.poiItem.getLatLonPoint().getLatitude(), this.poiItem.getLatLonPoint().getLongitude());
                }
              setPageState(1);
            }
           this.loadingView.setVisibility(View.VISIBLE);
        }

       // Both mode views are hidden first so that only the one for the current mode is shown. A
       // mode other than 0, 1 or 2 leaves both hidden and the other layouts unchanged.
       this.ksView.setVisibility(View.GONE);
       this.zsView.setVisibility(View.GONE);
        updatePickupTimeText();
        if (this.mode == 1) {
           this.layoutServiceBar.setVisibility(View.GONE);
           this.layoutWeightBar.setVisibility(View.VISIBLE);
           this.zsView.setVisibility(View.VISIBLE);
           this.exteraLayout.setVisibility(View.GONE);
           this.signupHyLinear.setVisibility(View.GONE);
           this.ksSignupLayout.setVisibility(View.GONE);
           this.daishouPsLayout.setVisibility(View.GONE);
           this.daishouFileLayout.setVisibility(View.VISIBLE);
           this.layoutWeightDialog.setVisibility(View.VISIBLE);
           this.hySelectLayout.setVisibility(View.GONE);
           this.navTitleText.setText(getString(R.string.file_distribution));
        } else if (this.mode == 2) {
          this.zsView.setVisibility(View.VISIBLE);
           this.signupHyLinear.setVisibility(View.VISIBLE);
           this.layoutServiceBar.setVisibility(View.GONE);
           this.exteraLayout.setVisibility(View.VISIBLE);
           this.signupExteraLayout.setVisibility(View.GONE);
           this.daishouFileLayout.setVisibility(View.GONE);
           this.wpTypeLeftIcon.setImageResource(R.drawable.icon_dd_ewfw);
           this.exteraLeftIcon.setImageResource(R.drawable.icon_dd_ewfw);
           this.daishouPsLayout.setVisibility(View.GONE);
           this.ksSignupLayout.setVisibility(View.VISIBLE);
           this.layoutWeightBar.setVisibility(View.GONE);
           this.layoutWeightDialog.setVisibility(View.GONE);
           this.hySelectLayout.setVisibility(View.VISIBLE);
            this.navTitleText.setText(getString(R.string.bus_distribution));
        } else if (this.mode == 0) {
           this.ksView.setVisibility(View.VISIBLE);
           this.layoutServiceBar.setVisibility(View.VISIBLE);
           this.exteraLayout.setVisibility(View.GONE);
           this.hySelectLayout.setVisibility(View.GONE);
           this.signupExteraLayout.setVisibility(View.VISIBLE);
           this.signupHyLinear.setVisibility(View.GONE);
           this.ksSignupLayout.setVisibility(View.GONE);
           this.daishouPsLayout.setVisibility(View.VISIBLE);
           this.layoutWeightBar.setVisibility(View.GONE);
           this.ksSignupLinear.setVisibility(View.VISIBLE);
           this.daishouFileLayout.setVisibility(View.GONE);
           this.layoutWeightDialog.setVisibility(View.GONE);
            this.navTitleText.setText(getString(R.string.md_distribution));
           this.wpTypeLeftIcon.setImageResource(R.drawable.icon_dd_wplx);
           this.exteraLeftIcon.setImageResource(R.drawable.icon_dd_wplx);
        }
        // The clerk type follows the remembered preference: 1 when it is true, 0 otherwise.
        if (this.appState.getLastCodeRec()) {
            setClerkType(1);
        } else {
            setClerkType(0);
        }
    }
    /**
     * Sets timeText and summaryText from pickTime, and may rewrite pickTime itself, so call it
     * once per newly chosen time.
     */
    private void updatePickupTimeText() {
        try {
            // An empty time or the on-time label means immediate pickup. Both text views show the
            // on-time label and pickTime is cleared to "".
            if (TextUtils.isEmpty(this.pickTime) || this.pickTime.equals(getString(R.string.order_tvOnTime))) {
               this.timeText.setText(getString(R.string.pick_ontime));
               this.summaryText.setText(getString(R.string.pick_ontime));
               this.pickTime = "";
                return;
            }
            String str;
            TextView textView;
            // Only a time accepted by GlobalUtils.isWithinNextHour is kept. Any other time is
            // reset to on-time pickup below.
            if (GlobalUtils.isWithinNextHour(this.pickTime)) {
                // Keep the chosen time before pickTime is overwritten, because it becomes the
                // second half of the stored value.
                String str2 = this.pickTime;
                String str3 = GlobalUtils.subtractFifteenMinutes(this.pickTime);
                if (GlobalUtils.isAfterTomorrow(this.pickTime)) {
                    str = getString(R.string.ps_tomorrow);
                    // dayIndex follows the label: 1 for tomorrow, 0 for today.
                    this.dayIndex = 1;
                } else {
                    str = getString(R.string.ps_today);
                    this.dayIndex = 0;
                }
                // For a pickTime ending in "14:30:00", the indices length-8 to length-3 give
                // "14:30". A value shorter than 8 characters throws
                // StringIndexOutOfBoundsException, and the catch below falls back to on-time
                // pickup.
                String substring = this.pickTime.substring(this.pickTime.length() - 8, this.pickTime.length() - 3);
                   // From here on, pickTime holds "<time minus fifteen minutes>,<chosen time>",
                   // not the single time it held on entry.
                   this.pickTime = str3 + ",";
                   this.pickTime = this.pickTime + str2;
               textView =    this.timeText;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(" ");
                stringBuilder.append(substring);
               textView.setText(stringBuilder.toString());
               textView =    this.summaryText;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(str);
                stringBuilder2.append(" ");
                stringBuilder2.append(substring);
               textView.setText(stringBuilder2.toString());
                return;
            }
           this.timeText.setText(getString(R.string.pick_ontime));
           this.summaryText.setText(getString(R.string.pick_ontime));
           this.pickTime = "";
        } catch (Exception e) {
           this.timeText.setText(getString(R.string.pick_ontime));
           this.summaryText.setText(getString(R.string.pick_ontime));
           this.pickTime = "";
        }
    }

    private String savedSenderName;
    private String savedSenderMobile;
    private String savedSendPoiName;
    private String savedSendDetail;
    private String savedSendExtra;
    private String savedRecvInfo;
    private String savedServiceCode;
    private double savedLatitude;
    private double savedLongitude;
    /**
     * Reads the saved sender record as comma-separated text with exactly 9 fields: 0 POI name, 1
     * latitude, 2 longitude, 3 extra, 4 sender name, 5 mobile, 6 detail, 7 receiver info, 8
     * service code. A comma inside any field changes the count, and the record is then not parsed.
     */
    private void parseSavedLocation() {
        // Reset first so that a missing or unparsed record leaves the service code empty.
        // setupOrderView treats an empty code as no saved location.
        this.savedServiceCode = "";

        String addr = appState.getAddressMessage();
        if (TextUtils.isEmpty(addr)) {
            hasSavedLocation = false;
            return;
        }
        // The flag is set before parsing. If the field count is not 9, it stays true and the saved
        // fields keep whatever values they already had.
        hasSavedLocation = true;

        String[] tt = addr.split(",");
        if (tt.length == 9) {
            // Double.parseDouble throws NumberFormatException on a non-numeric field, and this
            // method does not catch it.
            savedLatitude  = Double.parseDouble(tt[1]);
            savedLongitude = Double.parseDouble(tt[2]);
            savedSendPoiName = tt[0];
            savedSendExtra   = tt[3];
            savedSenderName  = tt[4];
            savedSendDetail  = tt[6];
            savedSenderMobile = tt[5];
            savedRecvInfo = tt[7];
            savedServiceCode = tt[8];

            // A record without a sender name or field 3 is not usable as a saved location.
            if (TextUtils.isEmpty(savedSenderName) || TextUtils.isEmpty(savedSendExtra)) {
                hasSavedLocation = false;
                return;
            }
        }
    }
	/**
	 * Reads the status bar height through reflection on an internal dimen. It returns -1 when the
	 * lookup fails, so callers must check for a positive value.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = -1;
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusBarHeight = getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	/**
	 *
	 * 设置状态栏颜色
	 *
	 * @param statusColor 为0时使用默认半透明色
	 */
  public  void setStatusBarColor(int statusColor){
	  try {
		  // Below Lollipop this method does nothing.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
// 5.0 及以上
			  Window window = getWindow();// 去掉半透明状态栏
			  // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, and it needs
			  // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS below.
			  window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //内容可延伸到状态栏下
			  window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//由窗口绘制系统栏背景
			  // A color of 0 selects the default translucent color, so fully transparent cannot be
			  // requested through this method.
			  if(statusColor==0)
				  window.setStatusBarColor(Color.parseColor("#5f000000"));
			  else
				  window.setStatusBarColor(statusColor);
			  window.setNavigationBarColor(Color.BLACK);
		  }

	}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	  }
	private void initViews2() {
		layoutWeatherBar = (RelativeLayout) findViewById(R.id.rl_top_weather);
		layoutWeatherBar.setOnClickListener(this);
		priceRateText = (TextView) findViewById(R.id.tv_top_weather);
        hySelectLayout = (LinearLayout) findViewById(R.id.ll_hy_select);
		carTypeLayout = (RelativeLayout) findViewById(R.id.rl_car_type);
		carTypeLayout.setOnClickListener(this);
		carNameText =(TextView) findViewById(R.id.tv_car_type  );

        ksSignupLayout = (RelativeLayout) findViewById(R.id.rl_ks_signup);
        ksSignupLayout.setOnClickListener(this);
        clerkDropView = (TextView) findViewById(R.id.tv_ks_signcode);
		layoutWeightDialog = (RelativeLayout) findViewById(R.id.rl_zs_weight);
		layoutWeightDialog.setOnClickListener(this);
		tvWeightSummary = (TextView) findViewById(R.id.tv_zs_weight);
		// Must run after tvWeightSummary is found, since it updates that view.
		this.refreshWeightText();
		recIcon = (ImageView) findViewById(R.id.iv_rec);
		jiIcon = (ImageView) findViewById(R.id.iv_ji);
		topLeftIcon=(ImageView) findViewById(R.id.iv_top_left);
		topBarDistanceView=(TextView) findViewById(R.id.tv_top_distance);
		topKmView =(TextView) findViewById(R.id.tv_top_km);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		contentLayout2 = (RelativeLayout) findViewById(R.id.rl_content);
		contentLayout3 = (RelativeLayout) findViewById(R.id.rl_distance);
		// The top bar is pushed down only when the height is known. Content is laid out under the
		// status bar by setStatusBarColor.
		if (getStatusBarHeight() > 0) {
			// Keeps the my_margin_90 height and uses the status bar height as the top margin.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.my_margin_90));
			p.setMargins(0,getStatusBarHeight(), 0, 0);
			contentLayout2.setLayoutParams(p);
		}
		psTitleView =(TextView) findViewById(R.id.tv_ps);
// On each move event, the header is restyled by scroll position. At the very top it is transparent
// with white text. Anywhere else it is white with dark text and a gray status bar.
scrollView.setOnTouchListener(new View.OnTouchListener() {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:

				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();

				// Only an exact scroll position of 0 counts as the top.
				if (scrollY == 0) {
					//顶部
					contentLayout2.setBackgroundColor(0);
					contentLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
					layoutWeatherBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
					// layoutBackBar is assigned further down in this method. This works only
					// because touch events arrive after initViews2 has returned.
					layoutBackBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orderinput_left_right_round));
					topBarDistanceView.setTextColor(getResources().getColor(R.color.white));
					topKmView.setTextColor(getResources().getColor(R.color.white));
					topLeftIcon.setImageResource(R.drawable.button_title_fh_w);
					setStatusBarColor(0);
					psTitleView.setTextColor( Color.WHITE );
					priceRateText.setTextColor( Color.WHITE );
				}
				else {
					contentLayout2.setBackgroundColor(Color.WHITE);
					setStatusBarColor(getResources().getColor(R.color.gray_f0));
					contentLayout3 .setBackgroundColor(Color.WHITE);
					layoutWeatherBar.setBackgroundColor(Color.WHITE);
					layoutBackBar.setBackgroundColor(Color.WHITE);
					topLeftIcon.setImageResource(R.drawable.button_fh );
					topBarDistanceView.setTextColor(getResources().getColor(R.color.c44));
					topKmView.setTextColor(getResources().getColor(R.color.c44));
					psTitleView.setTextColor( getResources().getColor(R.color.c44 ));
					priceRateText.setTextColor( getResources().getColor(R.color.c44 ));
				}
				break;
		}
		// Returning false lets the ScrollView still handle the touch and scroll.
		return false;
	}
});
		ksView = findViewById(R.id.view_ks);
		zsView = findViewById(R.id.view_zs);

		payAbnormalView = (TextView) findViewById(R.id.tv_pay_abnormal);
		addPayLayout = (LinearLayout) findViewById(R.id.ll_add_pay);
        distanceText2=(TextView) findViewById(R.id.top_distance);

        layoutBackBar = (RelativeLayout) findViewById(R.id.navback);
		layoutBackBar.setOnClickListener(this);
		wpTypeLeftIcon  = (ImageView) findViewById(R.id.iv_wp_type_left);
		layoutServiceBar = (RelativeLayout) findViewById(R.id.rl_wp_type);
		layoutServiceBar.setOnClickListener(this);
		goodsTypeHintView = (TextView) findViewById(R.id.tv_wp_type);
		daishouPsLayout  = (RelativeLayout) findViewById(R.id.rl_daishou_ps_hy);
		daishouPsLayout.setOnClickListener(this);
		codAmountLabel = (TextView) findViewById(R.id.tv_daishou_ps_hy);

		exteraLeftIcon = (ImageView) findViewById(R.id.iv_extera_left);
		couponLayout = (LinearLayout) findViewById(R.id.ll_weather);
		noteText = (TextView) findViewById(R.id.tv_top_note);

		clerkLabelView = (TextView) findViewById(R.id.tv_signcode_zs);
		clerkDisplayView = (TextView) findViewById(R.id.tv_signcode_ks_new);
          ksSignupLinear = (LinearLayout) findViewById(R.id.ll_ks_signup);
        ksSignupLinear.setOnClickListener(this);
		layoutWeightBar = (RelativeLayout) findViewById(R.id.rl_signup_zs);
        layoutWeightBar.setOnClickListener(this);
		exteraLayout = (RelativeLayout) findViewById(R.id.rl_extera);//增值服务
		exteraLayout.setOnClickListener(this);
		signupExteraLayout = (LinearLayout) findViewById(R.id.ll_signup_extera);
		signupHyLinear = (LinearLayout) findViewById(R.id.ll_hy_signup);
        exteraView = (TextView) findViewById(R.id.tv_extera);
		cardHintText = (TextView) findViewById(R.id.tv_send_error);

       loadingView = (TextView) findViewById(R.id.tv_rec_error);
        cardNameText = (TextView) findViewById(R.id.tv_sender);
        mobileView = (TextView) findViewById(R.id.tv_send_mobile);
        addressView = (TextView) findViewById(R.id.tv_rec_address);
        cardNameText2 = (TextView) findViewById(R.id.tv_rec);
        cardMobileText = (TextView) findViewById(R.id.tv_rec_mobile);
		timeText = (TextView) findViewById(R.id.tv_time);
		clerkTitleView = (TextView) findViewById(R.id.tv_signcode_hy);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		codAmountView = (TextView) findViewById(R.id.tv_daishou_file);
		addressText = (TextView) findViewById(R.id.tv_send_address);
		defaultView = (TextView) findViewById(R.id.tv_default);
		infoView = (TextView) findViewById(R.id.tv_pay);
		infoView.setOnClickListener(this);
		goodsView = (TextView) findViewById(R.id.tv_remark);
		distanceText= (TextView) findViewById(R.id.tv_distance);
		payMoneyView= (TextView) findViewById(R.id.tv_pay_money);
		basePriceText= (TextView) findViewById(R.id.tv_normal_money);
		exteraMoneyView= (TextView) findViewById(R.id.tv_extera_money);
		infoView = (TextView) findViewById(R.id.tv_pay);

		goodsRow = (RelativeLayout) findViewById(R.id.rl_tips);
		goodsRow.setOnClickListener(this);
		daishouFileLayout = (RelativeLayout) findViewById(R.id.rl_daishou_file);
		daishouFileLayout.setOnClickListener(this);
		layProductBar = (RelativeLayout) findViewById(R.id.rl_remark);
		layProductBar.setOnClickListener(this);
		cardRow = (RelativeLayout) findViewById(R.id.rl_time);
		cardRow.setOnClickListener(this);
		layoutChangeCar = (RelativeLayout) findViewById(R.id.rl_time_hy);
		layoutChangeCar.setOnClickListener(this);
		summaryText = (TextView) findViewById(R.id.tv_time_hy);
		codRow = (RelativeLayout) findViewById(R.id.rl_send);
		codRow.setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_recv);
		contentLayout.setOnClickListener(this);
		layoutNoteSelect = (RelativeLayout) findViewById(R.id.rl_signup_hy);
		layoutNoteSelect.setOnClickListener(this);
		layoutWpSelect = (RelativeLayout) findViewById(R.id.navAdd);
		layoutWpSelect.setOnClickListener(this);

		nodeListView = (MyListView) findViewById(R.id.lv_node );
		nodeAdapter = new NodeAddressAdapter(this, nodeList2);
		nodeListView.setAdapter(nodeAdapter);
		nodeAdapter.setListener(this);
		nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editAddress(position);
			}
		});
		// mode must already be set before this runs. layoutWpSelect ends up hidden for mode 0 and
		// shown for modes 1 and 2.
		if(mode==0) {
			psTitleView.setText(getString(R.string.md_distribution));
			// The view is made visible and then immediately hidden, so for selectCar 0 the net
			// result is GONE.
			if( selectCar ==0 )
				{layoutWpSelect.setVisibility(View.VISIBLE);
					layoutWpSelect.setVisibility(View.GONE);
				}
			else {
				// With a car selected in mode 0, the two address icons are shown instead.
				recIcon.setVisibility(View.VISIBLE);
				jiIcon.setVisibility(View.VISIBLE);
				layoutWpSelect.setVisibility(View.GONE);
			}
		}else
		if(mode==1) {
			psTitleView.setText(getString(R.string.file_distribution));
			layoutWpSelect.setVisibility(View.VISIBLE);
		}
		else
		if(mode==2) {
			psTitleView.setText(getString(R.string.bus_distribution));
			layoutWpSelect.setVisibility(View.VISIBLE);
		}

		callLayout = (LinearLayout) findViewById(R.id.ll_hyfw);
		callNumText = (TextView) findViewById(R.id.tv_count);
		// Runs last, after every view it may touch has been bound.
		updatePayButton();
	}

	}
