package com.rennenex.sdk.netdata.msg;

/**
 * Result of one image request, posted with what 32769. errorCode 1 is bad parameters, 2 a failed
 * download, 3 an exception. cachePath is the cached file; data holds the bytes only when the
 * request asked for them (retByteData).
 */
public class CmdCallback {
	public int seqId;
	public String userId;
	public long groupId;
	public int groupIdx;
	public String dataId;
	public int partId;
	public String cacheGroup;
	public String url;
	public int errorCode;
	public String errorMsg;
	public byte[] data;
	public boolean fromCache;
	public boolean hasCache;
	public int cacheSize;
	public String cachePath;
	public long cacheTime;
	public boolean retByteData;
	public long endTime;
	public long costTime;
}
