/*
 * Holds the parameters of one image request: the user and group it belongs to, the URL to fetch,
 * the cache group and validity to check, whether to save and return the bytes, and the Handler
 * that gets the reply.
 */
package com.rennenex.sdk.netdata.msg;

import android.os.Handler;

/**
 * One image for ImgNetdataWorker: partId 1 asks for the original file, 0 for a reduced copy.
 */
public class ImgNetdataMsg {
	public int seqId;
	public String userId;
	public long groupId;
	public int groupIdx;
	public String dataId;
	public int partId;
	public String cacheGroup;
	public String dataUrl;
	public Handler handler;
	public boolean readCache;
	public long cacheValidVer;
	public long cacheValidTime;
	public boolean saveCache;
	public boolean retByteData;

	/**
	 * Copies field by field; the strings and the Handler become shared references, not new
	 * objects.
	 */
	public void copyFrom(ImgNetdataMsg from) {
		seqId = from.seqId;
		userId = from.userId;
		groupId = from.groupId;
		groupIdx = from.groupIdx;
		dataId = from.dataId;
		partId = from.partId;
		cacheGroup = from.cacheGroup;
		dataUrl = from.dataUrl;
		handler = from.handler;
		readCache = from.readCache;
		cacheValidVer = from.cacheValidVer;
		cacheValidTime = from.cacheValidTime;
		saveCache = from.saveCache;
		retByteData = from.retByteData;
	}
}
