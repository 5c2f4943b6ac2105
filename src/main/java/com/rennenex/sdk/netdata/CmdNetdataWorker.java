/*
 * Runs one command request at a time on its own daemon thread. It polls for a submitted request,
 * tries the cache indexed through the content provider, and otherwise posts the command over HTTP,
 * unpacks and decodes the response, optionally stores it in the cache, and posts a NetRequest
 * result to the request's handler. A three-value state guarded by lock hands requests over: submit
 * moves 0 to 1 and copies the request into one reused object, and the run loop moves 1 to 2 before
 * processing and back to 0 afterwards. Because submit only accepts at 0, it cannot overwrite a
 * request that is being processed.
 */
package com.rennenex.sdk.netdata;

import android.app.Service;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.rennenex.sdk.cache.CacheInfo;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.cache.CacheProvider;
import com.rennenex.sdk.netdata.msg.CmdNetdataMsg;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.AesUtil;
import com.rennenex.sdk.util.HttpUtils;
import com.rennenex.sdk.util.Logger;

import java.io.UnsupportedEncodingException;

public class CmdNetdataWorker extends Thread {
	private final Object lock;
	private CmdNetdataMsg request;
	private volatile boolean stopped;
	/**
	 * 0 idle, 1 submitted and waiting, 2 processing; read and written only under lock.
	 */
	private int state;
	/**
	 * Number of requests taken so far; used only in the log prefix.
	 */
	private int count;
	private Service service;
	private String tag;
	
	public CmdNetdataWorker(Service service, String tag)
	{
		lock = new Object();;
		this.service = service;
		stopped = false;
		this.tag = tag;
		state = 0;
		count = 0;
		// One instance reused for every request; submit copies fields into it instead of keeping
		// the caller's object.
		request = new CmdNetdataMsg();
		setDaemon(true);
		
		// The thread starts in the constructor, so the worker polls as soon as it exists.
		start();
	}
	
