/*
 * Shows one feedback entry and its reply, loaded by the id in the intent extra "dataid".
 * onInitialized builds the info command. onLoginReady then reads the id, binds the nav bar and
 * content views, and sends the request, so the command must exist before onLoginReady runs. The
 * reply arrives through onCmdResult, which stores feedBack and calls showFeedBack to fill the text
 * and up to four photo slots. Non-empty photo URLs are kept in photoUrls, and tapping a photo
 * opens the full-screen viewer with that list and the tapped photo's position within it.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.GetFeedbackInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.FeedbackInfoResp;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_feedback;
import com.talreto.msd.ui.LoadingStateView;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedBackDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Id of the feedback to load; stays 0 if the intent is null or carries no "dataid" extra.
	 */
	private long feedBackId;

	private RelativeLayout navLeftButton;
	private RelativeLayout navRightButton;
	private TextView navTitle;
	private TextView leftButtonText;
	private TextView rightButtonText;
	private ImageView leftButtonImage;
	private ImageView rightButtonImage;
	private GetFeedbackInfoCmd feedBackDetailCmd;
	private TextView nameText;
	private TextView timeText;
	private TextView mobileText;
	private TextView contentText;
	private TextView replyContentText;
	private LinearLayout layContent;
	private LinearLayout rootLayout;
	private TextView replyTimeText;
	private MyImageView photoOne;
	private MyImageView photoTwo;
	private MyImageView photoThree;
	private MyImageView photoFour;
	private LoadingStateView refreshHelper;
	/**
	 * Last successfully loaded entry; null until a response arrives with feedbackInfo, which
	 * photoIndex checks before using it.
	 */
	private CmdRespMetadata_feedback feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_detail);

	}

	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {
		feedBackDetailCmd = new GetFeedbackInfoCmd();
		feedBackDetailCmd.setIndexRange(65537, 131071);
		// The response object is attached here so handleResponse can read respCode and
		// feedbackInfo from getResponse().
		feedBackDetailCmd.setResponse(new FeedbackInfoResp());
	}

	@Override
	public void onLoginReady() {
		// Order matters: the id must be read before requestDetail uses it, and initContentViews
		// must create refreshHelper before any response calls reset on it.
		readIntentExtras();
		initNavBar();
		initContentViews();
		requestDetail();
	}

	private void initContentViews() {
		rootLayout = (LinearLayout) findViewById(R.id.linerView);
		layContent = (LinearLayout) findViewById(R.id.ll_lay);
		photoLayout = (LinearLayout) findViewById(R.id.ll_photo);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		mobileText = (TextView) findViewById(R.id.tv_mobile);
		contentText = (TextView) findViewById(R.id.tv_content);
		replyContentText = (TextView) findViewById(R.id.tv_kf_content);
		replyTimeText = (TextView) findViewById(R.id.tv_kf_time);
		photoOne = (MyImageView) findViewById(R.id.imgOne);
		photoTwo = (MyImageView) findViewById(R.id.imgTwo);
		photoThree = (MyImageView) findViewById(R.id.imgThree);
		photoFour = (MyImageView) findViewById(R.id.imgFour);
		photoOne.setOnClickListener(this);
		photoTwo.setOnClickListener(this);
		photoThree.setOnClickListener(this);
		photoFour.setOnClickListener(this);
		// Guarded so a repeated onLoginReady keeps the first LoadingStateView instead of building
		// another over the same layouts.
		if (refreshHelper == null) {
			refreshHelper = new LoadingStateView(this, rootLayout, layContent) {

				@Override
				public void onCancelLoading() {

				}

				@Override
				public void onRefresh() {
					// A retry from the loading view resends the request for the same id.
					requestDetail();
				}

			};
		}

	}

	/**
	 * Row holding the four photo views; hidden entirely when none of the four URLs is set.
	 */
	private LinearLayout photoLayout;

	private void readIntentExtras() {

		Intent intent = getIntent();
		if (intent != null) {

			feedBackId = intent.getLongExtra("dataid", 0L);
		}
	}

	private void initNavBar() {
		navTitle = (TextView) findViewById(R.id.navTitle);
		navTitle.setText(getResources().getString(R.string.feedback));

		navLeftButton = (RelativeLayout) findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(this);

		leftButtonImage = (ImageView) findViewById(R.id.imgBtnLeft);
		leftButtonText = (TextView) findViewById(R.id.txtBtnLeft);
		leftButtonText.setVisibility(View.GONE);

		navRightButton = (RelativeLayout) findViewById(R.id.navBtnRight);
		navRightButton.setVisibility(View.GONE);

		rightButtonImage = (ImageView) findViewById(R.id.imgBtnRight);
		rightButtonImage.setImageResource(R.drawable.button_title_xx_1);

		rightButtonText = (TextView) findViewById(R.id.txtBtnRight);

	}

	/**
	 * URLs of the non-empty photos in slot order, with gaps closed up; photoIndex must follow the
	 * same ordering for the viewer to open the tapped image.
	 */
	private ArrayList<String> photoUrls = new ArrayList<String>();

	private void showFeedBack() {

		// Reply time and text are shown only when status is 1; any other status clears them, so a
		// reload shows no stale reply.
		if (feedBack.status == 1) {
			replyTimeText.setText(feedBack.statustime);
			replyContentText.setText(feedBack.respcontent);
		} else {
			replyTimeText.setText("");
			replyContentText.setText("");

		}
		timeText.setText(feedBack.createtime);
		contentText.setText(feedBack.content);
		mobileText.setText(feedBack.mobile);
		nameText.setText(feedBack.name);
		
		boolean hasPhoto = false;
		// Cleared before refilling so a reload does not duplicate URLs.
		photoUrls.clear();

		// Empty slots become INVISIBLE rather than GONE, so the remaining photos keep their places
		// in the row. Example: if only fkimg1 and fkimg3 are set, photoUrls becomes [fkimg1,
		// fkimg3] and slot two is blank.
		if (!TextUtils.isEmpty(feedBack.fkimg1)) {
			photoOne.setVisibility(View.VISIBLE);
			photoOne.loadImage(ensureCmdService(), feedBack.fkimg1, 0, 0D, 10);
			photoUrls.add(feedBack.fkimg1);
			hasPhoto = true;
		} else {
			photoOne.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(feedBack.fkimg2)) {
			photoTwo.setVisibility(View.VISIBLE);
			photoTwo.loadImage(ensureCmdService(), feedBack.fkimg2, 1, 0D, 10);
			photoUrls.add(feedBack.fkimg2);
			hasPhoto = true;
		} else {
			photoTwo.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(feedBack.fkimg3)) {
			photoThree.setVisibility(View.VISIBLE);
			photoThree.loadImage(ensureCmdService(), feedBack.fkimg3, 2, 0D, 10);
			hasPhoto = true;
			photoUrls.add(feedBack.fkimg3);
		} else {
			photoThree.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(feedBack.fkimg4)) {
			photoFour.setVisibility(View.VISIBLE);
			photoFour.loadImage(ensureCmdService(), feedBack.fkimg4, 3, 0D, 10);
			photoUrls.add(feedBack.fkimg4);
			hasPhoto = true;
		} else {
			photoFour.setVisibility(View.INVISIBLE);
		}
		
		if(hasPhoto){
			photoLayout.setVisibility(View.VISIBLE);
		}else {
			photoLayout.setVisibility(View.GONE);
		}

	}

	private void requestDetail() {
		// userId comes from the command service's user info; feedBackId is 0 if no id was passed
		// in.
		feedBackDetailCmd.setParams(ensureCmdService().getUserInfo().userId, feedBackId);
		ensureCmdService().sendCmd(feedBackDetailCmd, false, -1L, -1L, false, false);
	}

	private boolean handleResponse(NetRequest request, CmdRespEmpty resp, JSONObject json,
			boolean isAppend) {
		boolean isHandled = false;

		// Results for other requests return false, leaving them for other handlers.
		if (feedBackDetailCmd.matchesResult(request)) {
			isHandled = true;
			ensureCmdService().handleCmdResponse(feedBackDetailCmd, resp, json);
			// The loading view is reset before the outcome is checked, so it is cleared on success
			// and on failure alike.
			refreshHelper.reset();
			if (feedBackDetailCmd.getResponse().respCode == 0) {
				if (feedBackDetailCmd.getResponse().feedbackInfo != null) {
					feedBack = feedBackDetailCmd.getResponse().feedbackInfo;
					showFeedBack();
				} else {
					// A success code without feedbackInfo shows a short toast and leaves any
					// earlier entry on screen.
					Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();

				}

			} else {
				// The error dialog appears only for non-append results.
				if (!isAppend) {
					ErrorDialogHelper.showError(FeedBackDetailActivity.this, feedBackDetailCmd);
				}

			}

		}
		return isHandled;
	}

	@Override
	public boolean onCmdResult(NetRequest request, CmdRespEmpty resp, JSONObject json,
			boolean isAppend) {
		boolean handled = handleResponse(request, resp, json, isAppend);
		return handled;
	}

	@Override
	public boolean onImageResult(CmdCallback cb, boolean hasResult) {
		return false;
	}

	@Override
	public boolean onFileResult(RequestError reqErr, boolean isAppend) {
		return false;
	}

	@Override
	public void onAuthResult(int action, int rspCode, String error, boolean aborted, int rawCode,
			String msg) {

	}

	@Override
	public void onClick(View v) {
		// Photo taps pass the slot's position in photoUrls, not the raw slot number.
		if (v == navLeftButton) {
			finish();
		}else if(v == photoOne){
			openPhotoViewer(photoIndex(0), photoUrls);
		}else if(v==photoTwo){
			openPhotoViewer(photoIndex(1), photoUrls);
		}else if(v==photoThree){
			openPhotoViewer(photoIndex(2), photoUrls);
		}else if(v==photoFour){
			openPhotoViewer(photoIndex(3), photoUrls);
		}
	}

	/**
	 * Maps a fixed slot (0 to 3) to its index in photoUrls by counting the non-empty URLs in
	 * earlier slots. Example: fkimg1 empty, fkimg2 and fkimg3 set; tapping slot 2 finds one
	 * non-empty earlier slot and returns 1, the position of fkimg3. Before any entry has loaded,
	 * the slot number is returned unchanged.
	 */
	private int photoIndex(int slot) {
		if (feedBack == null) {
			return slot;
		}
		String[] slots = { feedBack.fkimg1, feedBack.fkimg2, feedBack.fkimg3, feedBack.fkimg4 };
		int index = 0;
		for (int k = 0; k < slot; k++) {
			if (!TextUtils.isEmpty(slots[k])) {
				index++;
			}
		}
		return index;
	}
	
	/**
	 * Hands the start position and URL list to CheckBigPicActivity under the extras "cur_position"
	 * and "urlList".
	 */
	private void openPhotoViewer(int i, ArrayList<String> urls2) {
		Intent intent = new Intent(this, CheckBigPicActivity.class);
		intent.putExtra("cur_position", i);
		intent.putStringArrayListExtra("urlList", urls2);
		startActivity(intent);
	}

}
