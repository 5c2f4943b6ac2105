/*
 * Shows the signed-in user's unused vouchers and lets the user bind another one by typing its
 * code. onInitialized builds the list command and the bind command. onLoginReady finds the views
 * and sends the first list request. Every server reply comes back through onCmdResult, which
 * offers it first to the list handler and then to the bind handler until one of them recognises
 * the request. The list handler copies the vouchers into voucherList, which RedPacketAdapter
 * shares, then stretches the ListView to its content height; a successful bind sends a fresh list
 * request.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.adapter.RedPacketAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_voucherinfo;
import com.talreto.msd.cmd.resp.VoucherListResp;
import com.talreto.msd.cmd.BindVoucherCmd;
import com.talreto.msd.cmd.GetVoucherListCmd;
import com.talreto.msd.ui.PullToRefreshHeader;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the user's unused vouchers and binds a new one by its code. Views are looked up in
 * initViews, not in onCreate, so nothing may touch them before onLoginReady.
 */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout navLeft;
	private TextView navTitle;
	private TextView txtBtnLeft;

	private RelativeLayout navRight;
	private TextView txtBtnRight;
	private ImageView imgBtnLeft, imgBtnRight;

	private EditText etRedPacketNum;
	private TextView tvBindRedPacket;
	private ListView voucherListView;
	private RedPacketAdapter adapter;
	private PtrFrameLayout frameLayout;
	private GetVoucherListCmd voucherCmd;
	/**
	 * Backing list shared with the adapter: it is cleared and refilled in place rather than
	 * reassigned, so the adapter built with it sees the new rows after notifyDataSetChanged.
	 */
	private List<CmdRespMetadata_voucherinfo> voucherList;
	private BindVoucherCmd bindCmd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket);

	}

	@Override
	public void onUserDataLoaded() {
	}

	@Override
	public void onInitialized() {
		// Both commands are created here and reused for every request, with loadVouchers and
		// submitBind only resetting their parameters, so onInitialized must have run before either
		// of them is called.
		voucherCmd = new GetVoucherListCmd();
		voucherCmd.setIndexRange(65537, 131071);
		voucherCmd.setResponse(new VoucherListResp());
		
		bindCmd = new BindVoucherCmd();
		bindCmd.setIndexRange(65537, 131071);
		bindCmd.setResponse(new CmdRespEmpty());
	}

	@Override
	public void onLoginReady() {
		// initViews must come first: loadVouchers itself touches no view, but its reply handler
		// writes to etRedPacketNum, adapter and voucherListView.
		initViews();
		loadVouchers();
	}

	public void initViews() {
		frameLayout = (PtrFrameLayout) findViewById(R.id.mFrameLayout);
		initNavBar();
		tvBindRedPacket = (TextView) findViewById(R.id.tvBindRedPacket);
		etRedPacketNum = (EditText) findViewById(R.id.etEnterRedPacketNum);
		voucherListView = (ListView) findViewById(R.id.mZListView);
		// With no divider drawable nothing is drawn between rows, but the height set on the next
		// line still leaves a blank gap of that size, and setListHeightToContent adds that gap
		// back into the list height.
		voucherListView.setDivider(null);// 不设置分割线
		voucherListView.setDividerHeight(getResources()
				.getDimensionPixelSize(R.dimen.my_margin_30));
		tvBindRedPacket.setOnClickListener(this);

		voucherList = new ArrayList<CmdRespMetadata_voucherinfo>();
		adapter = new RedPacketAdapter(this, voucherList);
		voucherListView.setAdapter(adapter);

		// The header view draws the pull state; the UI handler below only forwards each of the
		// five pull-to-refresh callbacks to it.
		final PullToRefreshHeader header = new PullToRefreshHeader(this);
		frameLayout.setHeaderView(header);
		frameLayout.addPtrUIHandler(new PtrUIHandler() {

			@Override
			public void onUIReset(PtrFrameLayout frame) {
				header.onUIReset(frame);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
				header.onUIRefreshPrepare(frame);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {
				header.onUIRefreshBegin(frame);
			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {
				header.onUIRefreshComplete(frame);
			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
					byte status, PtrIndicator mPtrIndicator) {
				header.onUIPositionChange(frame, isUnderTouch, status, mPtrIndicator);
			}
		});
		frameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// With a zero delay the reload runs on a later pass of the main thread's message
				// loop, and refreshComplete is called as soon as loadVouchers returns, not when
				// the list reply arrives.
				frameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadVouchers();
						frameLayout.refreshComplete();
					}
				}, 0);
			}
		});
	}

	private void initNavBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText("优惠红包");
		navLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeft.setOnClickListener(this);
		imgBtnLeft = (ImageView) findViewById(R.id.imgBtnLeft);
		txtBtnLeft = (TextView) findViewById(R.id.txtBtnLeft);
		txtBtnLeft.setVisibility(View.VISIBLE);
		navRight = (RelativeLayout) findViewById(R.id.navBtnRight);
		// The right nav button is hidden, so the nav bar shows only the title and the left button,
		// which finishes the activity.
		navRight.setVisibility(View.GONE);
		imgBtnRight = (ImageView) findViewById(R.id.imgBtnRight);
		imgBtnRight.setImageResource(R.drawable.button_title_xx_1);
		txtBtnRight = (TextView) findViewById(R.id.txtBtnRight);
	}

	@Override
	public void onClick(View v) {
		if (v == navLeft) {
			finish();
		}
		if (v == tvBindRedPacket) {
			bindVoucher();
		}
	}

	private void bindVoucher() {
		// Only a completely empty field is refused with a toast; a code made of spaces is sent as
		// typed.
		if(etRedPacketNum.getText().toString().equals("")){
			Toast.makeText(this, "优惠券号为空", Toast.LENGTH_LONG).show();
		}else {
			submitBind();
		}
	}

	private void loadVouchers() {
		
		voucherCmd.setParams(ensureCmdService().getUserInfo().userId, "0");
		ensureCmdService().sendCmd(voucherCmd, false, -1, -1, false, false);
	
	}

	private boolean handleVoucherResponse(NetRequest req, CmdRespEmpty cmdResp,
			JSONObject response, boolean isError) {
		boolean handled = false;
		// matchesResult decides whether this reply belongs to voucherCmd; a reply for any other
		// command returns false, so onCmdResult can try the bind handler next.
		if (voucherCmd.matchesResult(req)) {

			// handleCmdResponse runs before respCode is read, because the code and voucherList
			// checked below are taken from voucherCmd.getResponse().
			ensureCmdService().handleCmdResponse(voucherCmd, cmdResp, response);

			if (voucherCmd.getResponse().respCode == 0) {
				// A null or empty voucherList skips the whole refresh, so the rows already on
				// screen stay as they were.
				if (voucherCmd.getResponse().voucherList != null
						&& voucherCmd.getResponse().voucherList.size() > 0) {
					// 加载数据
					Logger.logVerbose("voucherList", "!=null");
					if (voucherList != null) {
						voucherList.clear();
					}
					for (int i = 0; i < voucherCmd.getResponse().voucherList.size(); i++) {
						// Only vouchers with useflag 0 are kept: a reply of three vouchers with
						// useflag 0, 1, 0 gives two rows, and a reply where every useflag is
						// non-zero leaves the list empty.
						if (voucherCmd.getResponse().voucherList.get(i).useflag == 0) {
							voucherList.add(voucherCmd.getResponse().voucherList.get(i));
						}
					}
					// The code field is cleared on every non-empty list reply, not only after a
					// bind, so a pull-to-refresh also wipes text the user was typing.
					etRedPacketNum.setText(null);
					adapter.notifyDataSetChanged();
					// The height is recomputed after notifyDataSetChanged so that the measurement
					// uses the new row count.
					setListHeightToContent(voucherListView);
				}
			} else if (isError) {
			} else {
				// A non-zero respCode shows an error dialog only when the isError flag is false;
				// with the flag set, the reply is consumed silently.
				ErrorDialogHelper.showError(this, voucherCmd);
			}

			// handled is true for any matching reply, whether it succeeded or not, which stops
			// onCmdResult from offering it to the bind handler.
			handled = true;
		}

		return handled;
	}
	private void submitBind() {
		bindCmd.setBindParams(ensureCmdService().getUserInfo().userId, etRedPacketNum.getText().toString());
		// The bind request passes true as its last sendCmd argument where the list request passes
		// false; the other arguments are the same.
		ensureCmdService().sendCmd(bindCmd, false, -1, -1, false, true);
	}
	/**
	 * 绑定优惠券
	 */
	private boolean handleBindResponse(NetRequest req, CmdRespEmpty cmdResp,
			JSONObject response, boolean isError) {
		boolean handled = false;
		if (bindCmd.matchesResult(req)) {

			ensureCmdService().handleCmdResponse(bindCmd, cmdResp, response);

			if (bindCmd.getResponse().respCode == 0) {
				// After a successful bind the list is requested again so the new voucher can
				// appear; the toast shows at once, before that reply comes in.
				loadVouchers();
				Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();
			} else if (isError) {
			} else {
				ErrorDialogHelper.showError(this, bindCmd);
			}
			
			handled = true;
		}
		
		return handled;
	}
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty cmdResp,
			JSONObject response, boolean isLoadCache) {
		boolean handled = false;
		// The voucher handler is tried first, and onCmdResult returns false only when neither
		// command matches the request; its isLoadCache argument is what both handlers receive as
		// isError.
		if (handleVoucherResponse(req, cmdResp, response, isLoadCache)) {
			handled = true;
		} else if (handleBindResponse(req, cmdResp, response, isLoadCache)) {
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isLoadCache) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean isLoadCache) {
		return false;
	}

	@Override
	public void onAuthResult(int resultCode, int errorCode, String errorInfo,
			boolean isLoadCache, int requestCode, String tag) {

	}
	

	/**
	 * Sizes the ListView to the sum of its rows so that it needs no scrolling of its own. Each row
	 * is built by the adapter and measured with a zero spec, which Android reads as unspecified.
	 * For example, 3 rows of 120 px with a 45 px divider gap give 360 + 45 × 2 = 405 px.
	 */
	public void setListHeightToContent(ListView listview) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                try {
                    View listItem = adapter.getView(i, null, listview);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // Math.max keeps the divider count at zero for an empty adapter, so zero rows give a
            // height of 0 rather than a negative gap.
            params.height = totalHeight + (listview.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
            listview.setLayoutParams(params);
        }
    }
}
