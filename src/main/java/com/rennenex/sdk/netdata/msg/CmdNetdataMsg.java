package com.rennenex.sdk.netdata.msg;

import android.os.Handler;
import android.text.TextUtils;

/**
 * One command for CmdNetdataWorker: the URL and JSON text to post, the keys of the reply types,
 * and how the reply is read from and saved to the cache under dataId and partId.
 */
public class CmdNetdataMsg {
	public int seqId;
	public String userId;
	public String dataId;
	public int partId;
	public String cacheGroup;
	public String cmdUrl;
	public String cmdId;
	public String cmdData;
	public Handler handler;
	public boolean readCache;
	public long cacheVerNum;
	public long cacheValidTime;
	public boolean saveCache;
	public String defSecretKey;
	public boolean cmdCrypto;
	public String cmdSecretKey;
	public boolean cacheCrypto;
	public String cacheSecretKey;

	/**
	 * A command needs its name and URL; reading or saving the cache also needs dataId and
	 * cacheGroup.
	 */
	public boolean isValid() {
		if (TextUtils.isEmpty(cmdId) || TextUtils.isEmpty(cmdUrl)) {
			return false;
		}
		return !(readCache || saveCache) || (!TextUtils.isEmpty(dataId) && !TextUtils.isEmpty(cacheGroup));
	}

	public void copyFrom(CmdNetdataMsg from) {
		seqId = from.seqId;
		userId = from.userId;
		dataId = from.dataId;
		partId = from.partId;
		cacheGroup = from.cacheGroup;
		cmdUrl = from.cmdUrl;
		cmdId = from.cmdId;
		cmdData = from.cmdData;
		handler = from.handler;
		readCache = from.readCache;
		cacheVerNum = from.cacheVerNum;
		cacheValidTime = from.cacheValidTime;
		saveCache = from.saveCache;
		defSecretKey = from.defSecretKey;
		cmdCrypto = from.cmdCrypto;
		cmdSecretKey = from.cmdSecretKey;
		cacheCrypto = from.cacheCrypto;
		cacheSecretKey = from.cacheSecretKey;
	}
}
