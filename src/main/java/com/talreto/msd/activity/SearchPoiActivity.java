/*
 * Shows a search bar with an optional prefilled query and closes when the back button is tapped.
 * The launching intent's flags pick the mode: with flags 0 the "searchPoi" extra fills the search
 * box, and with flags 1 the first top row and the my-address row are hidden.
 */
package com.talreto.msd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talreto.msd.R;
import com.rennenex.sdk.uiutils.ClearEditText;

public class SearchPoiActivity extends Activity implements View.OnClickListener {
	private LinearLayout topRow1, topRow2, myAddressRow;
	private RelativeLayout navLeft;
	private int mode;
	private ClearEditText searchEdit;
	private String searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_navonlysearch_pulldown);
		readIntent();
		initViews();
	}

	private void readIntent() {
		searchText = "";
		Intent intent = getIntent();
		if (intent != null) {
			mode = intent.getFlags();

			// Any other flag value leaves searchText as the empty string set above; with flags 0
			// and no such extra, getStringExtra returns null and the box is left empty.
			if (mode == 0) {
				searchText = intent.getStringExtra("searchPoi");
			}
		}
	}

	private void initViews() {
		topRow1 = (LinearLayout) findViewById(R.id.topDivLineForTopRow1);
		topRow2 = (LinearLayout) findViewById(R.id.topDivLineForTopRow2);
		myAddressRow = (LinearLayout) findViewById(R.id.myAddress);
		mode = getIntent().getFlags();
		if (mode == 1) {
			topRow1.setVisibility(View.GONE);
			myAddressRow.setVisibility(View.GONE);
		}

		navLeft = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeft.setOnClickListener(this);

		searchEdit = (ClearEditText) findViewById(R.id.etNavSearchContent);
		searchEdit.setText(searchText);
	}

	@Override
	public void onClick(View v) {
		if (v == navLeft) {
			finish();
		}
	}
}
