/*
 * Parses a shop-detail reply into three parts: a comment flag, a shop info object filled in place,
 * and a list of comments. clearResponse replaces the info object and clears the comment list in
 * place, so parseResponse adds to an empty list.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopCommList;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespShopDetail extends CmdRespBase {
	public int commentFlag;
	public CmdRespMetadata_shopinfo courierInfo;
	public List<CmdRespMetadata_shopCommList> commentList;
	@Override
	public void clearResponse() {
		courierInfo = new CmdRespMetadata_shopinfo();
		if(commentList == null)
			commentList = new ArrayList<CmdRespMetadata_shopCommList>();
		else
			commentList.clear();
	}	

	/**
	 * All three keys are optional, and a JSONException clears the info object and the comment
	 * list.
	 */
	@Override
	public int parseResponse(JSONObject jobj) {
		clearResponse();
		
		if(respCode == 0){
			try{
				if(!jobj.isNull("commentflag")){
					commentFlag = jobj.getInt("commentflag");
				}
				JSONObject courierObj = null; 
				JSONObject itemDetail = null; 
				if(!jobj.isNull("courierinfo")){
					courierObj = jobj.getJSONObject("courierinfo");
					courierInfo.parserData(courierObj);
				}
					
				// Unlike the paged list replies, comments are read without a total check. Each
				// element must be a JSON object because of the cast.
				if(!jobj.isNull("commentlist")){
					JSONArray jsonArray = jobj.getJSONArray("commentlist");
					for(int index = 0; index < jsonArray.length(); index++){
						itemDetail = (JSONObject)jsonArray.get(index);
						CmdRespMetadata_shopCommList commtInfo = new CmdRespMetadata_shopCommList();
						commtInfo.parserData(itemDetail);
						commentList.add(commtInfo);
					}
				}
				
			}catch(JSONException e){
				clearResponse();
				e.printStackTrace();
			}
		}
		return respCode;
	}

	/**
	 * courierInfo is appended directly, so its own toString supplies the text.
	 */
	@Override
	public String getResponse() {
		StringBuffer buff = new StringBuffer();
		buff.append("| shopinfoDetailList :");
		buff.append("| courierinfo:").append(courierInfo );
		if(commentList != null){
			for(int i = 0; i < commentList.size(); i++){
				buff.append("| ").append(commentList.get(i).toString());
			}
		}else{
			buff.append("null");
		}
		
		return buff.toString();
	}

}
