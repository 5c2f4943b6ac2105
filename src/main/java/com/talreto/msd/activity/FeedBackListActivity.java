/*
 * Lists the user's feedback entries in pages of 20 and opens the detail screen for a tapped row.
 * onInitialized builds the list command, and onLoginReady wires the nav bar and list, then
 * requests the first page. Responses come back through onCmdResult, which appends rows to
 * feedBacks, the list shared with the adapter. Pull-to-refresh, the loading view's retry and a
 * result code of 100 from the add screen all clear feedBacks and request page 1 again, while a
 * pull-up calls loadMore for the next page. When the first response is empty, the add-feedback
 * screen opens once on its own.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.FeedbackAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetFeedbackList;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.FeedbackListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_feedback;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedBackListActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout navLeftButton;
	private RelativeLayout navRightButton;
	private TextView navTitle;
	private TextView leftButtonText;
	private TextView rightButtonText;
	private ImageView leftButtonImage;
	private ImageView rightButtonImage;
	private GetFeedbackList feedBackListCmd;
	private LoadingStateView refreshHelper;
	private ZListView listView;
	private LinearLayout rootLayout;
	private FeedbackAdapter adapter;
	/**
	 * Shared with FeedbackAdapter; each reload empties it in place before requesting, and each
	 * response appends to it.
	 */
	private List<CmdRespMetadata_feedback> feedBacks = new ArrayList<CmdRespMetadata_feedback>();
	/**
	 * Set to false after the first automatic launch of the add screen, so an empty list opens it
	 * only once per activity instance.
	 */
	private boolean needAutoLoad = true;
	/**
	 * Passed on to the add screen; null if the launching intent has no "cityid" extra.
	 */
	private String cityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_list);
		cityId = getIntent().getStringExtra("cityid");
	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		feedBackListCmd = new GetFeedbackList();
		feedBackListCmd.setIndexRange(65537, 131071);
		feedBackListCmd.setResponse(new FeedbackListResp());
	}

	@Override
	public void onLoginReady() {
		initNavBar();
		initListView();
		requestList();
	}

	private void initListView() {
		rootLayout = (LinearLayout) findViewById(R.id.linerView);
		listView = (ZListView) findViewById(R.id.mZListView);
		// Pull-up loading stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setXListViewListener(new ZListView.PullLoadListener() {

			@Override
			public void onLoadMore() {

				loadMore();

				// stopLoadMore runs right after the request is sent, so the footer resets at once
				// instead of waiting for the reply.
				listView.stopLoadMore();

			}

			@Override
			public void onRefresh() {
				// Cleared before requestList so page one replaces the rows rather than extending
				// them.
				feedBacks.clear();
				requestList();
				listView.stopRefresh();
			}
		});

		adapter = new FeedbackAdapter(this, feedBacks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FeedBackListActivity.this,
						FeedBackDetailActivity.class);
				// the list has a header view, so positions start at 1
				intent.putExtra("dataid", feedBacks.get(position - 1).dataid);
				startActivity(intent);

			}
		});
		if (refreshHelper == null) {
			refreshHelper = new LoadingStateView(this, rootLayout, listView) {

				@Override
				public void onCancelLoading() {

				}

				@Override
				public void onRefresh() {
					feedBacks.clear();
					requestList();
				}

			};
		}
	}

	private void initNavBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(getResources().getString(R.string.feedback));

		navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);

		leftButtonImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftButtonImage.setImageResource(R.drawable.button_fh);
		leftButtonText = (TextView) findViewById(R.id.txtBtnLeft);
		leftButtonText.setVisibility(View.GONE);

		navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);

		rightButtonImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightButtonImage.setImageResource(R.drawable.button_yjfk_xj);

		rightButtonText = (TextView) findViewById(R.id.txtBtnRight);
		navRightButton.setOnClickListener(this);

	}

	private void requestList() {
		// callers have emptied feedBacks: the list must hear of it before its next layout
		adapter.notifyDataSetChanged();
		refreshHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
		// Always asks for page 1 with 20 rows, the same size handleResponse compares against to
		// decide whether more pages may exist.
		feedBackListCmd.setParams(ensureCmdService().getUserInfo().userId, 1, 20);
		ensureCmdService().sendCmd(feedBackListCmd, false, -1L, -1L, false, false);
	}

	private void loadMore() {

		if (ensureCmdService() != null) {
			refreshHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);
			// advancePage decides whether a next page may be requested; when it refuses, a toast
			// names page getPageCursor()+1 and nothing is sent.
			if (feedBackListCmd.advancePage()) {
				// Pending requests are cancelled before the page request is sent.
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(feedBackListCmd, false, -1L, -1L, false, true);
			} else {
				Toast.makeText(
						this,
						"暂时不能获取 " + (feedBackListCmd.getPageCursor() + 1) + "页数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean handleResponse(NetRequest request, CmdRespEmpty resp, JSONObject json,
			boolean isAppend) {
		boolean isHandled = false;

		if (feedBackListCmd.matchesResult(request)) {
			isHandled = true;
			ensureCmdService().handleCmdResponse(feedBackListCmd, resp, json);
			refreshHelper.reset();
			if (feedBackListCmd.getResponse().respCode == 0) {
				if (feedBackListCmd.getResponse().feedbackList != null
						&& feedBackListCmd.getResponse().feedbackList
								.size() > 0) {
					// a full page means there may be more to load
					if (feedBackListCmd.getResponse().feedbackList
							.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					// Rows are appended, so page one lands in an emptied list and later pages
					// extend it; nextPageCursor then advances for the next loadMore. Example: 20
					// rows turns pull-up on, and 7 rows turns it off.
					feedBacks.addAll(feedBackListCmd.getResponse().feedbackList);

					adapter.setFeedbacks(feedBacks);
					adapter.notifyDataSetChanged();
					feedBackListCmd.nextPageCursor();

				} else {
					// An empty page after some rows means the end was reached, so a toast is shown
					// and pull-up is turned off.
					if (feedBacks != null && feedBacks.size() > 0) {
						Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
						listView.setPullLoadEnable(false);
					} else {
						// An empty first result opens the add screen once, then shows the no-data
						// state.
						if (needAutoLoad) {
							startAddFeedBack();
							needAutoLoad = false;

						}
						refreshHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 0, true);
					}

				}

			} else {
				// Failed append results leave the list and loading view as they are; only
				// non-append failures show the error state and dialog.
				if (!isAppend) {
					refreshHelper.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 1, true);
					ErrorDialogHelper.showError(FeedBackListActivity.this, feedBackListCmd);
				}

			}

		}
		return isHandled;
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject json,
			boolean isAppend) {
		boolean handled = handleResponse(request, resp, json, isAppend);
		return handled;
	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean hasResult) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError reqErr, boolean isAppend) {
		return false;
	}

	@Override
	public void onAuthResult(int action, int rspCode, String error, boolean aborted, int rawCode,
			String msg) {

	}

	@Override
	public void onClick(View v) {

		if (v == navLeftButton) {
			finish();
		} else if (v == navRightButton) {
			startAddFeedBack();
		}

	}

	private void startAddFeedBack() {
		Intent intent = new Intent(this, AddFeedBackActivity.class);
		intent.putExtra("cityid", cityId);
		// Request code 100 ties this launch to the check in onActivityResult.
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 from the add screen triggers a reload; other results, such as a
		// back press, leave the list unchanged.
		if (requestCode == 100 && resultCode == 100) {
			feedBacks.clear();
			requestList();
		}
	}
}
