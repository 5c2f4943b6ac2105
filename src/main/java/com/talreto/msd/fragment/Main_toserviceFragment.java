/*
 * Drives a home screen that lists the order services under a rotating image banner, keyed to the
 * user's position. Each LocationEvent stores the position and restarts a polling loop that
 * requests main-view data and a weather note every 10 seconds. The first good main-view reply sets
 * which services are open; later replies only update counters. UserInfoEvent supplies the three
 * third-party bind flags, and the list is rebuilt from a stored per-user order once main-view data
 * exists. A tap on an entry checks login; entries 0–2 first fetch the user's contract, whose reply
 * picks the order screen, while a slide-up bind panel with a dim mask reports its open state over
 * EventBus.
 */
package com.talreto.msd.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talreto.msd.R;
import com.talreto.msd.activity.ActivityCzAcitivity;
import com.talreto.msd.activity.Add_orderActivity;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.activity.BindOtherActivity;
import com.talreto.msd.activity.DaigouShowActivity;
import com.talreto.msd.activity.HyFwActivity;
import com.talreto.msd.activity.LoginActivity;
import com.talreto.msd.activity.MyWebView;
import com.talreto.msd.activity.OrderInputZsHyActivity;
import com.talreto.msd.activity.ThirdBindActivity;
import com.talreto.msd.activity.ThirdOrderActivity;
import com.talreto.msd.adapter.MainDetailAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetCurrContract;
import com.talreto.msd.cmd.GetMainViewData;
import com.talreto.msd.cmd.GetWpTypePriceRateCmd;
import com.talreto.msd.cmd.model.BannerModel;
import com.talreto.msd.cmd.model.ModelMainDetail;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.ContractInfoResp;
import com.talreto.msd.cmd.resp.MainViewDataResp;
import com.talreto.msd.cmd.resp.WpTypePriceResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_ggdatainfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeinfo;
import com.talreto.msd.cmd.resp.metadata.CmdResp_WpTypePrice;
import com.talreto.msd.dbdata.DBdataSortInfo;
import com.talreto.msd.event.BannerDataEvent;
import com.talreto.msd.event.BindPanelCloseEvent;
import com.talreto.msd.event.BindPanelToggleEvent;
import com.talreto.msd.event.CityPickEvent;
import com.talreto.msd.event.CityRefreshEvent;
import com.talreto.msd.event.LocationEvent;
import com.talreto.msd.event.LoginRequiredEvent;
import com.talreto.msd.event.UserInfoEvent;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MyListView;

import com.rennenex.sdk.netdata.msg.NetRequest;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Acts as its own banner adapter and click delegate; in both roles the String model is an image
 * URL built in refreshBanner.
 */
