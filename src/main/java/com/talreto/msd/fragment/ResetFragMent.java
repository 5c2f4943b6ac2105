/*
 * Lets the user reset a password with a verification code sent to a phone number. newInstance
 * stores the number in a static field, and onCreateView shows it masked, starts a 60-second
 * countdown on the resend label and registers for EventBus events. Save checks the inputs and
 * sends a SetPasswordReq with the encrypted new password, while the voice button sends a
 * voice-code request with its own 60-second throttle. Both replies come back through onCmdResult,
 * which offers each to the reset handler first and then to the voice handler. onDestroyView
 * cancels the timer and unregisters from EventBus.
 */
package com.talreto.msd.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.SendVoiceCodeCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.SetPasswordReq;
import com.talreto.msd.event.LoginStatusEvent;
import com.talreto.msd.event.MobileEvent;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.EncryptUtils;
import com.rennenex.sdk.uiutils.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ResetFragMent  extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Static, so every instance shares it; newInstance must run before the view is built, because
	 * initViews calls substring on it.
	 */
	private static String mobile;//手机号
	private View rootView;
	private ClearEditText verifyCodeInput,newPwdInput,confirmPwdInput;
	private TextView saveButton;//保存
	private TextView smsTextView,countDownView,voiceButton;//短信发送,60秒计时，语音发送
	private SetPasswordReq resetRequest;
	private ResendTimer countDownTimer;
	private boolean timerRunning = false;
	private SendVoiceCodeCmd voiceRequest;//语音接口
	/**
	 * 1 means a voice code may be sent now and 2 means it is blocked; it is recomputed from
	 * lastSendTime on each tap.
	 */
	private int sendState = 0;//是否可以发送短信，默认0
	/**
	 * Static, so the throttle carries over when the fragment is rebuilt; 0 means nothing was sent
	 * yet, so the first tap passes.
	 */
	private static long lastSendTime = 0;// 上次发送短信的Unix时间戳（秒）

	/**
	 * 获取实例
	 */
	public static ResetFragMent newInstance(Bundle args) {
		ResetFragMent fragment = new ResetFragMent();
		fragment.setArguments(args);
		mobile = args.getString("mobile");
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so it must be detached from any old parent before
		// being returned again, or Android throws because the child already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_reset_pwd, container, false);
		} 
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initViews();
	    //初始化事件接收
        EventBus.getDefault().register(this);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
	  private void initViews() {
		  verifyCodeInput =(ClearEditText)rootView.findViewById(R.id.et_yzm);
		  newPwdInput =(ClearEditText)rootView.findViewById(R.id.et_new);
		  confirmPwdInput =(ClearEditText)rootView.findViewById(R.id.et_confirm);
		  saveButton =(TextView)rootView.findViewById(R.id.tv_btn_save);
		  saveButton.setOnClickListener(this);
		  smsTextView =(TextView)rootView.findViewById(R.id.tv_sms);
		  countDownView =(TextView) rootView.findViewById(R.id.tv_count_down);
		  countDownView.setText(getString(R.string.re_get));
		  countDownView.setOnClickListener(this);
		  String first = getActivity().getString(R.string.sms_left);
	      // Masks the middle digits, for example "13812345678" becomes "138****5678"; a number
	      // shorter than 7 characters would throw here.
	      String last = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
	      //语音发送
		  voiceButton = (TextView)rootView.findViewById(R.id.txtSendyycode);
		  voiceButton.setOnClickListener(this);
	      smsTextView.setText(first + last);
	      // The countdown starts as soon as the view is built, so the resend label is inactive for
	      // the first 60 seconds.
	      startCountDown();
	    }
	  private void startCountDown() {
			if (countDownTimer != null) {
				// cancel does not call onFinish, so it is called by hand first to reset the label
				// text and clear timerRunning.
				countDownTimer.onFinish();
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// Counts down 60,000 ms with a tick every 1,000 ms.
			countDownTimer = new ResendTimer(60 * 1000, 1000);
			countDownTimer.setLabel(countDownView);
			countDownTimer.start();
			timerRunning = true;
		}
	  
	@Override
	public void onInitialized() {
		resetRequest = new SetPasswordReq();
		resetRequest.setIndexRange(65537, 131071);
        resetRequest.setResponse(new CmdRespEmpty());
        //初始化语音接口
        voiceRequest=new SendVoiceCodeCmd();
        voiceRequest.setIndexRange(65537, 131071);
        voiceRequest.setResponse(new CmdRespEmpty());
	}
	@Override
	public void onClick(View v) { 
		if(v == saveButton){
			 resetPwd();
		}else if(v == countDownView){   
			 // A resend is only posted once the countdown has ended; a LoginStatusEvent whose flag
			 // is true starts it again.
			 if (!timerRunning){
				 EventBus.getDefault().post(new MobileEvent(mobile, 1));			
			 }
		}else if(v == voiceButton){
			//语音发送
			onSendSmsClick();
		 }
	}

	@Override
	public void onUserDataLoaded() {
	}
	/**重置密码*/
	private void resetPwd(){ 
	        String yzm = verifyCodeInput.getText().toString();
	        String newPwd=newPwdInput.getText().toString();
	        String confirmPwd=confirmPwdInput.getText().toString();
		    // The checks run in this order, so only the first failing one shows a toast and
		    // nothing is sent.
		    if (TextUtils.isEmpty(yzm)){
				Toast.makeText(getActivity(), getString(R.string.yzm_empty), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getActivity(), getString(R.string.new_empty), Toast.LENGTH_SHORT).show();
			} else if (newPwd.length() < 6) {
				Toast.makeText(getActivity(), getString(R.string.new_empty2), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(getActivity(), getString(R.string.confirm_empty), Toast.LENGTH_SHORT).show();
			} else if (!confirmPwd.equals(newPwd)) {
				Toast.makeText(getActivity(), getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
			} else {
				sendResetRequest(yzm, newPwd);
			}
	       
	    }

	private void sendResetRequest(String yzm, String newPwd) {
		
		 // parseLong throws NumberFormatException if the stored number holds anything but digits.
		 long mobileNumber = Long.parseLong(mobile);
		 resetRequest.setCredentials(mobileNumber, 1,  yzm, EncryptUtils.encrypt(newPwd));
		 ensureCmdService().sendCmd(resetRequest, false, -1L, -1L, false, true);
    }

	private boolean handleResetResponse(NetRequest netRequest, CmdRespEmpty finalResp, JSONObject jsonResp, boolean processByInherits) {
		// Returns false when the reply is not for the reset command, so onCmdResult can pass it on
		// to the voice handler.
		if (resetRequest.matchesResult(netRequest)) {
			ensureCmdService().handleCmdResponse(resetRequest, finalResp, jsonResp);
			// On respCode 0 the activity gets result 100 and is finished; other codes show the
			// error dialog unless processByInherits is set.
			if (resetRequest.getResponse().respCode == 0) {
				Toast.makeText(getActivity().getApplication(), getString(R.string.reset_pwd_succ), Toast.LENGTH_SHORT).show();
				getActivity().setResult(100);
			    getActivity().finish();
			}else if(!processByInherits){
				 //通知DLG
			     ErrorDialogHelper.showError(getActivity(), resetRequest);
			 }
			return true;
		}else
			return false;
	}
	
	/**获取语音验证码*/
	private void onSendSmsClick() { 
		if (mobile.length() != 11) {
			Toast.makeText(getActivity(), getString(R.string.mobile_message3), Toast.LENGTH_LONG).show();
		} else {// 获取语音验证码
			// 对是否可以发送短信进行判断设置
			if (60L - (System.currentTimeMillis() / 1000L - lastSendTime) > 0L)
				sendState = 2;
			else if (sendState != 1)
				sendState = 1;
			if (sendState == 1) {
				sendState = 2;
				// The timestamp is recorded before the request goes out, so quick repeat taps are
				// blocked even while the request is in flight.
				lastSendTime = System.currentTimeMillis() / 1000L;
				requestVoiceCode(mobile);
			} else {
				long tolong = 60L - (System.currentTimeMillis() / 1000L - lastSendTime);
				Toast.makeText(getActivity(), getString(R.string.wait_message2) + tolong + getString(R.string.wait_message3),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	/**发送语音验证码请求**/
	private void requestVoiceCode(String mobilenum) {
		//发送验证码请求
		voiceRequest.setMobile(mobilenum);
        ensureCmdService().sendCmd(voiceRequest, false, -1L, -1L, false, true); 
	}
	/**处理获取语音验证码请求结果**/
	private boolean handleVoiceResponse(NetRequest netRequest, CmdRespEmpty finalResp, JSONObject jsonResp, boolean processByInherits) {
		if (voiceRequest.matchesResult(netRequest)) {
			ensureCmdService().handleCmdResponse(voiceRequest, finalResp, jsonResp);
			if (voiceRequest.getResponse().respCode == 0) {
				Toast.makeText(getActivity(), getString(R.string.voice_succ), Toast.LENGTH_SHORT).show();
			}else if (voiceRequest.getResponse().respCode == 21) {
				// On respCode 21 the throttle is cleared, so the next tap can send again at once.
				lastSendTime=0;// 设置可发送短信
				Toast.makeText(getActivity(), getString(R.string.sms_code_message), Toast.LENGTH_SHORT).show();
			} else if (!processByInherits) {
				   //通知DLG
	               ErrorDialogHelper.showError(getActivity(), voiceRequest);
			    }	
		     return true;
		}else
			return false;
   }
	@Override
	public boolean onCmdResult(NetRequest netRequest, CmdRespEmpty finalResp, JSONObject jsonResp, boolean processByInherits) {
		//重置
		if(handleResetResponse(netRequest, finalResp, jsonResp, processByInherits))
			 return true;
		else
		//语音验证码
		if(handleVoiceResponse(netRequest, finalResp, jsonResp, processByInherits))
			 return true;
		else
			return false;
	}
   
	class ResendTimer extends CountDownTimer {
		private TextView label;

		public void setLabel(TextView label) {
			this.label = label;
		}

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// isAdded guards the getString calls, which would throw once the fragment is detached.
			if (isAdded()) {
				label.setText(getString(R.string.re_get));
			}
			timerRunning = false;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			if (isAdded()) {
				// Whole seconds, padded to two digits, for example 9,500 ms gives "9", then "09",
				// then the label "<re_get> 09s".
				String time = "" + millisUntilFinished / 1000;
				if (time.length() <= 1)
					time = "0" + time;
				String msg = getString(R.string.re_get) + " " + time + "s";
				label.setText(msg);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(LoginStatusEvent event) {
		// Only a true flag restarts the countdown; startCountDown first stops any timer already
		// running.
		if (event.flag) {
			startCountDown();
		}
	}
	
	@Override
	public void onDestroyView() { 
		super.onDestroyView();
		if (countDownTimer != null) {
			// Stops the same way as startCountDown, so the label is reset and timerRunning cleared
			// before the timer is dropped.
			countDownTimer.onFinish();
			countDownTimer.cancel();
			countDownTimer = null;
		}
		EventBus.getDefault().unregister(this);
	}
	
	
}
