package com.quavovo.entity;

/**
 * A signed-in or saved account: one row of the account store shared by every account.
 */
public class Account {

	private String account;
	private String password;
	private String sessionId;
	private String cardId;
	private String userId;
	private String phone;
	private int status;
	private String token;
	private String name;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** Same value as getSessionId. */
	public String getSid() {
		return sessionId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// push address from the login reply, incoming-call setting
	private int userNo;
	private String pushHost;
	private int pushPort;
	/** 1 shows the caller's card during a call (the default), 0 not. */
	private int incomingCall = 1;

	public int getUserNo() {
		return userNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public String getPushHost() {
		return pushHost;
	}

	public void setPushHost(String pushHost) {
		this.pushHost = pushHost;
	}

	public int getPushPort() {
		return pushPort;
	}

	public void setPushPort(int pushPort) {
		this.pushPort = pushPort;
	}

	public int getIncomingCall() {
		return incomingCall;
	}

	public void setIncomingCall(int incomingCall) {
		this.incomingCall = incomingCall;
	}

	// login type (1 normal, 2 = apply the card selection before the first sync) and user type
	private int loginType = 1;
	private int userType;

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getUserType() {
		return userType;
	}


	// the account's settings, 1 on and 0 off (contactsSync 2 also counts as on); kept by CommonDatabase.update
	private int offlineNotify = 1;
	private int soundNotify = 1;
	private int contactsSync = 1;

	public int getOfflineNotify() {
		return offlineNotify;
	}

	public void setOfflineNotify(int offlineNotify) {
		this.offlineNotify = offlineNotify;
	}

	public int getSoundNotify() {
		return soundNotify;
	}

	public void setSoundNotify(int soundNotify) {
		this.soundNotify = soundNotify;
	}

	public int getContactsSync() {
		return contactsSync;
	}

	public void setContactsSync(int contactsSync) {
		this.contactsSync = contactsSync;
	}
}
