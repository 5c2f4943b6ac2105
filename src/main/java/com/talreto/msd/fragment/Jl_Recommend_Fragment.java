/*
 * Shows a summary of referral rewards and a paged list of reward entries. onInitialized creates
 * requestCmd, and onLoginReady calls reloadList to clear the list and ask for the first page.
 * Replies reach onCmdResult, which passes them to handleResponse. That method updates the money
 * texts when a summary is present, appends entries to items (which the adapter also holds), turns
 * pull-to-load on when a page has 20 or more entries, and moves the page cursor. Pulling up calls
 * loadMoreList, which sends a request only when advancePage allows it.
 */
package com.talreto.msd.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.adapter.ReferralRewardAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetRefereeRewardList;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.RefereeRewardListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_moneyinfo;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_refereerewardlist;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Jl_Recommend_Fragment extends BaseFragment implements
		View.OnClickListener {

	public static Jl_Recommend_Fragment newInstance(Bundle bundle) {
		Jl_Recommend_Fragment fragment = new Jl_Recommend_Fragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private View rootView;
	private GetRefereeRewardList requestCmd;
	private LoadingStateView loadState;
	/**
	 * Created with the field and never replaced. reloadList clears it and handleResponse appends
	 * to it.
	 */
	private List<CmdRespMetadata_refereerewardlist> items = new ArrayList<>();
	private ReferralRewardAdapter adapter;
	private LinearLayout progressLayout;
	private ZListView listView;
	/**
	 * The last non-null summary from a reply. showMoneyInfo reads it.
	 */
	private CmdRespMetadata_moneyinfo moneyInfo;
	private TextView jlCurrentText;
	private TextView jlPreText;

	private TextView bankCashText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_jl_history, container,
					false);
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，不然会在添加时会出现异常。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initViews();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	private void initViews() {
		// On displays at least 1440 pixels wide, the five labels are set to 14, which
		// setTextSize(float) reads as sp. Narrower screens keep the sizes from the layout.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		jlCurrentText = (TextView) rootView.findViewById(R.id.tv_jl);
		jlPreText = (TextView) rootView.findViewById(R.id.tv_jl_pre);
		TextView jl_key_1 = (TextView) rootView.findViewById(R.id.tv_jl_message);
		TextView jl_key_2 = (TextView) rootView.findViewById(R.id.tv_jl_pre_message);
		TextView jl_key_3 = (TextView) rootView.findViewById(R.id.tv_cash_message);
		if (width >= 1440) {
			jlCurrentText.setTextSize(14);
			jlPreText.setTextSize(14);

			jl_key_3.setTextSize(14);
			jl_key_1.setTextSize(14);
			jl_key_2.setTextSize(14);
		}
		bankCashText = (TextView) rootView.findViewById(R.id.tvBankCash);

		progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_myProgress);
		listView = (ZListView) rootView.findViewById(R.id.zlistview);
		// Kept off until a page with 20 or more entries arrives.
		listView.setPullLoadEnable(false);

		// 设置上拉刷新回调处理
		listView.setXListViewListener(new ZListView.PullLoadListener() {

			// stopRefresh and stopLoadMore are called right after the request is sent, so the pull
			// indicator closes before the reply arrives. The rows are updated later in
			// handleResponse.
			@Override
			public void onRefresh() {
				reloadList();
				listView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				loadMoreList();
				listView.stopLoadMore();
			}
		});

		// The retry action of the loading view simply reloads from the first page.
		loadState = new LoadingStateView(getActivity(), progressLayout, listView) {

			@Override
			public void onRefresh() {
				reloadList();
			}

			@Override
			public void onCancelLoading() {

			}
		};
		adapter = new ReferralRewardAdapter(getActivity(), items);
		listView.setAdapter(adapter);
	}

	@Override
	public void onInitialized() {
		requestCmd = new GetRefereeRewardList();
		requestCmd.setIndexRange(65537, 131071);
		requestCmd.setResponse(new RefereeRewardListResp());
	}

	/**
	 * The total is split at its first "." into a large integer part and a smaller fraction. For
	 * example, "1,234.56" shows "1,234" at font_30 and ".56" at font_15. The formatted string must
	 * contain a dot, because an indexOf result of -1 would make setSpan throw.
	 */
	private void showMoneyInfo() {
		jlCurrentText.setText(CommonUtils.formatAmount(moneyInfo.jl1moneycurr, 0, 2, true));
		jlPreText.setText(CommonUtils.formatAmount(moneyInfo.jl1moneylast, 0, 2, true));
		String money = CommonUtils.formatAmount(moneyInfo.jl1moneytotal, 0, 2,
				true);

		SpannableString ss = new SpannableString(money);

		ss.setSpan(
				new AbsoluteSizeSpan((int) getResources().getDimension(
						R.dimen.font_30)), 0, money.indexOf("."),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(
				new AbsoluteSizeSpan((int) getResources().getDimension(
						R.dimen.font_15)), money.indexOf("."), money.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		bankCashText.setText(ss);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLoginReady() {
		reloadList();
	}

	/**
	 * Empties the list and refreshes the adapter before sending, so old rows do not stay while the
	 * request state is shown.
	 */
	private void reloadList() {
		items.clear();
		adapter.notifyDataSetChanged();
		loadState.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		requestCmd.setParams(ensureCmdService().getUserInfo().userId, 1, 20, 1);
		ensureCmdService().sendCmd(requestCmd, false, -1, -1, false, false);
	}

	/**
	 * advancePage decides whether another page may be requested. When it refuses, the toast shows
	 * the cursor plus one, so a cursor of 2 shows 3.
	 */
	private void loadMoreList() {
		if (ensureCmdService() != null) {
			if (requestCmd.advancePage()) {
				ensureCmdService().nextRequestId();
				ensureCmdService().sendCmd(requestCmd, false, -1,
						-1, false, true);
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.error_net2)
								+ (requestCmd.getPageCursor() + 1)
								+ getString(R.string.page_message),
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	private boolean handleResponse(NetRequest request, CmdRespEmpty response,
								   JSONObject extraJSON, boolean byPreload) {
		boolean ret = false;
		// Any matched reply clears the loading state first, whatever its respCode. The later
		// branches may set a new state.
		if (requestCmd.matchesResult(request)) {
			ensureCmdService().handleCmdResponse(requestCmd, response, extraJSON);
			loadState.reset();
			if (requestCmd.getResponse().respCode == 0) {

				if (requestCmd.getResponse().moneyInfo != null) {
					moneyInfo = requestCmd.getResponse().moneyInfo;
					showMoneyInfo();
				}
				//  明细列表
				if (requestCmd.getResponse().refereeRewardList != null
						&& requestCmd.getResponse().refereeRewardList
						.size() > 0) {
					//当前页列表数
					if (requestCmd.getResponse().refereeRewardList
							.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}


					items.addAll(
							requestCmd.getResponse().refereeRewardList
					);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					requestCmd.moneyFlag = 0;
					// The cursor moves only after a non-empty page, so an empty reply can be asked
					// for again.
					requestCmd.nextPageCursor();
				} else {
					// An empty page after earlier rows means the end of the list: a toast is shown
					// and pull-to-load is turned off. With no rows at all, the no-data state is
					// shown.
					if (items != null && items.size() > 0) {
						Toast.makeText(getActivity(), getString(R.string.no_more_message),
								Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
					} else {

						loadState.showState(
								LoadingStateView.VIEW_MODE_PLAIN,
								LoadingStateView.LOAD_STATE_NODATA, 0,
								true);

					}
				}
			} else {
				// Failures from a preload are passed over without the error state or a dialog.
				if (!byPreload) {
					loadState
							.showState(LoadingStateView.VIEW_MODE_PLAIN,
									LoadingStateView.LOAD_STATE_ERROR,
									1, true);

					ErrorDialogHelper.showError(getActivity(),
							requestCmd);
				}
			}
			ret = true;
		}

		return ret;
	}

	/**
	 * The superclass is not consulted. Replies to other requests get false from handleResponse.
	 */
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty response,
							   JSONObject extraJSON, boolean byPreload) {
		return handleResponse(request, response, extraJSON,
				byPreload);
	}

}
