/*
 * Holds process-wide state for the app: the singleton instance, the logged-in user's info, and
 * device id, user agent and network type read lazily and cached. It also tracks open activities
 * apart from the main activity, so screens can be finished or the app exited. On creation it sets
 * up the context holder, crash reporting and one printer service. That service reports to a static
 * handler that shows toasts or posts DeviceChangeEvent.
 */
package com.talreto.msd.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.activity.MainActivity;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;
import com.talreto.msd.event.DeviceChangeEvent;
import com.talreto.msd.service.PrinterService;
import com.rennenex.sdk.util.ContextHolder;
import com.rennenex.sdk.util.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;

public class MSDApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MSDApplication instance;

    private MainActivity mainActivity = null;
    private LinkedList<Activity> activityStack = new LinkedList<>();
    private String deviceId = "";
    private int retryCount = 0;
    private int errorCount = 0;
    private String userAgent = "";

    public CmdRespMetadata_userinfo userInfo;
    private String networkType = "";
    private int userType;



    public static MSDApplication getInstance() {
        return instance;
    }

    public CmdRespMetadata_userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CmdRespMetadata_userinfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ContextHolder.getInstance().init(MSDApplication.this);
        instance = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // initPrinterService reads getInstance, so instance must be set first, as it is above.
        initPrinterService();
        Logger.logError(getClass().getSimpleName(), ">>>>>>>>>>>>>>>>>>onCreate");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installed here so secondary dex files load before onCreate or any class inside them
        // runs.
        MultiDex.install(this);
    }

    public static PrinterService printerService = null;
    /**
     * Created with the default constructor, so it is bound to the looper of the thread that first
     * loads this class. Code 1033 stores and toasts the device name; 1034 toasts the bundle's
     * "toast" text. For 1030, arg1 values 0, 1 and 3 post DeviceChangeEvent and any other value is
     * ignored.
     */
    private static final Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1033:
                    Bundle data = msg.getData();
                    deviceName = data.getString("device_name");
                    Toast.makeText( MSDApplication.getInstance(), MSDApplication.getInstance().getString(R.string.connect2) + deviceName, Toast.LENGTH_SHORT).show();
                    break;
                case 1034:
                    Toast.makeText( MSDApplication.getInstance(), msg.getData().getString("toast"),Toast.LENGTH_SHORT).show();
                    break;
                case 1030:
                    int state = msg.arg1;
                    switch (state) {
                        case 0:
                        case 1:
                            EventBus.getDefault().post(new DeviceChangeEvent(true));
                            break;
                        case 3:
                            EventBus.getDefault().post(new DeviceChangeEvent(true));
                            break;
                    }
                    break;
            }
        }

    };

    public static void initPrinterService(){
        // Creates the service only once per process.
        if(printerService == null){
            printerService = new PrinterService(MSDApplication.getInstance(), messageHandler);
        }
    }

    public void setMainActivity(MainActivity activity) {
        // Removed from the stack so finishActivities drains only the other screens; finishMain
        // alone decides the main activity.
        removeActivity(activity);
        this.mainActivity = activity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Cached once non-empty. The telephony id is tried first, and any exception falls back to
     * ANDROID_ID. A null id becomes "", and an empty cache is queried again on the next call.
     */
    public String getDeviceId2() {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceId == null) deviceId = "";
        return deviceId;
    }

    /**
     * Builds a WebView once to read its default user agent, so the first call must come on the
     * main thread, which WebView requires.
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            WebView view = new WebView(this);
            WebSettings settings = view.getSettings();
            userAgent = settings.getUserAgentString();
        }
        return userAgent;
    }

    public String getNetworkType() {
        // Cached only after an active network is found; with none the call returns "" and asks
        // again next time.
        if (TextUtils.isEmpty(networkType)) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                networkType = info.getTypeName();
            }
        }
        return networkType;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Polls every entry off the stack, so the list always ends empty. except is removed but not
     * finished: with stack A, B and except B, only A is finished. Exceptions are printed, not
     * thrown.
     */
    public void finishActivities(boolean finishMain, Activity except) {
        try {
            while (activityStack.size() != 0) {
                Activity activity = activityStack.poll();
                if (activity != null && !activity.isFinishing() && activity != except) {
                    activity.finish();
                }
            }
            if (finishMain) {
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.finish();
                }
                mainActivity = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finishes every screen, then in finally runs the exit handler and ends the process, even if
     * finishing threw.
     */
    public void exitApp() {
        try {
            while (activityStack.size() != 0) {
                Activity activity = activityStack.poll();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            if (mainActivity != null && !mainActivity.isFinishing()) {
                mainActivity.finish();
            }
            mainActivity = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            AppExitHandler.onAppExit(this);
            System.exit(0);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Last connected device name, written by the message handler.
     */
    private static String deviceName = null;
}
