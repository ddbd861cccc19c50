package com.dalnerel;

/**
 * The account of the user-info answer: name is username, deptId reg_time, iDomainId last_login,
 * sessionID phone_active ("0": no phone bound).
 */
public class PersonInfo1 extends PersonInfo {

	/**
	 * A separate instance from PersonInfo's, so values set through one are not seen through the
	 * other's getters.
	 */
	private static final PersonInfo1 instance = new PersonInfo1();

	/**
	 * These four have setters only.
	 */
	private String iDomainId1, iDomainId2, telephone, flag;

	public static PersonInfo1 getPersonInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public String getDeptId() {
		return deptId;
	}

	public String getiDomainId() {
		return iDomainId;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setiDomainId1(String iDomainId1) {
		this.iDomainId1 = iDomainId1;
	}

	public void setiDomainId2(String iDomainId2) {
		this.iDomainId2 = iDomainId2;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
