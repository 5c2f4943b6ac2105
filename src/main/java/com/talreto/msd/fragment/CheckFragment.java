/*
 * Shows a captcha image with a verification-code field and a mobile field, and posts a MobileEvent
 * on the default EventBus once both inputs pass. The root view is inflated once and reused, but
 * initViews runs on every onCreateView, so the fields are rebound and a new captcha is drawn each
 * time. A tap on the image calls refreshCaptcha. A tap on the confirm button calls submit, which
 * checks the inputs in order and stops at the first failure with a toast.
 */
package com.talreto.msd.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.activity.BaseFragment;
import com.talreto.msd.event.MobileEvent;
import com.rennenex.sdk.util.CaptchaCode;
import com.rennenex.sdk.uiutils.ClearEditText;

import org.greenrobot.eventbus.EventBus;

public class CheckFragment extends BaseFragment implements
		View.OnClickListener {

	private ImageView captchaImage;
	private ClearEditText checkEdit;
	private CaptchaCode captchaManager;
	private String inputCode;
	private View rootView;
	private TextView confirmButton;
	private ClearEditText mobileEdit;


	public static CheckFragment newInstance(Bundle bundle) {
		CheckFragment fragment = new CheckFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_check, container, false);
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，不然会在添加时会出现异常。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initViews();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onUserDataLoaded() {

	}


	@Override
	public void onClick(View view) {
		if(view == captchaImage){
			refreshCaptcha();
		}else if(confirmButton == view){
			submit();
		}

	}

	/**
	 * Checks run in order: empty code, then mobile length, then captcha match. The mobile text is
	 * not trimmed, so spaces count toward the required 11 characters.
	 */
	private void submit(){
		inputCode = checkEdit.getText().toString().trim();
		if(inputCode == null || TextUtils.isEmpty(inputCode)){
			Toast.makeText(getActivity(),getActivity().getString(R.string.yzm_empty),Toast.LENGTH_SHORT).show();

		}else{
			String mobile = mobileEdit.getText().toString();
			if(mobile.length() != 11){
				Toast.makeText(getActivity(),getActivity().getString(R.string.mobile_error11),Toast.LENGTH_SHORT).show();
			}else{
				// The comparison ignores case, so typing "ab3d" matches a code of "AB3D". The
				// expected value is read from captchaManager when submit runs, not when the image
				// was drawn.
				if(captchaManager.getCode().equalsIgnoreCase(inputCode)){
					EventBus.getDefault().post(new MobileEvent(mobile,0));
				}else{
					Toast.makeText(getActivity(),getActivity().getString(R.string.yzm_error),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void initViews() {
		captchaImage = (ImageView)rootView.findViewById(R.id.image);
		checkEdit = (ClearEditText)rootView.findViewById(R.id.et_check);
		checkEdit.setType(1);
		checkEdit.applyType();
		mobileEdit = (ClearEditText)rootView.findViewById(R.id.et_res_mobile);
		mobileEdit.setType(1);
		mobileEdit.applyType();
		confirmButton = (TextView)rootView.findViewById(R.id.tv_btn_confirm);
		captchaImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		refreshCaptcha();
	}

	/**
	 * Gets the shared CaptchaCode instance and draws a new bitmap from it. submit later reads
	 * getCode from this same instance.
	 */
	private void refreshCaptcha() {
		captchaManager = CaptchaCode.getInstance();
		Bitmap captcha = captchaManager.createBitmap();
		captchaImage.setImageBitmap(captcha);
	}

}