	private String getLogPrefix()
	{
		StringBuffer buff = new StringBuffer();
		
		buff.append("CNT[").append(tag).append("]")
			.append("(").append(count).append(") ");
		
		return buff.toString();
	}
	@Override
	public void run() {
		try{
			// An idle worker checks every 300 ms and rests 30 ms after each request, so a
			// submitted request may wait up to about 300 ms before it starts.
			while(!stopped)
			{
				if(markProcessing())
				{
					count++;
					processRequest();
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
	
	public boolean submit(CmdNetdataMsg request)
	{
		boolean submit = false;
		
		synchronized (lock) 
		{
			// Only an idle worker accepts; a false return makes the dispatcher try the next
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
	 * Returns the error code that is also sent in the result: 0 success, 1 unknown or unusable
	 * response type, 2 response without type or data, 3 any exception.
	 */
	private int processRequest()
	{
		long sTime = System.currentTimeMillis();
		NetRequest result = new NetRequest();
		
		result.seqId = request.seqId;
		result.userId = request.userId;
		result.dataId = request.dataId;
		result.partId = request.partId;
		result.cacheGroup = request.cacheGroup;
		result.cmdId = request.cmdId;
		// 0 means success
		result.errorCode = 0;
		result.errorMsg = "";
		result.data = null;
		result.fromCache = false;
		result.saved = false;
		result.cacheVerNum = -1;
		result.cacheKey = "";
		result.cacheSaveTime = -1;
		
		CacheInfo cacheInfo = new CacheInfo();
		
		// this command only waits partId milliseconds
		if(!TextUtils.isEmpty(request.cmdId) && request.cmdId.equalsIgnoreCase("my_on_time"))
		{
			// A non-positive partId returns at once; either way the reply reports success with no
			// data.
			if(request.partId > 0)
			{
				SystemClock.sleep(request.partId);
			}
		}
		else
		{
			try {
				if(request.readCache)
				{
					// query fills cacheInfo in place; isValid then decides, from the requested
					// version and validity time, whether the entry may be used.
					CacheProvider.query(service.getContentResolver(), 0, request.userId, request.dataId, request.partId, cacheInfo);
					Logger.logInfo("SDK_DATASERVICE", "getCacheInfo : " + cacheInfo.toString());
					
					if(cacheInfo.isValid(request.cacheVerNum, request.cacheValidTime))
					{
						result.data = CacheManager.getInstance().getBytes(request.cacheGroup, cacheInfo.cacheKey);
						if(result.data != null)
						{
							if(request.cacheCrypto)
							{
								// When cacheCrypto is set, cached bytes are stored as AES text, so
								// they are decrypted with cacheSecretKey before use.
								result.data = AesUtil.decrypt(request.cacheSecretKey, new String(result.data)).getBytes();
							}
							result.cacheVerNum = cacheInfo.verNum;
							result.cacheKey = cacheInfo.cacheKey;
							result.cacheSaveTime = cacheInfo.updateTime;
							result.fromCache = true;
							
							Logger.logInfo("SDK_DATASERVICE", "use_cache : " + cacheInfo.toString());
						}
					}
				}
				
				// Reached when cache reading is off, the entry is invalid, or the cached bytes
				// were missing.
				if(result.data == null)
				{
					String cmdData = request.cmdData;
					if(request.cmdCrypto)
					{
						cmdData = AesUtil.encrypt(request.cmdSecretKey, request.cmdData);
					}
					
					Logger.logInfo("SDK_DATASERVICE", request.cmdUrl);
					
					// The body wraps the command text, encrypted if cmdCrypto is set, in REQ tags;
					// the response is parsed for TYPE and DATA tags.
					byte[] respData = HttpUtils.httpPost(request.cmdUrl, "<REQ>"+cmdData+"</REQ>");
					String cmdType = parseType(respData);
					result.data = parseData(respData);
					
					// The type picks the key: 0 uses defSecretKey, 1 uses cmdSecretKey and is
					// error 1 unless cmdCrypto is set, 2 means plain Base64. For example a
					// response with <TYPE>2</TYPE><DATA>aGk=</DATA> yields the bytes of "hi".
					if(cmdType != null && result.data != null && result.data.length > 0)
					{
						String secretKey = "";
						if(cmdType.equalsIgnoreCase("0"))
						{
							secretKey = request.defSecretKey;
						}
						else if(cmdType.equalsIgnoreCase("1"))
						{
							if(request.cmdCrypto)
							{
								secretKey = request.cmdSecretKey;
							}
							else
							{
								result.errorCode = 1;
								result.errorMsg = "";
							}
						}
						else if(cmdType.equalsIgnoreCase("2"))
						{
							// no key: the data is only Base64 encoded
						}
						else
						{
							result.errorCode = 1;
							result.errorMsg = "";
						}
						
						if(result.errorCode == 0)
						{
							String respString = new String(result.data);
							// An empty key, as for type 2 or for type 0 with an empty
							// defSecretKey, falls through to Base64 decoding.
							if(!TextUtils.isEmpty(secretKey))
							{
								result.data = AesUtil.decrypt(secretKey, respString).getBytes();
							}
							else
							{
								result.data = Base64.decode(respString, Base64.DEFAULT);;
							}
							
							if(request.saveCache)
							{
								cacheInfo.dataSize = 0;
								cacheInfo.userId = request.userId;
								cacheInfo.type = 0;
								cacheInfo.dataId = request.dataId;
								cacheInfo.partId = request.partId;
								cacheInfo.extra = "";
								cacheInfo.verNum = -1l;
								// The cache key joins dataId and partId with an underscore, e.g.
								// dataId "news" and partId 3 give "news_3"; the entry is saved
								// with version -1 and the current time.
								cacheInfo.cacheKey = request.dataId + "_" + cacheInfo.partId;
								cacheInfo.updateTime = System.currentTimeMillis();
								
								Logger.logInfo("SDK_DATASERVICE", "setCacheInfo : " + cacheInfo.toString());
								
								CacheProvider.save(service.getContentResolver(), 0, cacheInfo);
								
								if(request.cacheCrypto)
								{
									// The stored copy is re-encrypted with cacheSecretKey to match
									// the decryption on the read path, while result.data stays
									// decoded.
									String respStr = AesUtil.encrypt(request.cacheSecretKey, new String(result.data));
									CacheManager.getInstance().put(request.cacheGroup, cacheInfo.cacheKey, respStr.getBytes());
								}
								else
								{
									CacheManager.getInstance().put(request.cacheGroup, cacheInfo.cacheKey, result.data);
								}
								
								result.cacheVerNum = cacheInfo.verNum;
								result.cacheKey = cacheInfo.cacheKey;
								result.cacheSaveTime = cacheInfo.updateTime;
								result.saved = true;
							}
						}
					}
					else
					{
						result.errorCode = 2;
						result.errorMsg = "";
					}
				}
			} catch (Exception e) {
				// Any exception from cache, crypto or HTTP becomes error 3 with its message, and
				// the result is still sent below.
				result.errorCode = 3;
				result.errorMsg = e.getMessage();
				e.printStackTrace();
			}
		}
		
		result.endTime = System.currentTimeMillis();
		result.costTime = result.endTime - sTime;
		
		// Without a handler the result is only logged.
		if(request.handler != null)
		{
			Message msg = Message.obtain();
			msg.what = 32770;
			msg.obj = result;
			request.handler.sendMessage(msg);
		}
		
		if(result.errorCode == 0)
		{
			Logger.logInfo("SDK_DATASERVICE", "CmdNetdataService : " + getLogPrefix().toString() 
					+ "getData end : " 
					+ result.toString());
		}
		else
		{
			Logger.logError("SDK_DATASERVICE", "CmdNetdataService : " + getLogPrefix().toString() 
					+ "getData error : " 
					+ result.toString());
		}
		
		return result.errorCode;
	}
	
	/**
	 * Returns the text between the last <TYPE> and the last </TYPE>, e.g. "1" for
	 * "<TYPE>1</TYPE>". It returns null when the bytes are null or empty, when either tag is
	 * missing, or when the closing tag comes before the opening one.
	 */
	public String parseType(byte[] respData)
	{
		String cmdType = null;
		
		if(respData != null)
		{
			String respStr = "";
			try {
				respStr = new String(respData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				return cmdType;
			}
			
			if(!TextUtils.isEmpty(respStr))
			{
				String s1 = "<TYPE>";
				String s2 = "</TYPE>";
				
				int i1 = respStr.lastIndexOf(s1);
				if(i1 >= 0)
				{
					int i2 = respStr.lastIndexOf(s2);
					if(i2 >= 0 && i1 <= i2)
					{
						cmdType = respStr.substring(i1 + s1.length(), i2);
					}
				}
			}
		}
		
		return cmdType;
	}
	
	public byte[] parseData(byte[] respData)
	{
		byte[] data = null;
		
		if(respData != null)
		{
			String respStr = "";
			try {
				respStr = new String(respData, "utf-8");
			} catch (UnsupportedEncodingException e) {
				return data;
			}
			
			if(!TextUtils.isEmpty(respStr))
			{
				String s1 = "<DATA>";
				String s2 = "</DATA>";
				
				int i1 = respStr.lastIndexOf(s1);
				if(i1 >= 0)
				{
					int i2 = respStr.lastIndexOf(s2);
					if(i2 >= 0 && i1 <= i2)
					{
						// The DATA payload is returned still encoded, as bytes in the platform
						// default charset; processRequest decrypts or Base64-decodes it.
						data = respStr.substring(i1 + s1.length(), i2).getBytes();
					}
				}
			}
		}
		
		return data;
	}
}
