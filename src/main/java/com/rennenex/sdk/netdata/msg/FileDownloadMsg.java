package com.rennenex.sdk.netdata.msg;

import android.os.Handler;
import android.text.TextUtils;

/**
 * Starts the download recorded in the download table under userId, type and dataId.
 */
public class FileDownloadMsg {
	public int seqId;
	public long groupId;
	public int groupIdx;
	public String userId;
	public int type;
	public String dataId;
	public Handler handler;

	public boolean isValid() {
		return userId != null && !TextUtils.isEmpty(dataId);
	}

	public void copyFrom(FileDownloadMsg from) {
		seqId = from.seqId;
		groupId = from.groupId;
		groupIdx = from.groupIdx;
		userId = from.userId;
		type = from.type;
		dataId = from.dataId;
		handler = from.handler;
	}
}
