/*
 * Downloads images on a single background thread, keeps the original bytes in a local cache and
 * can derive a reduced JPEG from them, then reports the outcome to a handler. A caller hands one
 * request to submit, which copies it into the shared msg field; run claims it, runs fetchImage,
 * and releases the slot. The state field, guarded by lock, makes the slot hold at most one request
 * at a time: submit needs 0, claimTask moves 1 to 2, and releaseTask returns to 0. fetchImage
 * first makes sure the original is cached (part 1) and then returns either that original or a
 * derived part 0 built from it.
 */
package com.rennenex.sdk.netdata;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;

import java.io.File;

import com.rennenex.sdk.cache.CacheInfo;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.cache.CacheProvider;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.ImgNetdataMsg;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.HttpUtils;
import com.rennenex.sdk.util.ImageUtils;
import com.rennenex.sdk.util.Logger;

public class ImgNetdataWorker extends Thread {
	/**
	 * Guards state and the copy into msg, so a submission never overlaps a claim.
	 */
	private final Object lock = new Object();
	private Service service;
	private volatile boolean stopped = false;
	private String tag;
	// 0: 空闲, 1: 已提交任务, 2: 正在处理
	private int state = 0;
	/**
	 * Counts claimed tasks; only the worker thread changes it, and it appears in every log prefix.
	 */
	private int counter = 0;
	/**
	 * One reused request object; submit overwrites it only while state is 0, so fetchImage reads
	 * it undisturbed.
	 */
	private ImgNetdataMsg msg;

	public ImgNetdataWorker(Service service, String tag) {
		this.service = service;
		this.stopped = false;
		this.tag = tag;
		this.state = 0;
		this.counter = 0;
		msg = new ImgNetdataMsg();
		// The thread starts inside the constructor, so it is polling as soon as the object exists.
		this.setDaemon(true);
		this.start();
	}

	private String buildLogPrefix() {
		StringBuffer sb = new StringBuffer();
		sb.append("INT[").append(tag).append("]");
		sb.append("(").append(counter).append(") ");
		return sb.toString();
	}

