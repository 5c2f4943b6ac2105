/*
 * Builds the "cs1/common/uploadtempfile" request. It carries file content already encoded as a
 * string, plus a file extension and an MD5 value supplied by the caller. getDataId signs the
 * command name with the user id. toJson sends the file fields under snake_case keys.
 */
package com.talreto.msd.cmd;

import com.talreto.msd.cmd.resp.TempFileResp;
import com.rennenex.sdk.util.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTempFileCmd extends CmdRequest<TempFileResp> {

	public final String cmdName = "cs1/common/uploadtempfile";

	public final String clientId = "MSD_ANDROID_1";

	public long userId;

	public String fileData;

	public String fileExt;

	public String fileMd5;

	public UploadTempFileCmd() {
		super();
	}

	public void setParams(long userId, String fileData, String fileExt, String fileMd5) {
		this.userId = userId;
		this.fileData = fileData;
		this.fileExt = fileExt;
		// All three file strings are stored exactly as given. Nothing here computes or checks
		// fileMd5 against fileData.
		this.fileMd5 = fileMd5;
	}

	@Override
	public String getCmdName() {
		return cmdName;
	}

	@Override
	public String getDataId() {
		StringBuffer signSeed = new StringBuffer();
		signSeed.append(cmdName);
		// Only the user id is signed. Two different files uploaded by user 42 both get the data id
		// of "cs1/common/uploadtempfile_42".
		signSeed.append("_").append(userId);

		String szSign = EncryptUtils.encrypt(signSeed.toString());
		return szSign;
	}

	@Override
	public int getPartId() {
		return 0;
	}

	@Override
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", cmdName);
			json.put("clientid", clientId);

			json.put("userid", userId);
			json.put("file_data", fileData);
			json.put("file_ext", fileExt);
			json.put("file_md5", fileMd5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
