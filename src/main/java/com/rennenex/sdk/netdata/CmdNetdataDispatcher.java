/*
 * Accepts command messages on a looper thread and hands each one to the first idle worker in a
 * fixed pool of five, blocking that looper until one accepts. The caller constructs it, calls
 * startLooper, which waits until the looper thread has created its handler, and then posts
 * messages through enqueue. The handler calls dispatch, which checks the request and either
 * assigns it or replies at once to the request's handler with message code 32770 and error code 1.
 * shutdown stops the workers and quits the looper.
 */
package com.rennenex.sdk.netdata;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.rennenex.sdk.netdata.msg.CmdNetdataMsg;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.Logger;

import java.lang.ref.WeakReference;

public class CmdNetdataDispatcher extends Thread {
	private final Object lock;
	private Service service;
	private Looper looper;
	private CmdDispatchHandler handler;
	private CmdNetdataWorker[] workers;
	
	public CmdNetdataDispatcher(Service service)
	{
		lock = new Object();
		this.service = service;
		
		// Each worker starts its own thread in its constructor, so all five are polling before
		// startLooper is called.
		workers = new CmdNetdataWorker[5];
		for(int i = 0; i < workers.length; i++)
		{
			workers[i] = new CmdNetdataWorker(this.service, (i + ""));
		}
	}
	
	public void startLooper()
	{
		if(looper == null)
		{
			setDaemon(true);
			// run executes on a new thread wrapping this object, and the caller then blocks on
			// lock until that thread has set looper and handler, so enqueue called right after
			// startLooper finds a handler.
			new Thread(this).start();
			
			synchronized (lock) 
			{
				// The loop guards against spurious wakeups; an interrupt is swallowed and the wait
				// resumes.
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
				handler = new CmdDispatchHandler(this);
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
	 * Returns false, and posts nothing, when called before startLooper has created the handler.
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
	 * Scans the workers in index order and stops at the first that accepts, so lower-index workers
	 * get work first.
	 */
	private synchronized boolean tryDispatch(CmdNetdataMsg request)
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
		final CmdNetdataMsg request = (CmdNetdataMsg)msg.obj;
		
		if(request.isValid())
		{
			// Retries every 500 ms until a worker is idle; meanwhile the looper thread is blocked
			// and later messages wait in its queue.
			while(!tryDispatch(request))
			{
				Logger.logWarn("SDK_DATASERVICE", "CmdNetdataService : " + "CNS not idle thread : " + msg.toString());
				SystemClock.sleep(500);
			}
		}
		else
		{
			NetRequest result = new NetRequest();
			result.seqId = request.seqId;
			result.userId = request.userId;
			result.dataId = request.dataId;
			result.cacheGroup = request.cacheGroup;
			result.cmdId = request.cmdId;
			result.errorCode = 1;
			result.errorMsg = "";
			result.data = null;
			result.fromCache = false;
			result.saved = false;
			result.endTime = System.currentTimeMillis();
			result.costTime = 0;
			
			if(request.handler != null)
			{
				Message respMsg = Message.obtain();
				respMsg.what = 32770;
				respMsg.obj = result;
				request.handler.sendMessage(respMsg);
			}
			
			Logger.logError("SDK_DATASERVICE", "CmdNetdataService : " + "CNS MsgCmdNetdata checkData error : " + result.toString());
		}
	}
	
	static class CmdDispatchHandler extends Handler
	{
		WeakReference<CmdNetdataDispatcher> owner;
		
		public CmdDispatchHandler(CmdNetdataDispatcher cns)
		{
			owner = new WeakReference<CmdNetdataDispatcher>(cns);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			// The handler holds its dispatcher only weakly; dispatch runs on the looper thread.
			owner.get().dispatch(msg);
		}
	}
}
