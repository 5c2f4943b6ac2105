/*
 * Typed getters and setters over the SharedPreferences file named MSD, one key per value. Each
 * setter saves with commit, which writes synchronously before returning. Each getter returns the
 * stored value or a default: an empty string, 0, false, or true for first_weather.
 */
package com.talreto.msd.global;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	
	private SharedPreferences prefs;
	public Context context;
	
	public AppPreferences(Context context){
		String PREFS_NAME="MSD";
		// Mode 0 is MODE_PRIVATE, so the file belongs to this app alone.
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
		this.context =context;
	}
	
	public String getAddressMessage(){
		if(prefs!=null){
			return prefs.getString("address_message", "");
		}
		// This is reached only if prefs is null, and callers then get null instead of the
		// empty-string default.
		return null;
	}
	
	public void setAddressMessage(String address_message) {

		if(prefs!=null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("address_message", address_message);
			editor.commit();
		}
	}
	
	public String getSearchKey(){
		if(prefs!=null){
			return prefs.getString("search_key", "");
		}
		return null;
	}
	
	public void setSearchKey(String search_key){
		if(prefs!=null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("search_key", search_key);
			editor.commit();
		}
	}
	
	public int getNeedPassword(){
		if(prefs!=null){
			return prefs.getInt("need_password", 0);
		}
		// -1 marks that there are no preferences, which keeps it apart from the stored default of
		// 0.
		return -1;
	}
	
	public void setNeedPassword(int need_password){
		if(prefs!=null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("need_password", need_password);
			editor.commit();
		}
	}
	
	public Boolean getLastCodeRec(){
		if(prefs!=null){
			return prefs.getBoolean("last_code_rec", false);		
		}
		// The return type is boxed so that the no-preferences case can return null.
		return null;
	}
	
	public void setLastCodeRec(Boolean last_code_rec){
		if(prefs!=null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("last_code_rec", last_code_rec);
			editor.commit();
		}
	}
	
	public String getDeviceName(){
		if(prefs!=null){
			return prefs.getString("devicename", "");
		}
		return null;
	}
	
	public void setDeviceName(String  devicename){

		if(prefs!=null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("devicename", devicename);
			editor.commit();
		}
	}
	
	public boolean isFirstWeather(){
		if(prefs!=null){
			return prefs.getBoolean("first_weather", true);		
		}
		// With no preferences this still reports a first time, the same as the stored default.
		return true;
	}
	
	public void setFirstWeather(boolean isFirst){
		if(prefs!=null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_weather", isFirst);
			editor.commit();
		}
	}
	
}
