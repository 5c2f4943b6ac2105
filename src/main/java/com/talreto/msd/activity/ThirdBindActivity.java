/*
 * Shows and edits the user's binding state for three external services and the display order of
 * seven item codes. After login, onLoginReady loads the stored order from the database and sends a
 * user-info command. That command's response sets the three bind flags, which drive the switches
 * and filter the order list. Turning a switch on opens BindOtherActivity, and turning it off sends
 * an unbind command; both paths end by requesting the user info again. Dragging in the list or
 * leaving the screen writes the order back, and the static bindChanged flag decides whether the
 * caller gets result code 100.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.adapter.DropServiceAdapter;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetUserInfoCmd;
import com.talreto.msd.cmd.UnbindOtherCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UnbindAuthResp;
import com.talreto.msd.cmd.resp.UserInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.dbdata.DBdataSortInfo;
import com.talreto.msd.global.DbAccess;
import com.talreto.msd.global.MsgCodes;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.SlideSwitch;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.uiutils.Droplistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdBindActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    private TextView leftButtonText;
    private TextView rightButtonText;
    private ImageView leftButtonIcon;
    private ImageView rightButtonIcon;
    private RelativeLayout leftNavButton;
    private RelativeLayout rightNavButton;

    private SlideSwitch elmSwitch;
    private SlideSwitch mtSwitch;
    private SlideSwitch bdSwitch;

    private TextView elmStatusText;
    private TextView mtStatusText;
    private TextView bdStatusText;

    /**
     * Created once in onInitialized and reused for every status request, so its matchesResult
     * check is what identifies a status response in onCmdResult.
     */
    private GetUserInfoCmd statusCmd;

    private CmdRespMetadata_userinfo userInfo;

    private LoadingDialog loadingDialog;

    private UnbindOtherCmd switchCmd;

    /**
     * Last bind flags read from the server; a value of 1 means bound and any other value means not
     * bound, both for the switches and for the list filter.
     */
    private int elmBindFlag = 0, mtBindFlag = 0, bdBindFlag = 0;

    private int pendingSwitchType = 0;

    private DropServiceAdapter sortAdapter;
    private DragSortListView sortListView;
    private List<Integer> sortList = new ArrayList<>();
    private DBdataSortInfo sortInfo;

    /**
     * Static, so it is shared by every instance and readable from other classes; onCreate resets
     * it, and an activity result or a drag that moves an item sets it.
     */
    public static boolean bindChanged = false;
    
    //开卡标识
    private int openKs = 0;
    private int openZs = 0;
    private int openHy = 0;
    private int openDg = 0;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bind);
        openDg = this.getIntent().getIntExtra("open_dg", 0);
        openHy = this.getIntent().getIntExtra("open_hy", 0);
        openZs = this.getIntent().getIntExtra("open_zs", 0);
        openKs = this.getIntent().getIntExtra("open_ks", 0);
        loadingDialog = new LoadingDialog(this);
        initNavBar();
        initBindViews();
        // Reset after the views are built so that a value left by an earlier instance does not
        // make this screen report a change.
        bindChanged = false;
    }

    private void initBindViews() {
        elmStatusText = (TextView) findViewById(R.id.tv_elm_bind);
        mtStatusText = (TextView) findViewById(R.id.tv_mt_bind);
        bdStatusText = (TextView) findViewById(R.id.tv_bd_bind);

        elmSwitch = (SlideSwitch) findViewById(R.id.mSlideSwitch_elm);
        elmSwitch.setBitmap(R.drawable.button_dsffw_on, R.drawable.button_dsffw_off);
        // Each switch maps to a fixed type code: this one uses 1, the next uses 3 and the last
        // uses 2. Switching on starts the bind screen, and switching off sends the unbind command
        // with the same code.
        elmSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
            @Override
            public void onChanged(SlideSwitch switchView, boolean checkState) {
                if (checkState) {
                    startBindActivity(1);
                } else {
                    sendSwitchRequest(1);
                }
            }
        });
        mtSwitch = (SlideSwitch) findViewById(R.id.mSlideSwitch_mt);
        mtSwitch.setBitmap(R.drawable.button_dsffw_on, R.drawable.button_dsffw_off);
        mtSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
            @Override
            public void onChanged(SlideSwitch switchView, boolean checkState) {
                if (checkState) {
                    startBindActivity(3);
                } else {
                    sendSwitchRequest(3);
                }
            }
        });
        bdSwitch = (SlideSwitch) findViewById(R.id.mSlideSwitch_bd);
        bdSwitch.setBitmap(R.drawable.button_dsffw_on, R.drawable.button_dsffw_off);
        bdSwitch.setOnChangedListener(new SlideSwitch.OnChangedListener() {
            @Override
            public void onChanged(SlideSwitch switchView, boolean checkState) {
                if (checkState) {
                    startBindActivity(2);
                } else {
                    sendSwitchRequest(2);
                }
            }
        });
        sortListView = (DragSortListView) this.findViewById(R.id.dslvList);
        sortAdapter = new DropServiceAdapter(this, sortList);
        sortListView.setAdapter(sortAdapter);
    }

    private void initNavBar() {
        titleView = (TextView) findViewById(R.id.navTitle);
        titleView.setText(getString(R.string.third_bind_title));
        leftNavButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftNavButton.setOnClickListener(this);
        leftButtonIcon = (ImageView) findViewById(R.id.imgBtnLeft);
        leftButtonText = (TextView) findViewById(R.id.txtBtnLeft);
        leftButtonText.setVisibility(View.GONE);
        rightNavButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightNavButton.setVisibility(View.GONE);
        rightButtonIcon = (ImageView) findViewById(R.id.imgBtnRight);
        rightButtonText = (TextView) findViewById(R.id.txtBtnRight);
    }

    @Override
    public void onClick(View v) {
        if (v == leftNavButton) {
            // Result code 100 tells the caller that a bind or the order changed; otherwise no
            // result is set.
            if(bindChanged){
                setResult(100);
            }
            this.finish();
        }
    }

    private void startBindActivity(int type) {
        Intent intent = new Intent(this, BindOtherActivity.class);
        intent.putExtra("type", type);
        // The bind screen's result always comes back to onActivityResult under REQUEST_BIND_OTHER,
        // whatever its result code.
        startActivityForResult(intent, MsgCodes.REQUEST_BIND_OTHER);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {

        statusCmd = new GetUserInfoCmd();
        // Both commands get the same index range and a fresh response object, which
        // handleCmdResponse fills when a reply arrives.
        statusCmd.setIndexRange(65537, 131071);
        statusCmd.setResponse(new UserInfoResp());

        switchCmd = new UnbindOtherCmd();
        switchCmd.setIndexRange(65537, 131071);
        switchCmd.setResponse(new UnbindAuthResp());

    }

    @Override
    public void onLoginReady() {
        sortInfo = new DBdataSortInfo();
        // The sort info must be loaded before the status request, because the status response
        // calls applySortList, which reads sortInfo.
        DbAccess.querySortInfo(getContentResolver(), ensureCmdService().getUserInfo().userId, sortInfo);
        requestBindStatus();
    }

    private void sendSwitchRequest(int type) {
        // When not logged in, refreshing the views puts the switch the user just moved back to the
        // last known flag.
        if (!ensureCmdService().isLogin()) {
            refreshBindViews();
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        pendingSwitchType = type;
        switchCmd.setParams(ensureCmdService().getUserInfo().userId, type);
        ensureCmdService().sendCmd(switchCmd, false, -1, -1, false, false);
    }


    private boolean handleSwitchResponse(NetRequest req, final CmdRespEmpty cmdResp, final
    JSONObject jsonResp, boolean isErrResolved) {
        boolean isProcessed = false;
        // Returns false without touching anything when the reply belongs to another command, so
        // onCmdResult can try the next handler.
        if (switchCmd.matchesResult(req)) {
            isProcessed = true;
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(switchCmd, cmdResp, jsonResp);
            UnbindAuthResp resp = switchCmd.getResponse();
            if (resp.respCode == 0) {
                String unbindUrl = switchCmd.getResponse().unbindAuthUrl;
                int type = switchCmd.getResponse().sysType;
                // Only type 3 with a non-empty URL opens the bind screen in unbind mode; its
                // result reaches onActivityResult, which reloads the status. Any other success
                // reloads the status right away.
                if (type == 3 && !TextUtils.isEmpty(unbindUrl)) {
                    //美团解绑
                    Intent intent = new Intent(this, BindOtherActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("is_unbind", 1);
                    intent.putExtra("unbindurl", unbindUrl);
                    startActivityForResult(intent, MsgCodes.REQUEST_BIND_OTHER);
                } else {
                    requestBindStatus();
                }

            } else {
                // On failure the switches are reset to the stored flags, so a switch turned off
                // goes back on. The error dialog is skipped when the caller has already resolved
                // the error.
                refreshBindViews();
                if (!isErrResolved) {
                    ErrorDialogHelper.showError(this, switchCmd);
                }
            }
        }
        return isProcessed;
    }

    private void requestBindStatus() {
        // Does nothing when not logged in; the dialog is shown only if it is not already visible,
        // so repeated requests do not stack dialogs.
        if (!ensureCmdService().isLogin()) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        statusCmd.setUserId(ensureCmdService().getUserInfo().userId);
        ensureCmdService().sendCmd(statusCmd, false, -1, -1, false, false);
    }

    private boolean handleStatusResponse(NetRequest req, final CmdRespEmpty cmdResp, final
    JSONObject jsonResp, boolean isErrResolved) {
        boolean isProcessed = false;
        if (statusCmd.matchesResult(req)) {
            isProcessed = true;
            loadingDialog.dismiss();
            ensureCmdService().handleCmdResponse(statusCmd, cmdResp, jsonResp);
            UserInfoResp resp = statusCmd.getResponse();
            // On success the three flags are copied from the user info, and then the switches and
            // the order list are rebuilt from them; on failure the old flags and views stay as
            // they are.
            if (resp.respCode == 0) {
                userInfo = statusCmd.getResponse().userInfo;
                elmBindFlag = userInfo.eleme_bindflag;
                mtBindFlag = userInfo.meituan_bindflag;
                bdBindFlag = userInfo.bdwm_bindflag;
                refreshBindViews();
                applySortList();
            } else {
                if (!isErrResolved) {
                    ErrorDialogHelper.showError(this, statusCmd);
                }
            }
        }
        return isProcessed;
    }

    private void applySortList() {
        // Rebuilds the visible list from the stored comma-separated codes, keeping their stored
        // order. Codes 0 to 3 need the matching open flag in sortInfo to equal 1, codes 4 to 6
        // need the matching bind flag to equal 1, and other codes are dropped. A non-numeric entry
        // makes Integer.parseInt throw.
        sortList.clear();
        String[] sorts = sortInfo.sortList.split(",");
        for (int i = 0; i < sorts.length; i++) {
            switch(Integer.parseInt(sorts[i])){
            case 0:
            	if(sortInfo.openks==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            case 1:
            	if(sortInfo.openzs==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            case 2:
            	if(sortInfo.openhy==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            case 3:
            	if(sortInfo.opendg==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            case 4:
            	if(elmBindFlag==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            case 5:
            	if(mtBindFlag==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            case 6:
            	if(bdBindFlag==1){
            		 sortList.add(Integer.parseInt(sorts[i]));
            	}
            	break;
            default:
            	break;
            }
        }
        // Saving here moves every hidden code behind the visible ones. Example: stored
        // "4,0,5,1,2,3,6" with only code 4's bind flag and code 0's open flag equal to 1 gives the
        // list [4,0], which is saved as "4,0,1,2,3,5,6".
        saveSortList();
        sortAdapter.setSortInfo(sortInfo);
        sortAdapter.setItems(sortList);
        // The drop listener and dragging are only enabled once a status reply has produced the
        // list.
        sortListView.setDropListener(dropListener);
        sortListView.setDragEnabled(true);
        sortAdapter.notifyDataSetChanged();
    }

    private void refreshBindViews() {
        if (elmBindFlag == 1) {
            elmSwitch.setChecked(true);
            elmStatusText.setText(getString(R.string.binded));
            elmStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        } else {
            elmSwitch.setChecked(false);
            elmStatusText.setText(getString(R.string.no_binded));
            elmStatusText.setTextColor(getResources().getColor(R.color.gray_88));
        }
        if (mtBindFlag == 1) {
            mtSwitch.setChecked(true);
            mtStatusText.setText(getString(R.string.binded));
            mtStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        } else {
            mtSwitch.setChecked(false);
            mtStatusText.setText(getString(R.string.no_binded));
            mtStatusText.setTextColor(getResources().getColor(R.color.gray_88));
        }
        if (bdBindFlag == 1) {
            bdSwitch.setChecked(true);
            bdStatusText.setText(getString(R.string.binded));
            bdStatusText.setTextColor(getResources().getColor(R.color.blue_detail));
        } else {
            bdSwitch.setChecked(false);
            bdStatusText.setText(getString(R.string.no_binded));
            bdStatusText.setTextColor(getResources().getColor(R.color.gray_88));
        }
    }

    @Override
    public boolean onCmdResult(NetRequest req, final CmdRespEmpty cmdResp, final JSONObject
            jsonResp, boolean isErrResolved) {
        // The status handler runs first; because || short-circuits, the switch handler runs only
        // when the status command did not match. The result is true when either handler consumed
        // the reply.
        return handleStatusResponse(req, cmdResp, jsonResp, isErrResolved) || handleSwitchResponse(req, cmdResp, jsonResp, isErrResolved);
    }

    @Override
    public boolean onImageResult(CmdCallback req, boolean isErrResolved) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError req, boolean isErrResolved) {
        return false;
    }

    @Override
    public void onAuthResult(int category, int errorCode, String errorDetail, boolean fromSvr,
            int serverRespCode, String serverRespMessage) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MsgCodes.REQUEST_BIND_OTHER) {
            // Any return from the bind screen counts as a change, whether it bound, unbound or was
            // cancelled, and the flags are then reloaded from the server.
            bindChanged = true;
            requestBindStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        // Saves the order on exit only if the sort info was loaded and at least one entry is
        // visible, because saveSortList would fail on a null sortInfo.
        if (sortInfo != null && !sortList.isEmpty()) {
            saveSortList();
        }
    }

    /** 拖拽列表 */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto the same position changes nothing and is ignored; otherwise the item is
            // removed at from, inserted at to, and the order is saved at once.
            if (from != to) {
            	bindChanged = true;
                Integer type = (Integer) sortAdapter.getItem(from);
                sortAdapter.removeItem(from);
                sortAdapter.addItem(type, to);
                saveSortList();
            }
        }
    };

    private void saveSortList() {
        // Works on a copy, so the visible list itself never gains the hidden codes.
        List<Integer> tempSortList = new ArrayList<>();
        tempSortList.addAll(sortList);

        // append every sort type not yet listed
        for(int i = 0; i < 7; i++){
            if(!tempSortList.contains(i)){
                tempSortList.add(i);
            }
        }
        StringBuilder sortIdStr = new StringBuilder();
        for (int i = 0; i < tempSortList.size(); i++) {
            sortIdStr.append(tempSortList.get(i) + ",");
        }
        // Drops the trailing comma left by the loop; the list is never empty at this point because
        // of the seven appended codes.
        sortInfo.sortList = sortIdStr.substring(0, sortIdStr.length() - 1).toString();
        DbAccess.saveSortInfo(getContentResolver(), sortInfo);
    }
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bEventHandled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press event finishes the screen, so holding the key does not call
			// finish again. Every other key, and repeats of this one, go to the base class.
			if (event.getRepeatCount() == 0) {
				if(bindChanged){
	                 setResult(100);
	            }
			    finish();
			    bEventHandled = true;
		    }
	    }
		if (!bEventHandled) {
			bEventHandled = super.onKeyDown(keyCode, event);
		}

		return bEventHandled;
	
	}

}
