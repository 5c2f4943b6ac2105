/*
 * Requests one page of a user's invoice list, 20 items per page. The page number serves as the
 * cache part id, so each page is cached separately under a data id built from the command name and
 * user id. pageCounter counts pages through nextPage, and tryAdvancePage turns it into the next
 * pageNo to request.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.metadata.InvoiceListResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInvoiceListCmd extends CmdRequest<InvoiceListResp> {

    public final String cmdName = "cs1/order/getinvoicelist";
    public final String clientId = "MSD_ANDROID_1";

    public long userId;//用户ID
    public int pageNo;//页码
    public int pageSize;//每页数量
    private int pageCounter;

    /**
     * Resets pageCounter to 0, so tryAdvancePage refuses until nextPage has been called at least
     * once.
     */
    public void setParams(long userId, int pageNo){
        this.userId = userId;
        this.pageNo = pageNo;
        this.pageSize = 20;
        pageCounter = 0;
    }

    /**
     * Succeeds only when no request is pending (state not 1) and at least one page has been
     * counted. With pageCounter at 2, pageNo becomes 3.
     */
    public boolean tryAdvancePage(){
        //如果pageCounter小于1则不能升级
        if (getState() != 1 && pageCounter >= 1) {
            pageNo = pageCounter + 1;  //增大分页
            return true;
        }
        return false;
    }

    /**
     * Returns the counter, not pageNo.
     */
    public int getPage(){
        return pageCounter;
    }

    public int nextPage(){
        pageCounter++;
        return  pageCounter;
    }

    @Override
    public String getCmdName() {
        return cmdName;
    }

    @Override
    public String getDataId() {
        StringBuffer buf = new StringBuffer();
        buf.append(cmdName);
        // The underscore separates name and user: user 7 gives the command name followed by "_7"
        // before encryption.
        buf.append("_").append(userId);
        return EncryptUtils.encrypt(buf.toString());
    }

    @Override
    public int getPartId(){
        return pageNo;
    }

    @Override
    public String toJson() {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("cmd", cmdName);
            reqData.put("clientid", clientId);
            reqData.put("userid", userId);
            reqData.put("pageno", pageNo);
            reqData.put("pagenum", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }
}
