/*
 * Receives a serialized push message from the launching intent's extras in onCreate and keeps it
 * in a field for later use. When onLoginReady is called, it shows the message title, or a fallback
 * text, as a toast. It then routes the app by the command service's runtime value and may open the
 * message center. It finishes itself on every path. Its command, image and file callbacks all
 * return false, and its remaining callbacks are empty.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_pushmsginfo;
import com.talreto.msd.global.AppNavigation;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import org.json.JSONObject;

/**
 *********************************************************************
 * 功能：本Activity为PendingActivity，目的是用于管理推送消息过来时，处理app的入口问题.<br>
 * 本Activity没有布局文件，启动后根据应用运行状态跳转，本Activity最后finish掉<br><br>
 *********************************************************************
 */

public class NotifyActivity extends BaseActivity
{
    /**
     * Null until onCreate finds a "pushmsginfo" extra; onLoginReady reads it, so onCreate must run
     * first.
     */
    private CmdRespMetadata_pushmsginfo pushMsgInfo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared first, so the field stays null when the intent has no extras or lacks this key.
        pushMsgInfo=null;
        Bundle mBundleData=getIntent().getExtras();

        if(mBundleData!=null)
        {
            // The cast assumes the key holds this type; any other Serializable stored under
            // "pushmsginfo" would throw ClassCastException.
            pushMsgInfo=(CmdRespMetadata_pushmsginfo)mBundleData.getSerializable("pushmsginfo");
            if(pushMsgInfo!=null)
                Logger.logInfo("NotifyActivity", pushMsgInfo.toString());
        }
    }


    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoginReady()
    {
        if(pushMsgInfo!=null) {
            Toast.makeText(this, pushMsgInfo.msgtitle, Toast.LENGTH_SHORT).show();
            Logger.logInfo("NotifyActivity", pushMsgInfo.toString());
        } else {
            Toast.makeText(this, "推送消息没有传递过来!", Toast.LENGTH_SHORT).show();
            Logger.logInfo("NotifyActivity", "推送消息没有传递过来!");
        }
        Logger.logInfo("NotifyActivity", "getAppRuntime=>" + ensureCmdService().getAppRuntime());
        // A runtime value of zero or below goes through restartToStart; any positive value goes
        // straight to navigateToHome.
        if(ensureCmdService().getAppRuntime()<=0){
            AppNavigation.restartToStart(this, this);
        }else{
            AppNavigation.navigateToHome(this, this);
        }

        // The message center opens only when a message arrived, its t1 is 0 and no gesture lock is
        // set. REORDER_TO_FRONT brings an existing MessageCenter in the task forward instead of
        // stacking a new one.
        if(pushMsgInfo != null && pushMsgInfo.t1 == 0 && !CommonUtils.isGestureLockSet(this)){
            Intent intent = new Intent(NotifyActivity.this,MessageCenter.class);
            intent.putExtra("notify",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty response, JSONObject result, boolean isInner) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback response, boolean isInner) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError reason, boolean isInner) {
        return false;
    }

    @Override
    public void onAuthResult(int resultEvent, int resultCode, String errorMessage, boolean isNative, int authtype,
                             String topactivityname) {

    }
}
