/*
 * Holds one local account row: login id and password, login type, server uid, session id, secret
 * key, device id, user name, three int flags and four long time fields, keyed by rowId and userId.
 * init leaves userId at -1 and loginId empty, so checkData rejects a fresh instance. valueOf
 * copies all seventeen fields, or resets through init on null. clone duplicates fields with
 * Object.clone.
 */
package com.talreto.msd.dbdata;

public class DBdataUser implements Cloneable {
	public long rowId;
	public long userId;
	public String loginId;
	public String loginPassword;
	public int loginType;
	public String serverUid;
	public String sessionId;
	public String secretKey;
	public long deviceId;
	public String userName;
	public int autoLogin;
	public int isLogout;
	public int defaultFlag;
	public long lastRunTime;
	public long lastLoginTime;
	public long lastLogoutTime;
	public long createTime;

	public DBdataUser() {
		init();
	}

	public boolean checkData() {
		// The null test comes before length() because valueOf can copy a null loginId. Example:
		// rowId 5, userId 0, loginId "a" returns true; the same values with userId -1 or loginId
		// "" return false.
		if ((this.rowId > 0L) && (this.userId >= 0L) && (this.loginId != null)
				&& (this.loginId.length() != 0)) {
			return true;
		}
		return false;
	}

	public void init() {
		this.rowId = 0L;
		// -1 serves as the no-user value that checkData rejects, while 0 is accepted.
		this.userId = -1L;
		this.loginId = "";
		this.loginPassword = "";
		this.loginType = 0;
		this.serverUid = "";
		this.sessionId = "";
		this.secretKey = "";
		this.deviceId = 0L;
		this.userName = "";

		this.autoLogin = 0;
		this.isLogout = 0;
		this.defaultFlag = 0;

		this.lastRunTime = 0L;
		this.lastLoginTime = 0L;
		this.lastLogoutTime = 0L;
		this.createTime = 0L;
	}

	public void valueOf(DBdataUser data) {
		// A null source resets this object to the init defaults instead of throwing.
		if (data == null) {
			init();
		} else {
			this.rowId = data.rowId;
			this.userId = data.userId;
			this.loginId = data.loginId;
			this.loginPassword = data.loginPassword;
			this.loginType = data.loginType;
			this.serverUid = data.serverUid;
			this.sessionId = data.sessionId;
			this.secretKey = data.secretKey;
			this.deviceId = data.deviceId;
			this.userName = data.userName;

			this.autoLogin = data.autoLogin;
			this.isLogout = data.isLogout;
			this.defaultFlag = data.defaultFlag;

			this.lastRunTime = data.lastRunTime;
			this.lastLoginTime = data.lastLoginTime;
			this.lastLogoutTime = data.lastLogoutTime;
			this.createTime = data.createTime;
		}
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("{DBdataUser} ");
		result.append("| _id:").append(this.rowId);
		result.append("| userid:").append(this.userId);
		result.append("| loginid:").append(this.loginId);
		result.append("| loginpwd:").append(this.loginPassword);
		result.append("| logintype:").append(this.loginType);
		result.append("| uid:").append(this.serverUid);
		result.append("| sid:").append(this.sessionId);
		result.append("| secretkey:").append(this.secretKey);
		result.append("| deviceid:").append(this.deviceId);
		result.append("| username:").append(this.userName);
		result.append("| autologin:").append(this.autoLogin);
		result.append("| islogout:").append(this.isLogout);
		result.append("| defflag:").append(this.defaultFlag);
		result.append("| lastruntime:").append(this.lastRunTime);
		result.append("| lastlogintime:").append(this.lastLoginTime);
		result.append("| lastlogouttime:").append(this.lastLogoutTime);
		result.append("| createtime:").append(this.createTime);

		return result.toString();
	}

	public Object clone() {
		DBdataUser stuff = null;
		try {
			// Each field is copied directly; String fields such as loginId and sessionId are
			// shared with the source. The class implements Cloneable, so the catch is not reached
			// by Object.clone.
			stuff = (DBdataUser) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stuff;
	}
}
