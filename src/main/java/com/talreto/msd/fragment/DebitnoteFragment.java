/*
 * Lets the user pick orders to invoice and opens the apply screen with them. onInitialized builds
 * debitnoteRequest, which must exist before onLoginReady calls loadOrders. onLoginReady sets up
 * the nav bar and the list, then sends the first page through the command service. Each response
 * reaches onCmdResult, which passes it to handleResponse; that method appends the page to
 * orderList, the list given to the adapter. Adapter check callbacks and the select-all toggle keep
 * selectedOrders, the count text and the price text in step, with a cap of maxSelectCount. The
 * apply screen gets the selection and the shown price. A result of 100 from it clears the
 * selection and reloads.
 */
package com.talreto.msd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midelin.pubClass.PullToRefreshBase;
import com.midelin.pubClass.PullToRefreshScrollView;
import com.talreto.msd.R;
import com.talreto.msd.activity.ApplyforDebitnoteActivity;
import com.talreto.msd.activity.ApplyforDenotelistActivity;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.adapter.DebitNoteAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetOrderListRequest;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.CmdRespOrderList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class DebitnoteFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	private TextView describeText; // 描述
	private ImageView checkAllImage; // 选择栏控件
	private TextView orderCountText; // 条数
	private TextView priceCountText; // 金额
	private TextView applyButton; // 申请发票
	private PullToRefreshScrollView refreshScrollView; // 整个列表
	private ListView orderListView; // 列表
	private ScrollView scrollView;
	private DebitNoteAdapter orderAdapter; // 列表数据适配控件
	/**
	 * Holds the orders currently ticked. It is sent whole as the "orderinfos" extra, and the price
	 * total is recomputed from it.
	 */
	private LinkedList<CmdRespMetadata_orderinfo_new> selectedOrders; // 选中的数据
	private RelativeLayout checkAllLayout; // 选择
	/**
	 * Assigned once in initList and given to the adapter. After that it is cleared and refilled in
	 * place, never replaced.
	 */
	private ArrayList<CmdRespMetadata_orderinfo_new> orderList; // 存放通过网络获取的订单集合
	private View viewLine;

	/**
	 * Tags the apply-screen launch so that onActivityResult can pick out its result.
	 */
	private final int applyRequestCode = 8228;
	/**
	 * Caps both single checks and select-all. The toast texts repeat the 20 as a literal.
	 */
	private  final int maxSelectCount = 20;
	private GetOrderListRequest debitnoteRequest;

	private RelativeLayout navContainer; // 标题控件
	private RelativeLayout leftNavButton;
	private ImageView leftNavImage;
	private TextView leftNavText;
	private RelativeLayout rightNavButton;
	private ImageView rightNavImage;
	private TextView rightNavText;
	private TextView titleText;
	private LoadingStateView loadState;
	private View rootView;
	private RelativeLayout parentLayout;
	private View contentView;

	public static DebitnoteFragment newInstance(Bundle bundle) {
		DebitnoteFragment fragment = new DebitnoteFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.comm_pullrefresh, container, false);
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，不然会在添加时会出现异常。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onInitialized() {
		debitnoteRequest = new GetOrderListRequest();
		debitnoteRequest.setIndexRange(65537, 131071);
		debitnoteRequest
				.setResponse(new CmdRespOrderList());

		super.onInitialized();
	}

	@Override
	public void onLoginReady() {
		super.onLoginReady();
        // initList creates orderList, selectedOrders, the adapter and loadState, which loadOrders
        // uses at once. Calling loadOrders before initList would dereference null fields.
        initNavBar();
        initList();
        loadOrders(true);
	}



    private void initNavBar() {
        titleText = (TextView) rootView.findViewById(R.id.navTitle);
        titleText.setText("发票服务");

        leftNavButton = (RelativeLayout) rootView.findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);
        leftNavImage = (ImageView) rootView.findViewById(R.id.imgBtnLeft);
        leftNavText = (TextView) rootView.findViewById(R.id.txtBtnLeft);
        leftNavText.setVisibility(View.GONE);

        rightNavButton = (RelativeLayout) rootView.findViewById(R.id.navBtnRight);
        rightNavButton.setVisibility(View.VISIBLE);
        rightNavButton.setOnClickListener(this);
        rightNavImage = (ImageView) rootView.findViewById(R.id.imgBtnRight);
        rightNavImage.setImageResource(R.drawable.button_title_kpls);
        rightNavText = (TextView) rootView.findViewById(R.id.txtBtnRight);
        rightNavText.setVisibility(View.GONE);
        rightNavText.setText("开票历史");
    }

	private void initList() {
		refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.mPullToRefreshScrollView);
		 viewLine = rootView.findViewById(R.id.viewLine);
		 viewLine.setVisibility(View.GONE);
		scrollView = (ScrollView) refreshScrollView.getRefreshableView();
		 navContainer = (RelativeLayout) rootView.findViewById(R.id.layNavfather);
		 navContainer.setBackgroundColor(getResources().getColor(R.color.blue_my_select_bg));
		refreshScrollView.setMode(1);
		// The content layout is inflated with no parent and placed inside the pull-to-refresh
		// ScrollView, which can hold only one direct child. So this part must run once per root
		// view.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_debitnote,
				null);
		orderListView = (ListView) contentView.findViewById(R.id.mListView);
		orderListView.setFocusable(false);
		parentLayout = (RelativeLayout) contentView.findViewById(R.id.layParent);
		checkAllImage = (ImageView) contentView.findViewById(R.id.imgCheck);
		checkAllLayout = (RelativeLayout) contentView.findViewById(R.id.layCheck);
		orderCountText = (TextView) contentView.findViewById(R.id.tvOrdernum);
		priceCountText = (TextView) contentView.findViewById(R.id.tvPricecount);
		applyButton = (TextView) contentView.findViewById(R.id.tvApplyfordebitnote);
		scrollView.addView(contentView);

		describeText = (TextView) contentView.findViewById(R.id.tvDescribe);
		// invoicemoney2 comes from the system config as a string. A value that is not a number
		// makes Long.parseLong throw NumberFormatException, which ends initList at this point.
		describeText.setText(getString(R.string.debitnote_left)
				+ CommonUtils.formatAmount(Long.parseLong(ensureCmdService()
						.getSysConfig().invoicemoney2), 0, 0,
				true) + getString(R.string.debitnote_right));

		orderList = new ArrayList<>();
		selectedOrders = new LinkedList<>();
		orderAdapter = new DebitNoteAdapter(getContext(), orderList);
		orderListView.setAdapter(orderAdapter); // 设置显示的adapter实例
		orderListView.setDivider(null);
		orderListView.setDividerHeight(0);

		// 设置上拉刷新回调处理
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			// A pull-down reloads from the start without the blocking loading state. Pulling up
			// asks for the next page.
			@Override
			public void onRefresh() {
				loadOrders(false);
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});

		// Wraps the list area. Its retry shows the request state and then reloads quietly.
		loadState = new LoadingStateView(getContext(), parentLayout, orderListView) {

			@Override
			public void onRefresh() {
				// 失败重新加载
				loadState.showState(LoadingStateView.VIEW_MODE_PLAIN,
						LoadingStateView.LOAD_STATE_REQUEST, 0, false);
				loadOrders(false);
			}

			@Override
			public void onCancelLoading() {
			}
		};
		orderAdapter.setListener(new DebitNoteAdapter.OnCheckChangedListener() {
			@Override
			public void onItemChecked(ImageView image, int position, boolean isChecked) {

				// When an item is checked while 20 are already selected, the selection is left as
				// it is and the row's check image is hidden. For example, ticking a 21st order
				// shows the toast and changes nothing else.
				if (isChecked) {
					if((selectedOrders != null) && (selectedOrders.size() >= maxSelectCount)){
						//超过20个的时候

						Toast.makeText(getContext(),"最多只能选择20条记录!", Toast.LENGTH_SHORT).show();
						image.setVisibility(View.GONE);
						return;
					}
				}

				// The select-all mark is hidden on every change and shown again further down only
				// when every loaded order is selected. For example, with 3 orders loaded, ticking
				// the third shows it.
				if (checkAllImage.getVisibility() == View.VISIBLE) {
					checkAllImage.setVisibility(View.GONE); // 全选按钮消失
				}

				if (!isChecked) { // 取消选择
					selectedOrders.remove(orderList.get(position));
				} else { // 选择
					selectedOrders.add(orderList.get(position));
				}

				if (selectedOrders.size() == 0) { // 没有选中
					orderCountText.setText("0");
					priceCountText.setText("0");
				} else {
					orderCountText.setText(String.valueOf(selectedOrders
							.size()));
					// Rebuilt from scratch over the whole selection on each change. For example,
					// paymoney values of 1500 and 2500 give 4000 before formatting.
					long totalPrice = 0;
					for (CmdRespMetadata_orderinfo_new info : selectedOrders) {
						totalPrice += info.paymoney;
					}
					priceCountText.setText(CommonUtils
							.formatAmount(totalPrice, 0, 2,
									true));
				}
				// 判断是否全选了
				if (selectedOrders.size() == orderList.size()) {
					checkAllImage.setVisibility(View.VISIBLE);
				}
			}
		});

		checkAllLayout.setOnClickListener(this);
		applyButton.setOnClickListener(this);
	}

	/**
	 * Views are matched by identity against the stored fields. Clicks from any other view are
	 * ignored.
	 */
	@Override
	public void onClick(View view) {
        if (view == checkAllLayout) {
            toggleSelectAll();
        } else if (view == applyButton) {
            openApplyPage();
        } else if (view == leftNavButton) {
            getActivity().finish();
        } else if (view == rightNavButton) {
            openInvoiceHistory();
        }
	}

    private void openInvoiceHistory() {
        startActivity(new Intent(getActivity(), ApplyforDenotelistActivity.class));
    }

    /**
     * Sends the displayed, formatted price text as "money", not the raw long total. With nothing
     * selected, only a toast is shown.
     */
    private void openApplyPage() {
        if (selectedOrders != null && selectedOrders.size() > 0) {
            Intent intent = new Intent(getActivity(), ApplyforDebitnoteActivity.class);
            intent.putExtra("orderinfos", selectedOrders);
            intent.putExtra("money", priceCountText.getText().toString());
            startActivityForResult(intent, applyRequestCode);
        } else {
            Toast.makeText(getContext(), "请选择至少一个订单",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The visibility of checkAllImage serves as the select-all state. When it is visible,
     * everything is cleared. Otherwise all orders are selected, unless more than 20 are loaded:
     * with 25 loaded only the toast appears, while with 12 loaded all 12 are selected and the
     * count reads "12". With no orders loaded, nothing happens.
     */
    private void toggleSelectAll() {
        if (orderList.size() > 0 && orderAdapter != null) {
            if (checkAllImage.getVisibility() == View.VISIBLE) {

                selectedOrders.clear();
                checkAllImage.setVisibility(View.GONE);

                orderAdapter.setShowCheck(false);
                orderCountText.setText("0");
                priceCountText.setText("0");
            } else {

                if ((orderList != null) && (orderList.size() > maxSelectCount)) {
                    Toast.makeText(getContext(), "最多只能选择20条记录!", Toast.LENGTH_SHORT).show();
                } else {
                    selectedOrders.clear();
                    checkAllImage.setVisibility(View.VISIBLE);
                    orderAdapter.setShowCheck(true);
                    long totalPrice = 0;
                    for (CmdRespMetadata_orderinfo_new info : orderList) {
                        selectedOrders.add(info);
                        totalPrice += info.paymoney;
                    }
                    priceCountText.setText(CommonUtils.formatAmount(totalPrice, 0, 2, true));
                    orderCountText.setText(String.valueOf(orderList.size()));
                }
            }
        }
    }


    /**
     * Clears the list, the selection and the totals before the request goes out, so stale rows
     * cannot be selected while it is pending. showLoading is true only on the first load from
     * onLoginReady. It both shows the request state and is passed on to sendCmd.
     */
    private void loadOrders(final boolean showLoading) {
		orderList.clear();
		selectedOrders.clear();
		checkAllImage.setVisibility(View.GONE);
		orderAdapter.setShowCheck(false);
		orderCountText.setText("0");
		priceCountText.setText("0");
		if (showLoading) {
			loadState.showState(LoadingStateView.VIEW_MODE_PLAIN,
					LoadingStateView.LOAD_STATE_REQUEST, 0, false);
		}

		long timeNow = ensureCmdService().nextRequestId();
		debitnoteRequest.setParams(
				ensureCmdService().getUserInfo().userId, 0, 4, 1, 0);
		ensureCmdService().sendCmd(debitnoteRequest, showLoading, timeNow,
				timeNow, true, false);
	}

	/**
	 * Resends the same request object; its page was already moved forward by incrementPage in
	 * handleResponse. When there is no next page, the pull is stopped and the toast names the next
	 * page: a page count of 2 shows "3".
	 */
	private void loadMore() {
		if (ensureCmdService() != null) {
			if (debitnoteRequest.hasNextPage()) {
				long timeNow = ensureCmdService().nextRequestId();
				ensureCmdService().sendCmd(debitnoteRequest, false, timeNow,
						timeNow, false, false);
			} else {
				refreshScrollView.setMode(1);
				refreshScrollView.onRefreshComplete();
				Toast.makeText(
						getContext(),
						"暂时不能获取 " + (debitnoteRequest.getPageCount() + 1)
								+ "页数据", Toast.LENGTH_SHORT).show();

			}
		}
	}


	/**
	 * Returns true only for responses to debitnoteRequest, so onCmdResult can hand any other
	 * response to the superclass. The pull spinner is stopped before respCode is checked, so it
	 * also stops on errors.
	 */
	private boolean handleResponse(NetRequest request, CmdRespEmpty response,
								   JSONObject extraJSON, boolean byPreload) {
		boolean bRet = false;
		if (debitnoteRequest.matchesResult(request)) {
			refreshScrollView.onRefreshComplete();

			ensureCmdService().handleCmdResponse(debitnoteRequest, response, extraJSON);
			int respCode = debitnoteRequest.getResponse().respCode;

			if (respCode == 0) {
				// Page 0 means this is the first page. The list is emptied before appending so
				// that a refresh does not duplicate rows.
				if (debitnoteRequest.getPageCount() == 0) { // 如果是第一页
					// 先清空原来的数据
					if (orderList != null && orderList.size() > 0) {
						orderList.clear();
					}
				}

				// 向一直维护的list里边添加数据
				if (debitnoteRequest.getResponse().orderInfoList != null) {
					if (debitnoteRequest.getResponse().orderInfoList
							.size() > 0) {
						loadState.reset();
						for (CmdRespMetadata_orderinfo_new orderInfo : (debitnoteRequest
								.getResponse().orderInfoList)) {
							orderList.add(orderInfo);
						}
						//设置ListView 是否能够上拉
						if (debitnoteRequest.getResponse().orderInfoList
								.size() >= 20) {
							refreshScrollView
									.setMode(3);
						} else {
							refreshScrollView
									.setMode(1);
						}
						debitnoteRequest.incrementPage();
					} else {
						// An empty first page shows the no-data state. An empty later page only
						// shows a toast and keeps the rows already loaded.
						if (debitnoteRequest.getPageCount() == 0) {
							loadState.showState(
									LoadingStateView.VIEW_MODE_PLAIN,
									LoadingStateView.LOAD_STATE_NODATA,
									1, true);
						} else {
							Toast.makeText(getContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (debitnoteRequest.getPageCount() == 0) {
						loadState.showState(
								LoadingStateView.VIEW_MODE_PLAIN,
								LoadingStateView.LOAD_STATE_NODATA,
								1, true);
					} else {
						Toast.makeText(getContext(), "没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every successful reply. It hides the adapter's check marks and
				// resizes the ListView to its rows, since the list sits inside a ScrollView.
				orderAdapter.hideChecks();
				CommonUtils.setListViewHeightBasedOnChildren(orderListView);

			} else {
				// Failures from a preload are passed over without the error state or a dialog.
				if (!byPreload) {
					loadState
							.showState(LoadingStateView.VIEW_MODE_PLAIN,
									LoadingStateView.LOAD_STATE_ERROR,
									1, true);

					ErrorDialogHelper.showError(getActivity(), debitnoteRequest);
				}
			}
			bRet = true;
		}
			return bRet;
	}


	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty response,
							   JSONObject extraJSON, boolean byPreload) {
		return handleResponse(request, response, extraJSON,
				byPreload) ? true : super.onCmdResult(request, response, extraJSON,
				byPreload);
	}


	/**
	 * Only the apply screen's request code with result 100 resets and reloads. Any other result
	 * leaves the screen as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == applyRequestCode) {
			if (resultCode == 100) {
				// 更新到最新
				checkAllImage.setVisibility(View.GONE);
				orderAdapter.setShowCheck(false);
				orderCountText.setText("0");
				priceCountText.setText("0");
				selectedOrders.clear();
				loadOrders(false);
			}
		}
	}
}
