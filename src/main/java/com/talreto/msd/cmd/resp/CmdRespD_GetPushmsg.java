/*
 * Parses a push message list response, either from raw bytes or from a string.
 * parserResponse(byte[]) decodes the bytes as UTF-8 and hands the text to parserResponse(String),
 * which reads respcode, then fills pushmsglist through parserResponse_Data when the code is 0 or
 * copies errorcause otherwise. The constructor and initData keep pushmsglist as one list object
 * that is cleared on each reset rather than replaced.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_pushmsginfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CmdRespD_GetPushmsg extends AbsCmdResp
{

	//推送消息列表
	public ArrayList<CmdRespMetadata_pushmsginfo> pushmsglist ;
	
	public CmdRespD_GetPushmsg()
	{
		// Running the resets at construction makes pushmsglist exist before any parse or
		// toDataString call.
		this.initRespcode() ;
		this.initData();
	}
	
	@Override
	public void initData() 
	{
		if(this.pushmsglist == null)
		{
			this.pushmsglist = new ArrayList<CmdRespMetadata_pushmsginfo>();
		}
		else
		{
			this.pushmsglist.clear();
		}
	}

	@Override
	public int parserResponse_Data(JSONObject _person) 
	{
		//初始化数据
		this.initData();
		if (this.respcode == 0)
		{
			try 
			{
				//推送消息列表
				if( !_person.isNull("pushmsglist") )
				{
					JSONArray jsonArray = _person.getJSONArray("pushmsglist");
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject jsonObject = (JSONObject)jsonArray.get(i);
						
						CmdRespMetadata_pushmsginfo item = new CmdRespMetadata_pushmsginfo();
						item.parserData( jsonObject );
						this.pushmsglist.add(item);
					}
				}
			} 
			catch (JSONException e) 
			{
				this.initData();
				e.printStackTrace();
			}
		}
		return this.respcode;
	}
	
	
	@Override
	public String toDataString() 
	{
		StringBuffer strBuff = new StringBuffer();
		
		strBuff.append("| pushmsglist:");
		if( pushmsglist != null )
		{
			for(int i=0;i<pushmsglist.size();i++)
			{
				strBuff.append("| ").append(pushmsglist.get(i).toString());
			}
		}
		else
		{
			strBuff.append( "null" );
		}
		
		
		return strBuff.toString();
	}
	
	public  int parserResponse( String _respData )
	{
		this.init() ;
		
		JSONTokener jsonParser = new JSONTokener( _respData ); 
		JSONObject person;
		try 
		{
			// nextValue reads the first JSON value of the text; the cast requires that value to be
			// an object.
			person = (JSONObject) jsonParser.nextValue();
			// A missing or non-numeric respcode throws here and ends in the catch below, which
			// reports -1.
			this.respcode = person.getInt( "respcode" );
			this.errorcause = "";
			
			// parserResponse_Data tests this.respcode itself, so respcode must be assigned before
			// this call.
			if( this.respcode == 0 )
			{
				parserResponse_Data( person );
			}
			else
			{
				// errorcause is only read for a nonzero code; otherwise it keeps the empty string
				// set just above.
				if( !person.isNull( "errorcause") ) 
				{
					this.errorcause = person.getString("errorcause");
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
			// Any JSON error while reading the envelope turns into respcode -1, which is what the
			// method returns.
			this.respcode = -1 ;
		}	

		return this.respcode;
	}
	
	public int parserResponse(byte[] _respData)
	{
		String respData = null;
		try
		{
			// The bytes are decoded with the fixed charset name "utf-8" before any JSON parsing.
			respData = new String(_respData, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return this.parserResponse(respData);
	}

}
