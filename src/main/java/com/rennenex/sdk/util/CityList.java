package com.rennenex.sdk.util;

import android.content.Context;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The local city list shipped with the app: assets/citylist.json, a JSON array of cities in the
 * server's cityinfo form (cityid, cityname, ...).
 */
public class CityList {

	public static final String FILE_NAME = "citylist.json";

	public List<CmdRespMetadata_cityinfo> cities;

	/**
	 * Reads the file into cities. 0 = loaded; -1 = the file is missing or not a city array, and
	 * cities stays as it was.
	 */
	public int loadCities(Context context) {
		try {
			InputStream in = context.getAssets().open(FILE_NAME);
			JSONArray array;
			try {
				array = new JSONArray(StreamUtils.readStreamToString(in, "UTF-8"));
			} finally {
				in.close();
			}
			List<CmdRespMetadata_cityinfo> list = new ArrayList<CmdRespMetadata_cityinfo>();
			for (int i = 0; i < array.length(); i++) {
				CmdRespMetadata_cityinfo city = new CmdRespMetadata_cityinfo();
				city.parserData(array.getJSONObject(i));
				list.add(city);
			}
			cities = list;
			return 0;
		} catch (Exception e) {
			Logger.logError("CityList", "loadCities: " + e);
			return -1;
		}
	}
}
