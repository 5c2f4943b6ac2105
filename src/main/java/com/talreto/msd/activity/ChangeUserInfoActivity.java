/*
 * Lets the user change either their nickname or their avatar, and the starting intent's flags pick
 * which one. After login, readIntentExtras, initNavBar and initContent run in that order, since
 * initContent branches on mode and writes the title view that initNavBar finds. The avatar flow
 * goes camera (request 100) or album (request 200), then cropPhoto (request 500), then
 * loadCroppedPhoto, which saves a temporary JPEG and sets photoPath. photoUri is shared across
 * these steps. The submit button sends one SetUserInfoCmd, and onCmdResult passes the reply to
 * handleResult, which on respCode 0 sets result 100 and finishes.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talreto.msd.R;
import com.talreto.msd.cmd.ErrorDialogHelper;
import com.talreto.msd.cmd.SetUserInfoCmd;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.UserPhotoResp;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.uiutils.ClearEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 编辑用户的资料,头像和名称
 */
public class ChangeUserInfoActivity extends BaseActivity implements
		OnClickListener{
	// 标题和button
	private RelativeLayout leftBtn;
	private RelativeLayout rightBtn;
	private ImageView leftImageBtn;
	private ImageView rightImageBtn;
	private TextView leftTextBtn;
	private TextView rightTextBtn;
	private TextView titleText;
	// 更改名字或更改头像
	private int mode=0;
	// 原来的名字
	private String nickname;
	// 原来的头像
	private String photoUrl;
	// 修改后的头像
	private String photoPath;
	// 照片的长宽
	private int photoSize;
	// 标识是否有修改过数据
	private boolean changed=false;
	// 修改请求
	private SetUserInfoCmd updateCmd;
	// 头像所在的scrollView
	private ScrollView scrollView; 
	// 头像
	private MyImageView photoView;
	// 拍照按钮
	private RelativeLayout cameraBtn;
	// 相册按钮
	private RelativeLayout albumBtn;
	// 拍照后的uri
	private Uri photoUri;
	// 图片后缀
	private static String imageSuffix = "jpg";
	// 名字编辑框
	private ClearEditText nameEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_change_photo);
	}
	@Override
	public void onUserDataLoaded() {

	}

	@Override
	public void onInitialized() {	
		// Created once and reused for every submit. The response must be UserPhotoResp, because
		// handleResult casts to it.
		updateCmd = new SetUserInfoCmd();
		updateCmd.setIndexRange(65537, 131071);
		updateCmd.setResponse(new UserPhotoResp());	
	}

	@Override
	public void onLoginReady() {
		readIntentExtras();
		initNavBar();
		initContent();
	}
	/**
	 * 处理从前一个activity传递过来的值
	 */
	private void readIntentExtras(){
		Intent intent = this.getIntent();
		if(intent!=null){
			nickname = intent.getStringExtra("name");
			photoUrl = intent.getStringExtra("photo");
			// The edit mode travels in the intent flags, not in an extra, so the flag bits
			// themselves are the mode value.
			mode = intent.getFlags();
		}
	}
	
	private void initNavBar() {
		titleText = (TextView) findViewById(R.id.navTitle);	
		// 后退按钮
		leftBtn = (RelativeLayout) findViewById(R.id.navBtnLeft);
		leftBtn.setOnClickListener(this);
		leftImageBtn = (ImageView) findViewById(R.id.imgBtnLeft);
		leftTextBtn = (TextView) findViewById(R.id.txtBtnLeft);
		leftTextBtn.setVisibility(View.GONE);
		// 编辑按钮
		rightBtn = (RelativeLayout) findViewById(R.id.navBtnRight);
		rightBtn.setOnClickListener(this);
		rightImageBtn = (ImageView) findViewById(R.id.imgBtnRight);
		rightImageBtn.setVisibility(View.GONE);
		rightTextBtn = (TextView) findViewById(R.id.txtBtnRight);
		rightTextBtn.setVisibility(View.VISIBLE);
		rightTextBtn.setText(R.string.comm_tj);
	}
	/**
	 * 初始化界面元素
	 */
	private void initContent() {
		// Example: a 1080-pixel-wide screen gives photoSize 1040, and the crop then asks for 520
		// by 520.
		photoSize = GlobalUtils.getScreenWidth(getApplicationContext())-40;
		nameEdit = (ClearEditText)findViewById(R.id.mClearEditText);
		nameEdit.setDrawableRightListener(new ClearEditText.DrawableRightListener() {
			
			@Override
			public void onDrawableRightClick(View view) {
				// The clear icon empties the field; submitting then fails isNameChanged with the
				// "enter a new name" toast.
				nameEdit.setText(null);
			}
		});
		scrollView = (ScrollView)findViewById(R.id.sc);
		photoView = (MyImageView)findViewById(R.id.imgChangeUserPhoto);
		cameraBtn = (RelativeLayout)findViewById(R.id.layMyRectGreenBtnCamera);
		albumBtn = (RelativeLayout)findViewById(R.id.layMyRectGreenBtnAlbum);
		// 0 为修改昵称，其他为修改头像
		if (mode==0) {
			titleText.setText(getString(R.string.changeuserinfo_xgnc));
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.setText(nickname);
			scrollView.setVisibility(View.GONE);
		} else {
			titleText.setText(getString(R.string.changeuserinfo_xgtx));
			
			if(!TextUtils.isEmpty(photoUrl)){
				// The current avatar is fetched only when a URL was passed; otherwise the view
				// stays empty until a new photo is cropped.
				photoView.loadImage(ensureCmdService(), photoUrl, 0, 0.0, 0);
			}
			// Makes the preview a centred square of photoSize on each side.
			LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) photoView.getLayoutParams();	
			photoParams.height = photoSize;
			photoParams.width = photoSize;
			photoParams.gravity = Gravity.CENTER_HORIZONTAL;
			photoView.setLayoutParams(photoParams);
		}
		cameraBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
		
	}	

	@Override
	public void onClick(View v) {		
		// Result 100 tells the caller something changed; without it the activity ends with the
		// platform default, RESULT_CANCELED.
		if (v == leftBtn) {
			if (changed) {
				ChangeUserInfoActivity.this.setResult(100);
			}
			ChangeUserInfoActivity.this.finish();
		}
		// 完成更改
		if (v == rightBtn) {
			// 更改昵称
			if (mode==0) {
				// Submits only when the text is non-empty and differs from the original nickname.
				if(isNameChanged()){
					Logger.logVerbose("navBtnRight=FLAG=", ""+mode);
					submitUserInfo();
				}
				
			// 更改头像
			} else {
				// In avatar mode nothing is sent until a cropped photo has been saved.
				if(hasPhoto()){
					// 上传照片
					submitUserInfo();
				}
			}
		// 拍照
		} else if (v == cameraBtn) {
			startCamera();
		// 选择照片
		} else if (v == albumBtn) {
			startAlbum();
		}
	}	
	/**
	 * 判断名字是否被修改了
	 */
	private boolean isNameChanged(){
		boolean isChange = false;
		// Empty text shows a toast and returns false; unchanged text returns false silently.
		// Example: original "Ann", typed "Ann" gives false, typed "Anna" gives true.
		if (!TextUtils.isEmpty((nameEdit.getText()))) {
			String newName = nameEdit.getText().toString();
			if (!newName.equals(nickname)) {
				isChange = true;
			}
		} else {		
			Toast.makeText(ChangeUserInfoActivity.this, getString(R.string.changeuserinfo_inputnewname), Toast.LENGTH_LONG).show();
		}
		return isChange;
	}
	/**
	 * 判断是否有新的头像
	 */
	private boolean hasPhoto(){
		boolean hasP = false;
		if (photoPath != null) {
			hasP = true;
		}
		return hasP;
	}
	
	/**
	 * 提交修改
	 */
	private void submitUserInfo() {
		// The file path is converted to the Base64 text of the image, which is what setUserInfo
		// sends.
		String photoData = null;
		if (photoPath!=null) {
			// photoData stays null when no photo was cropped, so a nickname change sends no image.
			photoData = GlobalUtils.imageFileToBase64(photoPath);
		}
		// Sends the edit box's current text, the optional image and the "jpg" suffix, with the
		// userId taken from the command service's logged-in user.
		updateCmd.setUserInfo(ensureCmdService().getUserInfo().userId, nameEdit.getText().toString(),
								0, photoData,imageSuffix);
		// The reply arrives asynchronously through onCmdResult into handleResult.
		ensureCmdService().sendCmd(updateCmd, false, -1l, -1l, false, true);
	}
	
	private boolean handleResult(NetRequest req, CmdRespEmpty resp, JSONObject respObj, boolean isSuccess){
		boolean isDone = false;
		// Replies to other requests return false here, leaving them to other handlers.
		if(updateCmd.matchesResult(req)){
			// The reply must be handled before getResponse is read, or respCode would not reflect
			// this reply.
			ensureCmdService().handleCmdResponse(updateCmd, resp, respObj);
			UserPhotoResp resp2 = updateCmd.getResponse();
			// respCode 0 means accepted: toast, set result 100 and close. Otherwise an error
			// dialog appears only when isSuccess is false.
			if(resp2.respCode==0){
				Toast.makeText(ChangeUserInfoActivity.this, getString(R.string.comm_xgcg), Toast.LENGTH_LONG).show();
				changed = true;
				ChangeUserInfoActivity.this.setResult(100);
				ChangeUserInfoActivity.this.finish();
			}else{
				if(!isSuccess){
					ErrorDialogHelper.showError(ChangeUserInfoActivity.this, updateCmd);	
				}	
			}
			isDone = true;
		}
		return isDone;
	}	
	@Override
	public void onAuthResult(int authType, int respCode, String respTxt,
			boolean withMsg, int count, String describe) {
		
	}

	@Override
	public boolean onCmdResult(NetRequest req, CmdRespEmpty resp,
			JSONObject respObj, boolean isSuccess) {
		return handleResult(req, resp, respObj, isSuccess);
	}

	@Override
	public boolean onImageResult(CmdCallback callback, boolean isSuccess) {
		return false;
	}
	@Override
	public boolean onFileResult(RequestError arg0, boolean arg1) {
		return false;
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 开始照相
	 */
	private void startCamera() {
		//照相
		Intent intentCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		//创建存放照片的文件
		File cameraFile = GlobalUtils.createPictureFile(getApplicationContext(), imageSuffix);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			photoUri = FileProvider.getUriForFile(this, "com.talreto.msd.fileprovider", cameraFile);
		}else{
			photoUri = Uri.fromFile(cameraFile);
		}
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		//激活照相的Activity
		startActivityForResult(intentCamera, 100);
	}
	
	/**
	 * 开始选取照片
	 */
	private void startAlbum() {
		Intent intentAlbum = new Intent(Intent.ACTION_PICK);
		intentAlbum.setType("image/*");
		startActivityForResult(intentAlbum, 200);
	}
	
	// Activity返回结果的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancel counts. The camera wrote into the photoUri set in startCamera,
		// so that URI goes to the crop step.
		if (requestCode == 100 && resultCode != RESULT_CANCELED) {	// 拍照返回的结果	
			cropPhoto(photoUri);
		} else if (requestCode == 200 && resultCode != RESULT_CANCELED) { // 选取图片返回的结果
			if (data != null) {	
				// The album returns the chosen image's URI in the result intent; a missing URI
				// ends the flow silently.
				photoUri = data.getData();
				if (photoUri != null) {
					cropPhoto(photoUri);
				}
			}
		} else if (requestCode == 500 && resultCode != RESULT_CANCELED) {	// 剪切图片返回的结果
			// The cropped image is read from photoUri, not from data; data only has to be
			// non-null.
			if (data != null) {
				loadCroppedPhoto(data);
			}
		}
	}
	
	/*
	* 图片的剪切方法:
	* 1、创建Intent
	* 2、在Intent中设置各种属性  必须属性有：路径、是否可以剪切、输出路径 图片格式
	* 3、启动Intent
	* */
	private void cropPhoto(Uri uri) {	
		//剪切图片的意图
		Intent intentCropPhoto = new Intent("com.android.camera.action.CROP");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			intentCropPhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// Example: photoSize 1040 gives a 520 by 520 crop output.
		int size = photoSize/2;	
		//设置数据类型 图片的格式
		intentCropPhoto.setDataAndType(uri, "image/*");
		//开启剪切
		intentCropPhoto.putExtra("crop", "true");
		intentCropPhoto.putExtra("scale", true); 
		//设置宽高的比例
		intentCropPhoto.putExtra("aspectX", 1);
		intentCropPhoto.putExtra("aspectY", 1);
		intentCropPhoto.putExtra("outputX", size);
		intentCropPhoto.putExtra("outputY", size);	
		//设置是否返回数据
		intentCropPhoto.putExtra("return-data", false);
		//关闭面部检测功能
		intentCropPhoto.putExtra("noFaceDetection", true);	

		intentCropPhoto.putExtra("scaleUpIfNeeded",true);
		//设置输出路径和输出的格式
		photoUri = null;
		File file = new File(Environment
				.getExternalStorageDirectory()
				+ "/talreto/tmp/", createPhotoFileName());
		// The tmp directory is created on first use so the cropper can write into it.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		// 设置图片输出的路径
		photoUri = Uri.fromFile(file);	
		intentCropPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intentCropPhoto.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		//启动这个Intent
		startActivityForResult(intentCropPhoto, 500);
	}
	private String createPhotoFileName() {
		String fileName = "";
		Date date = new Date(System.currentTimeMillis()); 
		// Names come out as "IMG_" plus date and time to the second, so two crops within one
		// second share a file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		fileName = dateFormat.format(date) + ".jpg";
		return fileName;
	}
	/**
	 * 加载裁剪后的图片
	 */
	private void loadCroppedPhoto(Intent data) {
		Bitmap mBitmap = null;
		// get bitmap
		try {
			// Decodes the crop output file that cropPhoto stored in photoUri.
			mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);

			// The scaled copy serves as the preview, and a null result skips saving altogether.
			Bitmap spBitmap = ImageUtils.zoomBitmap(mBitmap, photoSize, photoSize);
			if (spBitmap != null) {		
				// The full decoded bitmap is written under a fixed name, so each new crop
				// overwrites the last one.
				photoPath = GlobalUtils.saveBitmapToTmp(mBitmap,"pic_userPhoto.jpg");
				if (!TextUtils.isEmpty(photoPath)) {
					// Once the view is laid out, the preview is rescaled to its real width instead
					// of photoSize.
					if (photoView.getWidth() > 0) {
						spBitmap.recycle();
						spBitmap = ImageUtils.zoomBitmap(mBitmap, photoView.getWidth(), photoView.getWidth());
					}
					photoView.setImageBitmap(spBitmap);
					mBitmap.recycle();
					changed = true;
				}
			}
		} catch (Exception e) {
			// A decode or save failure only prints a stack trace; the user sees no message.
			e.printStackTrace();
		}
	}	
}
