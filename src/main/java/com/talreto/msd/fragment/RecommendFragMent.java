/*
 * Shows the user's referral list 20 rows at a time. onLoginReady triggers the first load, and
 * pull-down refresh and the retry view reload it from the start. Load-more resends
 * recommendRequest for its next page. Replies reach handleRecommendResponse through onCmdResult;
 * it appends rows to items and enables load-more only after a full page. It switches to the
 * no-data or error state when needed.
 */
package com.talreto.msd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.adapter.ReferralHistoryAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetRefereeUserListCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.RefereeUserListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_refereeuserinfo;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendFragMent extends BaseFragment implements View.OnClickListener{

	private View contentView;
	private LinearLayout progressLayout;
	private ZListView listView;
	private LoadingStateView loadingHelper;

	private ReferralHistoryAdapter adapter;
	
	private List<CmdRespMetadata_refereeuserinfo> items = new ArrayList<CmdRespMetadata_refereeuserinfo>();
	
	private GetRefereeUserListCmd recommendRequest;

	public static RecommendFragMent newInstance(Bundle args) {
		RecommendFragMent fragment = new RecommendFragMent();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, and it is detached from any old parent before
        // being returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_recommend, container,
                    false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null)
        {
            parent.removeView(contentView);
        }
		initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }
	
	/**
	 * Runs on every onCreateView, so the listeners, loading view and adapter are rebuilt around
	 * the same items list.
	 */
	private void initViews() {
		progressLayout = (LinearLayout) contentView.findViewById(R.id.ll_myProgress);
		listView = (ZListView) contentView.findViewById(R.id.zlistview);
		// Load-more stays off until a reply brings a full page.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ZListView.PullLoadListener() {
			
			@Override
			public void onLoadMore() {
				loadMoreRecommend();
				listView.stopLoadMore();
			}
			
			@Override
			public void onRefresh() {
				requestRecommendList();
				listView.stopRefresh();
			}
		});

		loadingHelper = new LoadingStateView(getActivity(),progressLayout,listView) {
			@Override
			public void onRefresh() {
				requestRecommendList();
			}

			@Override
			public void onCancelLoading() {
				return;
			}
		};

		adapter = new ReferralHistoryAdapter(getActivity(), items);
		listView.setAdapter(adapter);
	}

	@Override
	public void onInitialized() {
		recommendRequest = new GetRefereeUserListCmd();
		recommendRequest.setIndexRange(65537, 131071);
		recommendRequest.setResponse(new RefereeUserListResp());
	}

	@Override
	public void onLoginReady() {
		requestRecommendList();
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Clears and redraws the list and shows the loading state before sending, so stale rows are
	 * not left under it. items is refilled only by handleRecommendResponse.
	 */
	private void requestRecommendList() {
		items.clear();
		adapter.notifyDataSetChanged();
		loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		recommendRequest.setParams(ensureCmdService().getUserInfo().userId, 1, 20);
		ensureCmdService().sendCmd(recommendRequest, false, -1L, -1L, false, false);
	}
	
	/**
	 * advancePage decides whether another page exists. If it does, pending requests are cancelled
	 * and recommendRequest is resent; otherwise a toast names page getCurrentPage() + 1.
	 */
	private void loadMoreRecommend() {
		if (ensureCmdService() != null) {
			if (recommendRequest.advancePage()) {
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(recommendRequest, false, -1L, -1L, false, true);
			} else {
				Toast.makeText(getActivity(), this.getString(R.string.error_net2) + (recommendRequest.getCurrentPage() + 1) + this.getString(R.string.page_message),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private boolean handleRecommendResponse(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
		// Returns true for every recommendRequest reply, errors included. The error dialog appears
		// only when bParseJson is false.
		if (recommendRequest.matchesResult(req)) {
			ensureCmdService().handleCmdResponse(recommendRequest, resp, jsonResp);
			loadingHelper.reset();
			if (recommendRequest.getResponse().respCode == 0) {
				if (recommendRequest.getResponse().refereeUserList != null
						&& recommendRequest.getResponse().refereeUserList.size() > 0) {
					// 20 or more rows enables load-more; for example, 12 rows switches it off.
					if (recommendRequest.getResponse().refereeUserList.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					items.addAll(recommendRequest.getResponse().refereeUserList);
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
					// The page counter advances only when rows arrived.
					recommendRequest.incrementPage();
				} else {
					// An empty reply shows a toast when earlier pages are on screen, and the
					// no-data state when nothing has loaded.
					if (items != null && items.size() > 0) {
						Toast.makeText(getActivity(), this.getString(R.string.no_more_message),
								Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
					} else {
						loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true);
					}
				}
			} else if (!bParseJson) {
				loadingHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
				ErrorDialogHelper.showError(getActivity(), recommendRequest);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonResp, boolean bParseJson) {
		// Only recommendRequest replies are claimed; any other reply returns false.
		return handleRecommendResponse(req, resp, jsonResp, bParseJson);
	}
	
}
