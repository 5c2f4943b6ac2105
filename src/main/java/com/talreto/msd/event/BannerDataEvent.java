/*
 * Carries the list of CmdRespMetadata_ggdatainfo items given to its constructor and returns that
 * same list reference from getBanners.
 */
package com.talreto.msd.event;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_ggdatainfo;

import java.util.List;

public class BannerDataEvent {

    private List<CmdRespMetadata_ggdatainfo> banners;

    public List<CmdRespMetadata_ggdatainfo> getBanners() {
        return banners;
    }

    public BannerDataEvent(List<CmdRespMetadata_ggdatainfo> banners) {
        this.banners = banners;
    }
}
