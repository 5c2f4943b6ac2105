package com.rennenex.sdk.netdata.msg;

/**
 * Progress or end of one file download, posted with what 32771. errorCode 0 is ok, 1 a record
 * without URL or save path, 2 an incomplete download, 3 an exception, 4 no record, 5 a record
 * in a status that may not start.
 */
public class RequestError {
	public int seqId;
	public long groupId;
	public int groupIdx;
	public String userId;
	public int type;
	public String dataId;
	public int errorCode;
	public String errorMsg;
	public String url;
	public String fileName;
	public String showName;
	public String savePath;
	public String saveFileName;
	public long currentSize;
	public long fileSize;
	public int status;
	public long statusTime;
	public long getTime;
}
