package com.rennenex.sdk.download;

/**
 * One row of the download table. status: 1 ready, 2 queued, 3 downloading, 4 finished,
 * 5 failed.
 */
public class DownloadRecord {
	public long id;
	public int status;
	public String url;
	public String fileName;
	public String showName;
	public String savePath;
	public String saveFileName;
	public long currentSize;
	public long fileSize;
	public long getTime;
	public long statusTime;
	public long updateTime;
}
