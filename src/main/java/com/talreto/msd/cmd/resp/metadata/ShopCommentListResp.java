/*
 * Parses a shop comment list response. When the inherited result code is 0, each element of
 * commentlist becomes a CmdRespMetadata_shopCommList through its parserData and is appended to
 * comments. clearResponse runs first on every parse and again on a JSON error, so comments holds
 * either this response's entries or none, and getResponse renders them for logging.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespBase;

public class ShopCommentListResp extends CmdRespBase{

	public List<CmdRespMetadata_shopCommList>  comments;
	public ShopCommentListResp() {
		
	}
	 
	
	 @Override
	 public void  clearResponse(){
		 if(comments == null){
			 comments = new ArrayList<CmdRespMetadata_shopCommList>();
		 } else{
			 comments.clear();
		 }
	 }
	 
	 /**
	   * 解析返回参数
	   * 
	   * @param jsonData
	   * 
	   * @return 响应结果CODE
	   */
	  @Override
	  public int parseResponse(JSONObject jsonData) {
		  clearResponse();
		
		  if( 0 == respCode ) {
			  try{
	    	  
		    	  
			        // No total count is read, unlike the invoice list, so every element is parsed
			        // whenever the key is present. An absent or null key leaves the list empty.
			        if(!jsonData.isNull("commentlist")) {
			    	     JSONArray commentlist = jsonData.getJSONArray("commentlist");
			    	    for (int ii = 0; ii < commentlist.length(); ii++) {
			    	      JSONObject _status = (JSONObject) commentlist.get(ii);
			    	      
			    	      CmdRespMetadata_shopCommList shopCommentList = new CmdRespMetadata_shopCommList();
			    	      shopCommentList.parserData(_status);
			    	      this.comments.add(shopCommentList);
			    	    }
			    		  }
		    	  
		    	
			  } catch (JSONException e) {
				  clearResponse();
			      e.printStackTrace();
			  } 
		  }
		  return this.respCode ;
	  }
	  
	  /**
	   * 返回所有组合个性参数值
	   */
	  @Override
	  public String getResponse(){
		// Before any parse the list is null and prints as "null"; after clearResponse it is never
		// null, so an empty result prints just the label.
		StringBuffer sb = new StringBuffer();
		sb.append("| shopinfocommList :");
		if(comments != null) {
			for(int ii = 0 ; ii < comments.size() ; ii ++) {
				sb.append("| ").append(comments.get(ii).toString());
			}
		} else {
			sb.append("null");
		}

		return sb.toString();
	  }
	
	
}
