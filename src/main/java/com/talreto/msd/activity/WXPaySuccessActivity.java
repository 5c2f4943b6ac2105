/*
 * Shows a payment-success screen; a tap on it broadcasts MsgCodes.ACTION_REFRESH_MONEY and closes
 * the screen.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talreto.msd.R;
import com.talreto.msd.global.MsgCodes;

public class WXPaySuccessActivity extends Activity implements View.OnClickListener{
	LinearLayout paySuccessLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_paysuccess);	
		paySuccessLayout = (LinearLayout)findViewById(R.id.paySuccess);
		paySuccessLayout.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if (v == paySuccessLayout) {
			// The broadcast carries only the action, with no extras, and is sent before finish.
			Intent intent = new Intent();
			intent.setAction(MsgCodes.ACTION_REFRESH_MONEY);
			sendBroadcast(intent);
			finish();
		} 
		
	}
}
