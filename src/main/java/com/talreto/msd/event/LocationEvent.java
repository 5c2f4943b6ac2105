/*
 * Carries a picked location: title, latitude and longitude, a PoiItem, a search keyword and a city
 * name. All of these are set once in the constructor and exposed only through getters. cityInfo
 * has no constructor parameter and no getter, so nothing outside can read it.
 */
package com.talreto.msd.event;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;

public class LocationEvent {
    private String title;
    private double lat;
    private double lng;
    private String keyword;

    private String cityName;

    public String getCityName() {
        return cityName;
    }

    private PoiItem poi;
    private CmdRespMetadata_cityinfo cityInfo;

    public String getTitle() {
        return title;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public PoiItem getPoi() {
        return poi;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The city argument is stored as cityName.
     */
    public LocationEvent(String title, double lat, double lng, PoiItem poi, String keyword, String city) {
        this.title = title;
        this.lat = lat;
        this.lng = lng;
        this.keyword = keyword;
        this.poi = poi;
        this.cityInfo = cityInfo;
        this.cityName = city;
    }
}
