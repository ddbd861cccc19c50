/*
 * Holds one account record for the whole process, which login code fills through setters. The
 * fields are protected and this class has no getters, so they are read only through subclasses
 * such as PersonInfo1.
 */
package com.dalnerel;

/**
 * The account of the last login answer.
 */
public class PersonInfo {

	/**
	 * Created eagerly. PersonInfo1 keeps its own separate instance, so values set on this one are
	 * not seen through PersonInfo1.getPersonInstance().
	 */
	private static final PersonInfo instance = new PersonInfo();

	protected String name, mobile, deptName, id, deptId, iDomainId, sessionID;

	public static PersonInfo getPersonInstance() {
		return instance;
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

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
}
