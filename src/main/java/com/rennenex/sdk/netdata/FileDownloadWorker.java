/*
 * Downloads one file at a time on its own daemon thread, driven by the persisted download record
 * rather than by the request itself. Requests are handed over through a state guarded by lock:
 * submit moves 0 to 1 and copies the request into a reused object, and the run loop moves 1 to 2,
 * calls processDownload and returns to 0. processDownload reloads the record, resumes from the
 * size of any existing file, and fetches 100 KiB ranges when the size is known or the whole body
 * otherwise. It saves record progress after each write and posts RequestError results with message
 * code 32771 to the request's handler.
 */
package com.rennenex.sdk.netdata;

import android.app.Service;
import android.os.Message;
import android.text.TextUtils;

import com.rennenex.sdk.download.DownloadDao;
import com.rennenex.sdk.download.DownloadRecord;
import com.rennenex.sdk.netdata.msg.FileDownloadMsg;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.FileUtils;
import com.rennenex.sdk.util.HttpUtils;
import com.rennenex.sdk.util.Logger;
import com.rennenex.sdk.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FileDownloadWorker extends Thread {
	private final Object lock;
	private FileDownloadMsg request;
	private volatile boolean stopped;
	/**
	 * 0 idle, 1 submitted and waiting, 2 processing; read and written only under lock.
	 */
	private int state;
	private int count;
	private Service service;
	private String tag;
	
	public FileDownloadWorker(Service service, String tag)
	{
		lock = new Object();;
		this.service = service;
		stopped = false;
		this.tag = tag;
		state = 0;
		count = 0;
		request = new FileDownloadMsg();
		setDaemon(true);
		
		start();
	}
	
	private String getLogPrefix()
	{
		StringBuffer buff = new StringBuffer();
		
		buff.append("").append(tag).append("]")
			.append("(").append(count).append(") ");
		
		return buff.toString();
	}
	@Override
	public void run() {
		try{
			// An idle worker checks every 300 ms and rests 30 ms after each download; an interrupt
			// from shutdown during a sleep ends the loop through the catch.
			while(!stopped)
			{
				if(markProcessing())
				{
					count++;
					processDownload();
					markIdle();
					
					Thread.sleep(30);
				}
				else
				{
					Thread.sleep(300);
				}
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public boolean submit(FileDownloadMsg request)
	{
		boolean submit = false;
		
		synchronized (lock) 
		{
			// Only an idle worker accepts, and a false return makes the dispatcher try the next
			// worker.
			if(state == 0)
			{
				state = 1;
				this.request.copyFrom(request);
				submit = true;
			}
		}
		
		return submit;
	}
	
	public void shutdown()
	{
		stopped = true;
		interrupt();
	}
	
	private boolean markProcessing()
	{
		boolean doIt = false;
		
		synchronized (lock) 
		{
			if (state == 1) 
			{
				state = 2;
				doIt = true;
			}
		}
		
		return doIt;
	}
	
	private void markIdle()
	{
		synchronized (lock) 
		{
			state = 0;
		}
	}
	
	/**
	 * Returns the error code that is also sent in the final result: 0 success, 1 record lacking
	 * url, path or file name, 2 download incomplete or empty, 3 exception, 4 no record, 5 record
	 * not in status 2.
	 */
	private int processDownload()
	{
		Logger.logInfo("SDK_DATASERVICE", "FileDownloadService : " + getLogPrefix().toString()
						+ "getData : "
						+ request.toString());
				
		long sTime = System.currentTimeMillis();
		RequestError result = new RequestError();
		
		result.seqId = request.seqId;
		result.groupId = request.groupId;
		result.groupIdx = request.groupIdx;
		result.userId = request.userId;
		result.type = request.type;
		result.dataId = request.dataId;
		// 0 means success
		result.errorCode = 0;
		result.errorMsg = "";
		
		DownloadRecord rec = new DownloadRecord();
		try {
			// The record is read again here; the request supplies only the lookup keys, and url,
			// paths, sizes and status come from the record.
			DownloadDao.query(service.getContentResolver(), request.userId, request.type, request.dataId, rec);
			Logger.logInfo("SDK_DATASERVICE", "getDownloadInfo : " + rec.toString());
			
			if(rec.id > 0)
			{
				// status 2: queued by the dispatcher, 3: downloading, 4: finished, 5: failed
				if(rec.status == 2)
				{
					if(!TextUtils.isEmpty(rec.url) && !TextUtils.isEmpty(rec.savePath) && !TextUtils.isEmpty(rec.saveFileName))
					{
						String fullPath = PathUtils.joinPath(rec.savePath, rec.saveFileName);
						
						File tmpfile = new File(fullPath);
						// To resume, an existing file's length becomes the start offset; without a
						// file, progress and elapsed time restart from zero.
						if(tmpfile.exists() && !tmpfile.isDirectory())
						{
							rec.currentSize = tmpfile.length();
						}
						else
						{
							rec.currentSize = 0;
							rec.getTime = 0;
						}
						// An unknown size, or a file already at least that size, restarts from 0
						// and asks the server for the length; e.g. fileSize 500 with a 500-byte
						// file on disk restarts the download.
						if(rec.fileSize <= 0 || rec.currentSize >= rec.fileSize)
						{
							rec.currentSize = 0;
							rec.getTime = 0;
							rec.fileSize = HttpUtils.getContentLength(rec.url);
						}
							
						rec.status = 3;
						rec.statusTime = System.currentTimeMillis();
						rec.updateTime = System.currentTimeMillis();
						DownloadDao.save(service.getContentResolver(), rec);
							
						// A positive length enables ranged download, while zero or less falls back
						// to a single GET.
						if(rec.fileSize > 0)
						{
							int errCount = 0;
							// Three failed or empty range fetches end the loop; errCount is not
							// reset after a success, so failures count across the whole download.
							while (!stopped && errCount < 3) 
							{
								long from = rec.currentSize;
								// Ranges are inclusive and 102400 bytes long; e.g. with fileSize
								// 250000 the chunks are 0-102399, 102400-204799 and 204800-249999.
								long to = rec.currentSize + 100 * 1024 - 1;
								if(to >= rec.fileSize)
								{
									to = rec.fileSize - 1;
								}
								
								byte[] content = HttpUtils.downloadRange(rec.url, from, to);
								if(content != null && content.length > 0)
								{
									File newFile = FileUtils.createFile(fullPath);
									FileOutputStream out = null;
									// Offset 0 truncates any old file, and later chunks append.
									if(rec.currentSize == 0)
									{
										out = new FileOutputStream(newFile, false);
									}
									else
									{
										out = new FileOutputStream(newFile, true);
									}
									out.write(content);
									out.flush();
									out.close();
									
									rec.currentSize += content.length;
									if(rec.currentSize < rec.fileSize)
									{
										rec.status = 3;
									}
									else
									{
										rec.status = 4;
									}
									rec.statusTime = System.currentTimeMillis();
									
									// getTime grows by the time spent on each chunk, and sTime is
									// reset below so the same interval is not counted twice.
									rec.getTime += (System.currentTimeMillis() - sTime);
									rec.updateTime = System.currentTimeMillis();
									DownloadDao.save(service.getContentResolver(), rec);
									
									result.url = rec.url;
									result.fileName = rec.fileName;
									result.showName = rec.showName;
									result.savePath = rec.savePath;
									result.saveFileName = rec.saveFileName;
									result.currentSize = rec.currentSize;
									result.fileSize = rec.fileSize;
									result.status = rec.status;
									result.statusTime = rec.statusTime;
									result.getTime = rec.getTime;
									sTime = System.currentTimeMillis();
									
									
									// The last chunk breaks before the progress message, so
									// completion is reported only by the final result after the
									// loop.
									if(rec.currentSize >= rec.fileSize)
									{
										break;
									}
									
									// Each completed chunk short of the end posts a progress
									// result with status 3.
									if(request.handler != null)
									{
										Message msg = Message.obtain();
										msg.what = 32771;
										msg.obj = result;
										request.handler.sendMessage(msg);
									}
								}
								else
								{
									errCount++;
								}
							}
							
							// Stopped by shutdown or by three failures before reaching fileSize,
							// the record is marked 5 and the result gets error 2.
							if(rec.currentSize < rec.fileSize)
							{
								rec.status = 5;
								rec.statusTime = System.currentTimeMillis();
								rec.updateTime = System.currentTimeMillis();
								DownloadDao.save(service.getContentResolver(), rec);
								
								result.errorCode = 2;
								result.errorMsg = "";
							}
						}
						else
						{
							// Whole-body download; the received length becomes both the current
							// and the total size.
							byte[] content = HttpUtils.httpGet(rec.url);
							if(content != null && content.length > 0)
							{
								File newFile = FileUtils.createFile(fullPath);
								FileOutputStream out = new FileOutputStream(newFile, false);
								out.write(content);
								out.flush();
								out.close();
								
								rec.currentSize = content.length;
								rec.fileSize = content.length;
								rec.status = 4;
								rec.statusTime = System.currentTimeMillis();
								
								rec.getTime = System.currentTimeMillis() - sTime;
								rec.updateTime = System.currentTimeMillis();
								DownloadDao.save(service.getContentResolver(), rec);
								
								result.url = rec.url;
								result.fileName = rec.fileName;
								result.showName = rec.showName;
								result.savePath = rec.savePath;
								result.saveFileName = rec.saveFileName;
								result.currentSize = rec.currentSize;
								result.fileSize = rec.fileSize;
								result.status = rec.status;
								result.statusTime = rec.statusTime;
								result.getTime = rec.getTime;
							}
							else
							{
								rec.status = 5;
								rec.statusTime = System.currentTimeMillis();
								rec.updateTime = System.currentTimeMillis();
								DownloadDao.save(service.getContentResolver(), rec);
								
								result.errorCode = 2;
								result.errorMsg = "";
							}
						}
					}
					else
					{
						// A record lacking url, save path or file name is marked failed with error
						// 1.
						rec.status = 5;
						rec.statusTime = System.currentTimeMillis();
						rec.updateTime = System.currentTimeMillis();
						DownloadDao.save(service.getContentResolver(), rec);
						
						result.errorCode = 1;
						result.errorMsg = "记录数据不正确";
					}
				}
				else
				{
					result.errorCode = 5;
					result.errorMsg = "记录状态不正确";
				}
			}
			else
			{
				result.errorCode = 4;
				result.errorMsg = "下载记录不存在";
			}
		} catch (Exception e) {
			// A record that was found is marked failed, so an exception does not leave it in
			// status 2 or 3.
			if(rec.id > 0l)
			{
				rec.status = 5;
				rec.statusTime = System.currentTimeMillis();
				rec.updateTime = System.currentTimeMillis();
				DownloadDao.save(service.getContentResolver(), rec);
			}
			
			result.errorCode = 3;
			result.errorMsg = e.getMessage();
			e.printStackTrace();
		}
		
		
		// Sent in every outcome, after any progress messages.
		if(request.handler != null)
		{
			Message msg = Message.obtain();
			msg.what = 32771;
			msg.obj = result;
			request.handler.sendMessage(msg);
		}
		
		if(result.errorCode == 0)
		{
			Logger.logInfo("SDK_DATASERVICE", "FileDownloadService : " + getLogPrefix().toString() 
					+ "getData end : " 
					+ result.toString());
		}
		else
		{
			Logger.logError("SDK_DATASERVICE", "FileDownloadService : " + getLogPrefix().toString() 
					+ "getData error : " 
					+ result.toString());
		}
		
		return result.errorCode;
	}
	
}
