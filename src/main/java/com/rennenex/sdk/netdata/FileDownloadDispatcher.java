/*
 * Accepts download messages on a looper thread and, after checking the persisted download record,
 * hands each one to the first idle worker in a fixed pool of five. startLooper first resets
 * interrupted record statuses through DownloadDao, then starts the looper thread and waits until
 * its handler exists; enqueue posts messages to that handler. dispatch passes on only a request
 * whose record exists and has status 1, moving it to status 2 first. Every other case is answered
 * on the request's handler with message code 32771 and error code 1, 4 or 5.
 */
package com.rennenex.sdk.netdata;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.rennenex.sdk.download.DownloadDao;
import com.rennenex.sdk.download.DownloadRecord;
import com.rennenex.sdk.netdata.msg.FileDownloadMsg;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.rennenex.sdk.util.Logger;

import java.lang.ref.WeakReference;

public class FileDownloadDispatcher extends Thread {
	private final Object lock;
	private Service service;
	private Looper looper;
	private FileDispatchHandler handler;
	private FileDownloadWorker[] workers;
	
	public FileDownloadDispatcher(Service service)
	{
		lock = new Object();
		this.service = service;
		
		workers = new FileDownloadWorker[5];
		for(int i = 0; i < workers.length; i++)
		{
			workers[i] = new FileDownloadWorker(this.service, (i + ""));
		}
	}
	
	public void startLooper()
	{
		// Runs on every call, even when the looper already exists.
		DownloadDao.resetInterruptedStatus(service.getContentResolver());
		if(looper == null)
		{
			setDaemon(true);
			// run executes on a new thread wrapping this object, and the caller blocks on lock
			// until that thread has set looper and handler.
			new Thread(this).start();
			
			synchronized (lock) 
			{
				// Guards against spurious wakeups; an interrupt is swallowed and the wait resumes.
				while(looper == null)
				{
					try {
						lock.wait();
					} catch (InterruptedException e) {
						
					}
				}
			}
		}
	}

	@Override
	public void run() {
		try{
			synchronized (lock) 
			{
				Looper.prepare();
				looper = Looper.myLooper();
				handler = new FileDispatchHandler(this);
				lock.notifyAll();
			}
			
			Looper.loop();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void shutdown()
	{
		for(int i = 0; i < workers.length; i++)
		{
			workers[i].shutdown();
		}
		looper.quit();
		interrupt();
	}
	
	/**
	 * Returns false, and posts nothing, before startLooper has created the handler.
	 */
	public synchronized boolean enqueue(Message msg)
	{
		boolean enqueued = false;
		
		if(handler != null)
		{
			handler.sendMessage(msg);
			enqueued = true;
		}
		
		return enqueued;
	}
	
	/**
	 * Workers are tried in index order, and the first that accepts gets the request.
	 */
	private synchronized boolean tryDispatch(FileDownloadMsg request)
	{
		boolean dispatched = false;
		
		for(int i = 0; i < workers.length; i++)
		{
			if(workers[i].submit(request))
			{
				dispatched = true;
				break;
			}
		}
		
		return dispatched;
	}
	
	private void dispatch(Message msg)
	{
		final FileDownloadMsg request = (FileDownloadMsg)msg.obj;
		
		if(request.isValid())
		{
			DownloadRecord rec = new DownloadRecord();
			// query fills rec in place; the checks below treat an id of zero or less as no record
			// found.
			DownloadDao.query(service.getContentResolver(), request.userId, request.type, request.dataId, rec);
			Logger.logInfo("SDK_DATASERVICE", "getDownloadInfo : " + rec.toString());
			
			// only a record in status 1 may start; it is moved to status 2 before a worker takes it
			if(rec.id > 0l && rec.status == 1)
			{
				// Saving status 2 before dispatch lets the worker, which accepts only status 2,
				// process the record, and a second request for the same record then fails here
				// with error 5.
				rec.status = 2;
				DownloadDao.save(service.getContentResolver(), rec);
				
				// Retries every 500 ms until a worker is idle, blocking the looper thread and
				// every message queued behind this one.
				while(!tryDispatch(request))
				{
					Logger.logInfo("SDK_DATASERVICE", "FileDownloadService : " + "FNS not idle thread : " + msg.toString());
					SystemClock.sleep(500);
				}
			}
			else
			{
				RequestError result = new RequestError();
				result.seqId = request.seqId;
				result.groupId = request.groupId;
				result.groupIdx = request.groupIdx;
				result.userId = request.userId;
				result.type = request.type;
				result.dataId = request.dataId;
				
				// Error 4 when no record matched, error 5 when it exists but is not in status 1.
				if(rec.id <= 0l)
				{
					result.errorCode = 4;
					result.errorMsg = "下载记录不存在";
				}
				else
				{
					result.errorCode = 5;
					result.errorMsg = "下载记录不允许操作";
				}
				
				
				if(request.handler != null)
				{
					Message respMsg = Message.obtain();
					respMsg.what = 32771;
					respMsg.obj = result;
					request.handler.sendMessage(respMsg);
				}
				
				Logger.logError("SDK_DATASERVICE", "FileDownloadService : " + "FNS MsgFileDownload checkData error : " + result.toString());
			}
		}
		else
		{
			// A request that fails isValid gets error 1 without any record lookup.
			RequestError result = new RequestError();
			result.seqId = request.seqId;
			result.groupId = request.groupId;
			result.groupIdx = request.groupIdx;
			result.userId = request.userId;
			result.type = request.type;
			result.dataId = request.dataId;
			result.errorCode = 1;
			result.errorMsg = "";
			
			if(request.handler != null)
			{
				Message respMsg = Message.obtain();
				respMsg.what = 32771;
				respMsg.obj = result;
				request.handler.sendMessage(respMsg);
			}
			
			Logger.logInfo("SDK_DATASERVICE", "FileDownloadService : " + "FNS MsgFileDownload checkData error : " + result.toString());
		}
	}
	
	static class FileDispatchHandler extends Handler
	{
		WeakReference<FileDownloadDispatcher> owner;
		
		public FileDispatchHandler(FileDownloadDispatcher fns)
		{
			owner = new WeakReference<FileDownloadDispatcher>(fns);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			// The handler holds its dispatcher only weakly; dispatch runs on the looper thread.
			owner.get().dispatch(msg);
		}
	}
}
