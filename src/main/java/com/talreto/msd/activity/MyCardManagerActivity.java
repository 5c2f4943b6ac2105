/*
 * Lists the user's recipient cards and lets the user add, edit, delete or pick one. The cards are
 * fetched page by page with the same address commands as the address screen. The intent flags set
 * launchMode: at 0, a row tap returns that card to the caller with result 100; in any other mode,
 * row taps do nothing. Edit and delete come from the adapter, and delete goes through a
 * confirmation dialog. The delete reply, like every list reply, comes back through onCmdResult. A
 * card created or edited in NewOrEditMyOftenAddr either reloads the list or, when the editor asks
 * to use it, is passed straight back to the caller.
 */
package com.talreto.msd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.CardAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.EditUserAddrCmd;
import com.talreto.msd.cmd.GetUserAddrCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserAddrListResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;
import com.talreto.msd.ui.WidgetBottomBtnView;
import com.talreto.msd.ui.CustomDialog;
import com.talreto.msd.ui.LoadingStateView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.uiutils.ZListView.widget.ZListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCardManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CardAdapter.OnCardActionListener,
		WidgetBottomBtnView.OnBottomBtnClickListener {

	/**
	 * titlebar
	 */
	private TextView titleView;
	private RelativeLayout leftBackLayout;
	private ImageView leftBtnIcon;
	private TextView leftBtnText;
	private RelativeLayout rightBtnLayout;
	private ImageView rightBtnIcon;
	private TextView rightBtnText;

	private LinearLayout emptyView;

	private LoadingStateView pageLoader;
	/**
	 * Decides the first argument that requestCardList gives to sendCmd; loadMoreCards clears it
	 * and the refresh paths set it.
	 */
	private boolean refreshing = true;

	/**
	 * listview
	 */
	private ZListView listView;
	/**
	 * bottom view
	 */
	private WidgetBottomBtnView bottomBtnView;
	/**
	 * listview's adapter
	 */
	private CardAdapter cardAdapter;

	/**
	 * listview's data set
	 */
	private List<CmdRespMetadata_useraddrinfo> cardList;
	/**
	 * 删除command
	 */
	public EditUserAddrCmd deleteCmd;
	/**
	 * Set by both edit and delete clicks; the delete reply removes the row at this index once the
	 * server confirms.
	 */
	private int selectedPos;
	/**
	 * 获取列表 command
	 */
	private GetUserAddrCmd listCmd;

	/**
	 * 0代表选择名片后返回使用，1代表新建名片
	 */
	private int launchMode;
	/**
	 * bottom button title
	 */
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddrmanager);

	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		listCmd = new GetUserAddrCmd();
		listCmd.setIndexRange(65537, 131071);
		listCmd.setResponse(new UserAddrListResp());

		deleteCmd = new EditUserAddrCmd();
		deleteCmd.setIndexRange(65537, 131071);
		deleteCmd.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		// 状态的还原
		loadIntentMode();
		initViews();
		requestCardList();
	}

	private void loadIntentMode() {
		Intent intent = getIntent();
		// Without an intent, launchMode keeps its default 0 and pageTitle stays null.
		if (intent != null) {
			launchMode = intent.getFlags();

			// Any nonzero flag, not only 1, picks the card-creation label for the bottom button.
			if (launchMode == 0) {
				pageTitle = "使用新的收件人";
			} else {
				pageTitle = "新建收件人名片";
			}
		}
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		initTitleBar();
		initListView();
	}

	/**
	 * 初始化titlebar相关控件
	 */
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.navTitle);
		titleView.setText(R.string.manager_card);

		leftBackLayout = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftBackLayout.setOnClickListener(this);
		leftBtnIcon = (ImageView) findViewById(R.id.imgBtnLeft);
		leftBtnText = (TextView) findViewById(R.id.txtBtnLeft);
		leftBtnText.setVisibility(View.GONE);
		rightBtnLayout = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightBtnLayout.setVisibility(View.GONE);
		rightBtnIcon = (ImageView) findViewById(R.id.imgBtnRight);
		rightBtnIcon.setImageResource(R.drawable.button_title_xx_1);
		rightBtnText = (TextView) findViewById(R.id.txtBtnRight);

	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		listView = (ZListView) findViewById(R.id.mListView);

		emptyView = (LinearLayout) findViewById(R.id.linerView);

		cardList = new ArrayList<CmdRespMetadata_useraddrinfo>();
		// The adapter and the list handler share cardList, so adding or removing rows only needs
		// notifyDataSetChanged afterwards.
		cardAdapter = new CardAdapter(MyCardManagerActivity.this, cardList, 0);
		listView.setAdapter(cardAdapter);

		listView.setHeaderDividersEnabled(false);

		// Pull-load starts on; the list handler turns it off when a page has fewer than 20 rows or
		// comes back empty after the first page.
		listView.setPullLoadEnable(true);

		// launchMode为0时才有点击Item事件
		if (launchMode == 0) {

			listView.setOnItemClickListener(this);
		}

		// 监听编辑和删除事件
		cardAdapter.setListener(this);
		bottomBtnView = (WidgetBottomBtnView) findViewById(R.id.mWidgetBottomBtnView);
		// The label comes from loadIntentMode, which onLoginReady runs before this.
		bottomBtnView.applyStyle(1, R.drawable.button_xjmp_tb, pageTitle);
		listView.setXListViewListener(new ZListView.PullLoadListener() {

			@Override
			public void onRefresh() {
				refreshing = true;
				requestCardList();
			}

			@Override
			public void onLoadMore() {
				loadMoreCards();
			}
		});
		bottomBtnView.setOnWidgetBottomBtnViewListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == leftBackLayout) {
			setResult(200);
			this.finish();
		}

	}

	/**
	 * 新建
	 */
	@Override
	public void onBottomBtnClick() {
		Intent intent = new Intent(MyCardManagerActivity.this,
				NewOrEditMyOftenAddr.class);
		// launchMode 1 opens the editor with flag 2 and a creation title, and every other mode
		// uses flag 0. Both use request 8193, the same as editing, so onActivityResult treats all
		// three results alike.
		if (launchMode == 1) {
			intent.setFlags(2);
			intent.putExtra("title", "新建收件人名片");
		} else {
			intent.setFlags(0);
			intent.putExtra("title", "新的收件人信息");
		}

		startActivityForResult(intent, 8193);
	}

	/**
	 * 编辑
	 */
	@Override
	public void onEditClick(int position) {
		selectedPos = position;
		Intent intent = new Intent(MyCardManagerActivity.this,
				NewOrEditMyOftenAddr.class);
		// Flag 1 together with isEdit marks an edit, and the card's fields are passed so the form
		// opens filled in.
		intent.setFlags(1);
		// 编辑需要传参数到新建界面
		intent.putExtra("title", "编辑收件人名片");
		intent.putExtra("cardName", cardList.get(selectedPos).name);
		intent.putExtra("cardAddrProvice", cardList.get(selectedPos).addr);
		intent.putExtra("cardAddrDetail", cardList.get(selectedPos).room);
		intent.putExtra("cardMobile", cardList.get(selectedPos).mobile);
		intent.putExtra("cardAddrid", cardList.get(selectedPos).addrid);

		intent.putExtra("cardCityid", cardList.get(selectedPos).cityid);
		intent.putExtra("cardCityname", cardList.get(selectedPos).cityname);
		intent.putExtra("cardLat", cardList.get(selectedPos).lat);
		intent.putExtra("cardLng", cardList.get(selectedPos).lng);
		intent.putExtra("cardType", cardList.get(selectedPos).type);
		intent.putExtra("isEdit", true);
		startActivityForResult(intent, 8193);
	}

	/**
	 * 删除
	 */
	@Override
	public void onDeleteClick(int position) {
		// The position is stored before the dialog, so the confirm button and the later delete
		// reply both work on the same row.
		selectedPos = position;
		// 弹框确认删除
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
				this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此名片？");
		builder.setPositiveButton("确    定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 删除该名片
						deleteCard(selectedPos);
					}
				});

		builder.setNegativeButton("取    消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		// The dialog is shown only while the activity is not finishing.
		if (!this.isFinishing()) {
			builder.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Create and edit results both return under 8193; any result code other than 100, or
		// missing data, is ignored.
		if (requestCode == 8193 && resultCode == 100) {
			if (data != null) {
				// 使用这个名片做收件人
				if (data.getBooleanExtra("isUse", false)) {
					// The launching intent is reused as the result, so any extras the caller sent
					// go back along with the card fields.
					Intent intent = getIntent();
					// 新增或修改地址成功
					intent.putExtra("cardName", data.getStringExtra("cardName"));
					intent.putExtra("cardAddrProvice",
							data.getStringExtra("cardAddrProvice"));
					intent.putExtra("cardAddrDetail",
							data.getStringExtra("cardAddrDetail"));
					intent.putExtra("cardMobile",
							data.getStringExtra("cardMobile"));
					// Missing numeric extras fall back to 0; for example, a result without cardLat
					// returns 0.0.
					intent.putExtra("cardAddrid",
							data.getIntExtra("cardAddrid", 0));
					intent.putExtra("cardCityid",
							data.getStringExtra("cardCityid"));
					intent.putExtra("cardCityname",
							data.getStringExtra("cardCityname"));
					intent.putExtra("cardLat", data.getDoubleExtra("cardLat", 0));
					intent.putExtra("cardLng", data.getDoubleExtra("cardLng", 0));
					setResult(100, intent);
					this.finish();
				} else {
					// A card that was saved but not chosen for use triggers a full reload.
					refreshing = true;
					requestCardList();
				}
			}
		}
	}

	/**
	 * 点击item事件
	 * 
	 * launchMode为0时返回所选名片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of cardList, so a tap on position 1 maps to cardList index
		// 0.
		position = position - 1;
		if (launchMode == 0) {
			Intent intent = getIntent();
			intent.putExtra("cardName", cardList.get(position).name);
			intent.putExtra("cardAddrProvice", cardList.get(position).addr);
			intent.putExtra("cardAddrDetail", cardList.get(position).room);
			intent.putExtra("cardMobile", cardList.get(position).mobile);
			intent.putExtra("cardAddrid", cardList.get(position).addrid);

			intent.putExtra("cardCityid", cardList.get(position).cityid);
			intent.putExtra("cardCityname", cardList.get(position).cityname);
			intent.putExtra("cardLat", cardList.get(position).lat);
			intent.putExtra("cardLng", cardList.get(position).lng);
			// Unlike the editor path in onActivityResult, the card type is also returned here.
			intent.putExtra("cardType", cardList.get(position).type);

			setResult(100, intent);
			this.finish();
		}
	}

	/**
	 * 删除名片
	 */
	public void deleteCard(int position) {
		// Only the card's addrid identifies the card; the text fields go out empty and the two
		// object fields as null.
		deleteCmd.setAddrEdit(ensureCmdService().getUserInfo().userId,
				2, 1,
				cardList.get(position).addrid.longValue(), "", "", "", "",
				null, null, "");
		ensureCmdService().sendCmd(deleteCmd, false, -1, -1, false,
				true);
	}

	/**
	 * 处理删除请求的返回结果
	 */
	public boolean handleDeleteResponse(NetRequest req,
			CmdRespEmpty respEmpty, JSONObject eObj, boolean hasError) {
		boolean ret = false;
		// Returns false for replies not sent by deleteCmd, so onCmdResult can report them as
		// unhandled.
		if (deleteCmd.matchesResult(req)) {
			ret = true;
			ensureCmdService().handleCmdResponse(deleteCmd, respEmpty, eObj);
			if (deleteCmd.getResponse().respCode == 0) {
				Toast.makeText(MyCardManagerActivity.this, "删除成功",
						Toast.LENGTH_LONG).show();
				// The row is removed locally without a reload; unlike the address screen, no
				// no-data state appears when the last card goes.
				cardList.remove(selectedPos);
				cardAdapter.notifyDataSetChanged();
			} else if (!hasError) {
				ErrorDialogHelper.showError(this, deleteCmd);
			}
		}
		return ret;
	}

	private void requestCardList() {
		// The list is emptied before the request, so the list handler, which only appends, ends up
		// holding just the new reply's rows.
		if (cardList != null) {
			cardList.clear();
		} else {
			cardList = new ArrayList<CmdRespMetadata_useraddrinfo>();
		}
		if (pageLoader == null) {
			// The loader is built once; its retry sets refreshing and calls back into this method.
			pageLoader = new LoadingStateView(this, emptyView, listView) {
				@Override
				public void onRefresh() {
					refreshing = true;
					requestCardList();
				}

				@Override
				public void onCancelLoading() {

				}
			};
		}
		pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_REQUEST, 1, true);

		long userid = ensureCmdService().getUserInfo().userId;
		listCmd.setAddrParams(userid, 1, "", 1, 0);
		// A refresh sends with false as the first argument. Otherwise it sends true, the value
		// loadMoreCards also uses.
		if (refreshing) {
			ensureCmdService().sendCmd(listCmd, false, -1, -1, true, false);
		} else {
			ensureCmdService().sendCmd(listCmd, true, -1, -1, true, false);
		}

	}

	private void loadMoreCards() {
		if (ensureCmdService() != null) {
			// When advancePage allows another page, refreshing is cleared and pending requests are
			// cancelled before the next page is sent. Otherwise the footer stops and a toast names
			// the page, one-based; for example, index 2 shows 3.
			if (listCmd.advancePage()) {
				refreshing = false;
				ensureCmdService().cancelRequests();
				ensureCmdService().sendCmd(listCmd, true, -1, -1, true,
						true);
			} else {
				listView.stopLoadMore();
				Toast.makeText(
						this,
						"暂时不能获取 " + (listCmd.getPageIndex() + 1) + "页数据",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 处理列表请求的返回结果
	 */
	private boolean handleListResponse(NetRequest req,
			CmdRespEmpty respEmpty, JSONObject eObj, boolean hasError) {
		boolean ret = false;
		// Both spinners stop before the match check, so a delete reply routed here stops them too.
		listView.stopLoadMore();
		listView.stopRefresh();
		if (listCmd.matchesResult(req)) {
			ret = true;
			ensureCmdService().handleCmdResponse(listCmd, respEmpty, eObj);
			if (listCmd.getResponse().respCode == 0) {
				if (listCmd.getResponse().userAddrList != null
						&& listCmd.getResponse().userAddrList.size() > 0) {

					// Pages are appended, and the size check below counts only this page's rows.
					// For example, a page of 5 rows turns pull-load off.
					for (int i = 0; i < listCmd.getResponse().userAddrList
							.size(); i++) {
						cardList.add(listCmd.getResponse().userAddrList.get(i));
					}
					cardAdapter.notifyDataSetChanged();
					if (listCmd.getResponse().userAddrList.size() >= 20) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}

					// The index advances only after a page with rows. The empty-reply branch below
					// treats an index of 0 as no data at all, and any other index as the end of
					// the list.
					listCmd.incrementPageIndex();
					pageLoader.reset();
				} else {
					if (listCmd.getPageIndex() == 0) {
						pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_NODATA, 4, true);
						// After a no-data result, the next requestCardList sends with true unless
						// a refresh path has set refreshing again.
						refreshing = false;
					} else {
						Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
								.show();
						listView.setPullLoadEnable(false);
					}
				}

			} else if (!hasError) {
				// A failure shows the command's error dialog and then the loader's error state,
				// but only when hasError, the success argument from onCmdResult, is false.
				ErrorDialogHelper.showError(this, listCmd);
				pageLoader.showState(LoadingStateView.VIEW_MODE_PLAIN, LoadingStateView.LOAD_STATE_ERROR, 4, true);
			}
		}
		return ret;
	}

	// 列表数据请求结果处理
	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp,
			JSONObject rawResponse, boolean success) {
		// A reply goes to the list handler first and reaches the delete handler only if the list
		// command does not match it; false means neither command matched.
		if (!handleListResponse(request, resp, rawResponse, success)) {
			if (handleDeleteResponse(request, resp, rawResponse, success)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader exists only once requestCardList has run, hence the null check.
		if (pageLoader != null) {
			pageLoader.reset();
		}
	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean receivedResponse) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError err, boolean isUploading) {
		return false;
	}

	@Override
	public void onAuthResult(int npType, int netType, String apn, boolean hasNet,
			int netAbility, String netAbilityDesc) {

	}

	// 响应用户点击设备物理返回键（或建）消息
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// The back key finishes with result 200, like the title back button, and reports the key
		// as consumed; other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			setResult(200);
			finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}