	@Override
	public void run() {
		try {
			// Polls every 300 ms while idle and waits 30 ms after each task; an interrupt from
			// shutdown ends the loop through the catch.
			while (!stopped) {
				if (claimTask()) {
					counter++;
					fetchImage();
					// Returns the slot to 0 once fetchImage has returned; a further submit is
					// accepted only after this.
					releaseTask();
					Thread.sleep(30);
				} else {
					Thread.sleep(300);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false without copying anything if a task is already pending or running, so the
	 * caller must retry later.
	 */
	public boolean submit(ImgNetdataMsg data) {
		boolean result = true;
		synchronized (lock) {
			if (state == 0) {
				state = 1;
				msg.copyFrom(data);
			} else {
				result = false;
			}
			return result;
		}
	}

	public void shutdown() {
		stopped = true;
		this.interrupt();
	}

	private boolean claimTask() {
		boolean result = true;
		synchronized (lock) {
			if (state == 1) {
				state = 2;
			} else {
				result = false;
			}
			return result;
		}
	}

	private void releaseTask() {
		synchronized (lock) {
			state = 0;
		}
	}

	/**
	 * Returns the callback's error code: 0 success, 1 bad partId or cache flags, 2 download failed
	 * or empty, 3 exception; run ignores it.
	 */
	private int fetchImage() {
		Logger.logInfo("SDK_DATASERVICE", "ImgNetdataService : " + buildLogPrefix()+ "getData : " + msg.toString());
		long curT = System.currentTimeMillis();
		CmdCallback callback = new CmdCallback();
		callback.seqId = msg.seqId;
		callback.userId = msg.userId;
		callback.groupId = msg.groupId;
		callback.groupIdx = msg.groupIdx;
		callback.dataId = msg.dataId;
		callback.partId = msg.partId;
		callback.cacheGroup = msg.cacheGroup;
		callback.url = msg.dataUrl;
		callback.errorCode = 0;
		callback.errorMsg = "";
		callback.data = null;
		callback.fromCache = false;
		callback.hasCache = false;
		callback.cacheSize = -1;
		callback.cachePath = "";
		callback.cacheTime = -1;
		callback.retByteData = msg.retByteData;
		CacheInfo cacheInfo = new CacheInfo();
		try {
			// Example: partId 0 with readCache true but saveCache false is rejected with code 1,
			// because part 0 is built from the cached original.
			if ((msg.partId > 1 || msg.partId < 0) || (msg.partId == 0 && (!msg.readCache || !msg.saveCache))) {
				// partid 只能为0或1，且partid为0时，必须存在本地缓存和保存缓存
				callback.errorCode = 1;
				callback.errorMsg = "NetDataUtils.getImage() partid and readcache,savecache fail!";
			} else {
				// A hit needs a valid cache record for part 1 and a file path from CacheManager;
				// otherwise the image is downloaded again.
				boolean isCacheHit = false;
				if (msg.readCache) {
					// 获取本地缓存信息
					CacheProvider.query(service.getContentResolver(),
							1, msg.userId, msg.dataId, 1,
							cacheInfo);
					Logger.logInfo("SDK_DATASERVICE", "getCacheInfo org: "
							+ cacheInfo.toString());
					if (cacheInfo.isValid(msg.cacheValidVer, msg.cacheValidTime)) {
						String path = CacheManager.getInstance().getPath(
								msg.cacheGroup, cacheInfo.cacheKey);
						if (path != null) {
							isCacheHit = true;
						}
					}
				}
				byte[] data = null;
				if (!isCacheHit) {
					// 缓存不存在,重新连接数据
					data = HttpUtils.httpGet(msg.dataUrl);
					if (data != null && data.length > 0) {
						// 成功连接，保存到缓存
						if (msg.saveCache) {
							cacheInfo.type = 1;
							cacheInfo.id = 0L;
							cacheInfo.userId = msg.userId;
							cacheInfo.dataId = msg.dataId;
							cacheInfo.partId = 1;
							cacheInfo.extra = "";
							cacheInfo.dataSize = data.length;
							// The original is always stored under the key dataId_1, whatever
							// partId was asked for.
							cacheInfo.cacheKey = cacheInfo.dataId + "_" + cacheInfo.partId;
							cacheInfo.updateTime = System.currentTimeMillis();

							Logger.logInfo("SDK_DATASERVICE",
									"setCacheInfo org: " + cacheInfo.toString());
							CacheProvider.save(service.getContentResolver(),
									1, cacheInfo);
							CacheManager.getInstance().put(
									msg.cacheGroup, cacheInfo.cacheKey, data);
						}
					} else {
						// 连接不成功，且缓存不存在
						callback.errorCode = 2;
						callback.errorMsg = "网络异常,读取数据失败！";
					}
				}
				if (callback.errorCode == 0) {
					if (msg.partId == 1) {
						// 请求原始缓存信息,不需要调整压缩比活缩略比
						callback.fromCache = isCacheHit;
						if (msg.retByteData) {
							// On a cache hit nothing was downloaded, so the bytes are read back
							// from the cache only when the caller asked for them.
							if (data == null) {
								// 缓存命中，直接读取原始文件
								data = CacheManager.getInstance().getBytes(
										msg.cacheGroup, cacheInfo.cacheKey);
							}
						}
						if (msg.retByteData) {
							callback.data = data;
						}
						if (msg.saveCache) {
							callback.cacheSize = cacheInfo.dataSize;
							callback.cachePath = CacheManager.getInstance().getPath(
									msg.cacheGroup, cacheInfo.cacheKey);
							callback.cacheTime = cacheInfo.updateTime;
							callback.hasCache = true;
						}
					} else if (msg.partId == 0) {
						// 由原始图生成压缩后的图片
						CacheInfo newCacheInfo = new CacheInfo();
						CacheProvider.query(service.getContentResolver(),
								1, msg.userId,
								msg.dataId, msg.partId, newCacheInfo);
						Logger.logInfo("SDK_DATASERVICE", "getCacheInfo: " + newCacheInfo.toString());
						if (newCacheInfo.isValid(msg.cacheValidVer, msg.cacheValidTime)) {
							String path = CacheManager.getInstance()
									.getPath(msg.cacheGroup, newCacheInfo.cacheKey);
							if (path != null) {
								callback.fromCache = true;
							}
						}
						if (!callback.fromCache) {
							newCacheInfo.type = 1;
							newCacheInfo.id = 0L;
							newCacheInfo.userId = msg.userId;
							newCacheInfo.dataId = msg.dataId;
							newCacheInfo.partId = msg.partId;
							newCacheInfo.extra = "";
							newCacheInfo.cacheKey = newCacheInfo.dataId + "_" + newCacheInfo.partId;
							// Reads the original through cacheInfo's key, which the part-1 query
							// filled on a hit or which was set to dataId_1 after download.
							String path = CacheManager.getInstance().getPath(msg.cacheGroup, cacheInfo.cacheKey);
							String savePath = CacheManager.getInstance().putPath(msg.cacheGroup, newCacheInfo.cacheKey);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// The first decode only reads the dimensions into opts, so
							// inSampleSize can be chosen before pixels are loaded.
							opts.inJustDecodeBounds = true;
							Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
							opts.inJustDecodeBounds = false;
							Bitmap bitmapTmp = null;
							if (opts.outWidth > 600) { // 如果大于600进行压缩
													
								// Example: a width of 1300 gives 1300 / 600 + 1 = 3, asking the
								// decoder to shrink each side by about a third.
								opts.inSampleSize = (opts.outWidth / 600) + 1; // 估计比例
								// 采样率是图片的长，宽都缩小为原来的1/inSampleSize
							} else {
								opts.inSampleSize = 1;
							}
							bitmap = BitmapFactory.decodeFile(path, opts);// 得到真实的图片资源

							double wb = (double) bitmap.getWidth()
									/ bitmap.getHeight();
							// Images narrower than 3:4 are cut to a top region of height width /
							// 0.75; for a width of 450 that gives 600 rows.
							if (wb < 0.75) { // 高度较大，强制调整

								int w = bitmap.getWidth();
								int h = (int) Math.floor(bitmap.getWidth() / 0.75);

								// When the width in opts exceeds 480, the cropped region is scaled
								// to exactly 480 by 640; otherwise it is only cropped.
								if (opts.outWidth > 480) {
									int sw = 480;
									int sh = 640;
									Matrix matrix = new Matrix();
									matrix.postScale(
											(float) sw / w,
											(float) sh / h);

									bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0,
											w,
											h, matrix,
											true);
								} else {
									bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0,
											w,
											h);
								}
								FileUtils.writeBytes(savePath, ImageUtils
										.compressToBytes(bitmapTmp,Bitmap.CompressFormat.JPEG,70));
							} else {
								// Wider images keep their ratio; they are scaled so the longer
								// side is 480 only when the width in opts exceeds 480.
								if (opts.outWidth > 480) {
									bitmapTmp = ImageUtils.scaleBitmapToMaxSide(bitmap, 480); 
									FileUtils.writeBytes(savePath, ImageUtils
											.compressToBytes(bitmapTmp,Bitmap.CompressFormat.JPEG,70));
								} else {
									FileUtils.writeBytes(savePath, ImageUtils
											.compressToBytes(bitmap,Bitmap.CompressFormat.JPEG,70));
								}
							}
							if (bitmapTmp != null && !bitmapTmp.isRecycled()) {
								bitmapTmp.recycle();
							}

							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}

							// 缓存该记录
							newCacheInfo.dataSize = (int) new File(savePath).length();
							newCacheInfo.updateTime = System.currentTimeMillis();
							Logger.logInfo("SDK_DATASERVICE",
									"setCacheInfo : "
											+ newCacheInfo.toString());

							CacheProvider.save(service.getContentResolver(),
									1,
									newCacheInfo);
						}
						if (callback.errorCode == 0) {
							if (callback.retByteData) {
								callback.data = CacheManager.getInstance()
										.getBytes(msg.cacheGroup, newCacheInfo.cacheKey);
							}
							callback.cacheSize = newCacheInfo.dataSize;
							callback.cachePath = CacheManager.getInstance().getPath(
									msg.cacheGroup, newCacheInfo.cacheKey);
							callback.cacheTime = newCacheInfo.updateTime;
							callback.hasCache = true;
						}
					} else {
						// 未知错误的partid
						callback.errorCode = 1;
						callback.errorMsg = "NetDataUtils.getImage() partid fail!";
					}
				}
			}

		} catch (Exception e) {
			// Any exception, such as a decode or file error, is turned into code 3 with the
			// exception message.
			callback.errorCode = 3;
			callback.errorMsg = e.getMessage();
			e.printStackTrace();
		}
		callback.endTime = System.currentTimeMillis();
		callback.costTime = callback.endTime - curT;
		// Drops the bytes when the caller did not ask for them, so the message carries only the
		// cache path and metadata.
		if (!callback.retByteData) {
			callback.data = null;
		}
		if (msg.handler != null) {
			Message message = Message.obtain();
			// The callback goes out with a fixed what code; with no handler set the result is only
			// logged.
			message.what = 32769;
			message.obj = callback;
			msg.handler.sendMessage(message);
		}

		if (callback.errorCode == 0) {
			Logger.logInfo("SDK_DATASERVICE", "ImgNetdataService : "
					+ buildLogPrefix() + "getData end : " + callback.toString());
		} else {
			Logger.logError("SDK_DATASERVICE", "ImgNetdataService : "
					+ buildLogPrefix() + "getData error : "
					+ callback.toString());
		}
		return callback.errorCode;
	}
}
