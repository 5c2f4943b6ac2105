/*
 * Parses an invoice list response. When the inherited result code is 0, it reads a total count
 * and, if that count is positive, turns each entry of invoicelist into a
 * CmdRespMetadata_invoiceinfo through its parserData. clearResponse runs at the start of every
 * parse and again on a JSON error, so the fields hold either the latest successful parse or
 * nothing.
 */
package com.talreto.msd.cmd.resp.metadata;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talreto.msd.cmd.resp.CmdRespBase;

public class InvoiceListResp extends CmdRespBase{

	public ArrayList<CmdRespMetadata_invoiceinfo>  invoiceInfos;
	public InvoiceListResp() {
	  
	}
	 
	public int  invoiceTotal ;                  //  Y     |   int   |   列表总数| |
	
	@Override
	 public void  clearResponse(){
		 invoiceTotal = 0  ;
		 if(invoiceInfos == null) {
			 invoiceInfos = new ArrayList<CmdRespMetadata_invoiceinfo>();
		 } else {
			 invoiceInfos.clear();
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
	    	
				  if(!jsonData.isNull("total")) {
					     this.invoiceTotal = jsonData.getInt("total");
					 }
		    	  
		    	  // Entries are read only when the total is above 0. A total of 0, or no total at
		    	  // all, gives an empty list even if invoicelist has items; a total of 3 with a
		    	  // two-item array gives 2 entries while invoiceTotal stays 3.
		    	  if(invoiceTotal > 0) {
		    		  if(!jsonData.isNull("invoicelist")) {
		    	     JSONArray invoicelist = jsonData.getJSONArray("invoicelist");
		    	    for (int ii = 0; ii < invoicelist.length(); ii++) {
		    	      JSONObject _invoice = (JSONObject) invoicelist.get(ii);
		    	      
		    	      CmdRespMetadata_invoiceinfo invoiceinfo= new CmdRespMetadata_invoiceinfo();
		    	      invoiceinfo.parserData(_invoice);
		    	      this.invoiceInfos.add(invoiceinfo);
		    	    }
		    		  }
		    	  }
		    	
		    	
			  } catch (JSONException e) {
				  // Drops any entries added before the failure and resets the total to 0; respCode
				  // is still returned unchanged.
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
		StringBuffer sb = new StringBuffer();
		sb.append("| invoiceinfos :");
		if(invoiceInfos != null) {
			for(int ii = 0 ; ii < invoiceInfos.size() ; ii ++) {
				sb.append("| ").append(invoiceInfos.get(ii).toString());
			}
		} else {
			sb.append("null");
		}

		return sb.toString();
	  }
}
