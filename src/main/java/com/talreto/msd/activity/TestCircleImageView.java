/*
 * Test screen that fills a ListView with CircleImageView rows, each loading the URL at its
 * position through the command service. The list of seven URLs and the adapter are created only
 * when the base class calls onLoginReady, and the inner adapter reads that list from the outer
 * field. The other base-class callbacks do nothing.
 */
package com.talreto.msd.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.ui.CircleImageView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestCircleImageView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_test_circleimagview);
	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {

	}

	@Override
	public void onLoginReady() {
		// The list must exist before the adapter is set, since getCount and getView read it
		// directly.
		photoUrls = new ArrayList<String>();
		photoUrls.add("");
		photoUrls.add("");
		photoUrls.add("");
		photoUrls.add("");
		photoUrls.add("");
		photoUrls.add("");
		photoUrls.add("");
		listView = (ListView) findViewById(R.id.mListView);
		ImageAdapter mAdapter = new ImageAdapter();
		listView.setAdapter(mAdapter);
	}

	class ImageAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return photoUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return photoUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, which is enough because the list never changes after
			// creation.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each
			// displayed row starts its own image load with its position.
			View v = LayoutInflater.from(TestCircleImageView.this).inflate(R.layout.a_test_circleimage, null);
			CircleImageView img = (CircleImageView) v.findViewById(R.id.imgMapMarkerShopPhoto);
			img.loadImage(ensureCmdService(), photoUrls.get(position), position);
			return v;
		}
	}

	/**
	 * Declared after the adapter but null until onLoginReady assigns them.
	 */
	private List<String> photoUrls;
	private ListView listView;

	/**
	 * Command, image and file results are left to other handlers: each of these callbacks returns
	 * false.
	 */
	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp, JSONObject jsonData, boolean canceled) {
		return false;
	}

	@Override
	public boolean onImageResult(CmdCallback cmdCallback, boolean success) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError error, boolean success) {
		return false;
	}

	@Override
	public void onAuthResult(int authId, int errCode, String errMsg, boolean forceLogin, int logicCode, String logicMsg) {

	}
}
