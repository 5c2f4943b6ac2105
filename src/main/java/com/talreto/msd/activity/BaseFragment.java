/*
 * Gives each fragment its own command-service client, created lazily, plus default no-op handling
 * for every service callback. Service messages go through a static Handler that holds only a weak
 * reference to the fragment and forwards them to the current client. ensureCmdService runs on view
 * creation and can be called again by subclasses; it reuses a ready client, or else stops the old
 * one and builds a new one. onDestroy releases both the client and the handler, and a later
 * ensureCmdService rebuilds them.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.global.AppNavigation;
import com.talreto.msd.service.CmdServiceClient;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements CmdServiceClient.ClientCallback {
    private CmdServiceClient cmdService = null;
    /**
     * Created together with the client in ensureCmdService and cleared in releaseCmdService; a
     * null value marks the need to rebuild both.
     */
    private FragmentHandler fragmentHandler = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureCmdService();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onLoginReady() {
    }

    /**
     * Being static with a WeakReference, the handler does not keep a destroyed fragment alive
     * through pending messages; messages that arrive after the fragment is collected are dropped.
     */
    static class FragmentHandler extends Handler {
        WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment inFragment) {
            fragmentRef = new WeakReference<BaseFragment>(inFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null) {
                BaseFragment inFragment = fragmentRef.get();
                if (inFragment != null) {
                    inFragment.dispatchMessage(msg);
                }
            }
        }
    }

    public CmdServiceClient ensureCmdService() {
        // A null handler means first use or a prior release; releaseCmdService runs first so any
        // leftover client is stopped before a new handler is made.
        if (fragmentHandler == null) {
            releaseCmdService();
            fragmentHandler = new FragmentHandler(this);
        }

        if (cmdService != null && cmdService.isReady()) {
            //return the existing connected service.
            return cmdService;
        } else {
            if (cmdService != null) {
                //destroy the unaval service.
                cmdService.stop();
            }
        }

        // A client that was not ready is replaced, so two calls can return different instances,
        // and a caller holding an older result may hold a stopped client.
        cmdService = new CmdServiceClient(getContext(), fragmentHandler, this);

        return cmdService;
    }

    public void releaseCmdService() {
        if (cmdService != null) {
            cmdService.stop();
            cmdService = null;
        }

        if (fragmentHandler != null) {
            fragmentHandler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Releasing before super.onDestroy stops the client and drops the handler, so later
        // messages find no client.
        releaseCmdService();
        super.onDestroy();
    }

    /**
     * Messages that arrive after release are ignored because cmdService is null.
     */
    private void dispatchMessage(Message msg) {
        if (cmdService != null) {
            cmdService.handleMessage(msg);
        }
    }

    @Override
    public void onLoginRequired() {
        // A login-required event sends the app back to its start screen through AppNavigation,
        // using the host activity.
        AppNavigation.restartToStart(getContext(), getActivity());
    }

    @Override
    public boolean onCmdResult(NetRequest loginReq, CmdRespEmpty resp, JSONObject json, boolean byServer) {
        // The default returns false, so replies that no subclass claims are left unhandled.
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback req, boolean bServer) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError req, boolean bServer) {
        return false;
    }

    @Override
    public void onAuthResult(int authResp, int respOrigResult, String errMsg, boolean appSend, int changeType, String accName) {

    }
}
