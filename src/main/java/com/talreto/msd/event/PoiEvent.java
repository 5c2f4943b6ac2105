/*
 * Carries one PoiItem, set at construction and returned unchanged by getPoi.
 */
package com.talreto.msd.event;

import com.amap.api.services.core.PoiItem;

public class PoiEvent {
    private PoiItem poi;

    public PoiEvent(PoiItem poi) {
        this.poi = poi;
    }

    public PoiItem getPoi() {
        return poi;
    }
}