public class Main_toserviceFragment extends BaseFragment implements
		View.OnClickListener, BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView, String> {

	/**
	 * Built in onInitialized and resent with the current position on every poll; its reply shows
	 * or hides the weather note.
	 */
	private GetWpTypePriceRateCmd wpTypeRequest;
	/**
	 * Sent with cityId, requestStep and the position; the reply fills mainDetail and the open
	 * flags.
	 */
	private GetMainViewData mainDetailRequest;
	/**
	 * Sent once per tap on list entries 0–2; its reply decides which order screen opens.
	 */
	private GetCurrContract hyfwRequest;
	private CmdResp_WpTypePrice wpTypePrice;
	/**
	 * Stays null until the first main-view reply with dataFlag 0, and refreshBindState rebuilds
	 * the list only once it is set.
	 */
	private ModelMainDetail mainDetail;
	/**
	 * Set only by UserInfoEvent; startThirdOrderActivity reads otherautoflag from it.
	 */
	private CmdRespMetadata_userinfo userInfo;

	/**
	 * Ordered entry codes 0–6 shown under the banner, the same list object the adapter holds, so
	 * list position p maps to serviceTypes.get(p - 1) because the banner header takes position 0.
	 */
	private List<Integer> serviceTypes = new ArrayList<>();
	private LoadingDialog loadingDialog;
	private Intent courierIntent;
	private LinearLayout unbindLayout;
	private ImageView bindIcon, settingIcon;

	private MyListView serviceListView;
	private MainDetailAdapter listAdapter;
	private View rootView;
	private RelativeLayout addLayout, printLayout;

	private RelativeLayout blackMask, settingLayout, bindLayout;

	private int margin110, margin220, margin330, margin440;
	/**
	 * A value of 1 means bound; copied from userInfo in refreshBindState and used to gate list
	 * entries 4, 5 and 6 and the bind panel rows.
	 */
	private int elemeBindFlag = 0, meituanBindFlag = 0, bdBindFlag = 0;
	/**
	 * Lets onBindButtonClick toggle between showBindPanel and hideBindPanel.
	 */
	private boolean bindPanelOpen = false;

	private int spareFlagS = 0;
	private int spareFlagT = 0;
	private int spareFlagU = 0;
	private int spareFlagV = 0;
	private int spareFlagW = 0;
	private int spareFlagX = 0;
	private int spareFlagY = 0;
	private int spareFlagZ = 0;

	private RelativeLayout mtLayout, bdLayout,elmLayout;
	private RelativeLayout weatherLayout;
	private TextView weatherNoteText;

	/**
	 * Holds the stored entry order and per-entry check flags for the current user, reloaded on
	 * every refreshSortList.
	 */
	private DBdataSortInfo sortInfo;
	private long userId;

	/**
	 * These position fields stay empty or zero until the first LocationEvent, and the daigou and
	 * order-input screens refuse to open while cityName, cityId or locationPoi are unset.
	 */
	private String cityName = "";
	private String cityId = "";
	private double myLat, myLng;

	private TextView selectCityText;
	private RelativeLayout selectCityLayout;
	private ScrollView contentScrollView;
	private View bannerHeader;
	private BGABanner bannerView;

	private List<CmdRespMetadata_ggdatainfo> bannerItems = new ArrayList<>();

	/**
	 * Chosen by the list tap just before requestOrder, then read by handleHyfwResponse and
	 * showHyfwDialog to pick the target screen.
	 */
	private int psType = 0;
	private PoiItem locationPoi;
	/**
	 * 0 asks for the full service list and shows the loading dialog; set to 1 after the first good
	 * reply and back to 0 on each LocationEvent.
	 */
	private int requestStep = 0;

	/**
	 * Each is 1 only when the latest full main-view reply listed the matching serviceflag: 0 sets
	 * openKs, 1 openDg, 2 openZs and 3 openHy.
	 */
	private int openKs = 0;
	private int openZs = 0;
	private int openHy = 0;
	private int openDg = 0;

	/**
	 * Last contract from hyfwRequest, passed on to the order-input screen and to HyFwActivity.
	 */
	private CmdRespMetadata_HyfwInfo hyfwInfo;
	private int spareFlagAi = 0;
	/**
	 * Taken from LocationEvent.getCityName() and sent as "cityid" to ActivityCzAcitivity, with
	 * "0000" sent when it is empty.
	 */
	private String locationCityId = "";

	/**
	 * Handle of the running polling loop, kept so cancelTimer can stop it.
	 */
	private Subscription timerSubscription;

	public static Main_toserviceFragment newInstance(Bundle args) {
		Main_toserviceFragment newFragment = new Main_toserviceFragment();
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across view recreations; it must be detached from a previous
		// parent before being returned, since an Android view can belong to only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_toservice, container,
					false);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		// Runs on every onCreateView, so the adapter and listeners are rebuilt even when the root
		// view is reused.
		initBannerHeader();
		initViews();

		// Paired with the unregister in onDestroyView so each create/destroy cycle registers
		// exactly once.
		EventBus.getDefault().register(this);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	private void initBannerHeader() {
		if (bannerHeader == null) {
			bannerHeader = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_banner, null);
		}
	}

	private void initViews() {
		contentScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		selectCityLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_select_city);
		selectCityLayout.setOnClickListener(this);
		selectCityText = (TextView) rootView.findViewById(R.id.tv_select_city);

		loadingDialog = new LoadingDialog(getActivity());

		addLayout = (RelativeLayout) rootView.findViewById(R.id.rl_add);
		addLayout.setOnClickListener(this);

		bannerView = (BGABanner) bannerHeader
				.findViewById(R.id.banner_main_zoomFade);
		weatherLayout = (RelativeLayout) rootView.findViewById(R.id.rl_weather);
		weatherNoteText = (TextView) rootView.findViewById(R.id.tv_weather_note);

		serviceListView = (MyListView) rootView.findViewById(R.id.lv_ps);
		// The list view is reused along with rootView, so the banner header is added only the
		// first time to avoid a second copy.
		if (serviceListView.getHeaderViewsCount() == 0) {
			serviceListView.addHeaderView(bannerHeader);
		}

		// The adapter gets the same list object that refreshSortList clears and refills.
		listAdapter = new MainDetailAdapter(getActivity(), serviceTypes);
		serviceListView.setAdapter(listAdapter);
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the banner header
				if (position > 0) {
					// Entries 0–2 first fetch the contract, and the reply picks the order screen.
					// Entry 3 opens daigou directly. Entries 4, 5 and 6 open the third-party order
					// screen with type 1, 3 and 2.
					switch (serviceTypes.get(position - 1)) {
					// With the default order "0,1,2,3,4,5,6", openKs and openHy set, openZs and
					// openDg clear and only eleme bound, serviceTypes is [0, 2, 4]; a tap at
					// position 2 reads serviceTypes.get(1) = 2, sets psType 2 and sends the
					// contract request.
					case 0:
						if (ensureCmdService().isLogin()) {
							psType = 0;
							requestOrder();
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					case 1:
						if (ensureCmdService().isLogin()) {
							psType = 1;
							requestOrder();
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					case 2:
						if (ensureCmdService().isLogin()) {
							psType = 2;
							requestOrder();
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					// Skips the contract request, so hyfwInfo is not refreshed on this path.
					case 3:
						if (ensureCmdService().isLogin()) {
							psType = 3;
							startDaigouShow();
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					// The type passed for entries 4, 5 and 6 (1, 3, 2) matches the codes
					// startBindOther uses for the eleme, meituan and bd rows.
					case 4:
						if (ensureCmdService().isLogin()) {
							psType = 0;
							startThirdOrderActivity(1);
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					case 5:
						if (ensureCmdService().isLogin()) {
							psType = 0;
							startThirdOrderActivity(3);
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					case 6:
						if (ensureCmdService().isLogin()) {
							psType = 0;
							startThirdOrderActivity(2);
						} else {
							EventBus.getDefault().post(
									new LoginRequiredEvent(true));
						}
						break;
					}
				}
			}
		});

		bdLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bd);
		bdLayout.setOnClickListener(this);

		elmLayout = (RelativeLayout) rootView.findViewById(R.id.rl_elm);
		elmLayout.setOnClickListener(this);

		mtLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mt);
		mtLayout.setOnClickListener(this);

		settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
		settingLayout.setOnClickListener(this);
		bindLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bind);
		bindLayout.setOnClickListener(this);
		margin110 = (int) getResources().getDimension(R.dimen.my_margin_110);
		margin220 = (int) getResources().getDimension(R.dimen.my_margin_220);
		margin330 = (int) getResources().getDimension(R.dimen.my_margin_330);
		margin440 = (int) getResources().getDimension(R.dimen.my_margin_440);
		blackMask = (RelativeLayout) rootView.findViewById(R.id.rl_black);
		// Tapping the dim mask behind the bind panel closes the panel.
		blackMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBindPanel();
			}
		});
		unbindLayout = (LinearLayout) rootView.findViewById(R.id.ll_unbind);
		bindIcon = (ImageView) rootView.findViewById(R.id.iv_tobind);
		// refreshSortList swaps this icon for settingIcon once all three bind flags are 1.
		bindIcon.setVisibility(View.VISIBLE);
		settingIcon = (ImageView) rootView.findViewById(R.id.iv_to_setting);

		printLayout = (RelativeLayout) rootView.findViewById(R.id.rl_print);
		printLayout.setOnClickListener(this);
	}

	/**
	 * Dereferences userInfo without a check, so a UserInfoEvent must have arrived before this
	 * runs.
	 */
	private void startThirdOrderActivity(int type) {
		if (ensureCmdService().isLogin()) {
			Intent newIntent = new Intent(getActivity(),
					ThirdOrderActivity.class);
			newIntent.putExtra("otherautoflag", userInfo.otherautoflag);
			newIntent.putExtra("type", type);
			// Started from the hosting activity, so the result reaches that activity's
			// onActivityResult with CODE_1018.
			getActivity().startActivityForResult(newIntent,
					MsgCodes.CODE_1018);
		} else {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	/**
	 * Needs cityName, cityId and locationPoi from a LocationEvent; without them it shows the
	 * location error dialog instead of opening the screen.
	 */
	private void startDaigouShow() {
		if (ensureCmdService().isLogin()) {
			if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityId)
					&& locationPoi != null) {
				Intent newIntent = new Intent(getActivity(),
						DaigouShowActivity.class);
				newIntent.putExtra("cityid", cityId);
				newIntent.putExtra("daigou_address", locationPoi.getTitle());
				newIntent.putExtra("mylat", myLat);
				newIntent.putExtra("mylng", myLng);
				newIntent.putExtra("cityname", cityName);
				newIntent.putExtra("getStreet", "");
				newIntent.putExtra("location_poi", locationPoi);
                newIntent.putExtra("othersystype", 0);
                newIntent.putExtra("myotherorderid", "");
				getActivity().startActivityForResult(newIntent,
						MsgCodes.CODE_1021);
			} else {
				showLocationError();
			}
		} else {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	/**
	 * Every shown caller passes isSelect false, so zdcourierid is always "0"; ifUseHyfw becomes
	 * the "wptypetype" extra and is 1 only from the non-empty-contract branch of showHyfwDialog.
	 */
	private void startOrderInput(String key, boolean isSelect, int ifUseHyfw) {
		// When logged out this opens LoginActivity directly rather than posting LoginRequiredEvent
		// as the other entry points do.
		if (!ensureCmdService().isLogin()) {
			Intent newIntent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(newIntent);
		} else {
			Intent newIntent = new Intent(getActivity(), OrderInputZsHyActivity.class);
			newIntent.putExtra("location_poi", locationPoi);
			if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityId)
					&& locationPoi != null) {
				newIntent.putExtra("current_cityname", cityName);
				newIntent.putExtra("location_address", "");
				newIntent.putExtra("addrName", "");
				newIntent.putExtra("my_describe", "");

				if (null == courierIntent || !isSelect) {
					newIntent.putExtra("zdcourierid", "0");
				} else {
					newIntent.putExtra("zdcourierid",
							courierIntent.getStringExtra("zdcourierid"));
				}

				newIntent.putExtra("ps_type", psType);
				newIntent.putExtra("select_car", 0);
				newIntent.putExtra("lat", myLat);
				newIntent.putExtra("lng", myLng);
				newIntent.putExtra("is_select", false);
				newIntent.putExtra("room", "");
				newIntent.putExtra("my_name", "");
				newIntent.putExtra("my_mobile", "");
				newIntent.putExtra("key", key);
				newIntent.putExtra("cityid", cityId);
				newIntent.putExtra("cityname", cityName);
				newIntent.putExtra("othersystype", 0);
				newIntent.putExtra("myotherorderid", "");
				newIntent.putExtra("hyfwInfo", hyfwInfo);
				newIntent.putExtra("wptypetype", ifUseHyfw);
				newIntent.setFlags(0);
				getActivity().startActivityForResult(newIntent,
						MsgCodes.CODE_8194);
			} else {
				showLocationError();
			}
		}
	}

	/**
	 * Pressing OK posts CityRefreshEvent(true) so that another subscriber can fetch the position
	 * again.
	 */
	private void showLocationError() {
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				getActivity());
		builder.setTitle(getString(R.string.comm_ts));
		builder.setMessage(getString(R.string.message_error3));
		builder.setPositiveButton(getString(R.string.comm_qd),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						EventBus.getDefault().post(
								new CityRefreshEvent(true));
					}
				});
		builder.create().show();
	}

	@Override
	public void onUserDataLoaded() {

	}

	/**
	 * Compares the clicked view by identity against the stored layouts; only the bind and add
	 * branches check ensureCmdService() for null.
	 */
	public void onClick(View v) {
		if (v == bindLayout) {
			if (ensureCmdService() != null) {
				if (ensureCmdService().isLogin()) {
					onBindButtonClick();
				} else {
					EventBus.getDefault().post(new LoginRequiredEvent(true));
				}
			}
		}else if (v == settingLayout) {
			// Entries that navigate close the bind panel first so it is not left open behind the
			// new screen.
			hideBindPanel();
			startThirdBind();
		} else if (v == elmLayout) {
			hideBindPanel();
			startBindOther(1);
		} else if (v == mtLayout) {
			hideBindPanel();
			startBindOther(3);
		} else if (v == bdLayout) {
			hideBindPanel();
			startBindOther(2);
		} else if (v == addLayout) {
			if (ensureCmdService() != null) {
				if (ensureCmdService().isLogin()) {
					hideBindPanel();
					startAddOrder();
				} else {
					EventBus.getDefault().post(new LoginRequiredEvent(true));
				}
			}
		} else if (v == selectCityLayout) {
			// The city picker opens only after a LocationEvent has made the city text visible.
			if (selectCityText.getVisibility() == View.VISIBLE)
				EventBus.getDefault().post(new CityPickEvent(true));
		} else if (v == printLayout) {
			if (ensureCmdService().isLogin()) {
				// The print row only shows a toast to logged-in users.
				Toast.makeText(getActivity(), "暂未开放打印功能", Toast.LENGTH_SHORT).show();
			} else {
				EventBus.getDefault().post(new LoginRequiredEvent(true));
			}
		}
	}

	/**
	 * Unlike the daigou path, this passes the location fields without checking that a
	 * LocationEvent has set them.
	 */
	private void startAddOrder() {
		Intent newIntent = new Intent(getActivity(), Add_orderActivity.class);
		newIntent.putExtra("elm_bind", elemeBindFlag);
		newIntent.putExtra("mt_bind", meituanBindFlag);
		newIntent.putExtra("bd_bind", bdBindFlag);
		newIntent.putExtra("cityname", cityName);
		newIntent.putExtra("location_poi", locationPoi);
		newIntent.putExtra("cityid", cityId);
		newIntent.putExtra("mylat", myLat);
		newIntent.putExtra("mylng", myLng);
		getActivity().startActivityForResult(newIntent, MsgCodes.CODE_1025);
	}

	/**
	 * type is 1 for the eleme row, 3 for meituan and 2 for bd.
	 */
	private void startBindOther(int type) {
		if (ensureCmdService().isLogin()) {
			Intent newIntent = new Intent(getActivity(), BindOtherActivity.class);
			newIntent.putExtra("type", type);
			getActivity().startActivityForResult(newIntent, MsgCodes.CODE_1017);
		} else {
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	/**
	 * Passes the four open flags so the bind screen knows which services the server offers.
	 */
	private void startThirdBind() {
		Intent newIntent = new Intent(getActivity(), ThirdBindActivity.class);
		newIntent.putExtra("open_zs", openZs);
		newIntent.putExtra("open_dg", openDg);
		newIntent.putExtra("open_hy", openHy);
		newIntent.putExtra("open_ks", openKs);
		getActivity().startActivityForResult(newIntent, MsgCodes.CODE_1023);
	}

	/**
	 * The bind flags update at once, but the list is rebuilt only if main-view data has already
	 * loaded.
	 */
	@Subscribe
	public void onEventMainThread(UserInfoEvent event) {
		if (event != null) {
			this.userInfo = event.getUserInfo();
			refreshBindState();
		}
	}

	/**
	 * getKeyword() supplies cityId and getCityName() supplies locationCityId; resetting
	 * requestStep makes the next poll fetch the full service list with the loading dialog.
	 */
	@Subscribe
	public void onEventMainThread(LocationEvent event) {
		if (event != null) {
			cityName = event.getTitle();
			myLat = event.getLat();
			myLng = event.getLng();
			cityId = event.getKeyword();
			locationPoi = event.getPoi();
			// The "市" character is stripped from the displayed name only; cityName keeps it.
			selectCityText.setText(cityName.replace("市", ""));
			selectCityText.setVisibility(View.VISIBLE);
			requestStep = 0;
			locationCityId = event.getCityName();
			startTimer();
		}
	}

	private void cancelTimer() {
		if (timerSubscription != null) {
			timerSubscription.cancel();
			timerSubscription = null;
		}
	}

	/**
	 * Cancels any earlier loop so only one runs, requests at once, then requests again on each
	 * tick every 10000 ms, the first tick coming after 10 seconds; onBackpressureDrop drops ticks
	 * if the main thread falls behind, and errors are ignored.
	 */
	private void startTimer() {
		cancelTimer();

		// request now, then again on each scheduled tick
		requestMainInfo();
		Flowable.interval(10000L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
			@Override
			public void onNext(Long value) {
				onTimerTick(value);
			}

			@Override
			public void onSubscribe(Subscription s) {
				// Requesting Long.MAX_VALUE leaves the tick stream unbounded until cancelTimer
				// calls cancel.
				timerSubscription = s;
				s.request(Long.MAX_VALUE);
			}

			public void onTimerTick(Long tick) {
				requestMainInfo();
			}

			@Override
			public void onError(Throwable t) {

			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * The old list is emptied and replaced by the event's list, then the banner is redrawn from
	 * it.
	 */
	@Subscribe
	public void onEventMainThread(BannerDataEvent event) {
		if (event != null) {
			bannerItems.clear();
			bannerItems = event.getBanners();
			refreshBanner();
		}
	}

	/**
	 * Autoplay is on only with more than one image; one empty tip is added per image so the image
	 * and tip lists stay the same length.
	 */
	private void refreshBanner() {
		bannerView.setAutoPlayAble(bannerItems.size() > 1);
		BannerModel model = new BannerModel();
		List<String> imgs = new ArrayList<String>();
		List<String> tips = new ArrayList<String>();
		if (bannerItems.size() > 1) {
			bannerView.setAutoPlayAble(true);
		} else {
			bannerView.setAutoPlayAble(false);
		}
		for (CmdRespMetadata_ggdatainfo item : bannerItems) {
			imgs.add(item.imgurl);
			tips.add("");
		}
		model.setImgs(imgs);
		model.setTips(tips);

		bannerView.setAdapter(this);
		bannerView.setData(model.imgs,model.tips);
		
		bannerView.setDelegate(this);
	}

	/**
	 * Sets the bind-panel rows from the bind flags, loads or creates the user's stored order, then
	 * rebuilds serviceTypes by walking that order.
	 */
	private void refreshSortList() {
		if (meituanBindFlag == 1) {
			mtLayout.setVisibility(View.GONE);
		} else {
			mtLayout.setVisibility(View.GONE);
		}

		if (elemeBindFlag == 1) {
			elmLayout.setVisibility(View.GONE);
		} else {
			elmLayout.setVisibility(View.VISIBLE);
		}
		if (bdBindFlag == 1) {
			bdLayout.setVisibility(View.GONE);
		} else {
			bdLayout.setVisibility(View.VISIBLE);
		}
		// When all three are bound the bind button shows the setting icon, and onBindButtonClick
		// then goes straight to ThirdBindActivity.
		if (elemeBindFlag == 1 && meituanBindFlag == 1&&bdBindFlag == 1) {
			bindIcon.setVisibility(View.GONE);
			settingIcon.setVisibility(View.VISIBLE);
		} else {
			bindIcon.setVisibility(View.VISIBLE);
			settingIcon.setVisibility(View.GONE);
		}
		
		serviceTypes.clear();

		if (ensureCmdService().isLogin()) {
			userId = ensureCmdService().getUserInfo().userId;
			try {
				sortInfo = new DBdataSortInfo();
				// A return of 0 is taken as no stored row, and the defaults are written for this
				// user.
				long findUserId = DbAccess.querySortInfo(getActivity()
						.getContentResolver(), userId, sortInfo);
				if (findUserId == 0) {
					sortInfo.userid = userId;
					sortInfo.sortList = "0,1,2,3,4,5,6";
					// With these defaults zscheck is 0, so entry 1 stays hidden even when openZs
					// is 1.
					sortInfo.kscheck = 1;
					sortInfo.zscheck = 0;
					sortInfo.hycheck = 1;
					sortInfo.dgcheck = 1;

					// The open flags are overwritten from the latest server reply on each rebuild,
					// while the order and check flags come from storage.
					sortInfo.openks = openKs;
					sortInfo.openzs = openZs;
					sortInfo.openhy = openHy;
					sortInfo.opendg = openDg;

					DbAccess.saveSortInfo(getActivity().getContentResolver(),
							sortInfo);
				} else {
					sortInfo.openks = openKs;
					sortInfo.openzs = openZs;
					sortInfo.openhy = openHy;
					sortInfo.opendg = openDg;

					DbAccess.saveSortInfo(getActivity().getContentResolver(),
							sortInfo);
				}
			} catch (SQLiteException ex) {
				sortInfo.userid = userId;
				sortInfo.sortList = "0,1,2,3,4,5,6";
				sortInfo.kscheck = 1;
				sortInfo.zscheck = 0;
				sortInfo.hycheck = 1;
				sortInfo.dgcheck = 1;

				sortInfo.openks = openKs;
				sortInfo.openzs = openZs;
				sortInfo.openhy = openHy;
				sortInfo.opendg = openDg;

				DbAccess.saveSortInfo(getActivity().getContentResolver(),
						sortInfo);
			}
		} else {
			// Logged-out users get the defaults in memory only, with userId keeping its last
			// value, 0 at first.
			sortInfo = new DBdataSortInfo();
			sortInfo.userid = userId;
			sortInfo.sortList = "0,1,2,3,4,5,6";
			sortInfo.kscheck = 1;
			sortInfo.zscheck = 0;
			sortInfo.hycheck = 1;
			sortInfo.dgcheck = 1;

			sortInfo.openks = openKs;
			sortInfo.openzs = openZs;
			sortInfo.openhy = openHy;
			sortInfo.opendg = openDg;
		}

		// Each comma-separated piece must parse as an integer or parseInt throws
		// NumberFormatException; codes outside 0–6 are ignored and a repeated code adds a repeated
		// entry.
		String[] subs = sortInfo.sortList.split(",");
		for (int i = 0; i < subs.length; i++) {
			int sortType = Integer.parseInt(subs[i]);
			switch (sortType) {
			case 0: {
				// Entries 0–3 need both the stored check flag and the server open flag; entries
				// 4–6 need only the matching bind flag. With default storage, openKs, openZs and
				// openDg at 1 and only meituan bound, the list becomes [0, 3, 5].
				if (sortInfo.kscheck == 1 && openKs == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			case 1: {
				if (sortInfo.zscheck == 1 && openZs == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			case 2: {
				if (sortInfo.hycheck == 1 && openHy == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			case 3: {
				if (sortInfo.dgcheck == 1 && openDg == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			case 4: {
				if (elemeBindFlag == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			case 5: {
				if (meituanBindFlag == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			case 6: {
				if (bdBindFlag == 1) {
					serviceTypes.add(sortType);
				}
			}
				break;
			}
		}

		listAdapter.setTypes(serviceTypes);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * A null userInfo leaves the bind flags at their previous values.
	 */
	private void refreshBindState() {
		if (userInfo != null) {
			elemeBindFlag = userInfo.eleme_bindflag;
			meituanBindFlag = userInfo.meituan_bindflag;
			bdBindFlag = userInfo.bdwm_bindflag;
		}
		if (mainDetail != null) {
			refreshSortList();
		}
	}

	/**
	 * A hidden bind icon means all three platforms are bound, so the tap goes to
	 * ThirdBindActivity; otherwise it toggles the panel.
	 */
	private void onBindButtonClick() {
		if (ensureCmdService().isLogin()) {
			if (bindIcon.getVisibility() != View.VISIBLE) {
				hideBindPanel();
				startThirdBind();
			} else {
				if (!bindPanelOpen) {
					showBindPanel();
				} else {
					hideBindPanel();
				}
			}
		} else {
			hideBindPanel();
			EventBus.getDefault().post(new LoginRequiredEvent(true));
		}
	}

	/**
	 * The panel slides up 100 px into place over 100 ms; clearing the animation at its end leaves
	 * the view at its laid-out position, and the posted event tells other subscribers the panel is
	 * open.
	 */
	private void showBindPanel() {
		bindPanelOpen = true;
		unbindLayout.setVisibility(View.VISIBLE);
		blackMask.setVisibility(View.VISIBLE);

		TranslateAnimation amTrans = new TranslateAnimation(0, 0, 100, 0);
		amTrans.setDuration(100);
		amTrans.setFillAfter(true);
		amTrans.setAnimationListener(new TranslateAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				unbindLayout.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		unbindLayout.startAnimation(amTrans);

		EventBus.getDefault().post(new BindPanelToggleEvent(true));
	}

	/**
	 * Runs and posts BindPanelToggleEvent(false) even when the panel is already closed, since
	 * onClick calls it before most navigation.
	 */
	private void hideBindPanel() {
		bindPanelOpen = false;
		unbindLayout.setVisibility(View.GONE);

		TranslateAnimation amTrans = new TranslateAnimation(0, 0, 0, 100);
		amTrans.setDuration(100);
		amTrans.setFillAfter(true);
		amTrans.setAnimationListener(new TranslateAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				unbindLayout.clearAnimation();
				unbindLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		unbindLayout.startAnimation(amTrans);
		blackMask.setVisibility(View.GONE);

		EventBus.getDefault().post(new BindPanelToggleEvent(false));
	}

	/**
	 * Lets other components close the panel by posting a true flag.
	 */
	@Subscribe
	public void onEventMainThread(BindPanelCloseEvent event) {
		if (event != null) {
			if (event.getFlag()) {
				hideBindPanel();
			}
		}
	}

	/**
	 * Stopping the poll loop and unregistering here keeps ticks and events from reaching views
	 * that are no longer shown.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelTimer();
		EventBus.getDefault().unregister(Main_toserviceFragment.this);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void fillBannerItem(BGABanner banner,
			ImageView itemView, String model, int position) {
		// The same drawable serves as placeholder and error image; RESULT caches the transformed
		// image on disk and dontAnimate skips the fade.
		Glide.with(itemView.getContext())
				.load(model)
				.placeholder(R.drawable.pic_sy_ggmrt)
				.error(R.drawable.pic_sy_ggmrt)
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.dontAnimate()
				.into(itemView);
	}

	@Override
	public void onBannerItemClick(BGABanner banner, ImageView view,
			String model, int position) {
		// Guards against a click index beyond bannerItems after the list has been replaced.
		if (position < bannerItems.size()) {
			openBannerItem(position);
		}
	}

	/**
	 * datetype 1 opens ActivityCzAcitivity with the user id and needs login, opening LoginActivity
	 * otherwise; any other datetype opens the plain web view.
	 */
	public void openBannerItem(int pos) {
		if (bannerItems.get(pos).datetype == 1) {
			if (ensureCmdService().isLogin()) {
				startActivityCz("" + ensureCmdService().getUserInfo().userId,
						bannerItems.get(pos).url, getString(R.string.activity_cz),
						bannerItems.get(pos).title);
			} else {
				Intent newIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(newIntent);
			}
		} else {
			startWebView(bannerItems.get(pos).url,
					bannerItems.get(pos).title);
		}
	}

	private void startActivityCz(String userId, String url, String title,
			String sharetitle) {
		// An empty URL shows the location_again toast instead of opening the page.
		if (!TextUtils.isEmpty(url)) {
			Intent newIntent = new Intent(getActivity(), ActivityCzAcitivity.class);
			newIntent.putExtra("url", url);
			newIntent.putExtra("title", title);
			newIntent.putExtra("sharetitle", sharetitle);
			newIntent.putExtra("cityid", TextUtils.isEmpty(locationCityId) ? "0000" : locationCityId);
			newIntent.putExtra("userid", userId);
			newIntent.putExtra("is_reset_title", false);
			getActivity().startActivity(newIntent);
		} else {
			Toast.makeText(getActivity(), getString(R.string.location_again),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void startWebView(String url, String title) {
		// An empty URL is ignored without any message.
		if (!TextUtils.isEmpty(url)) {
			Intent newIntent = new Intent(getActivity(), MyWebView.class);
			newIntent.putExtra("url", url);
			newIntent.putExtra("title", title);
			newIntent.putExtra("is_reset_title", true);
			newIntent.putExtra("shareable", true);
			getActivity().startActivity(newIntent);
		}
	}

	/**
	 * All three commands get the same index range and a fresh response holder; requestMainInfo and
	 * requestOrder use them without a null check, so this must run before the first location event
	 * or list tap.
	 */
	@Override
	public void onInitialized() {
		wpTypeRequest = new GetWpTypePriceRateCmd();
		wpTypeRequest.setIndexRange(0x00010001, 0x0001FFFF);
		wpTypeRequest.setResponse(new WpTypePriceResp());

		mainDetailRequest = new GetMainViewData();
		mainDetailRequest.setIndexRange(0x00010001, 0x0001FFFF);
		mainDetailRequest.setResponse(new MainViewDataResp());

		hyfwRequest = new GetCurrContract();
		hyfwRequest.setIndexRange(0x00010001, 0x0001FFFF);
		hyfwRequest.setResponse(new ContractInfoResp());
	}

	/**
	 * Logged-out users send user id "0". Both coordinates must be strictly positive and cityId
	 * set, for example lat 31.2, lng 121.5 with a city id sends both requests; with no location at
	 * all, meaning exactly 0, 0 and an empty cityId, it asks for a city refresh, and other partial
	 * states do nothing.
	 */
	private void requestMainInfo() {
		String userIdStr = "0";
		if (ensureCmdService().isLogin()) {
			userIdStr = "" + ensureCmdService().getUserInfo().userId;
		}

		if (myLat > 0 && myLng > 0 && !TextUtils.isEmpty(cityId)) {
			if (requestStep == 0) {
				// Only the full-list request shows the loading dialog, so the 10-second polls
				// after the first good reply stay silent.
				loadingDialog.show();
			}

			mainDetailRequest.setParams(cityId, requestStep, myLat, myLng,
					userIdStr);

			if (ensureCmdService() != null) {
				ensureCmdService().sendCmd(mainDetailRequest, false, -1L, -1L,
						false, false);
				// the weather surcharge note for this position (express service)
				wpTypeRequest.setParams(myLat, myLng, 0);
				ensureCmdService().sendCmd(wpTypeRequest, false, -1L, -1L,
						false, false);
			}
		} else {
			if (myLat == 0 && myLng == 0 && TextUtils.isEmpty(cityId)) {
				EventBus.getDefault().post(new CityRefreshEvent(true));
			}
		}
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp,
			JSONObject json, boolean isCached) {
		// Handlers are tried in order and each first checks matchesResult; only handleHyfwResponse
		// returns true for its own reply, so the other two replies fall through and this returns
		// false for them.
		if (handleWpTypeResponse(request, resp, json, isCached)) {
			return true;
		} else if (handleMainDetailResponse(request, resp, json, isCached)) {
			return true;
		} else if (handleHyfwResponse(request, resp, json, isCached)) {
			return true;
		}
		return false;
	}

	/**
	 * Applies the reply, rebuilds mainDetail on a full reply or updates its counters otherwise,
	 * then hands the result to the adapter; cached failures stay silent.
	 */
	private boolean handleMainDetailResponse(NetRequest request,
			CmdRespEmpty resp, JSONObject json, boolean isCached) {
		if (mainDetailRequest.matchesResult(request)) {
			ensureCmdService()
					.handleCmdResponse(mainDetailRequest, resp, json);

			if (mainDetailRequest.getResponse().respCode == 0) {
				MainViewDataResp wpResp = mainDetailRequest
						.getResponse();
				if (wpResp != null) {
					// the first answer carries the service list, later ones only the counters
					if (wpResp.dataFlag == 0) {
						// Later polls now ask only for counters and no longer show the loading
						// dialog.
						requestStep = 1;
						mainDetail = new ModelMainDetail();
						mainDetail.setOtherordernum3(wpResp.otherOrderNum3);
						mainDetail.setOtherordernum2(wpResp.otherOrderNum2);
						mainDetail.setOtherordernum1(wpResp.otherOrderNum1);

						mainDetail.setZs_note("飞燕专送");
						mainDetail.setMinrpzs(1);

						// Cleared first so a service missing from this reply ends up hidden.
						openKs = 0;
						openZs = 0;
						openHy = 0;
						openDg = 0;

						for (int i = 0; i < wpResp.wpTypeList.size(); i++) {
							CmdRespMetadata_wptypeinfo kdType = wpResp.wpTypeList
									.get(i);

							switch (kdType.serviceflag) {
							case 0:
								mainDetail.setKs_min_price(kdType.minprice);
								mainDetail.setKs_note(kdType.wptypenote);
								mainDetail.setMinrpks(kdType.minrpks);
								openKs = 1;
								break;
							case 3:
								mainDetail.setHy_min_price(kdType.minprice);
								mainDetail.setHy_note(kdType.wptypenote);
								mainDetail.setMinrphy(kdType.minrpks);
								openHy = 1;
								break;
							case 2:
								// Flag 2 ignores the reply's price and note and uses a fixed
								// minimum price of 100.
								mainDetail.setZs_min_price(100L);
								mainDetail.setMinrpzs(1);
								openZs = 1;
								break;
							case 1:
								mainDetail.setDg_min_price(kdType.minprice);
								mainDetail.setDg_note(kdType.wptypenote);
								mainDetail.setMinrpdg(kdType.minrpks);
								openDg = 1;
								break;
							}
						}
					} else {
						// Relies on mainDetail from an earlier dataFlag 0 reply, since it is not
						// created on this branch.
						mainDetail.setOtherordernum3(wpResp.otherOrderNum3);
						mainDetail.setOtherordernum2(wpResp.otherOrderNum2);
						mainDetail.setOtherordernum1(wpResp.otherOrderNum1);
					}
					listAdapter.setDetail(mainDetail);
					// Rebuilds the visible list with the new open flags and the current bind
					// flags.
					refreshBindState();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.lostandsafe_nodata),
							Toast.LENGTH_SHORT).show();
				}

				loadingDialog.dismiss();
			} else {
				if (!isCached) {
					loadingDialog.dismiss();
					ErrorDialogHelper.showError(getActivity(), mainDetailRequest);
				}
			}
		} else {
			return false;
		}
		return false;
	}

	private boolean handleWpTypeResponse(NetRequest request, CmdRespEmpty resp,
			JSONObject json, boolean isCached) {
		if (wpTypeRequest.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(wpTypeRequest, resp, json);

			if (wpTypeRequest.getResponse().respCode == 0) {
				wpTypePrice = (wpTypeRequest.getResponse())
						.wpTypePriceRate;

				// The note shows only when type is nonzero and the note text is non-empty; any
				// other successful reply hides it.
				if (wpTypePrice.type != 0
						&& (!TextUtils.isEmpty(wpTypePrice.note))) {
					weatherLayout.setVisibility(View.VISIBLE);
					weatherNoteText.setText(wpTypePrice.note);
				} else {
					weatherLayout.setVisibility(View.GONE);
				}
			} else {
				if (!isCached) {
					ErrorDialogHelper.showError(getActivity(), wpTypeRequest);
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Shows the loading dialog unless it is already up, then asks for the user's current contract;
	 * handleHyfwResponse dismisses the dialog when the reply arrives.
	 */
	private void requestOrder() {
		if (ensureCmdService().isLogin()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			hyfwRequest.setUserId(ensureCmdService().getUserInfo().userId);

			ensureCmdService().sendCmd(hyfwRequest, false, -1L, -1L, true,
					false);
		}
	}

	/**
	 * Maps psType to the contract's service flag (0→0, 1→2, 2→3, 3→1), the same codes as the
	 * main-view serviceflag. For psType 2 the flag is 3; a contract with status 0, signflag 1 and
	 * serviceflag 3 opens order input at once, while a matching contract for psType 0 or 1 goes
	 * through showHyfwDialog.
	 */
	private boolean handleHyfwResponse(NetRequest request, CmdRespEmpty resp,
			JSONObject json, boolean isCached) {
		if (hyfwRequest.matchesResult(request)) {
			loadingDialog.dismiss();

			ensureCmdService().handleCmdResponse(hyfwRequest, resp, json);

			if (hyfwRequest.getResponse().respCode == 0) {
				hyfwInfo = hyfwRequest.getResponse().contractInfo;
				// map the chosen list entry to the contract's service flag
				int ifAllPeopleOrderWp = 0;
				switch (psType) {
				case 0: {
					ifAllPeopleOrderWp = 0;
				}
					break;
				case 1: {
					ifAllPeopleOrderWp = 2;
				}
					break;
				case 2: {
					ifAllPeopleOrderWp = 3;
				}
					break;
				case 3: {
					ifAllPeopleOrderWp = 1;
				}
					break;
				}
				if (hyfwInfo.status == 0
						&& hyfwInfo.signflag == 1
						&& hyfwInfo.serviceflag == ifAllPeopleOrderWp) {
					if (ifAllPeopleOrderWp == 3) {
						startOrderInput("", false, 0);
					} else {
						showHyfwDialog();
					}
				} else {
					// Without a matching signed contract, flag 1 opens daigou and the rest open
					// order input with wptypetype 0.
					if (ifAllPeopleOrderWp == 1) {
						startDaigouShow();
					} else {
						startOrderInput("", false, 0);
					}
				}
			} else {
				if (!isCached) {
					// A live reply with code 21 is not shown as an error; the flow continues as it
					// does without a contract.
					if (hyfwRequest.getResponse().respCode == 21) {
						if (psType == 3) {
							startDaigouShow();
						} else {
							startOrderInput("", false, 0);
						}
					} else {
						ErrorDialogHelper.showError(getActivity(), hyfwRequest);
					}
				}
			}
		} else {
			return false;
		}
		// Returns true for any reply to its own command, whatever the result.
		return true;
	}

	/**
	 * A type 1 contract with num1 at or below 0 gets a dialog offering HyFwActivity with the
	 * contract or a normal order; otherwise psType 3 opens daigou and the rest open order input
	 * with wptypetype 1.
	 */
	private void showHyfwDialog() {
		if (hyfwInfo.type == 1 && hyfwInfo.num1 <= 0) {
			loadingDialog.dismiss();

			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
					getActivity());
			builder.setTitle(getString(R.string.comm_ts));
			builder.setMessage(getString(R.string.hyfw_notenough));
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.qcz),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent newIntent = new Intent();

							newIntent.putExtra("hyfwinfo", hyfwInfo);
							newIntent.setClass(getActivity(),
									HyFwActivity.class);
							getActivity().startActivity(newIntent);

							dialog.dismiss();
						}
					});
			builder.setNegativeButton(getString(R.string.use_normal),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (psType == 3) {
								startDaigouShow();
							} else {
								startOrderInput("", false, 0);
							}

							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			if (psType == 3) {
				startDaigouShow();
			} else {
				startOrderInput("", false, 1);
			}
		}
	}
}
