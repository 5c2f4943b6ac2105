package com.rennenex.sdk.netdata.msg;

/**
 * Result of one command, posted to the caller's handler with what 32770. errorCode 0 is success,
 * 1 a request or reply type that is not allowed, 2 no reply or one without TYPE/DATA, 3 an
 * exception (connection, HTTP status of 400 and above, decoding).
 */
public class NetRequest {
	public int seqId;
	public String userId;
	public String dataId;
	public int partId;
	public String cacheGroup;
	public String cmdId;
	public int errorCode;
	public String errorMsg;
	public byte[] data;
	public boolean fromCache;
	public boolean saved;
	public long cacheVerNum = -1;
	public String cacheKey;
	public long cacheSaveTime;
	public long endTime;
	public long costTime;
}
