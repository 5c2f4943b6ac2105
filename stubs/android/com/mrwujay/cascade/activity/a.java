/*
 * Stand-in for com.mrwujay.cascade.activity.a, the city-picker helper of the android-wheel
 * cascade demo (not a published library; see README "Stand-ins"), with the obfuscated member
 * names its caller (ChangeWithdrawtypeActivity) uses. e() reads provinces -> cities ->
 * districts and the districts' postcodes from resources/cascade_cities.txt and picks the first
 * of each.
 */
package com.mrwujay.cascade.activity;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class a {
	/** Provinces. */
	public String[] b;
	/** Province -> its cities. */
	public Map<String, String[]> c = new HashMap<String, String[]>();
	/** City -> its districts. */
	public Map<String, String[]> d = new HashMap<String, String[]>();
	/** District -> postcode. */
	public Map<String, String> e = new HashMap<String, String>();
	/** Current province, city, district and postcode. */
	public String f;
	public String g;
	public String h = "";
	public String i = "";

	public a(Context context) {
	}

	/** Loads the data and selects the first province, its first city and that city's first district. */
	public void e() {
		Map<String, Map<String, List<String>>> tree = new LinkedHashMap<String, Map<String, List<String>>>();
		InputStream in = a.class.getResourceAsStream("/cascade_cities.txt");
		if (in == null) {
			throw new IllegalStateException("cascade_cities.txt is not on the class path");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\t");
				Map<String, List<String>> cities = tree.get(parts[0]);
				if (cities == null) {
					cities = new LinkedHashMap<String, List<String>>();
					tree.put(parts[0], cities);
				}
				List<String> districts = cities.get(parts[1]);
				if (districts == null) {
					districts = new ArrayList<String>();
					cities.put(parts[1], districts);
				}
				districts.add(parts[2]);
				e.put(parts[2], parts[3]);
			}
			reader.close();
		} catch (IOException ex) {
			throw new IllegalStateException("cascade_cities.txt unreadable", ex);
		}
		b = tree.keySet().toArray(new String[0]);
		for (Map.Entry<String, Map<String, List<String>>> p : tree.entrySet()) {
			c.put(p.getKey(), p.getValue().keySet().toArray(new String[0]));
			for (Map.Entry<String, List<String>> city : p.getValue().entrySet()) {
				d.put(city.getKey(), city.getValue().toArray(new String[0]));
			}
		}
		if (b.length > 0) {
			f = b[0];
			g = c.get(f)[0];
			h = d.get(g)[0];
			i = e.get(h);
		}
	}

	/** Sets the current province. */
	public void a(String province) {
		f = province;
	}

	/** Sets the current city. */
	public void b(String city) {
		g = city;
	}

	/** Sets the current district. */
	public void c(String district) {
		h = district;
	}

	/** The current province. */
	public String a() {
		return f;
	}

	/** The current city. */
	public String b() {
		return g;
	}

	/** The current postcode. */
	public String c() {
		return i;
	}

	/** The current district. */
	public String d() {
		return h;
	}
}
