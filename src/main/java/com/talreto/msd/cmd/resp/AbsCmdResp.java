/*
 * Base for every command reply. parserResponse_Respcode turns a raw NetRequest into a result code,
 * error text and optional replacement token, and returns the decoded JSON body for the subclass's
 * parserResponse_Data, which fills command-specific fields. The respcode step must run first,
 * because each subclass reads its payload only when respcode is CMD_SUCCESS. toString joins the
 * class name, the code fields and toDataString.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.Cmd_Constant;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_tokeninfo;
import com.rennenex.sdk.netdata.msg.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 所有接口返回的基础类。
 */
public abstract class AbsCmdResp {
	
	/**
	 * -3 marks that no usable reply has been parsed yet; it is the value after init and after any
	 * parse failure.
	 */
	public int respcode = -3;
	public String errorcause = "网络异常,获取数据失败！";
	
	public CmdRespMetadata_tokeninfo newtokeninfo;//更新的令牌信息
	
	/*
	 * <p>Title: init</p>
	 * <p>Description: {结构数据初始化.}</p>
	 */
	public void init(){
		initRespcode();
		initData();
	}
	
	public void initRespcode()
	{
		respcode = -3;
		errorcause = "网络异常,获取数据失败！";
		
		newtokeninfo = null;
	}
	
	/*
	 * <p>Title: parserResponse_Respcode</p>
	 * <p>Description: 基础返回参数处理。.</p>
	 * @param _msgCmdNetdataResp 待解析的网络异常返回参数
	 * @return 未解析错误时,返回解析好的JSONObject对象
	 */
	public JSONObject parserResponse_Respcode(NetRequest _msgCmdNetdataResp)
	{
		JSONObject person = null;
		
		initRespcode();
		if(_msgCmdNetdataResp != null) {
			
			if(_msgCmdNetdataResp.errorCode != 0) {
				// Transport failures are negated to set them apart from server codes. For example,
				// errorCode 5 becomes respcode -5, with the transport's message as errorcause.
				respcode = -_msgCmdNetdataResp.errorCode;
				errorcause = _msgCmdNetdataResp.errorMsg;
			}
			else if("my_on_time".equalsIgnoreCase(_msgCmdNetdataResp.cmdId)){
				respcode = Cmd_Constant.CMD_SUCCESS;
				errorcause = "";
			}
			else {
				try {
					// The body is decoded as UTF-8 and must be a JSON object. A top-level array or
					// a missing respcode ends in one of the catch blocks below.
					String respData = new String(_msgCmdNetdataResp.data,"utf-8");
					JSONTokener jsonParser = new JSONTokener(respData);
					person = (JSONObject) jsonParser.nextValue();
					
					respcode = person.getInt("respcode");
					
					errorcause = "";
					newtokeninfo = null;
					if(respcode != Cmd_Constant.CMD_SUCCESS) {
						//获取错误原因
						if(!person.isNull("errorcause")) {
							errorcause = person.getString("errorcause");
						}
						if(respcode == Cmd_Constant.CMD_ER_SK){
							JSONObject jsonObject = person.getJSONObject("tokeninfo");
							
							newtokeninfo = new CmdRespMetadata_tokeninfo();
							newtokeninfo.parserData(jsonObject);
						}
					}
				} catch (JSONException e) {
					// Any failure resets the -3 defaults, but person may already hold the parsed
					// object, and it is still returned.
					initRespcode();
					e.printStackTrace();
				} catch (Exception e) {
					initRespcode();
					e.printStackTrace();
				}					
			}
			
		}		
		
		return person;
	}
	
	/*
	 * <p>Title: parserResponse_Data</p>
	 * <p>Description: 返回数据内容解析.</p>
	 * @param _person
	 * @return
	 */
	public abstract int parserResponse_Data(JSONObject _person);
	
	/*
	 * <p>Title: initData</p>
	 * <p>Description: 返回数据内容初始化.</p>
	 */
	public abstract void initData();
	
	public void valueOfRespcode(AbsCmdResp _from)
	{
		if(_from == null) {
			initRespcode();
		}
		else {
			respcode = _from.respcode;
			errorcause = _from.errorcause;
			
			// The token object is shared by reference, not copied.
			newtokeninfo = _from.newtokeninfo;
		}
	}
	
	
	public String toRespcodeString()
	{
		StringBuffer strBuff = new StringBuffer();
		
		//错误返回信息
		strBuff.append("| respcode:").append(respcode);
		strBuff.append("| errorcause:").append(errorcause);
		if(newtokeninfo != null) {
			strBuff.append("| newtokeninfo:");
			strBuff.append(newtokeninfo.toString());
		}
		
		return strBuff.toString();
	}
	
	public abstract String toDataString();
	
	/**
	 * For example, com.talreto.msd.cmd.resp.CmdRespA_Login gives CmdRespA_Login.
	 */
	public String getStructName()
	{
		String classname = getClass().getName();//获取类的名称
		// split takes a regex, so the dot is escaped; an unescaped dot would match every
		// character.
		String[] ret = classname.split("\\.");//分离名称包含结构名称和组包名称
		if(ret != null && ret.length > 0) {			
			classname = ret[ret.length - 1];			
		}
		
		return classname;
	}
	
	@Override
	public String toString()
	{
		StringBuffer strBuff = new StringBuffer();
				
		strBuff.append("{").append(getStructName()).append("} ");
		strBuff.append(toRespcodeString());
		
		strBuff.append(toDataString());
		return strBuff.toString();
	}
}
