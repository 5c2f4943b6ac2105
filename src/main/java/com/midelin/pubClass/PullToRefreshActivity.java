/*
 * Shows the main layout and registers itself as the sample button's click listener, whose clicks
 * onClick receives and leaves without any action.
 */
package com.midelin.pubClass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PullToRefreshActivity extends Activity implements View.OnClickListener
{
	private Button sampleButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		sampleButton = (Button) findViewById(R.id.sample_scrollview);
		sampleButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
	}
}
