/*
 * Drives a gesture-lock setup flow on a 3×3 pattern view. In mode 1 the user draws a new pattern
 * and repeats it; in mode 0 the user first redraws the stored pattern and then draws and repeats a
 * new one. onLoginReady reads the mode from the launching intent, then builds the lock view and
 * title bar, both of which branch on that mode. Each finished gesture goes through
 * handleGestureInput, which uses inputCount as a step counter and hands the repeat to
 * confirmGesture. A confirmed pattern is written to default shared preferences under
 * msd_gesturelock and returned to the caller with result code 100.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.adapter.LockStateAdapter;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.ui.CircleImageView;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;
import com.takwolf.android.lock9.Lock9View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetGestureLockActivity extends BaseActivity implements View.OnClickListener {

    TextView tipText;
    /**
     * Pattern read from default preferences in initLockView; null when none is stored, in which
     * case the first drawing in mode 0 changes nothing but the step count.
     */
    String savedPassword;

    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private TextView leftText;
    private ImageView leftIcon;
    private TextView rightText;
    private ImageView rightIcon;
    private TextView titleText;

    private GridView lockGrid;
    private LockStateAdapter gridAdapter;
    /**
     * One flag per cell of the 3×3 preview grid, from index 0 for point 1 through index 8 for
     * point 9.
     */
    private List<Boolean> gridStates = new ArrayList<>();

    private Lock9View lockView;

    /**
     * Pattern from the current drawing step: the new pattern that the repeat must match, or in
     * mode 0 briefly the old pattern being checked.
     */
    private String firstInput;

    private String confirmInput;

    /**
     * Step counter advanced by each accepted gesture; reset to 0 after a wrong old pattern and
     * stepped back by one after a failed repeat so the same step runs again.
     */
    private int inputCount = 0;

    private CircleImageView userPhoto;
    private ImageView logoImage;

    /**
     * 0 verifies the stored pattern before setting a new one, 1 sets a new one directly; chosen in
     * readIntent.
     */
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturelock);
    }

    @Override
    public void onUserDataLoaded() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onLoginReady() {
        // readIntent must run first, since initLockView and initTitleBar both read mode and would
        // otherwise always see the default 0.
        readIntent();
        initLockView();
        initTitleBar();
    }

    private void initTitleBar() {

        titleText = ((TextView) findViewById(R.id.navTitle));
        if (mode == 1) {
            titleText.setText("设置手势密码");
        } else {
            titleText.setText("验证手势锁");
        }

        leftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
        leftButton.setOnClickListener(this);

        leftIcon = (ImageView) findViewById(R.id.imgBtnLeft);
        leftIcon.setImageResource(R.drawable.button_title_gb);

        leftText = (TextView) findViewById(R.id.txtBtnLeft);
        leftText.setVisibility(View.GONE);

        rightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
        rightButton.setVisibility(View.GONE);

        rightIcon = (ImageView) findViewById(R.id.imgBtnRight);
        rightIcon.setImageResource(R.drawable.button_title_xx_1);

        rightText = (TextView) findViewById(R.id.txtBtnRight);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finish();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only a flags value of exactly 1 selects mode 1; any other value, combined flags
            // included, keeps mode 0.
            mode = (intent.getFlags() == 1) ? 1 : 0;
        }
    }

    private void initLockView() {
        lockView = (Lock9View) findViewById(R.id.lock_9_view);
        userPhoto = (CircleImageView) findViewById(R.id.sendUserPhoto);
        userPhoto.setVisibility(View.INVISIBLE);
        logoImage = (ImageView) findViewById(R.id.imgGG);
        logoImage.setVisibility(View.INVISIBLE);
        tipText = (TextView) findViewById(R.id.tvDesc);
        for (int index = 0; index < 9; index++) {
            gridStates.add(false);
        }
        lockGrid = (GridView) findViewById(R.id.gv_lock);
        // The preview grid is shown only while a new pattern is being entered, so in mode 0 it
        // stays hidden until the old pattern matches.
        if (mode == 1) {
            lockGrid.setVisibility(View.VISIBLE);
        } else
            lockGrid.setVisibility(View.INVISIBLE);
        gridAdapter = new LockStateAdapter(this, gridStates);
        lockGrid.setAdapter(gridAdapter);
        if (mode == 0) {
            tipText.setText(getString(R.string.lock_message3));
        } else {
            tipText.setText(getString(R.string.lock_message));
        }
        // Lock9View is given a limit of 5 and the same preferences name that confirmGesture writes
        // to.
        lockView.setErrorCount(5);
        lockView.setIsOpenLock(false);
        lockView.setSharedPreferencesName("msd_gesturelock");
        // Gestures flagged as too small only raise a toast and never reach handleGestureInput, so
        // they do not advance inputCount.
        lockView.setCallBack(new Lock9View.a() {
            @Override
            public void a(String lock, boolean isSmall, int errorCount) {
                // isSmall: the gesture connected too few points
                if (isSmall) {
                    CommonUtils.showToast(SetGestureLockActivity.this, "少于3个点,请重试", 1);
                } else {
                    handleGestureInput(lock);
                }
            }
        });
        // Read once here; confirmGesture writes the new pattern but does not update this field,
        // and the screen closes right after.
        savedPassword = PreferenceManager.getDefaultSharedPreferences(SetGestureLockActivity.this).getString("msd_gesturelock", null);
    }

    private void handleGestureInput(String lock) {
        inputCount++;
        if (inputCount == 1) {
            firstInput = lock;
            if (mode == 0) {
                if (savedPassword != null) {
                    // A match moves on to drawing the new pattern at step 2; a mismatch resets
                    // inputCount so the next drawing is checked against the stored pattern again.
                    if (savedPassword.equals(firstInput)) {
                        lockGrid.setVisibility(View.VISIBLE);
                        tipText.setText("绘制新手势锁密码");
                        lockView.a();
                    } else {
                        tipText.setText("原手势锁密码错误,请重试");
                        tipText.setTextColor(getResources().getColor(R.color.red));
                        inputCount = 0;
                    }
                }
            } else {
                firstInput = lock;
                gridStates.clear();
                // Marks each point whose digit appears in the pattern string: for "1235" the flags
                // are true at indexes 0, 1, 2 and 4 and false elsewhere.
                for (int index = 1; index < 10; index++) {
                    if (firstInput.contains("" + index)) {
                        gridStates.add(true);
                    } else {
                        gridStates.add(false);
                    }
                }
                gridAdapter.setStates(gridStates);
                gridAdapter.notifyDataSetChanged();
                tipText.setText(getString(R.string.lock_again));
                lockView.a();
            }
        } else if (inputCount == 2) {
            // In mode 0 the second accepted drawing becomes the new pattern that step 3 must
            // repeat.
            if (mode == 0) {

                firstInput = null;
                firstInput = lock;
                tipText.setText(getString(R.string.lock_again));
                gridStates.clear();
                for (int index = 1; index < 10; index++) {
                    if (firstInput.contains("" + index)) {
                        gridStates.add(true);
                    } else {
                        gridStates.add(false);
                    }
                }
                gridAdapter.setStates(gridStates);
                gridAdapter.notifyDataSetChanged();
                lockView.a();
            } else {
                confirmGesture(lock);
            }
        } else {
            // Reached only in mode 0 at step 3; a failed repeat steps inputCount back to 2, so
            // every retry lands on this branch again.
            confirmGesture(lock);
        }

    }

    /**
     * Compares a repeat with firstInput. On a match the pattern is committed synchronously and the
     * screen closes with status 1. On a mismatch a red hint is shown and the step is retried.
     */
    private void confirmGesture(String lock) {
        confirmInput = lock;
        if (firstInput.equals(confirmInput)) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("msd_gesturelock", confirmInput);
            editor.commit();
            Intent intent = new Intent();
            intent.putExtra("status", 1);
            // Result code 100 with status 1 tells the caller the pattern was saved; the back key
            // sends the same code with status 0.
            setResult(100, intent);
            finish();
        } else {
            tipText.setText("确认手势锁错误,请重试!");
            tipText.setTextColor(getResources().getColor(R.color.d80000));
            // Undoing the increment means the next drawing is again treated as the repeat of the
            // same firstInput.
            inputCount--;
            confirmInput = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Status 0 is set before the default back handling finishes the activity, so the caller
        // can tell a cancel from a save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logError("onKeyDown", "KeyEvent.KEYCODE_BACK");
            Intent intent = new Intent();
            intent.putExtra("status", 0);
            setResult(100, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Network and auth callbacks from the base class are not used here; each result handler
     * returns false.
     */
    @Override
    public boolean onCmdResult(NetRequest cmdParams, CmdRespEmpty resultModel, JSONObject resultObj, boolean isCache) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback cmdParams, boolean isCache) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError errobj, boolean isCache) {
        return false;
    }

    @Override
    public void onAuthResult(int retCode, int retSubCode, String authInfo, boolean isCache, int updateType, String updateUrl) {

    }
}
