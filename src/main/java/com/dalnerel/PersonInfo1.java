package com.dalnerel;

/**
 * The account of the user-info answer: name is username, deptId reg_time, iDomainId last_login,
 * sessionID phone_active ("0": no phone bound).
 */
public class PersonInfo1 {

	private static final PersonInfo1 instance = new PersonInfo1();

	private String name, mobile, deptName, id, deptId, iDomainId, iDomainId1, iDomainId2, sessionID,
			telephone, falg;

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

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setiDomainId(String iDomainId) {
		this.iDomainId = iDomainId;
	}

	public void setiDomainId1(String iDomainId1) {
		this.iDomainId1 = iDomainId1;
	}

	public void setiDomainId2(String iDomainId2) {
		this.iDomainId2 = iDomainId2;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setFalg(String falg) {
		this.falg = falg;
	}
}
