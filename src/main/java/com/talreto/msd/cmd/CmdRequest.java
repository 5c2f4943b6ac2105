/*
 * Base for one server command. A subclass supplies the command name, the JSON body, the cache data
 * id and the part id. toMessage packs these with the cache and crypto settings into a
 * CmdNetdataMsg, carried by an Android Message with what = 2. State runs 0 before sending, 1 once
 * toMessage runs, then 2, 4 or 5 after parseResponse, by response code. Every send takes a new
 * sequence index, and matchesResult accepts a reply only when the command name, the sequence id
 * and pending state 1 all agree. loadFromCache reads the same message's settings to return cached
 * data.
 */
package com.talreto.msd.cmd;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talreto.msd.cmd.resp.CmdRespBase;
import com.rennenex.sdk.cache.CacheInfo;
import com.rennenex.sdk.cache.CacheManager;
import com.rennenex.sdk.cache.CacheProvider;
import com.rennenex.sdk.netdata.msg.CmdNetdataMsg;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.util.AesUtil;
import com.rennenex.sdk.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public abstract class CmdRequest<TCmddataResp extends CmdRespBase> {
	/**
	 * 0 before the first send and 1 while pending. parseResponse sets 2 on code 0, 4 on a positive
	 * code and 5 on a negative one.
	 */
	protected int state = 0;
	protected TCmddataResp response;

	/**
	 * Sequence index of the latest send, kept within minIndex..maxIndex by advanceIndex.
	 */
	protected int index = 0;
	protected int minIndex = 0;
	protected int maxIndex = 0;
	protected String urlPrefix = "";
	protected String cacheUserId = "";

	public String uid;
    public String sid;
	public String defSecretKey = "";
	public boolean cmdCrypto = false;
	public String cmdSecretKey = "";
    public boolean cacheCrypto = false;
    public String cacheSecretKey = "";

	// 抽象方法
	public abstract String getCmdName();
	public abstract String toJson();
	public abstract String getDataId();
	public abstract int getPartId();

	
	/**
	 * Requires a response object set through setResponse, because the first step resets it. The
	 * four cache arguments and all key and crypto fields are copied onto the message unchanged.
	 */
	public Message toMessage(Handler parentHandler,boolean readCache,long cacheVerNum,long cacheValidTime,boolean saveCache)
	{
		clearResponse();
		state = 1;
		
		CmdNetdataMsg msg = new CmdNetdataMsg();
		// The index taken here is the one matchesResult compares later, so a reply to an earlier
		// send stops matching.
		msg.seqId = advanceIndex();
		msg.userId = getCacheUserId();
		msg.dataId = getDataId();
		msg.partId = getPartId();
		msg.cacheGroup = "cmd";
		msg.cmdUrl = buildUrl();
		msg.cmdId = getCmdName();
		msg.cmdData = toJson();
		msg.handler = parentHandler;

		msg.readCache = readCache;
		msg.cacheVerNum = cacheVerNum;
		msg.cacheValidTime = cacheValidTime;
		msg.saveCache = saveCache;
		msg.defSecretKey = defSecretKey;

		msg.cmdCrypto = cmdCrypto;
		msg.cmdSecretKey = cmdSecretKey;
		msg.cacheCrypto = cacheCrypto;
		msg.cacheSecretKey = cacheSecretKey;

		Message reqMsg = Message.obtain();
        reqMsg.what = 2;
        reqMsg.obj = msg;

		return reqMsg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * When min equals max, the index is pinned to min. Otherwise it increments and resets to min
	 * once it leaves the range. For range 1..3, index 3 becomes 1 and index 1 becomes 2. For range
	 * 5..7 with index 0, 1 is below 5 and becomes 5.
	 */
	public int advanceIndex() {
		if (minIndex == maxIndex) {
			index = minIndex;
		} else {
			index++;
			if (index < minIndex || index > maxIndex) {
				index = minIndex;
			}
		}
		return index;
	}

	/**
	 * Leaves the current index alone. The next advanceIndex brings it into the range.
	 */
	public void setIndexRange(int min, int max) {
		this.minIndex = min;
		this.maxIndex = max;
	}
	
	public String getCacheUserId() {
		return cacheUserId;
	}

	public void setCacheUserId(String cacheUserId) {
		this.cacheUserId = cacheUserId;
	}

    // check if the response matched to the request
    public boolean matchesResult(NetRequest respMsg) {
        return getCmdName().equalsIgnoreCase(respMsg.cmdId)
                       && getIndex() == respMsg.seqId
                       && getState() == 1;
    }

    // check if the response has the request's command name
    public boolean matchesName(NetRequest respMsg) {
        // Unlike matchesResult, ignores the sequence id and the state, so it also matches replies
        // to older sends.
        return getCmdName().equalsIgnoreCase(respMsg.cmdId);
    }

	public void clearResponse() {
		getResponse().reset();
	}

	public TCmddataResp getResponse() {
		return response;
	}

	// 填充 response 对象
	public void setResponse(TCmddataResp response) {
		this.response = response;
	}

	/**
	 * Hands the received response to copyFrom on the object held here, instead of replacing the
	 * reference.
	 */
	public void fillResponse(CmdRespBase response) {
		getResponse().copyFrom(response);
	}

	// 解析从服务器返回的数据，并填充到指定的response
	public int parseResponse(JSONObject repJson) {
		// Only a pending request (state 1) is parsed or changes state. In any other state the
		// response code is still returned unchanged.
		if (getState() == 1) {
			if (getResponse().respCode == 0) {
				// 可以执行数据解析操作
				getResponse().parseResponse(repJson);
				setState(2);
			} else if (getResponse().respCode > 0) {
				// 逻辑错误
				setState(4);
			} else {
				// 解析错误
				setState(5);
			}
		}
		return getResponse().respCode ;
	}

	public void setUrlPrefix(String prefix) {
		urlPrefix = prefix;
	}

	// 如果url已有参数则添加一个参数，第一个参数的前缀为“&”
	public String buildUrl() {
		// Parsing the URL picks the separator: a URL with no query gets "?", and one with a query
		// gets "&". If the string is not a valid URL, "&" is appended anyway.
		String url = urlPrefix + getCmdName() ;
		StringBuffer urlBuf = new StringBuffer(url);
		try {
            URL url1 = new URL(url);
            String query = url1.getQuery();
            if (TextUtils.isEmpty(query)){
				urlBuf.append("?");
			} else{
				urlBuf.append("&");
			}
        } catch (MalformedURLException e) {
            e.printStackTrace();
            urlBuf.append("&");
        }
		// uid and sid go in without URL encoding, and a null value is appended as the text "null".
		urlBuf.append("uid=").append(uid);
        urlBuf.append("&sid=").append(sid);
		return urlBuf.toString();
	}

	public void setParams(String uid,String sid,String defSecretKey,boolean cmdCrypto,String cmdSecretKey,boolean cacheCrypto,String cacheSecretKey) {
        this.uid = uid;
        this.sid = sid;
		this.defSecretKey = defSecretKey;
		this.cmdCrypto = cmdCrypto;
		this.cmdSecretKey = cmdSecretKey;

		this.cacheCrypto = cacheCrypto;
		this.cacheSecretKey = cacheSecretKey;
	}

    /**
     * Returns cached data only when all of these hold: the message is valid, caching is asked for
     * by the message or by readLocalCache, the entry passes isValid for the version and validity
     * time (or readLocalCache is set), and the cached bytes are present. Otherwise it returns
     * null. If cacheCrypto is set, the bytes are decrypted with cacheSecretKey as a string.
     */
    public NetRequest loadFromCache(ContentResolver resolver, Message reqMsg, boolean readLocalCache) {
        CmdNetdataMsg cmdMsg = (CmdNetdataMsg) reqMsg.obj;
        //check params valid
        if (cmdMsg.isValid()) {
            NetRequest reqMsgData = new NetRequest();
            reqMsgData.seqId = cmdMsg.seqId;
            reqMsgData.userId = cmdMsg.userId;
            reqMsgData.dataId = cmdMsg.dataId;
            reqMsgData.partId = cmdMsg.partId;
            reqMsgData.cacheGroup = cmdMsg.cacheGroup;
            reqMsgData.cmdId = cmdMsg.cmdId;
            reqMsgData.errorCode = 0;
            reqMsgData.errorMsg = "";
            reqMsgData.data = null;
            // These defaults describe a non-cache result: -1 for version and save time, and an
            // empty key.
            reqMsgData.fromCache = false;
            reqMsgData.saved = false;
            reqMsgData.cacheVerNum = -1;
            reqMsgData.cacheKey = "";
            reqMsgData.cacheSaveTime = -1;

            CacheInfo cacheInfo = new CacheInfo();
            if (cmdMsg.readCache || readLocalCache) {
                try {
                	CacheProvider.query(resolver, 0, cmdMsg.userId, cmdMsg.dataId, cmdMsg.partId, cacheInfo);
                    Logger.logInfo("SDK_DATASERVICE", "getCacheInfo : " + cacheInfo.toString());
                    // readLocalCache accepts the entry even when isValid rejects it.
                    if (cacheInfo.isValid(cmdMsg.cacheVerNum, cmdMsg.cacheValidTime) || readLocalCache) {

                        reqMsgData.data = CacheManager.getInstance().getBytes(cmdMsg.cacheGroup, cacheInfo.cacheKey);
                        if (reqMsgData.data != null) {
                            if(cmdMsg.cacheCrypto){
                                reqMsgData.data = AesUtil.decrypt(cmdMsg.cacheSecretKey, new String(reqMsgData.data)).getBytes();
                            }
                            reqMsgData.cacheVerNum = cacheInfo.verNum;
                            reqMsgData.cacheKey = cacheInfo.cacheKey;
                            reqMsgData.cacheSaveTime = cacheInfo.updateTime;
                            reqMsgData.fromCache = true;   //the data is from cache
                            Logger.logInfo("SDK_DATASERVICE", "use_cache : " + cacheInfo.toString());
                            return reqMsgData;
                        }
                    }
                } catch(Exception e) {
                    // The error is recorded on reqMsgData, but that object is not returned, so the
                    // method still ends with null.
                    reqMsgData.errorCode = 1;
                    reqMsgData.errorMsg = e.getMessage();
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
