package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.TextureMapView;
import com.amap.api.services.route.RouteSearch;
import com.talreto.msd.R;
import com.talreto.msd.adapter.ComplainPhotoAdapter;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.global.RequestCodes;
import com.talreto.msd.ui.LoadingDialog;
import com.talreto.msd.ui.MyImageView;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.PathUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Order detail screen. It shows a map, takes pickup photos into four fixed slots and complaint
 * photos into an adapter-backed grid, then compresses each new photo off the main thread.
 */
public class NewOrderDetailActivity extends BaseActivity implements
		View.OnClickListener, RouteSearch.OnRouteSearchListener {

	private TextView infoTextView;
	private TextView detailTextView;
	private TextView extraTextView;
	private long refreshTime;
	private ImageView iconImageView;
	private LinearLayout editLayout;
	private LinearLayout actionLayout;
	private LinearLayout bottomLayout2;
	private RelativeLayout bottomPayLayout;
	private CmdRespMetadata_orderinfo_new orderInfo;
	private int orderStatus;
	private String albumImagePath;
	private TextView titleTextView;
	private ImageView statusImageView;
	private ImageView indicatorImageView;
	List<CmdRespP_GetChildnode> childNodes = new ArrayList<>();
	private boolean needRefresh = false;
	final com.tencent.mm.opensdk.openapi.IWXAPI tencentApi = WXAPIFactory.createWXAPI(this, null);
	private boolean refresh = false;
	private int orderMode;
	private MyImageView pickupPhoto0;
	private MyImageView pickupPhoto1;
	private MyImageView pickupPhoto2;
	private MyImageView pickupPhoto3;
	private TextureMapView mapView;
	private ArrayList<String> cameraPictures;
	private ArrayList<String> albumPictures;
	private RelativeLayout layoutSafePhotoOne;
	private RelativeLayout layoutSafePhotoTwo;
	private RelativeLayout layoutSafePhotoThree;
	private RelativeLayout layoutSafePhotoFour;

	private Handler handler;
	private LoadingDialog loadingDialog2;
	private int photoKind;// 上传照片的种类;1为取件照;2为投诉照片
	private List<RelativeLayout> photoFrames;
	private List<MyImageView> photoViews;
	/**
	 * Zero-based slot for the next pickup photo, which also equals the number of pickup photos
	 * shown.
	 */
	private int albumPhotoIndex;// 新增加的图片
	private int complaintPhotoCount;// 投诉照片增加的张数

	private ComplainPhotoAdapter complainPicAdapter;

	private List<String> complainPics;

	@Override
	protected void onResume() {
		super.onResume();
		
		// The map view must get the activity lifecycle calls. It is hidden in onPause and shown
		// again here only for status 2 orders with ordersvtype 0.
		mapView.onResume();
		if (orderInfo != null){
			if(orderStatus == 2){
				if(orderInfo.ordersvtype == 0){
					mapView.setVisibility(View.VISIBLE);
				}
			}
		}
		if (refresh){
			if (orderMode == 0){
				loadOrderInfo();
			}else{
				requestOrderInfo();
			}
		}
	}
	
	 
	@Override 
	protected void onSaveInstanceState(Bundle outState) { 
	  super.onSaveInstanceState(outState); 
	  mapView.onSaveInstanceState(outState); 
	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mapView.onPause();
		mapView.setVisibility(View.GONE);
	}
	
	 @Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Branch order matters: for 8193, resultCode 100 means reload the order, and any other
		// non-zero code means a camera photo is ready.
		if (requestCode == 8193 && resultCode == 100) {
			if (orderMode == 0){
				loadOrderInfo();
			}else{
				requestOrderInfo();
			}
		} else if (requestCode == 8193 && resultCode != 0) {// 照相完毕的请求码
			loadingDialog2.show();
			new CameraZoomThread().start();
		} else if(requestCode == 8194 && resultCode!=0){
			// 相册选择完毕的请求码
			if (data != null) {
				loadingDialog2.show();
				Uri uri = data.getData();
				if (uri != null) {
					albumImagePath = CommonUtils.getFilePathFromUri(this, uri);
					new AlbumZoomThread().start();
				}
			}
		}else if(requestCode == 8194 && resultCode<0){
			Toast.makeText(this, getString(R.string.reset_photo), Toast.LENGTH_LONG).show();
			// 相册选择完毕的请求码
		}else if (resultCode == 9840432) {
			bottomPayLayout.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			needRefresh = true;
			if (orderMode == 0){
				loadOrderInfo();
			}else{
				requestOrderInfo();
			}
		}else if(requestCode == RequestCodes.PHOTO_PREVIEW && resultCode == RequestCodes.PHOTO_PREVIEW){
			// The type defaults to 3, which removePhoto ignores.
			int type = data.getIntExtra("type", 3);
			int position = data.getIntExtra("cur_position", 0);
			removePhoto(type,position);
		}
	}
	/**
	 * Deletes the photo file, then renumbers the remaining files so their numbers stay 1..n in
	 * list order.
	 */
	private void removePhoto(int type,int position){
		loadingDialog2.show();
		if (type == 1){//取件照片
			File file = new File(albumPictures.get(position));
			file.delete();
			albumPictures.remove(position);
			albumPhotoIndex = 0;
			for (int i = 0;i< photoFrames.size();i++){
				photoFrames.get(i).setVisibility(View.INVISIBLE);
				photoViews.get(i).setImageDrawable(null);
			}
			if (albumPictures.size()>0){
				for (int i = 0;i< albumPictures.size();i++){
					String imgpath = albumPictures.get(i);
					File tmpFile =  new File(imgpath);
					// Takes the single character before ".jpg", so "...tmp3.jpg" gives "3". Only
					// one-digit numbers compare correctly.
					String num = albumPictures.get(i).substring(imgpath.length() - 5, imgpath.length() - 4);
					if (tmpFile.exists() && !num.equals(""+(i+1))){// 文件序号与位置不符时重命名，保持序号连续
						StringBuffer stringBuffer = new StringBuffer();
						// After removing position 0 from [tmp1, tmp2], the file tmp2 sits at i=0,
						// so it is renamed to number 1.
						stringBuffer.append(getTempDirectory()).append("z_Sa").append("fetmp").append((i+1)).append(".jpg");
						tmpFile.renameTo(new File(stringBuffer.toString()));
						albumPictures.set(i, stringBuffer.toString());
						photoViews.get(i).setImageDrawable(Drawable.createFromPath(stringBuffer.toString()));
					}else{
						photoViews.get(i).setImageDrawable(Drawable.createFromPath(imgpath));
					}
				}
				// The next slot becomes the last slot holding a drawable plus 1. The frame after
				// it is shown too, so an empty slot stays open for adding. This assumes
				// photoFrames and photoViews have the same size.
				for (int i = 0;i< photoFrames.size();i++){
					if (photoViews.get(i).getDrawable()!=null){
						albumPhotoIndex =i+1;
						photoViews.get(i).setVisibility(View.VISIBLE);
						photoFrames.get(i).setVisibility(View.VISIBLE);
						if (i<photoFrames.size()-1){
							photoFrames.get(i+1).setVisibility(View.VISIBLE);
						}
					} 
				}
			}else{
				// With no pickup photos left, only the first frame is shown, as the empty slot.
				layoutSafePhotoOne.setVisibility(View.VISIBLE);
			}
		}else if(type == 2){//投诉照片
			File file = new File(cameraPictures.get(position));
			file.delete();
			cameraPictures.remove(position);
			complaintPhotoCount = 0;
			if (cameraPictures.size()>0){
				for (int i = 0;i< cameraPictures.size();i++){
					String imgpath = cameraPictures.get(i);
					File tmpFile =  new File(imgpath);
					String num = cameraPictures.get(i).substring(imgpath.length() - 5, imgpath.length() - 4);
					if (tmpFile.exists() && !num.equals(""+(i+1))){// 文件序号与位置不符时重命名，保持序号连续
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append(getTempDirectory()).append("z_Com").append("plaintmp").append((i+1)).append(".jpg");
						tmpFile.renameTo(new File(stringBuffer.toString()));
						cameraPictures.set(i, stringBuffer.toString());
					}
					complaintPhotoCount = i+1;
					
				}
				// complainPics mirrors cameraPictures, plus an empty entry as the trailing slot
				// while there are fewer than four photos.
				complainPics.clear();
				complainPics.addAll(cameraPictures);
				if (cameraPictures.size()<4){
					complainPics.add("");
				}
				complainPicAdapter.notifyDataSetChanged();
			}else{
				complainPics.clear();
				complainPics.add("");
				complainPicAdapter.notifyDataSetChanged();
			}
			
		}
		loadingDialog2.dismiss();
		
	}
	/**
	 * Handles 65281 from the zoom threads; obj is the compression result. The counter is raised
	 * only after addCurrentPhoto, because that method reads it to choose the path and slot. On
	 * failure, the counter stays put, so the next attempt reuses the same path.
	 */
	private void dispatchMessage(Message msg) {
		if (msg.what == 65281) {
			boolean isStretch = (Boolean) msg.obj;
			if (isStretch) {
				addCurrentPhoto();
				if (photoKind == 1) {
					albumPhotoIndex++;
				}else{
					complaintPhotoCount++;
				}
				
				if (loadingDialog2 != null && loadingDialog2.isShowing()) {
					loadingDialog2.dismiss();
				}
			} else {// 如果不压缩
				if (loadingDialog2 != null && loadingDialog2.isShowing()) {
					loadingDialog2.dismiss();
				}

				CommonUtils.showToast(this, getString(R.string.compress_fail),
						Toast.LENGTH_LONG);
			}
		}
	}
	private void addCurrentPhoto() {
		String destFilePath = getCurrentPhotoPath();
		if (photoKind == 1) {// 取件图片
			albumPictures.add(destFilePath);
			Logger.logError("OrderDetailActivity", "setCurrPhotoSrc："
					+ albumPhotoIndex + "," + destFilePath);
			// Each case fills one slot and reveals the next frame. Slot 3 is the last, so it
			// reveals none. For an index of 4 or more, the path is still added to the list but
			// nothing is displayed.
			switch (albumPhotoIndex) {
			case 0:
				pickupPhoto0.setImageDrawable(Drawable
						.createFromPath(destFilePath));
				pickupPhoto0.setVisibility(View.VISIBLE);
				showPhotoFrame(pickupPhoto0, layoutSafePhotoTwo);
				break;
			case 1:
				pickupPhoto1.setImageDrawable(Drawable
						.createFromPath(destFilePath));
				pickupPhoto1.setVisibility(View.VISIBLE);
				showPhotoFrame(pickupPhoto1, layoutSafePhotoThree);
				break;
			case 2:
				pickupPhoto2.setImageDrawable(Drawable
						.createFromPath(destFilePath));
				pickupPhoto2.setVisibility(View.VISIBLE);
				showPhotoFrame(pickupPhoto2, layoutSafePhotoFour);
				break;
			case 3:
				pickupPhoto3.setVisibility(View.VISIBLE);
				pickupPhoto3.setImageDrawable(Drawable.createFromPath(destFilePath));
				break;

			default:
				break;
			}
		}else if(photoKind == 2){
			
			File bitmap = new File(destFilePath);
			// A complaint photo is listed only if the compressed file exists.
			if (bitmap.exists()) {
				complainPics.clear();
				cameraPictures.add(destFilePath);
				complainPics.addAll(cameraPictures);
				if (cameraPictures.size()<4){
					complainPics.add("");
				}
				complainPicAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "无法添加，可能文件已损毁", Toast.LENGTH_SHORT).show();
			}
		
		}
		
	}

	private void showPhotoFrame(ImageView photoImage,
			RelativeLayout photoFrame) {
		// Drawable.createFromPath gives null for an unreadable file; in that case the next frame
		// stays hidden.
		if (photoImage == null || photoImage.getDrawable() == null) {
			return;
		}
		if (photoFrame == null) {
			return;
		}
		photoFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null while orderInfo is null. The zoom thread and addCurrentPhoto each call this, so
	 * the counters must not change between those two calls, or the file is written to one path and
	 * read from another.
	 */
	private String getCurrentPhotoPath() {
		String yy_photoPath = null;
		if (orderInfo != null) {
			if (orderInfo.orderstatus == 0) {
				if (photoKind==2){
					yy_photoPath = buildZoomPhotoPath(complaintPhotoCount);
				}else{
					yy_photoPath = getPickupPhotoPath(albumPhotoIndex);
				}
				
			} else {
				if (photoKind==2){
					yy_photoPath = buildZoomPhotoPath(complaintPhotoCount);
				}else{
					yy_photoPath = buildZoomPhotoPath(albumPhotoIndex);
				}
				
			}
		}
		return yy_photoPath;
	}

	private String getPickupPhotoPath(int index) {
		String tempName = "", photoPath = "";
		tempName = getPickupTempName(index);
		if (!TextUtils.isEmpty(tempName)) {
			photoPath = PathUtils.joinPath(getTempDirectory(), tempName);
		}
		return photoPath;
	}

	private String getPickupTempName(int index) {
		StringBuffer pickupTempNameBuffer = new StringBuffer();
		// One-based: index 0 gives "z_pickuptmp1.jpg".
		pickupTempNameBuffer.append("z_pickup").append("tmp").append((index+1))
				.append(".jpg");
		return pickupTempNameBuffer.toString();
	}

	class AlbumZoomThread extends Thread {

		@Override
		public void run() {
			Logger.logInfo("OrderDetailActivity", "Thread zoom album image start run...");
			boolean result = false;
			if (!TextUtils.isEmpty(albumImagePath)
					&& FileUtils.fileExists(albumImagePath)) {
				result = ImageUtils.compressImageFile(albumImagePath,
						getCurrentPhotoPath(), NewOrderDetailActivity.this);
			}
			// The result goes back through handler, so the UI update runs where handler's looper
			// runs, not on this thread.
			Message msg = Message.obtain();
			msg.what = 65281;
			msg.obj = result;
			handler.sendMessage(msg);
			Logger.logInfo("OrderDetailActivity", "Thread zoom album image end.");
			super.run();
		}
	}

	class CameraZoomThread extends Thread {
		@Override
		public void run() {
			Logger.logInfo("OrderDetailActivity", "Thread zoom camera image start run...");
			boolean result = false;
			String cameraPath = getCameraImagePath();
			if (!TextUtils.isEmpty(cameraPath)
					&& FileUtils.fileExists(cameraPath)) {
				result = ImageUtils.compressImageFile(cameraPath,
						getCurrentPhotoPath(), NewOrderDetailActivity.this);
			}
			Message msg = Message.obtain();
			msg.what = 65281;
			msg.obj = result;
			handler.sendMessage(msg);
			Logger.logInfo("OrderDetailActivity", "Thread zoom camera image end.");
			super.run();
		}
	}
}
