/*
 * Carries one CmdRespMetadata_userinfo, keeping the reference passed to the constructor and
 * returning it from getUserInfo.
 */
package com.talreto.msd.event;

import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_userinfo;

public class UserInfoEvent {
    private CmdRespMetadata_userinfo userInfo;

    public CmdRespMetadata_userinfo getUserInfo() {
        return userInfo;
    }

    public UserInfoEvent(CmdRespMetadata_userinfo userInfo) {
        this.userInfo = userInfo;
    }
}
