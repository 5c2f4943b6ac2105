/*
 * Builds the JSON body of a set-password command. setCredentials stores the login id, flag and
 * both passwords, and toJson then writes them along with the fixed cmd and clientid values.
 * Calling toJson before setCredentials sends loginid 0 and flag 0. getCmdName returns cmd, and
 * getDataId passes the same cmd text through EncryptUtils.encrypt.
 */
package com.talreto.msd.cmd.resp;

import com.talreto.msd.cmd.CmdRequest;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordReq  extends CmdRequest<CmdRespEmpty> {

    private long loginId;
    public String oldPassword;
    public int flag;
    private String newPassword;

    public final String cmd = "cs1/sso/setpassword";
    public final String clientId = "MSD_ANDROID_1";

    public SetPasswordReq()
    {
        super();
    }

    public void setCredentials(long loginid,int flag,String oldpassword,String newpassword)
    {
        this.loginId = loginid;
        this.oldPassword = oldpassword;
        this.flag = flag;
        this.newPassword = newpassword;
    }

    @Override
    public String getCmdName() {
        return this.cmd;
    }

    @Override
    public String getDataId() {
        // The id depends only on cmd, so every instance yields the same value.
        StringBuffer sb = new StringBuffer();
        sb.append(cmd);
        return EncryptUtils.encrypt(sb.toString());
    }

    @Override
    public int getPartId() {
        return 0;
    }

    @Override
    public String toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("cmd", this.cmd);
            jobj.put("clientid", this.clientId);
            // org.json's put removes the key when the value is null, so a password left unset is
            // omitted rather than sent as null.
            jobj.put("oldpassword", this.oldPassword);
            jobj.put("flag", this.flag);
            // the server expects this misspelled key
            jobj.put("newpassowrd", this.newPassword);
            jobj.put("loginid", this.loginId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }
}
