/*
 * Base for command responses. readResult turns a raw NetRequest into respCode, errorCause and an
 * optional tokenInfo, then returns the JSON body. A subclass's parseResponse reads that body for
 * its own fields only when respCode is 0. reset clears both the shared and the subclass state, and
 * toString joins the class name, describeCommon and getResponse.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_tokeninfo;

import com.rennenex.sdk.netdata.msg.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class CmdRespBase {
	public int respCode = -3;
	public String errorCause = "网络异常,获取数据失败！";
	public CmdRespMetadata_tokeninfo tokenInfo;
	
	public void reset(){
		resetCommon();
		clearResponse();
	}
	
	/**
	 * Resets the common fields to the no-data state. A null result passed to readResult
	 * therefore leaves respCode at -3.
	 */
	public void resetCommon(){
		respCode = -3;
		errorCause = "网络异常,获取数据失败！";
		tokenInfo=null;
	}

	public abstract void clearResponse();
	public abstract int parseResponse(JSONObject jobj);
		
	
	
	/**
	 * Cases are checked in order. A null result leaves the -3 defaults. A transport error is
	 * negated, so errorCode 5 gives respCode -5 with its message. cmdId "my_on_time" counts as
	 * success without reading data and returns null. Otherwise the UTF-8 body must be a JSON
	 * object with an int respcode, and respcode 2 also needs a tokeninfo object.
	 */
	public JSONObject readResult(NetRequest result){

		resetCommon();
		JSONObject jobj = null;
		if(result == null) {
		}else if(result.errorCode != 0) {
			respCode = -result.errorCode;
			errorCause = result.errorMsg;
		}else if("my_on_time".equalsIgnoreCase(result.cmdId)){
			respCode = 0;
			errorCause = "";
		}else {
			try {
				String value = new String(result.data, "utf-8");				
				jobj = (JSONObject)new JSONTokener(value).nextValue();
			
				respCode = jobj.getInt("respcode");
				errorCause = "";
				tokenInfo=null;
				if(respCode != 0){
					if(!jobj.isNull("errorcause")){
						errorCause = jobj.getString("errorcause");
					}
					if(respCode == 2){
						JSONObject tokenJobj = jobj.getJSONObject("tokeninfo");
						tokenInfo=new CmdRespMetadata_tokeninfo();
						tokenInfo.parserData(tokenJobj);
					}
				}
			}  catch (JSONException e) {
				// Any parse failure, including a body that is not an object, restores the -3
				// defaults. jobj is still returned, so it can be non-null when only its fields
				// were bad.
				resetCommon();
				e.printStackTrace();
			} catch (Exception e) {
				resetCommon();
				e.printStackTrace();
			}
		}
		return jobj;
	}
	
	/**
	 * 复制响应码、错误原因和令牌信息
	 * @param base
	 */
	public void copyFrom(CmdRespBase base){
		if(base == null
				)
			resetCommon();
		else {
			this.respCode = base.respCode;
			this.errorCause = base.errorCause;
			this.tokenInfo=base.tokenInfo;
		}
			
	}
	/**
	 * 返回响应码、错误原因和令牌信息的描述
	 */
	public String describeCommon(){
		StringBuffer buff = new StringBuffer();
		buff.append("| respcode:").append(respCode);
		buff.append("| errorcause:").append(errorCause);
		if(tokenInfo!=null){
			buff.append("| newtokeninfo:");
			buff.append(tokenInfo.toString());
		}
		
		return buff.toString();
	}

	/**
	 * 返回响应数据的描述
	 */
	public abstract String getResponse();

	/**
	 * Simple class name, for example "com.talreto.msd.cmd.resp.CmdRespPay" gives "CmdRespPay".
	 */
	public String simpleClassName(){
		String name = getClass().getName();
		// split takes a regex, so the dot is escaped. Unescaped, it would match every character
		// and leave the full name unchanged.
		String[] nameArr = name.split("\\.");
		if(nameArr != null
				&& nameArr.length > 0)
			name = nameArr[nameArr.length-1];
		return name;
	}
	public  String toString(){
		
		StringBuffer buff = new StringBuffer();
		buff.append("{").append(simpleClassName()).append("} ");		
		buff.append(describeCommon());
		buff.append(getResponse());
		return buff.toString();
	}

}
